/*
 * Shows a newcomer reward dialog that plays a coin animation sequence once it has a positive coin
 * count and its window gains focus. The first focus gain schedules showAnim after 100 ms. showAnim
 * fades and scales in the halo and gold icons over 480 ms. Then, 200 ms later, it spins the halo,
 * reveals the coin text and confirm button, and calls showCoinAnim. showCoinAnim sends seven
 * animated coins from the gold icon toward a fixed point near the top-left, just below the status
 * bar. bindData must run before focus is gained, because onWindowFocusChanged checks coin. Every
 * delayed step is skipped when mHandler is null.
 */
package qsbk.app.doll.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.doll.R;

/**
 * 新手礼包弹窗
 */
public class DollNewComerGiftDialog extends BaseDialog {
    /**
     * Set on the first focus gain with a positive coin count and never cleared in this class, so
     * later focus gains do not replay the sequence.
     */
    private boolean mAnimRunning;
    private ImageView ivHalo;
    private ImageView ivGold;
    private TextView tvCoin;
    private View btnConfirm;

    /**
     * Stays 0 until bindData is called. A value of 0 or below means focus never starts the
     * animation.
     */
    private int coin;//金币

    public DollNewComerGiftDialog(Context context) {
        super(context, R.style.SimpleDialog_Fullscreen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_doll_new_comer_gift_dialog;
    }

    /**
     * Runs before the reward animation, which onWindowFocusChanged starts only after the window
     * gains focus.
     */
    @Override
    protected void initView() {
        ivHalo = $(R.id.iv_halo);
        ivGold = $(R.id.iv_gold);
        tvCoin = $(R.id.tv_coin);
        btnConfirm = $(R.id.btn_confirm);
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_show_anim);
        findViewById(R.id.container).startAnimation(showAnim);

        // Kept hidden so the icons do not flash at full size before the scale-in. The start
        // listener in showAnim makes them visible once their alpha and scale are already animating
        // from 0.
        ivHalo.setVisibility(View.INVISIBLE);
        ivGold.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initData() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * First stage of the sequence, run 100 ms after focus. The halo and gold icon grow from
     * nothing to full size while fading in, both within one 480 ms set.
     */
    private void showAnim() {
        // For example, a coin value of 50 produces the text "50 金币".
        tvCoin.setText(String.format("%s 金币", coin));
        PropertyValuesHolder pvhs0 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder pvhs1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder pvhl0 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhl1 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        PropertyValuesHolder pvhl2 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder pvhl3 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        // Each view needs its own PropertyValuesHolder instances, so the alpha and scale holders
        // are built twice with the same ranges.
        ObjectAnimator scrollAnim0 = ObjectAnimator.ofPropertyValuesHolder(ivGold, pvhs0, pvhl0, pvhl1);
        ObjectAnimator scrollAnim1 = ObjectAnimator.ofPropertyValuesHolder(ivHalo, pvhs1, pvhl2, pvhl3);

        AnimatorSet animScrollSet = new AnimatorSet();
        animScrollSet.playTogether(scrollAnim0, scrollAnim1);
        animScrollSet.setDuration(480);
        animScrollSet.addListener(new AnimatorListenerAdapter() {
            // The views become visible only when the animation starts, at alpha 0 and scale 0, so
            // no frame shows them at their resting size.
            public void onAnimationStart(Animator animation) {
                ivHalo.setVisibility(View.VISIBLE);
                ivGold.setVisibility(View.VISIBLE);
            }

            // After the 480 ms scale-in, waits 200 ms before the second stage. In total, the halo
            // starts rotating and coins are scheduled about 780 ms after showAnim begins.
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //金币动画开始
                            Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.doll_sign_halo_rotate);
                            rotateAnim.setInterpolator(new LinearInterpolator());
                            ivHalo.startAnimation(rotateAnim);
                            tvCoin.setVisibility(View.VISIBLE);
                            btnConfirm.setVisibility(View.VISIBLE);
                            showCoinAnim();
                        }
                    }, 200);
                }

            }
        });
        animScrollSet.start();
    }

    /**
     * Only stores the count. It has to be called before the window gains focus, because the check
     * in onWindowFocusChanged reads this value.
     */
    public void bindData(int coin) {
        this.coin = coin;
    }


    /**
     * 展示金币动画
     */
    public void showCoinAnim() {
        // The gold icon's on-screen bounds are captured once, so all seven coins start from the
        // same spot, wherever the icon is laid out at this moment.
        final Rect startRect = new Rect();
        ivGold.getGlobalVisibleRect(startRect);
        final int size = WindowUtils.dp2Px(30);
        final int stopLeft = WindowUtils.dp2Px(3);//娃娃icon距离左边距
        final int stopTop = WindowUtils.dp2Px(1) + WindowUtils.getStatusBarHeight();//娃娃icon距离statusbar bottom
        // Seven coins are launched at 800, 1000, 1200 … up to 2000 ms (i*200+800). These times are
        // measured from when showCoinAnim runs.
        for (int i = 0; i < 7; i++) {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        doCoinAnim(startRect, size, stopLeft, stopTop);
                    }
                }, i * 200 + 800);
            }
        }
    }

    /**
     * Creates a temporary 30dp coin view and adds it to the container. It flies the coin to
     * (stopLeft, stopTop) while shrinking it to 10% over 480 ms, then removes the view. The
     * drawable resource must be an animation list, because it is cast to AnimationDrawable.
     */
    private void doCoinAnim(final Rect rect, int size, int stopLeft, int stopTop) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        final ImageView animView = new ImageView(getContext());
        animView.setLayoutParams(params);
        animView.setImageResource(R.drawable.doll_sign_signing_anim);
        ((ViewGroup) findViewById(R.id.container)).addView(animView);

        ((AnimationDrawable) animView.getDrawable()).start();
        // Centers the coin horizontally on the gold icon. For example, left 100, right 200 and
        // size 90 give (300-90)/2 = 105, whose center is 150. Vertically, the coin starts at the
        // icon's top edge.
        PropertyValuesHolder pvhl0 = PropertyValuesHolder.ofFloat("translationX", (rect.left + rect.right - size) / 2, stopLeft);
        PropertyValuesHolder pvhl1 = PropertyValuesHolder.ofFloat("translationY", rect.top, stopTop);
        PropertyValuesHolder pvhl2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.1f);
        PropertyValuesHolder pvhl3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.1f);

        ObjectAnimator scrollAnim = ObjectAnimator.ofPropertyValuesHolder(animView, pvhl0, pvhl1, pvhl2, pvhl3);

        AnimatorSet animScrollSet = new AnimatorSet();
        animScrollSet.playTogether(scrollAnim);
        animScrollSet.setDuration(480);
        animScrollSet.addListener(new AnimatorListenerAdapter() {

            // The removal is posted rather than done inline, so the container is not changed while
            // the animator is still dispatching its end callback. Without it, each finished coin
            // view would stay in the container.
            public void onAnimationEnd(Animator animation) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) findViewById(R.id.container)).removeView(animView);
                        }
                    });
                }

            }
        });
        animScrollSet.start();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * The animation starts 100 ms after focus, once the window is shown and the icon bounds can be
     * measured.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (coin > 0) {
                if (!mAnimRunning) {
                    mAnimRunning = true;
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAnim();
                            }
                        }, 100);
                    }
                }
            }
        }
    }


}
