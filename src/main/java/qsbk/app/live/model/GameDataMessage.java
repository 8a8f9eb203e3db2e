package qsbk.app.live.model;

/**
 * A game message (p 42-49) of game gi, round gr.
 */
public class GameDataMessage extends GameMessageFactory {
    public long gi;
    public long gr;

    public long getGameId() {
        return gi;
    }

    public int getMessageType() {
        return p;
    }

    public long getGameRoundId() {
        return gr;
    }
}
