package qsbk.app.live.model;

import java.util.List;

/**
 * Round state (p 42-45, 49): balance b, countdown d, status s, best bets bb, role bets rd.
 */
public class BestBetMessage extends GameDataMessage {
    public long b;
    public int d;
    public int s;
    public List<BestBetItem> bb;
    public List<RoleBetData> rd;

    public List<BestBetItem> getBestBetResult() {
        return bb;
    }

    public long getBalance() {
        return b;
    }

    public List<RoleBetData> getGameRoleBetData() {
        return rd;
    }

    public int getCountDownDuration() {
        return d;
    }

    public int getGameStatus() {
        return s;
    }
}
