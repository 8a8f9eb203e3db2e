/*
 * Opens the shared game dialog with a history title. In initData it asks the history endpoint
 * about this game and room, and turns each returned round into one text line: the round label,
 * then the role name. That text replaces the content view's text.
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
import qsbk.app.core.widget.BaseDialog;
import qsbk.app.live.R;

/**
 * This room's recent rounds of the game and where the table stopped.
 */
public class GameHistoryDialog extends BaseDialog {
    private final long mGameId;
    private final long mRoomId;

    public GameHistoryDialog(Context context, long gameId, long roomId) {
        super(context, R.style.SimpleDialog_Fullscreen);
        mGameId = gameId;
        mRoomId = roomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dialog;
    }

    @Override
    protected void initView() {
        ((TextView) $(R.id.tv_title)).setText(R.string.game_history_title);
    }

    @Override
    protected void initData() {
        NetRequest.getInstance().get("https://api.example/v1/game/history", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both ids go out as decimal strings in the request's parameter map.
                params.put("game_id", Long.toString(mGameId));
                params.put("room_id", Long.toString(mRoomId));
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The role names are indexed from zero while "r" is a 1-based role number, hence
                // the r - 1 below, so r = 3 shows the third name of rolltable_roles.
                String[] roles = getContext().getResources().getStringArray(R.array.rolltable_roles);
                JSONArray results = response.optJSONArray("results");
                StringBuilder content = new StringBuilder();
                // A missing "results" array skips the loop and leaves the content empty rather
                // than failing.
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject result = results.optJSONObject(i);
                    // "gr" fills the round placeholder of game_round.
                    content.append(getContext().getString(R.string.game_round, result.optLong("gr")))
                            .append("  ").append(roles[result.optInt("r") - 1]).append('\n');
                }
                ((TextView) $(R.id.tv_content)).setText(content);
            }
        });
    }
}
