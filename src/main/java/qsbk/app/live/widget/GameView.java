/*
 * Gives game panels their shared plumbing. The constructors hand off to the subclass's init, and
 * the abstract methods leave each game its own round loading, result and bet display, waiting
 * state, role taps and teardown. The concrete helpers drive the tip text, the flying chip, the
 * more-buttons toggle and the balance text, using fields the subclass must set in init. getGameId
 * ties the panel to the LiveBaseActivity it sits in.
 */
package qsbk.app.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.BestBetMessage;
import qsbk.app.live.model.GameDataMessage;
import qsbk.app.live.ui.LiveBaseActivity;

/**
 * A game panel of the live room: the subclass inflates its layout in init and fills the fields
 * below; this class holds what every game shares (tips, chip animation, more buttons, balance).
 */
public abstract class GameView extends FrameLayout implements View.OnClickListener {

    private static final int TIPS_DURATION = 3000;

    protected LiveBaseActivity mLiveBaseActivity;
    protected Handler mHandler;
    protected View view;
    protected View mContainer;
    protected GameBetButton mBetButtons;
    protected TextView tvBalance;
    protected View btnMore;
    protected View btnHelp;
    protected View btnHistory;
    protected View btnMVP;
    protected TextView tvTips;
    protected Dialog mDialog;
    protected GameDataMessage mLiveGameDataMessage;

    /**
     * Fades the tip out; it is posted TIPS_DURATION ms after an autoHide tip.
     */
    private final Runnable mHideTips = new Runnable() {
        @Override
        public void run() {
            tvTips.animate().alpha(0f);
        }
    };

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the superclass constructor chain, before the subclass's own field
        // initializers. A subclass must not read its initialized fields there, and any field it
        // assigns in init that also has a declaration initializer gets overwritten afterwards.
        init(attrs, defStyleAttr);
    }

    protected abstract int getLayoutId();

    protected abstract void init(AttributeSet attrs, int defStyle);

    public abstract void loadGameData(GameDataMessage gameDataMessage);

    protected abstract void showResult(GameDataMessage gameDataMessage);

    protected abstract void showBetResult(GameDataMessage gameDataMessage);

    public abstract void showBestBetResult(GameDataMessage result);

    protected abstract void loadMeBetData(BestBetMessage gameData);

    protected abstract void showWaitingUI();

    protected abstract void updateGameInit(BestBetMessage initMsg);

    protected abstract void updateGameBet(BestBetMessage betMsg);

    protected abstract void onGameRoleClick(View view);

    public abstract void release();

    protected long getGameId() {
        // This only works when the view's context is a LiveBaseActivity; any other context makes
        // the cast throw.
        return ((LiveBaseActivity) getContext()).getGameId();
    }

    protected boolean isSupportedGame(long gameId) {
        return gameId == getGameId();
    }

    protected boolean isContentVisible() {
        return getVisibility() == VISIBLE && mContainer.getVisibility() == VISIBLE;
    }

    public void updateBalance(long balance) {
        tvBalance.setText(FormatUtils.formatCoupon(balance));
    }

    protected void showTipsAnim(int resId) {
        showTipsAnim(resId, false);
    }

    /**
     * Shows the tip; with autoHide it fades out after 3 s, else it stays until the next tip.
     */
    protected void showTipsAnim(int resId, boolean autoHide) {
        // Dropping a pending fade first keeps an earlier tip's timer from hiding this new tip
        // early.
        mHandler.removeCallbacks(mHideTips);
        tvTips.setText(resId);
        // Resetting alpha to 0 restarts the fade-in even when the previous tip is still fully
        // shown.
        tvTips.setAlpha(0f);
        tvTips.animate().alpha(1f);
        if (autoHide) {
            mHandler.postDelayed(mHideTips, TIPS_DURATION);
        }
    }

    /**
     * A chip starts offsetY below the role's view (at the chip bar) and flies up to it, then goes.
     */
    protected void showBetAnimation(View roleView, int offsetY) {
        // Both positions are on screen, so their difference is the role's offset inside this
        // FrameLayout. For example, a role at (200, 500) and a panel at (0, 100) with offsetY 300
        // put the chip at (200, 100); the animation then moves it down 300 px to y 400, the role's
        // top.
        int[] role = new int[2];
        int[] self = new int[2];
        roleView.getLocationOnScreen(role);
        getLocationOnScreen(self);
        final ImageView chip = new ImageView(getContext());
        chip.setImageResource(R.drawable.game_chip);
        addView(chip, new LayoutParams(WindowUtils.dp2Px(30), WindowUtils.dp2Px(30)));
        chip.setX(role[0] - self[0]);
        chip.setY(role[1] - self[1] - offsetY);
        // The chip is removed when the 500 ms move ends.
        chip.animate().translationYBy(offsetY).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(chip);
            }
        });
    }

    protected void switchMoreBtn() {
        // Only btnHelp's state decides the toggle, and all three buttons are set to that one
        // value.
        int visibility = btnHelp.getVisibility() == VISIBLE ? GONE : VISIBLE;
        btnHelp.setVisibility(visibility);
        btnHistory.setVisibility(visibility);
        btnMVP.setVisibility(visibility);
    }
}
