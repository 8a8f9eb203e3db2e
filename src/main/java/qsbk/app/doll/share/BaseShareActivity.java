/*
 * Subclasses supply the title, caption, text and URL per platform, and set mFrom and mSharePicUrl,
 * which are read as they stand. Each share method records its platform key in mShareType and
 * starts the target app with a plain-text send intent for a result. The thumbnail rides along as
 * an extra only if its load has finished. onShareSuccess is the hook that runs after a RESULT_OK
 * return.
 */
package qsbk.app.doll.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.ToastUtils;
import qsbk.app.doll.R;

/**
 * A share page at the bottom of the screen. Each platform is an outside app reached by its share
 * intent; the share succeeds when that app comes back with RESULT_OK.
 */
public abstract class BaseShareActivity extends BaseActivity {

    private static final int REQUEST_SHARE = 1;

    protected String mFrom;
    protected String mSharePicUrl;
    protected String mShareType;
    protected Bitmap mShareThumb;

    /**
     * Not called from onCreate here, so a subclass calls it to pin the window to the bottom at
     * full width.
     */
    protected void setUp() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Loads the thumbnail from mSharePicUrl off the main thread, unless it is loaded already.
     */
    protected void getShareThumbBitmapIfNull() {
        // Copied so the worker uses the URL as it was at call time.
        final String url = mSharePicUrl;
        // A load still running has set nothing yet, so a second call before it finishes starts
        // another.
        if (mShareThumb != null || TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, leaving the thumbnail
                    // unset.
                    final Bitmap thumb = BitmapFactory.decodeStream(in);
                    // The field is written on the handler's thread, the one that created the
                    // activity, where share reads it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mShareThumb = thumb;
                        }
                    });
                } catch (Exception e) {
                    // No thumbnail: the share goes without one.
                }
            }
        }).start();
    }

    protected void shareToWechat() {
        share("wechat", "com.tencent.mm");
    }

    /**
     * Same package as shareToWechat; only the platform key given to getShareText and getShareUrl
     * differs.
     */
    protected void shareToWechatTimeline() {
        share("wechat_timeline", "com.tencent.mm");
    }

    protected void shareToQQ() {
        share("qq", "com.tencent.mobileqq");
    }

    protected void shareToQzone() {
        share("qzone", "com.qzone");
    }

    private void share(String platform, String packageName) {
        mShareType = platform;
        // The text is the platform's text, a space, then its URL: text T and URL U give "T U".
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_TITLE, getShareTitle())
                .putExtra(Intent.EXTRA_SUBJECT, getShareCaption())
                .putExtra(Intent.EXTRA_TEXT, getShareText(platform) + " " + getShareUrl(platform))
                .putExtra("from", mFrom)
                .putExtra("thumb", mShareThumb);
        try {
            startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            // mShareType already holds the platform even when its app is missing.
            ToastUtils.Long(getString(R.string.share_app_missing));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            onShareSuccess();
        }
    }

    protected void onShareSuccess() {
    }

    protected abstract String getShareTitle();

    protected abstract String getShareCaption();

    protected abstract String getShareUrl(String platform);

    protected abstract String getShareText(String platform);
}
