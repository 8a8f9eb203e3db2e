/*
 * Shows the shared game dialog layout, filled with a fixed help title and the roll-table help text
 * from resources; it fetches nothing.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.widget.TextView;

import qsbk.app.core.widget.BaseDialog;
import qsbk.app.live.R;

public class GameHelpDialog extends BaseDialog {

    public GameHelpDialog(Context context, long gameId) {
        super(context, R.style.SimpleDialog_Fullscreen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dialog;
    }

    @Override
    protected void initView() {
        ((TextView) $(R.id.tv_title)).setText(R.string.game_help_title);
        ((TextView) $(R.id.tv_content)).setText(R.string.game_rolltable_help);
    }
}
