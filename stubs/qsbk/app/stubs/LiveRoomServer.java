package qsbk.app.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the live-room server (a game's server, not rebuilt): a websocket server on 127.0.0.1
 * for one room. It sends each client the given frames (lines of a JSON-lines file) one by one,
 * prints and keeps each frame it receives, and answers each bet (p 46) with a 46 frame to every
 * client and a 42 frame to the bettor, computed from the bets. It keeps the results (45) and wins
 * (47) of the rounds it played for the API stand-in.
 */
public class LiveRoomServer extends WebSocketServer {

    public static final long START_BALANCE = 100000;

    public final List<String> received = new CopyOnWriteArrayList<>();
    // {room, game, round, result} of each round played, and each user's wins by "game:user".
    final List<long[]> results = new CopyOnWriteArrayList<>();
    final Map<String, Long> wins = new HashMap<>();

    private final long mRoomId;
    private final List<String> mFrames;
    private final Map<Long, Long> mBalances = new HashMap<>();
    private final Map<String, Long> mBets = new HashMap<>();
    private final CountDownLatch mStarted = new CountDownLatch(1);

    public LiveRoomServer(long roomId, List<String> frames) {
        super(new InetSocketAddress("127.0.0.1", 0));
        mRoomId = roomId;
        mFrames = frames;
    }

    /** Starts the server and gives its socket URL. */
    public String open() throws InterruptedException {
        start();
        mStarted.await();
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        for (String frame : mFrames) {
            if (!frame.trim().isEmpty()) {
                try {
                    keep(frame);
                } catch (JSONException e) {
                    System.out.println("LIVE-ROOM sends a frame it can't read: " + frame);
                }
                conn.send(frame);
            }
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        System.out.println("LIVE-ROOM got: " + text);
        received.add(text);
        try {
            answer(conn, new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void answer(WebSocket conn, JSONObject bet) throws JSONException {
        if (bet.optInt("p") != 46) {
            return;
        }
        long user = bet.optLong("u");
        long round = bet.optLong("gr");
        long role = bet.optLong("ri");
        long coupon = bet.optLong("c");
        long balance = mBalances.containsKey(user) ? mBalances.get(user) : START_BALANCE;
        if (coupon <= 0 || coupon > balance) {
            return;
        }
        mBalances.put(user, balance - coupon);
        add(round + ":" + role, coupon);
        add(round + ":" + role + ":" + user, coupon);
        JSONArray mine = new JSONArray();
        for (long i = 1; i <= 6; i++) {
            if (bets(round + ":" + i + ":" + user) > 0) {
                mine.put(roleBet(i, round, user));
            }
        }
        JSONObject info = new JSONObject(bet, new String[]{"u", "gi", "gr"}).put("p", 46).put("ro", roleBet(role, round, user));
        broadcast(info.toString());
        conn.send(new JSONObject(bet, new String[]{"u", "gi", "gr"}).put("p", 42).put("b", balance - coupon).put("rd", mine).toString());
    }

    private JSONObject roleBet(long role, long round, long user) throws JSONException {
        return new JSONObject().put("i", role).put("m", bets(round + ":" + role + ":" + user)).put("t", bets(round + ":" + role));
    }

    private long bets(String key) {
        return mBets.containsKey(key) ? mBets.get(key) : 0;
    }

    private void add(String key, long coupon) {
        mBets.put(key, bets(key) + coupon);
    }

    private synchronized void keep(String frame) throws JSONException {
        JSONObject message = new JSONObject(frame);
        long game = message.optLong("gi");
        if (message.optInt("p") == 45 && message.optJSONArray("rd") != null) {
            JSONArray group = message.optJSONArray("rd").optJSONObject(0).optJSONObject("r").optJSONArray("g");
            results.add(new long[]{mRoomId, game, message.optLong("gr"), group.optLong(0)});
        } else if (message.optInt("p") == 47 && message.optLong("w") > 0) {
            String key = game + ":" + message.optLong("u");
            wins.put(key, (wins.containsKey(key) ? wins.get(key) : 0) + message.optLong("w"));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }
}
