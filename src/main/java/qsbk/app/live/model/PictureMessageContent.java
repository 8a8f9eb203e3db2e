/*
 * Holds two public string fields, t and p, and no behavior.
 */
package qsbk.app.live.model;

public class PictureMessageContent {
    public String t;
    public String p;
}
