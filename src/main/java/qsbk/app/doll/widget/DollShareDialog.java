/*
 * Activity for sharing a caught doll. It is launched with the doll's name and offers WeChat,
 * WeChat Timeline, QQ and Qzone share buttons plus cancel. initData first copies share title,
 * text, picture and redirect URL from DollCatchView's static fields. It then requests server text,
 * which overwrites the title, text and picture when it arrives. The base class pulls content
 * through the getShare* overrides. After a successful share, a reward request is posted. A failed
 * reward request is retried once after 2 s, unless the error is one of three listed codes. The
 * redirect URL is static, so it carries over between launches.
 */
package qsbk.app.doll.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.utils.ToastUtils;
import qsbk.app.doll.R;
import qsbk.app.doll.model.DollRoundInfo;
import qsbk.app.doll.share.BaseShareActivity;

public class DollShareDialog extends BaseShareActivity implements View.OnClickListener {
    /**
     * Static and public. Within this class it is only filled while empty, so a non-empty value
     * from an earlier launch is kept and never replaced by DollCatchView's or the server's URL.
     */
    public static String mShareRedirectUrl;
    private String mShareTitle;
    private String mShareText;
    String mDollName;
    /**
     * Per-instance limit, so one activity sends at most two reward requests.
     */
    private boolean hadRetry = false;

    /**
     * The name is later substituted for "$" in the share title.
     */
    public static void launch(Context context, String name) {
        Intent intent = new Intent(context, DollShareDialog.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.doll_share_dialog;
    }

    @Override
    protected void initView() {
        setUp();
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_timeline).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Set after super.initData(), so this value replaces whatever the base class assigned.
        mFrom = "catch";

        Intent intent = getIntent();
        // Without an intent there is no doll name to put in the title, so the activity closes
        // immediately.
        if (intent == null) {
            finish();
            return;
        }
        mDollName = intent.getStringExtra("name");
        mShareTitle = DollCatchView.mShareTitle;
        mShareText = DollCatchView.mShareText;
        mSharePicUrl = DollCatchView.mSharePicUrl;
        if (TextUtils.isEmpty(mShareRedirectUrl)) {
            mShareRedirectUrl = DollCatchView.mShareRedirectUrl;
        }
        // Called again after the server response, because that response may replace the picture
        // URL.
        getShareThumbBitmapIfNull();
        requestShareText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                shareToWechat();
                break;
            case R.id.share_wechat_timeline:
                shareToWechatTimeline();
                break;
            case R.id.share_qq:
                shareToQQ();
                break;
            case R.id.share_qzone:
                shareToQzone();
                break;
            case R.id.share_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求分享文案
     */
    private void requestShareText() {
        NetRequest.getInstance().get("https://api.example/v1/doll/sharetext", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("round_id", Long.toString(DollRoundInfo.getRoundId()));
                return params;
            }

            @Override
            public void onSuccess(JSONObject object) {
                // optString yields an empty string for missing keys, so a response without
                // share_title makes getShareTitle fall back to the app name.
                mShareTitle = object.optString("share_title");
                mShareText = object.optString("share_text");
                mSharePicUrl = object.optString("share_pic_url");
                if (TextUtils.isEmpty(mShareRedirectUrl)) {
                    mShareRedirectUrl = object.optString("share_redirect_url");
                }
                getShareThumbBitmapIfNull();
            }
        });
    }


    @Override
    protected String getShareTitle() {
        if (!TextUtils.isEmpty(mShareTitle)) {
            // String.replace here is literal, not a regex. For example, a title of "我抓到了$" with
            // the name "小熊" gives "我抓到了小熊".
            return mShareTitle.replace("$", mDollName);
        } else {
            return getString(R.string.app_name);
        }
    }

    @Override
    protected String getShareCaption() {
        return mShareText;
    }

    @Override
    protected String getShareUrl(String platform) {
        // The platform argument is ignored, so every target gets the same redirect URL.
        return mShareRedirectUrl;
    }

    @Override
    protected String getShareText(String platform) {
        // Every platform receives the title, with the doll name substituted, as its share text.
        return getShareTitle();
    }

    @Override
    protected void onShareSuccess() {
        super.onShareSuccess();
        getShareReward();
    }

    /**
     * 分享成功后领取奖励，失败时重试一次
     */
    private void getShareReward() {
        // The channel sent is mShareType, which the base class keeps for the share that just
        // succeeded.
        NetRequest.getInstance().post("https://api.example/v1/doll/share/reward", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("round_id", Long.toString(DollRoundInfo.getRoundId()));
                params.put("share_chn", mShareType);
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                String tip = response.optString("tip");
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.Long(tip);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // hadRetry is set before the delayed call, so a second failure does not schedule a
                // third attempt. Codes -3202, -3201 and -3200 are never retried.
                if (!hadRetry && code != -3202 && code != -3201 && code != -3200) {
                    hadRetry = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getShareReward();
                        }
                    }, 2000);
                }
            }
        }, "share_reward", true);
    }


}
