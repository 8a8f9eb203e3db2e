/*
 * Daily sign-in dialog with two horizontal rows of reward cells. The first four feeds go in the
 * top row and the rest in the bottom row. bindData, which needs the RecyclerViews created in
 * initView, stores the accumulated sign day and whether today is signed. Each time the window
 * gains focus while still unsigned, doSign posts the sign request. Success triggers
 * showSignSuccessAnim(true). Failure code -3027 triggers showSignSuccessAnim(false), which marks
 * the day without coins. showSignSuccessAnim broadcasts a "sign_success" event, switches both
 * adapters to the signed state, and, when animating, flies seven coins from today's cell toward
 * the top-left.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.SimpleCallback;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.doll.R;
import qsbk.app.doll.adapter.DollSignAdapter;
import qsbk.app.doll.model.DollFeed;

/**
 * 娃娃机-> 签到 dialog
 */
public class DollSignDialog extends BaseDialog {
    private DollSignAdapter mTopAdapter;
    private DollSignAdapter mBottomAdapter;

    private RecyclerView mRecyclerViewTop;
    private RecyclerView mRecyclerViewBottom;
    private LinearLayoutManager mTopLayoutManager;
    private LinearLayoutManager mBottomLayoutManager;
    /**
     * Number of days already signed. It also serves as the zero-based position of today's cell:
     * position 2 is the third cell.
     */
    private int mSignDay;
    private boolean mIsSign;  //是否已经签到

    private View btnConfirm;

