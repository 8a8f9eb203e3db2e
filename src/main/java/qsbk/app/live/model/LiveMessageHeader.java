package qsbk.app.live.model;

/**
 * What every live-room frame starts with: its type code p.
 */
public class LiveMessageHeader {
    public int p;
}
