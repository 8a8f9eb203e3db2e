/*
 * Shows the shared game dialog with the win title, with the win amount, formatted like the other
 * coin values, as its content.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.widget.TextView;

import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.live.R;

public class GameWinDialog extends BaseDialog {
    private final long mWinNum;

    public GameWinDialog(Context context, long gameId, long winNum) {
        super(context, R.style.SimpleDialog_Fullscreen);
        mWinNum = winNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dialog;
    }

    @Override
    protected void initView() {
        ((TextView) $(R.id.tv_title)).setText(R.string.game_win_title);
        ((TextView) $(R.id.tv_content)).setText(FormatUtils.formatCoupon(mWinNum));
    }
}
