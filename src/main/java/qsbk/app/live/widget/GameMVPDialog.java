/*
 * Opens the shared game dialog with the MVP title, then in initData requests the game's MVP list
 * by game id. Each entry becomes one line: a user label built from "u", then its "w" amount
 * formatted like the other coin values. Those lines replace the content text.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.live.R;

/**
 * The game's top winners.
 */
public class GameMVPDialog extends BaseDialog {
    private final long mGameId;

    public GameMVPDialog(Context context, long gameId) {
        super(context, R.style.SimpleDialog_Fullscreen);
        mGameId = gameId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dialog;
    }

    @Override
    protected void initView() {
        ((TextView) $(R.id.tv_title)).setText(R.string.game_mvp_title);
    }

    @Override
    protected void initData() {
        NetRequest.getInstance().get("https://api.example/v1/game/mvp", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("game_id", Long.toString(mGameId));
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // With no "mvps" array the loop never runs and the content is set to an empty
                // string.
                JSONArray mvps = response.optJSONArray("mvps");
                StringBuilder content = new StringBuilder();
                for (int i = 0; mvps != null && i < mvps.length(); i++) {
                    JSONObject mvp = mvps.optJSONObject(i);
                    // optLong yields 0 for a missing field, so such a row still shows, as user 0
                    // with a zero amount.
                    content.append(getContext().getString(R.string.game_user, mvp.optLong("u")))
                            .append("  ").append(FormatUtils.formatCoupon(mvp.optLong("w"))).append('\n');
                }
                ((TextView) $(R.id.tv_content)).setText(content);
            }
        });
    }
}
