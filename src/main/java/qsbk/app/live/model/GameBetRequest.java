package qsbk.app.live.model;

/**
 * A bet (p 46): game gi, round gr, role ri (1-6), coupon c.
 */
public class GameBetRequest extends GameMessageFactory {
    public long gi;
    public long gr;
    public long ri;
    public long c;
}
