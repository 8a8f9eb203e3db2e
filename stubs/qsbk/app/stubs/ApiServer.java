/*
 * Answers the app's HTTP calls for one user from in-memory state. It keeps the days signed in
 * signedDays, the share rewards already claimed keyed by round and channel, and reads game history
 * and MVPs from the LiveRoomServer it is given. Every request path is recorded in paths, and
 * because handle is synchronized, requests are served one at a time.
 */
package qsbk.app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the API behind https://api.example (it can't be had), on 127.0.0.1, for one signed-in
 * user: sign info and sign/reward with the days really signed (a second sign on a day answers
 * -3027), the newcomer coin on the first sign info, sharetext, share/reward once per round and
 * channel (else -3201), and the game history and MVP from the rounds the live-room stand-in played.
 * Replies are JSON with "err" 0, or the error code and "msg".
 */
public class ApiServer {

    private static final int DAYS = 7;

    public final Set<LocalDate> signedDays = new HashSet<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;
    private final LiveRoomServer mLiveRoom;
    private final Set<String> mShareRewards = new HashSet<>();
    private boolean mNewcomerGiven;

    public ApiServer(LiveRoomServer liveRoom) throws IOException {
        mLiveRoom = liveRoom;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("API got: " + exchange.getRequestMethod() + " " + path + " " + params);
        paths.add(path);
        byte[] body;
        if (path.equals("/pic.png")) {
            body = Files.readAllBytes(Paths.get("src/main/res/drawable/doll_sign_gold.png"));
        } else {
            try {
                body = reply(path, params).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject reply(String path, Map<String, String> params) throws JSONException {
        JSONObject reply = new JSONObject().put("err", 0);
        LocalDate today = LocalDate.now();
        switch (path) {
            case "/v1/doll/sign/info":
                JSONArray feeds = new JSONArray();
                for (int day = 1; day <= DAYS; day++) {
                    feeds.put(new JSONObject().put("day", day).put("coin", coin(day)));
                }
                boolean signed = signedDays.contains(today);
                int days = streak(signed ? today : today.minusDays(1));
                // If today is unsigned, the streak ending yesterday is taken modulo 7, so a
                // finished week of 7 days shows 0 and the cycle restarts. If today is signed, the
                // full count is kept, so 7 signed days show 7.
                reply.put("acc_sign_day", signed ? days : days % DAYS).put("is_sign", signed ? 1 : 0).put("feeds", feeds)
                        .put("newcomer_coin", mNewcomerGiven ? 0 : 100);
                mNewcomerGiven = true;
                return reply;
            case "/v1/doll/sign/reward":
                if (!signedDays.add(today)) {
                    return error(-3027, "今天已经签到过了");
                }
                // The reward follows the streak through the week, and day 8 wraps to day 1. For
                // example, a streak of 8 gives (8-1)%7+1 = 1, which pays 10 coins.
                return reply.put("coin", coin((streak(today) - 1) % DAYS + 1));
            case "/v1/doll/sharetext":
                return reply.put("share_title", "我抓到了$，快来一起玩").put("share_text", "第" + params.get("round_id") + "局的战利品")
                        .put("share_pic_url", url() + "/pic.png").put("share_redirect_url", url() + "/doll?round_id=" + params.get("round_id"));
            case "/v1/doll/share/reward":
                if (!mShareRewards.add(params.get("round_id") + ":" + params.get("share_chn"))) {
                    return error(-3201, "本局已领过分享奖励");
                }
                return reply.put("tip", "分享成功，奖励10金币");
            case "/v1/game/history":
                JSONArray results = new JSONArray();
                for (long[] result : mLiveRoom.results) {
                    if (result[0] == Long.parseLong(params.get("room_id")) && result[1] == Long.parseLong(params.get("game_id"))) {
                        results.put(new JSONObject().put("gr", result[2]).put("r", result[3]));
                    }
                }
                return reply.put("results", results);
            case "/v1/game/mvp":
                List<Map.Entry<String, Long>> wins;
                synchronized (mLiveRoom) {
                    wins = new ArrayList<>(mLiveRoom.wins.entrySet());
                }
                wins.sort(Map.Entry.<String, Long>comparingByValue().reversed());
                JSONArray mvps = new JSONArray();
                for (Map.Entry<String, Long> win : wins) {
                    String[] gameUser = win.getKey().split(":");
                    if (gameUser[0].equals(params.get("game_id")) && mvps.length() < 10) {
                        mvps.put(new JSONObject().put("u", Long.parseLong(gameUser[1])).put("w", win.getValue()));
                    }
                }
                return reply.put("mvps", mvps);
            default:
                return error(404, "no such API: " + path);
        }
    }

    // Days signed in a row up to the given day.
    private int streak(LocalDate last) {
        int days = 0;
        while (signedDays.contains(last.minusDays(days))) {
            days++;
        }
        return days;
    }

    private static int coin(int day) {
        return day * 10;
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("err", code).put("msg", msg);
    }
}
