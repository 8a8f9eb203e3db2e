/*
 * Tests the live room's message path end to end, and the parser on its own. The first two tests
 * open LiveBaseActivity against a Host seeded with frames, then watch the tips and balance views
 * and what the socket server received. The third feeds JSON frames straight into a parser with
 * attached templates, then checks the class picked by code "p" and the expanded fields.
 */
package qsbk.app.live.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import qsbk.app.Host;
import qsbk.app.live.R;
import qsbk.app.live.model.BestBetMessage;
import qsbk.app.live.model.GameBetInfoMessage;
import qsbk.app.live.model.GameMessageFactory;
import qsbk.app.live.model.LiveDefaultMessage;
import qsbk.app.live.model.LiveImageMessage;
import qsbk.app.live.model.LiveMessageHeader;
import qsbk.app.live.model.LivePictureMessage;
import qsbk.app.live.ui.LiveBaseActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveMessageParserTest {
    /**
     * A code 44 frame for game 1, the game id room() passes; handling it fills the tips view.
     */
    private static final String ROUND = "{\"p\":44,\"gi\":1,\"gr\":7,\"d\":30}";
    private Host host;

    @After
    public void stop() throws Exception {
        host.stop();
    }

    // The room gets the frames (an unreadable one skipped), sends heartbeats, closes on leaving.
    @Test
    public void roomGetsFramesSendsHeartbeatsAndClosesOnLeaving() throws Exception {
        // The unreadable first frame must be skipped without keeping the second frame from being
        // handled.
        host = new Host("not json", ROUND);
        ActivityController<LiveBaseActivity> room = host.room();
        TextView tips = room.get().findViewById(R.id.tv_tips);
        Host.waitFor(() -> tips.getText().toString().equals("开始下注"));
        // Ten seconds of looper time let the heartbeat fire; it carries code 0 and origin 3, the
        // value Host stores in preferences.
        Host.idleFor(10000);
        Host.waitFor(() -> host.liveRoom.received.stream().anyMatch(m -> m.contains("\"p\":0") && m.contains("\"o\":3")));
        // Tearing the activity down must close the socket, so the server ends with no connections.
        room.pause().stop().destroy();
        Host.waitFor(() -> host.liveRoom.getConnections().isEmpty());
    }

    // A paused room drops what it may ignore; codes 1, 12 and 18 always go through.
    @Test
    public void pausedRoomDropsIgnorableMessages() throws Exception {
        host = new Host(ROUND);
        ActivityController<LiveBaseActivity> room = host.room();
        TextView balance = room.get().findViewById(R.id.tv_game_balance);
        // A non-empty tips text shows the round frame was handled before pausing.
        Host.waitFor(() -> room.get().<TextView>findViewById(R.id.tv_tips).length() > 0);
        room.pause();
        // Sending while paused still reaches the server, as the received count shows.
        room.get().sendLiveMessageAndRefreshUI(GameMessageFactory.createGameBetMessage(1001, 1, 7, 2, 100));
        Host.waitFor(() -> host.liveRoom.received.size() == 1);
        long end = System.currentTimeMillis() + 500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        room.resume();
        // After resume the balance still reads 0, so nothing handled while paused changed it.
        assertEquals("0", balance.getText().toString());

        LiveMessageParser parser = LiveMessageParser.create();
        for (int p : new int[]{1, 12, 18, 42, 44}) {
            LiveMessageHeader message = new LiveMessageHeader();
            message.p = p;
            // Of the codes checked, those above 18 count as ignorable, while 1, 12 and 18 do not.
            assertEquals(p > 18, parser.isIgnorableMessage(message));
        }
        assertFalse(parser.isIgnorableMessage("not a message"));
    }

    // Each code gives its class; templates expand images, pictures, best bets and avatars.
    @Test
    public void codesPickClassesAndTemplatesExpandValues() throws Exception {
        host = new Host();
        LiveMessageParser parser = LiveMessageParser.create();
        Map<String, String> templates = new HashMap<>();
        // Every "$" in a template is replaced by the value, so "x" through "I/$/$" gives "I/x/x".
        templates.put("img", "I/$/$");
        templates.put("av", "A/$");
        parser.attach(null, templates);

        LiveImageMessage image = (LiveImageMessage) parse(parser, "{\"p\":56,\"av\":\"u\",\"at\":\"av\",\"m\":{\"g\":{\"t\":\"img\",\"m\":\"x\",\"a\":\"y\"}}}");
        assertEquals("I/x/x", image.m.g.m);
        assertEquals("I/y/y", image.m.g.a);
        assertEquals("A/u", image.getUserAvatar());
        // A template name with no entry leaves the raw value, both for the image and for the
        // avatar.
        image = (LiveImageMessage) parse(parser, "{\"p\":6,\"av\":\"u\",\"at\":\"none\",\"m\":{\"g\":{\"t\":\"none\",\"m\":\"x\"}}}");
        assertEquals("x", image.m.g.m);
        assertEquals("u", image.getUserAvatar());
        assertEquals("I/z/z", ((LivePictureMessage) parse(parser, "{\"p\":29,\"m\":{\"t\":\"img\",\"p\":\"z\"}}")).m.p);
        // Without "t" the picture's value is kept as it is.
        assertEquals("z", ((LivePictureMessage) parse(parser, "{\"p\":29,\"m\":{\"p\":\"z\"}}")).m.p);
        // Each best-bet entry expands its avatar by its own "at".
        BestBetMessage bets = (BestBetMessage) parse(parser, "{\"p\":49,\"bb\":[{\"av\":\"b\",\"at\":\"av\"},{\"av\":\"c\",\"at\":\"none\"}]}");
        assertEquals("A/b", bets.getBestBetResult().get(0).getAvatar());
        assertEquals("c", bets.getBestBetResult().get(1).getAvatar());
        assertTrue(parse(parser, "{\"p\":48,\"w\":5}") instanceof GameBetInfoMessage);
        // An unknown code falls back to LiveDefaultMessage.
        assertTrue(parse(parser, "{\"p\":99}") instanceof LiveDefaultMessage);
    }

    private static Object parse(LiveMessageParser parser, String frame) {
        // getBytes() uses the default charset; every frame here is plain ASCII.
        return parser.parseMessage(frame.getBytes());
    }
}
