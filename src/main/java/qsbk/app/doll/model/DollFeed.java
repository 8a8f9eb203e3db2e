package qsbk.app.doll.model;

/**
 * One day of the sign table: its day (1-based, 0 for a blank cell) and the coins it gives.
 */
public class DollFeed {
    public int day;
    public int coin;
}
