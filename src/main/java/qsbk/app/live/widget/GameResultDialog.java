/*
 * Shows the best bets handed in by the caller in the shared game dialog, one line per item: its n,
 * then its w formatted as coins. Nothing is fetched.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.model.BestBetItem;
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.live.R;

public class GameResultDialog extends BaseDialog {
    private final List<BestBetItem> mBestBets;

    public GameResultDialog(Context context, List<BestBetItem> bestBets) {
        super(context, R.style.SimpleDialog_Fullscreen);
        mBestBets = bestBets;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dialog;
    }

    @Override
    protected void initView() {
        ((TextView) $(R.id.tv_title)).setText(R.string.game_best_bet_title);
        StringBuilder content = new StringBuilder();
        // The list is read when initView runs; an empty list leaves the content blank.
        for (BestBetItem item : mBestBets) {
            content.append(item.n).append("  ").append(FormatUtils.formatCoupon(item.w)).append('\n');
        }
        ((TextView) $(R.id.tv_content)).setText(content);
    }
}
