/*
 * Adds the picture content m, returned by getLiveMessageContent in place of null.
 */
package qsbk.app.live.model;

public class LivePictureMessage extends GameMessageFactory {
    public PictureMessageContent m;

    @Override
    public Object getLiveMessageContent() {
        return m;
    }
}