    public DollSignDialog(Context context) {
        super(context, R.style.SimpleDialog_Fullscreen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_doll_sign_dialog;
    }

    /**
     * Both rows scroll horizontally. findViewByPosition on these managers later locates today's
     * cell.
     */
    @Override
    protected void initView() {
        mTopLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewTop = findViewById(R.id.recycler_top);
        mRecyclerViewTop.setLayoutManager(mTopLayoutManager);
        mRecyclerViewTop.setHasFixedSize(true);

        mBottomLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewBottom = findViewById(R.id.recycler_bottom);
        mRecyclerViewBottom.setLayoutManager(mBottomLayoutManager);
        mRecyclerViewBottom.setHasFixedSize(true);

        btnConfirm = $(R.id.btn_confirm);
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_show_anim);
        findViewById(R.id.container).startAnimation(showAnim);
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
     * With an empty feed list no adapters are set, and both adapters stay null until feeds come.
     */
    public void bindData(BaseResponse jsonobj) {
        // Must run after initView, because the adapters are attached to the RecyclerViews created
        // there.
        mSignDay = jsonobj.getSimpleDataInt("acc_sign_day");
        mIsSign = jsonobj.getSimpleDataInt("is_sign") == 1;
        List<DollFeed> feeds = jsonobj.getListResponse("feeds", new TypeToken<List<DollFeed>>() {});
        if (feeds.size() > 0) {
            List<DollFeed> subFeeds;
            // The top row always shows exactly four cells. For example, with 2 feeds it gets both
            // plus 2 blank DollFeed entries, and with 6 feeds it gets the first four as a subList
            // view of feeds.
            if (feeds.size() >= 4) {
                subFeeds = feeds.subList(0, 4);
            } else {
                subFeeds = new ArrayList<>(4);
                subFeeds.addAll(feeds);
            }
            while (subFeeds.size() < 4) {
                subFeeds.add(new DollFeed());
            }

            mTopAdapter = new DollSignAdapter(getContext(), subFeeds, mSignDay, false);
            mRecyclerViewTop.setAdapter(mTopAdapter);

            List<DollFeed> bottomFeeds;
            // Feeds from index 4 onward form the bottom row. With 6 feeds, that is indices 4 and
            // 5. With 4 or fewer feeds, the bottom row is empty.
            if (feeds.size() > 4) {
                bottomFeeds = feeds.subList(4, feeds.size());
            } else {
                bottomFeeds = new ArrayList<>();
            }
            while (subFeeds.size() < 3) {
                subFeeds.add(new DollFeed());
            }

            mBottomAdapter = new DollSignAdapter(getContext(), bottomFeeds, mSignDay, false);
            mRecyclerViewBottom.setAdapter(mBottomAdapter);
        }
    }

    /**
     * 签到
     */
    private void doSign() {
        // SimpleCallback is used, so only success and failure are handled. Failure codes other
        // than -3027 leave mIsSign false, so the next focus gain sends the request again.
        NetRequest.getInstance().post("https://api.example/v1/doll/sign/reward", new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                showSignSuccessAnim(true);
            }

            @Override
            public void onFailed(int code, String error) {
                // Only this code switches the dialog to signed, and it does so without coins.
                if (code == -3027) {
                    showSignSuccessAnim(false);
                }
            }
        });
    }

    /**
     * mIsSign is set at once, so later focus gains no longer call doSign, even though the adapters
     * update only after the delay.
     */
    public void showSignSuccessAnim(boolean isAnim) {
        mIsSign = true;
        //通知签到成功
        Map<String, String> map = new HashMap<>();
        // Subscribers registered for Map events on the default EventBus receive this map, with
        // type "sign_success".
        map.put("type", "sign_success");
        EventBus.getDefault().post(map);
        // Without animation the cells switch to signed immediately. This runs only when the top
        // adapter exists, that is, when bindData received at least one feed.
        if (!isAnim) {
            if (mTopAdapter != null) {
                mTopAdapter.setIsSign(mIsSign);
                mBottomAdapter.setIsSign(mIsSign);
            }
        } else if (mHandler != null) {
            // The cells switch at 2200 ms, the same moment the seventh coin takes off
            // (6*200+1000).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTopAdapter != null) {
                        mTopAdapter.setIsSign(mIsSign);
                        mBottomAdapter.setIsSign(mIsSign);
                    }
                }
            }, 2200);
            View signIcon = null;
            // Cells 0–3 are in the top row. From day 4 on, the bottom row is used at mSignDay-4,
            // so mSignDay 5 means bottom position 1. If today's cell is not laid out, the adapters
            // still update later, but no coins fly.
            if (mSignDay < 4) {
                // Today's gold icon gives the start position; with its cell not laid out, no
                // coins fly.
                signIcon = mTopLayoutManager.findViewByPosition(mSignDay);
                if (signIcon == null) return;
                signIcon = signIcon.findViewById(R.id.iv_gold);
            } else {
                signIcon = mBottomLayoutManager.findViewByPosition(mSignDay - 4);
                if (signIcon == null) return;
                signIcon = signIcon.findViewById(R.id.iv_gold);
            }
            final Rect startRect = new Rect();
            // Captured once, so all seven coins start from the same screen position.
            signIcon.getGlobalVisibleRect(startRect);
            final int size = WindowUtils.dp2Px(46);
            final int stopLeft = WindowUtils.dp2Px(3);//娃娃icon距离左边距
            final int stopTop = WindowUtils.dp2Px(1) + WindowUtils.getStatusBarHeight();//娃娃icon距离statusbar bottom
            // Coins launch at 1000, 1200 … up to 2200 ms. Each flies for 480 ms, so the last lands
            // at about 2680 ms.
            for (int i = 0; i < 7; i++) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            doSignSuccessAnim(startRect, size, stopLeft, stopTop);
                        }
                    }, i * 200 + 1000);
                }
            }
        }

    }

    /**
     * Creates a temporary 46dp coin view in the container, starts its frame animation, then moves
     * and shrinks it to 10% over 480 ms. The view is removed after landing. The resource must be
     * an animation list for the AnimationDrawable cast.
     */
    private void doSignSuccessAnim(final Rect rect, int size, int stopLeft, int stopTop) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        final ImageView animView = new ImageView(getContext());
        animView.setLayoutParams(params);
        animView.setImageResource(R.drawable.doll_sign_signing_anim);
        ((ViewGroup) findViewById(R.id.container)).addView(animView);

        ((AnimationDrawable) animView.getDrawable()).start();
        // The coin starts at the icon's left edge rather than its center, as the gift dialog does.
        // Vertically it starts at the icon's top.
        PropertyValuesHolder pvhl0 = PropertyValuesHolder.ofFloat("translationX", rect.left, stopLeft);
        PropertyValuesHolder pvhl1 = PropertyValuesHolder.ofFloat("translationY", rect.top, stopTop);
        PropertyValuesHolder pvhl2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.1f);
        PropertyValuesHolder pvhl3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.1f);

        ObjectAnimator scrollAnim = ObjectAnimator.ofPropertyValuesHolder(animView, pvhl0, pvhl1, pvhl2, pvhl3);

        AnimatorSet animScrollSet = new AnimatorSet();
        animScrollSet.playTogether(scrollAnim);
        animScrollSet.setDuration(480);
        animScrollSet.addListener(new AnimatorListenerAdapter() {

            // The removal is posted so the container changes outside the animator's end callback.
            // Without it, each finished coin view would stay in the container.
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

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The request repeats on every focus gain until mIsSign becomes true, either from
            // bindData's is_sign or from showSignSuccessAnim.
            if (!mIsSign) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doSign();
                        }
                    });
                }
            }
        }
    }


}
