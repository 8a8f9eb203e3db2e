/*
 * Subclasses give the layout and may override gravity, dim amount and outside-touch cancelling,
 * which onCreate applies to the window before initView runs.
 */
package qsbk.app.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * The app's dialog base: sets the layout and window, then initView and initData. mHandler is let go
 * when the dialog is dismissed, so nothing posted runs after that.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Null after dismiss and never recreated, so posting through it later throws; showing the
     * dialog again brings no new handler.
     */
    protected Handler mHandler = new Handler();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean cancelOutside() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * The return type is inferred from the assignment, so callers need no cast.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(getGravity());
        window.setDimAmount(getDimAmount());
        setCanceledOnTouchOutside(cancelOutside());
        initView();
        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mHandler != null) {
            // A null token removes every pending callback and message; a second dismiss skips this
            // block.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
