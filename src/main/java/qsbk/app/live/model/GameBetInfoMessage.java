package qsbk.app.live.model;

/**
 * A bet (p 46) or a bet's result (p 47, 48): the role ro and the win w.
 */
public class GameBetInfoMessage extends GameDataMessage {
    public RoleBetData ro;
    public long w;

    public boolean isWin() {
        return w > 0;
    }

    public long getWinNum() {
        return w;
    }

    public RoleBetData getGameRole() {
        return ro;
    }

    public long getRoleId() {
        return ro.getRoleId();
    }

    public long getGameRoleBetTotal() {
        return ro.getTotalBet();
    }
}
