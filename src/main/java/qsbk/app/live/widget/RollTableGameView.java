/*
 * Runs a roll-table betting game inside a live room: it inflates its layout, wires six bet targets
 * and reacts to game messages pushed in through loadGameData. Each message is sent by type to a
 * handler that starts the table countdown, shows room-wide totals and the viewer's own stakes,
 * rolls the table to the result value, or opens a win or bounty dialog. Every dialog shares the
 * one mDialog slot, and each shown path dismisses the previous dialog before opening a new one.
 * Taps on a target become a bet request built from the stored round message
 * (mLiveGameDataMessage), which only init and data messages set. release clears pending handler
 * work and the activity reference when the view is discarded.
 */
package qsbk.app.live.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.utils.AppController;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.BestBetItem;
import qsbk.app.live.model.GameBetInfoMessage;
import qsbk.app.live.model.BestBetMessage;
import qsbk.app.live.model.GameDataMessage;
import qsbk.app.live.model.GameMessageFactory;
import qsbk.app.live.model.GameBetRequest;
import qsbk.app.live.model.RoleBetData;
import qsbk.app.live.ui.LiveBaseActivity;

/**
 * Role ids 1 to 6 map, in order, to the views suffixed 2, 4, 7, 12, Wing and Diamond; getRoleView,
 * getRoleTextView, showBetNum and onGameRoleClick all use this same order, so a target added or
 * moved must change in each of them.
 */
public class RollTableGameView extends GameView {

    /**
     * Table widget that runs the betting countdown and the roll animation to a result value.
     */
    private RollTableView mRollTable;

    /**
     * Badges holding the viewer's own stake per target; they are hidden at init and at each round
     * start, and shown once the viewer has a stake.
     */
    private FrameLayout flBet2;
    private FrameLayout flBet4;
    private FrameLayout flBet7;
    private FrameLayout flBet12;
    private FrameLayout flBetWing;
    private FrameLayout flBetDiamond;

    /**
     * Tappable bet targets; each forwards its click through onClick to onGameRoleClick.
     */
    private ImageView ivBet2;
    private ImageView ivBet4;
    private ImageView ivBet7;
    private ImageView ivBet12;
    private ImageView ivBetWing;
    private ImageView ivBetDiamond;

    /**
     * Text inside each badge showing the viewer's own stake, formatted with
     * FormatUtils.formatCoupon.
     */
    private TextView tvBetNum2;
    private TextView tvBetNum4;
    private TextView tvBetNum7;
    private TextView tvBetNum12;
    private TextView tvBetNumWing;
    private TextView tvBetNumDiamond;

    /**
     * Containers for each target's room-wide total; showBetNum fades them in and a per-target
     * runnable fades them out again.
     */
    private LinearLayout llBet2;
    private LinearLayout llBet4;
    private LinearLayout llBet7;
    private LinearLayout llBet12;
    private LinearLayout llBetWing;
    private LinearLayout llBetDiamond;

    /**
     * Text of the room-wide total inside the matching container.
     */
    private TextView tvBet2;
    private TextView tvBet4;
    private TextView tvBet7;
    private TextView tvBet12;
    private TextView tvBetWing;
    private TextView tvBetDiamond;

    public RollTableGameView(Context context) {
        // Delegates to the superclass with no attribute set.
        super(context, null);
    }

