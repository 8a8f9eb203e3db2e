/*
 * Call order is attach, connect, then close, which detaches the activity before shutting the
 * socket. Text and binary frames both reach receive as bytes, and the subclass's parseMessage
 * turns them into a message, with null meaning drop. One main-looper handler carries both delivery
 * and the heartbeat. The heartbeat starts on open, reschedules itself after each send and is
 * removed when either side closes. Outgoing messages go through the shared Jackson mapper and are
 * dropped unless the socket is open.
 */
package qsbk.app.core.utils.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import qsbk.app.core.ui.base.BaseActivity;
import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * A socket client for one attached activity. Each frame is parsed off the main thread; a frame that
 * can't be read is skipped. Parsed messages reach the activity on the main thread, except those the
 * subclass calls ignorable while the activity is paused. A heartbeat goes out at a fixed interval
 * while the socket is open.
 */
public abstract class WebSocketHandler {

    /**
     * In milliseconds: the first beat goes 10 s after open, then one every 10 s.
     */
    private static final long HEARTBEAT_INTERVAL = 10000;

    // Messages are written from their public fields only.
    protected ObjectMapper mObjectMapper = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .changeDefaultVisibility(vc -> vc.withGetterVisibility(Visibility.NONE).withIsGetterVisibility(Visibility.NONE))
            .build();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when a queued delivery runs, so once close clears it, messages already posted are
     * dropped.
     */
    private BaseActivity mActivity;
    private WebSocketClient mClient;

    private final Runnable mHeartBeat = new Runnable() {
        @Override
        public void run() {
            send(createHeartBeatMessage());
            // Rescheduled even when send found the socket shut; only removeCallbacks stops the
            // loop.
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public void attach(BaseActivity activity) {
        mActivity = activity;
    }

    public void connect(String url) {
        mClient = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mHandler.postDelayed(mHeartBeat, HEARTBEAT_INTERVAL);
            }

            @Override
            public void onMessage(String text) {
                // Text is turned into UTF-8 bytes so parseMessage has one input form for both
                // frame kinds.
                receive(text.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the remaining bytes; the buffer's position moves to its end.
                byte[] frame = new byte[bytes.remaining()];
                bytes.get(frame);
                receive(frame);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mHandler.removeCallbacks(mHeartBeat);
            }

            @Override
            public void onError(Exception e) {
                Log.w(getTag(), "socket error", e);
            }
        };
        // Returns without waiting for the handshake; onOpen and the frames come later on the
        // client's thread.
        mClient.connect();
    }

    public void send(Object message) {
        if (mClient != null && mClient.isOpen()) {
            mClient.send(mObjectMapper.writeValueAsString(message));
        }
    }

    public void close() {
        mActivity = null;
        mHandler.removeCallbacks(mHeartBeat);
        if (mClient != null) {
            mClient.close();
        }
    }

    private void receive(byte[] frame) {
        final Object message;
        try {
            // Only unchecked exceptions are caught, so a throwing parser skips just this frame.
            message = parseMessage(frame);
        } catch (RuntimeException e) {
            Log.w(getTag(), "unreadable frame skipped", e);
            return;
        }
        if (message == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = mActivity;
                // A paused activity still gets messages that isIgnorableMessage rejects; a resumed
                // one gets all.
                if (activity != null && !(activity.isPaused() && isIgnorableMessage(message))) {
                    activity.onSocketMessage(message);
                }
            }
        });
    }

    protected abstract String getTag();

    protected abstract Object parseMessage(byte[] textMessage);

    /**
     * Default false: unless overridden, pausing drops nothing.
     */
    protected boolean isIgnorableMessage(Object msg) {
        return false;
    }

    protected abstract Object createHeartBeatMessage();
}
