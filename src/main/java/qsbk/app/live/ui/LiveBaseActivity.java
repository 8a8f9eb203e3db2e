/*
 * Opens the room's socket through the parser in initData, hands only game messages to the game
 * view, and sends outgoing messages over the same socket. The other methods answer from the intent
 * and the stored user: which room and game, and whether a sender is the anchor or the current
 * user. onDestroy releases the game view and closes the socket before the activity goes.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppController;
import qsbk.app.live.R;
import qsbk.app.live.model.GameDataMessage;
import qsbk.app.live.model.GameMessageFactory;
import qsbk.app.live.parser.LiveMessageParser;
import qsbk.app.live.widget.GameView;

/**
 * The live room. Its intent, as the room list passes it: socket "url", "room_id", "anchor_id",
 * "game_id" and the image "templates" (a HashMap of key to URL template).
 */
public class LiveBaseActivity extends BaseActivity {

    private LiveMessageParser mLiveMessageParser;
    private GameView mGameView;

    @Override
    protected int getLayoutId() {
        return R.layout.live_base;
    }

    @Override
    protected void initView() {
        mGameView = findViewById(R.id.game_view);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Map<String, String> templates = (Map<String, String>) getIntent().getSerializableExtra("templates");
        mLiveMessageParser = LiveMessageParser.create();
        // A missing templates extra becomes an empty map; attach gets the activity and templates
        // before connect opens the socket.
        mLiveMessageParser.attach(this, templates != null ? templates : new HashMap<String, String>());
        mLiveMessageParser.connect(getIntent().getStringExtra("url"));
    }

    @Override
    public void onSocketMessage(Object message) {
        // Every other message type is ignored here.
        if (message instanceof GameDataMessage) {
            mGameView.loadGameData((GameDataMessage) message);
        }
    }

    public void sendLiveMessageAndRefreshUI(GameMessageFactory message) {
        mLiveMessageParser.send(message);
    }

    /**
     * coin is the room's coin balance, which this room does not show; coupon goes to the game panel.
     */
    public void updateBalance(long coin, long coupon) {
        mGameView.updateBalance(coupon);
    }

    public boolean isAnchor(GameMessageFactory message) {
        // Without an anchor_id extra, this compares with 0.
        return message.getUserId() == getIntent().getLongExtra("anchor_id", 0);
    }

    public boolean isMe(GameMessageFactory message) {
        // The stored id is 0 when none was saved, so then a sender with id 0 counts as me.
        return message.getUserId() == AppController.getInstance().getUserInfoProvider().getUserId();
    }

    public long getRoomId() {
        return getIntent().getLongExtra("room_id", 0);
    }

    public long getGameId() {
        return getIntent().getLongExtra("game_id", 0);
    }

    public void dim() {
        // Alpha on the content root fades the whole screen; light() sets it back to 1.
        findViewById(android.R.id.content).setAlpha(0.5f);
    }

    public void light() {
        findViewById(android.R.id.content).setAlpha(1f);
    }

    @Override
    protected void onDestroy() {
        mGameView.release();
        mLiveMessageParser.close();
        super.onDestroy();
    }
}