    public RollTableGameView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RollTableGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_rolltable;
    }

    @Override
    protected void init(AttributeSet attrs, int defStyle) {
        // The cast requires the view to be created with a LiveBaseActivity as its context; any
        // other context throws ClassCastException here.
        mLiveBaseActivity = (LiveBaseActivity) getContext();
        // This handler runs the fade-out runnables and the delayed ready tip; release removes
        // everything queued on it.
        mHandler = new Handler();
        view = inflate(getContext(), getLayoutId(), this);
        mContainer = view.findViewById(R.id.game_container);
        mRollTable = view.findViewById(R.id.roll_table);
        llBet2 = view.findViewById(R.id.ll_bet2);
        llBet4 = view.findViewById(R.id.ll_bet4);
        llBet7 = view.findViewById(R.id.ll_bet7);
        llBet12 = view.findViewById(R.id.ll_bet12);
        llBetWing = view.findViewById(R.id.ll_bet_wing);
        llBetDiamond = view.findViewById(R.id.ll_bet_diamond);
        tvBet2 = view.findViewById(R.id.tv_bet2);
        tvBet4 = view.findViewById(R.id.tv_bet4);
        tvBet7 = view.findViewById(R.id.tv_bet7);
        tvBet12 = view.findViewById(R.id.tv_bet12);
        tvBetWing = view.findViewById(R.id.tv_bet_wing);
        tvBetDiamond = view.findViewById(R.id.tv_bet_diamond);
        ivBet2 = view.findViewById(R.id.iv_bet2);
        ivBet4 = view.findViewById(R.id.iv_bet4);
        ivBet7 = view.findViewById(R.id.iv_bet7);
        ivBet12 = view.findViewById(R.id.iv_bet12);
        ivBetWing = view.findViewById(R.id.iv_bet_wing);
        ivBetDiamond = view.findViewById(R.id.iv_bet_diamond);

        // All six targets share this view as listener, and onClick tells them apart by view id.
        ivBet2.setOnClickListener(this);
        ivBet4.setOnClickListener(this);
        ivBet7.setOnClickListener(this);
        ivBet12.setOnClickListener(this);
        ivBetWing.setOnClickListener(this);
        ivBetDiamond.setOnClickListener(this);

        flBet2 = view.findViewById(R.id.fl_bet_2);
        flBet4 = view.findViewById(R.id.fl_bet_4);
        flBet7 = view.findViewById(R.id.fl_bet_7);
        flBet12 = view.findViewById(R.id.fl_bet_12);
        flBetWing = view.findViewById(R.id.fl_bet_wing);
        flBetDiamond = view.findViewById(R.id.fl_bet_diamond);

        tvBetNum2 = view.findViewById(R.id.btn_bet_num2);
        tvBetNum4 = view.findViewById(R.id.btn_bet_num4);
        tvBetNum7 = view.findViewById(R.id.btn_bet_num7);
        tvBetNum12 = view.findViewById(R.id.btn_bet_num12);
        tvBetNumWing = view.findViewById(R.id.btn_bet_num_wing);
        tvBetNumDiamond = view.findViewById(R.id.btn_bet_num_diamond);

        //隐藏个人投注数
        flBet2.setVisibility(INVISIBLE);
        flBet4.setVisibility(INVISIBLE);
        flBet7.setVisibility(INVISIBLE);
        flBet12.setVisibility(INVISIBLE);
        flBetWing.setVisibility(INVISIBLE);
        flBetDiamond.setVisibility(INVISIBLE);

        mBetButtons = view.findViewById(R.id.bet_btn);
        tvBalance = view.findViewById(R.id.tv_game_balance);

        showWaitingUI();

        btnMore = view.findViewById(R.id.btn_more);
		btnHelp = view.findViewById(R.id.btn_help);
		btnHistory = view.findViewById(R.id.btn_history);
		btnMVP = view.findViewById(R.id.btn_mvp);
		btnMore.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnHistory.setOnClickListener(this);
		btnMVP.setOnClickListener(this);
		// The balance row is routed to onClick too, where it opens the payment screen.
		findViewById(R.id.ll_game_balance).setOnClickListener(this);

        tvTips = findViewById(R.id.tv_tips);
    }

    @Override
    public void loadGameData(GameDataMessage gameDataMessage) {
        // Messages for another game hide this view and are otherwise ignored; isSupportedGame
        // decides which ids count.
        if(!isSupportedGame(gameDataMessage.getGameId())){
            setVisibility(INVISIBLE);
            return;
        }
        // After release the activity is null, so every later message is dropped here.
        if (mLiveBaseActivity == null) return;

        int type = gameDataMessage.getMessageType();

        //本场游戏还没初始化，只处理初始化和游戏数据消息
        if (44 == type || 49 == type || mLiveGameDataMessage != null) {

            // Both 44 and 49 replace the stored round message, which later supplies the game and
            // round ids for bets; once one is stored, every other type passes the gate above.
            if (44 == type) {
                mLiveGameDataMessage = gameDataMessage;
                showGameInit(gameDataMessage);

            } else if (49 == type) {
                mLiveGameDataMessage = gameDataMessage;
                showGameData(gameDataMessage);

            } else if (46 == type)//投注响应
            {
                // The cast assumes type 46 always arrives as a GameBetInfoMessage; any other class
                // throws ClassCastException.
                showBetData((GameBetInfoMessage) gameDataMessage);

            } else if (42 == type) {
                // x币余额相关的处理
                BestBetMessage bestBetMessage = (BestBetMessage) gameDataMessage;
                // The provider's balance is set first, then the activity's balance display, then
                // the personal stakes are redrawn from the same message.
                AppController.getInstance().getUserInfoProvider().setBalance(bestBetMessage.getBalance());

                //更新X币余额
                mLiveBaseActivity.updateBalance(-1L, bestBetMessage.getBalance());

				loadMeBetData(bestBetMessage);

            } else if (45 == type) {
                // 45 rolls the table to the round result and 47 reports this viewer's win or loss;
                // 43 is handled only while isContentVisible is true and is otherwise dropped.
                showResult(gameDataMessage);
            } else if (47 == type) {//个人的投注结果
                showBetResult(gameDataMessage);
            } else if (43 == type && (isContentVisible())) {
                //显示赏金包奖励界面
                showBestBetResult(gameDataMessage);
            }
        }
    }

    @Override
    protected void showResult(GameDataMessage gameDataMessage) {
        //计算结果
        updateGameResult((BestBetMessage) gameDataMessage, false);

        //延迟提示下一局准备
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipsAnim(R.string.live_game_rolltable_ready);
            }
        }, 10000);
    }

    @Override
    protected void showBetResult(GameDataMessage gameDataMessage) {
        // Losers get a floating tip whose text depends on whether the activity judges the message
        // to be the anchor's; winners get a modal dialog with the won amount, replacing any dialog
        // still open.
        final GameBetInfoMessage betMessage = (GameBetInfoMessage) gameDataMessage;
        if (!betMessage.isWin()) {
            if (mLiveBaseActivity.isAnchor(gameDataMessage)) {
                showTipsAnim(R.string.game_fail_anchor,true);
            } else {
                showTipsAnim(R.string.game_fail_player,true);
            }
        } else {
            //弹窗提示
            long winNum = betMessage.getWinNum();
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            mDialog = new GameWinDialog(mLiveBaseActivity, getGameId(), winNum);
            mDialog.show();
        }
    }

    @Override
    public void showBestBetResult(GameDataMessage result) {
        BestBetMessage message = (BestBetMessage) result;
        List<BestBetItem> bestBetResult = message.getBestBetResult();
        // With a null or empty list nothing opens and the screen is not dimmed.
        if (bestBetResult == null || bestBetResult.size() <= 0) return;
        //弹窗提示
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new GameResultDialog(mLiveBaseActivity, bestBetResult);
        mDialog.show();
        // The listener lights the activity back up on dismiss only if release has not yet cleared
        // the activity.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mLiveBaseActivity != null) {
                    mLiveBaseActivity.light();
                }
            }
        });

        //调暗界面
        mLiveBaseActivity.dim();
    }

    @Override
    protected void loadMeBetData(BestBetMessage gameData) {
        // Unlike updateGameBet, this shows every listed target's badge, including stakes of zero;
        // ids outside 1 to 6 fall back to the first target's badge and text.
        List<RoleBetData> roleBetData = gameData.getGameRoleBetData();
        if(roleBetData != null){
            for (int i = 0; roleBetData != null && i < roleBetData.size(); i++) {
                RoleBetData data = roleBetData.get(i);
                View view = getRoleView(data.getRoleId());
                if(view != null){
                    view.setVisibility(View.VISIBLE);
                    getRoleTextView(data.getRoleId()).setText(FormatUtils.formatCoupon(data.getMeBet()));
                }
            }
        }
    }

    private void showGameInit(GameDataMessage gameDataMessage) {
        showGameInit(gameDataMessage, false);
    }

    /**
     * The countdown starts two short of the reported duration, e.g. a duration of 20 starts the
     * table at 18; all personal badges are hidden so the last round's stakes don't carry over.
     */
    private void showGameInit(GameDataMessage gameDataMessage, boolean realTime) {
        BestBetMessage gameData = (BestBetMessage) gameDataMessage;
        mRollTable.doCountDown(gameData.getCountDownDuration() - 2);

        flBet2.setVisibility(INVISIBLE);
        flBet4.setVisibility(INVISIBLE);
        flBet7.setVisibility(INVISIBLE);
        flBet12.setVisibility(INVISIBLE);
        flBetWing.setVisibility(INVISIBLE);
        flBetDiamond.setVisibility(INVISIBLE);

        // realTime picks the tip text: true when rebuilding from a data message, false for a fresh
        // init message.
        showStartUI(realTime);
    }

    @Override
    protected void showWaitingUI() {

    }

    private void showStartUI() {
        showStartUI(false);
    }

    private void showStartUI(boolean realTime) {
        if (realTime) {
            showTipsAnim(R.string.live_game_ready,true);
        } else {
            showTipsAnim(R.string.live_game_rolltable_start,true);
        }
    }

    /**
     * Rebuilds the screen from a data snapshot; status values other than 0, 1 and 2 change
     * nothing.
     */
    private void showGameData(GameDataMessage gameDataMessage) {
        BestBetMessage gameData = (BestBetMessage) gameDataMessage;

        int status = gameData.getGameStatus();

        if (status == 0) {  //投注前
            updateGameInit(gameData);
        } else if (status == 1) {  //投注中
            // A round in progress restarts the countdown with the same offset of two used by
            // showGameInit, then fills in totals and stakes.
            mRollTable.doCountDown(gameData.getCountDownDuration() - 2);
            updateGameBet(gameData);
        } else if (status == 2) { //投注结束
            updateGameBet(gameData);
            // With betting over, totals are drawn first and the table rolls over the shorter 1000
            // ms, without the delayed ready tip that showResult adds.
            updateGameResult(gameData, true);
        }
    }

    @Override
    protected void updateGameInit(BestBetMessage initMsg) {
        showGameInit(initMsg, true);
    }

    @Override
    protected void updateGameBet(BestBetMessage betMsg) {
        List<RoleBetData> roleBetData = betMsg.getGameRoleBetData();
        // Null entries are skipped, and a zero stake leaves the badge as it was, so only positive
        // stakes make a badge appear here.
        for (int i = 0; roleBetData != null && i < roleBetData.size(); i++) {
            RoleBetData data = roleBetData.get(i);
            if (data != null) {
                int roleId = (int) data.getRoleId();
                showBetNum(roleId, data.getTotalBet());
                if (data.getMeBet() > 0) {
                    getRoleView(roleId).setVisibility(View.VISIBLE);
                    getRoleTextView(roleId).setText(FormatUtils.formatCoupon(data.getMeBet()));
                }

            }
        }
    }

    protected void updateGameResult(BestBetMessage resultMsg, boolean realTime) {
        List<RoleBetData> roleBetData = resultMsg.getGameRoleBetData();
        if (roleBetData != null && roleBetData.size() > 0) {
            // Only the first entry's first result value is used; e.g. a result group starting with
            // 5 rolls the table to 5. Nothing rolls when the list is null or empty or that entry's
            // result group is null.
            if (roleBetData.get(0).getGameResult().getResultGroup() != null) {
                int val = roleBetData.get(0).getGameResult().getResultGroup().get(0);
                // Rebuilding from a snapshot rolls over 1000 ms, a live result over 5000 ms.
                if (realTime) {
                    mRollTable.startRoll(val, 1000);
                } else {
                    mRollTable.startRoll(val, 5000);
                }
            }
        }
    }

    private void showBetData(GameBetInfoMessage message) {
        // The viewer's own bet plays the bet animation with an offset of -145 dp for ids 1 to 3
        // and -75 dp otherwise; other users' bets only refresh the floating total, and only while
        // content is visible.
        RoleBetData role = message.getGameRole();

        View view = getRoleView(role.getRoleId());
        if (view != null) {
            if(mLiveBaseActivity.isMe(message)){
                showBetAnimation(view, (role.getRoleId() == 1 || role.getRoleId() == 2 || role.getRoleId() == 3) ? -WindowUtils.dp2Px(145) : -WindowUtils.dp2Px(75));
            } else if(isContentVisible()) {
				showBetNum((int) message.getRoleId(), message.getGameRoleBetTotal());
			}
        }
    }

    /**
     * Ids outside 1 to 6 map to the first target's text, so this never returns null.
     */
    private TextView getRoleTextView(long betRole) {
        TextView textView = null;
        switch ((int) betRole) {
            case 1:
                textView = tvBetNum2;
                break;
            case 2:
                textView = tvBetNum4;
                break;
            case 3:
                textView = tvBetNum7;
                break;
            case 4:
                textView = tvBetNum12;
                break;
            case 5:
                textView = tvBetNumWing;
                break;
            case 6:
                textView = tvBetNumDiamond;
                break;
            default:
                textView = tvBetNum2;
                break;
        }
        return textView;
    }

    /**
     * Like getRoleTextView, unknown ids fall back to the first target, so the null checks in
     * callers always pass.
     */
    public View getRoleView(long betRole) {
        View roleView = null;
        switch ((int) betRole) {
            case 1:
                roleView = flBet2;
                break;
            case 2:
                roleView = flBet4;
                break;
            case 3:
                roleView = flBet7;
                break;
            case 4:
                roleView = flBet12;
                break;
            case 5:
                roleView = flBetWing;
                break;
            case 6:
                roleView = flBetDiamond;
                break;
            default:
                roleView = flBet2;
                break;
        }
        return roleView;
    }

    /**
     * DELAY is how long a total stays up after its latest update and DURATION is the length of
     * each fade, both in milliseconds.
     */
    private static final int DELAY = 1500;
    private static final int DURATION = 500;

    private void showBetNum(int roleId, long betNum) {
        //只显示大于0的数字
        if (betNum <= 0) return;
        // Each update re-posts the target's fade-out, so a total stays up while bets keep
        // arriving: updates at 0 and 1000 ms start the fade-out at 2500 ms. The fade-in runs only
        // when the container is fully transparent.
        switch (roleId) {
            case 1:
                tvBet2.setText(FormatUtils.formatCoupon(betNum));
                if (llBet2.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBet2, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnable2);
                mHandler.postDelayed(mBetRunnable2, DELAY);
                break;
            case 2:
                tvBet4.setText(FormatUtils.formatCoupon(betNum));
                if (llBet4.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBet4, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnable4);
                mHandler.postDelayed(mBetRunnable4, DELAY);
                break;
            case 3:
                tvBet7.setText(FormatUtils.formatCoupon(betNum));
                if (llBet7.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBet7, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnable7);
                mHandler.postDelayed(mBetRunnable7, DELAY);
                break;
            case 4:
                tvBet12.setText(FormatUtils.formatCoupon(betNum));
                if (llBet12.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBet12, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnable12);
                mHandler.postDelayed(mBetRunnable12, DELAY);
                break;
            case 5:
                tvBetWing.setText(FormatUtils.formatCoupon(betNum));
                if (llBetWing.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBetWing, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnableWing);
                mHandler.postDelayed(mBetRunnableWing, DELAY);
                break;
            case 6:
                tvBetDiamond.setText(FormatUtils.formatCoupon(betNum));
                if (llBetDiamond.getAlpha() == 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(llBetDiamond, ALPHA, 0f, 1f);
                    anim.setDuration(DURATION);
                    anim.start();
                }
                mHandler.removeCallbacks(mBetRunnableDiamond);
                mHandler.postDelayed(mBetRunnableDiamond, DELAY);
                break;
            default:
                break;
        }
    }

    /**
     * Fade-out for target 1's total over DURATION; the five runnables below do the same for their
     * own containers.
     */
    private Runnable mBetRunnable2 = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBet2, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };

    private Runnable mBetRunnable4 = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBet4, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };

    private Runnable mBetRunnable7 = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBet7, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };

    private Runnable mBetRunnable12 = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBet12, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };

    private Runnable mBetRunnableWing = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBetWing, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };

    private Runnable mBetRunnableDiamond = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            ObjectAnimator anim = ObjectAnimator.ofFloat(llBetDiamond, ALPHA, 1f, 0f);
            anim.setDuration(DURATION);
            anim.start();
        }
    };


    @Override
    public void onClick(View v) {
        // Bet targets go to onGameRoleClick; the history, help and MVP buttons each dismiss any
        // open dialog before opening theirs in mDialog.
        if (v.getId() == R.id.iv_bet2 || v.getId() == R.id.iv_bet4 || v.getId() == R.id.iv_bet7 || v.getId() == R.id.iv_bet12
                || v.getId() == R.id.iv_bet_wing || v.getId() == R.id.iv_bet_diamond) {
            onGameRoleClick(v);
		}else if(v.getId() == R.id.btn_more){
			switchMoreBtn();
		}else if(v.getId() == R.id.btn_history){
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
			mDialog = new GameHistoryDialog(mLiveBaseActivity, getGameId(), mLiveBaseActivity.getRoomId());
            mDialog.show();
		}else if(v.getId() == R.id.btn_help){
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
			mDialog = new GameHelpDialog(mLiveBaseActivity, getGameId());
            mDialog.show();
		}else if(v.getId() == R.id.btn_mvp){
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
			mDialog = new GameMVPDialog(mLiveBaseActivity, getGameId());
            mDialog.show();
		}else if(v.getId() == R.id.ll_game_balance){
			// 跳转充值页面
			AppController.getInstance().getUserInfoProvider().toPay(mLiveBaseActivity, 103);
		}
    }

    @Override
    protected void onGameRoleClick(View view) {
        // The stake is the id of the option currently chosen in the bet buttons; betId stays 0 if
        // the view is none of the six targets.
        long coupon = mBetButtons.getBetOptionId();
        long betId = 0;
        if (view.getId() == R.id.iv_bet2) {
            betId = 1;
        } else if (view.getId() == R.id.iv_bet4) {
            betId = 2;
        } else if (view.getId() == R.id.iv_bet7) {
            betId = 3;
        } else if (view.getId() == R.id.iv_bet12) {
            betId = 4;
        } else if (view.getId() == R.id.iv_bet_wing) {
            betId = 5;
        } else if (view.getId() == R.id.iv_bet_diamond){
            betId = 6;
        }

        // Bets are sent only once an init or data message is stored, with that message's game and
        // round ids; taps before then do nothing.
        if (mLiveGameDataMessage != null) {
            GameBetRequest request = GameMessageFactory.createGameBetMessage(AppController.getInstance().getUserInfoProvider().getUserId(), mLiveGameDataMessage.getGameId(), mLiveGameDataMessage.getGameRoundId(),
                    betId, coupon);
            mLiveBaseActivity.sendLiveMessageAndRefreshUI(request);
        }
    }

    @Override
    public void release() {
        // Nulling the activity makes loadGameData drop later messages and the dismiss listener
        // skip light(); clearing the handler cancels pending fade-outs and the ready tip before
        // the child views are removed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mLiveBaseActivity = null;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        mDialog = null;

    }
}
