package qsbk.app.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The app's activity base: sets the layout, then initView and initData. It keeps whether the
 * activity is paused, so socket handlers can drop ignorable messages while it is in the background.
 */
public abstract class BaseActivity extends Activity {

    protected Handler mHandler = new Handler();
    private boolean mPaused;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Called on the main thread with each message a socket handler attached to this activity
     * delivers.
     */
    public void onSocketMessage(Object message) {
    }
}
