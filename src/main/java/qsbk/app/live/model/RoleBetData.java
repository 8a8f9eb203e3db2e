package qsbk.app.live.model;

import java.util.List;

/**
 * One role's bets: role i, own bet m, total t; after the round its result r.
 */
public class RoleBetData {
    public long i;
    public long m;
    public long t;
    public GameResult r = new GameResult();

    public long getRoleId() {
        return i;
    }

    public long getMeBet() {
        return m;
    }

    public long getTotalBet() {
        return t;
    }

    public GameResult getGameResult() {
        return r;
    }

    /**
     * g holds the winning roles, the first being where the table stops.
     */
    public static class GameResult {
        public List<Integer> g;

        public List<Integer> getResultGroup() {
            return g;
        }
    }
}
