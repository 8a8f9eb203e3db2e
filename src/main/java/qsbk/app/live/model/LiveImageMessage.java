/*
 * Adds the image content m, which getLiveMessageContent returns instead of null.
 */
package qsbk.app.live.model;

public class LiveImageMessage extends GameMessageFactory {
    public ImageMessageContent m;

    @Override
    public Object getLiveMessageContent() {
        return m;
    }
}
