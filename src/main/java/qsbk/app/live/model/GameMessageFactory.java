package qsbk.app.live.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of every live message: the sender (u id, av avatar, at its template key), and the
 * factories of the messages the client sends.
 */
public class GameMessageFactory extends LiveMessageHeader {
    public long u;
    public String av;
    public String at;

    public long getUserId() {
        return u;
    }

    public Object getLiveMessageContent() {
        return null;
    }

    public String getUserAvatar() {
        return av;
    }

    public String getUserAvatarTemplate() {
        return at;
    }

    public void setUserAvatar(String avatar) {
        av = avatar;
    }

    public static Map<String, Object> createHeartBeatMessage(int origin) {
        Map<String, Object> message = new HashMap<>();
        message.put("p", 0);
        message.put("o", origin);
        return message;
    }

    public static GameBetRequest createGameBetMessage(long userId, long gameId, long roundId, long roleId, long coupon) {
        GameBetRequest request = new GameBetRequest();
        request.p = 46;
        request.u = userId;
        request.gi = gameId;
        request.gr = roundId;
        request.ri = roleId;
        request.c = coupon;
        return request;
    }
}
