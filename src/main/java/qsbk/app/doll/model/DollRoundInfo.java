package qsbk.app.doll.model;

/**
 * The doll machine's current round, as the catch screen keeps it.
 */
public class DollRoundInfo {
    public static long mRoundId;

    public static long getRoundId() {
        return mRoundId;
    }
}
