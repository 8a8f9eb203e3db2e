/*
 * Adds no members; it carries only the inherited sender fields and p.
 */
package qsbk.app.live.model;

public class LiveSystemNoticeMessage extends GameMessageFactory {
}
