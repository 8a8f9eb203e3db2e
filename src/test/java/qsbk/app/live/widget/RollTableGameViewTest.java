/*
 * Drives the roll-table game view inside a Robolectric live room. Each test builds a Host whose
 * frames the room gets on connect, then either waits on the main looper with Host.waitFor and
 * Host.idleFor or pushes more frames straight into the activity with deliver. Assertions read the
 * view's texts, visibility and fields such as mDialog and mIndex, along with the latest dialog,
 * the room's shared preferences and the frames the live-room server received. enter must run first
 * in every test, because stop and the helpers use the host, room and game fields it sets.
 */
package qsbk.app.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.Host;
import qsbk.app.core.utils.UserInfoProvider;
import qsbk.app.live.R;
import qsbk.app.live.parser.LiveMessageParser;
import qsbk.app.live.ui.LiveBaseActivity;

@RunWith(RobolectricTestRunner.class)
public class RollTableGameViewTest {
    /**
     * A p 44 frame for game 1, round 5, with d 30; the later frames reuse gi 1 and gr 5 so they
     * match this round.
     */
    private static final String ROUND = "{\"p\":44,\"gi\":1,\"gr\":5,\"d\":30}";
    /**
     * The result's first entry has group g [4], which the table shows as mIndex 3, one less; the
     * snapshot test's group 6 likewise ends at mIndex 5.
     */
    private static final String RESULT = "{\"p\":45,\"gi\":1,\"gr\":5,\"rd\":[{\"i\":1,\"r\":{\"g\":[4]}}]}";
    private Host host;
    private ActivityController<LiveBaseActivity> room;
    private RollTableGameView game;

    /**
     * Replaces all three fields, so each test calls it once, before anything else.
     */
    private void enter(String... frames) throws Exception {
        host = new Host(frames);
        room = host.room();
        game = room.get().findViewById(R.id.game_view);
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Reads tv_content of the newest dialog, which serves the win, result, help, history and MVP
     * dialogs alike.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    // Frames handed to the room as the socket hands them, parsed by the app's own parser.
    private void deliver(String... frames) {
        // The anonymous subclass only exposes parseMessage, so frames become the same message
        // objects the socket path builds.
        var parser = new LiveMessageParser() {
            Object parse(String frame) {
                return parseMessage(frame.getBytes());
            }
        };
        parser.attach(null, new HashMap<String, String>());
        for (String frame : frames) {
            // Runs on the test thread, so callers assert right after deliver without waiting.
            room.get().onSocketMessage(parser.parse(frame));
        }
    }

    // Round, balance, result, own win and best bets reach the table through the socket.
    @Test
    public void roundFramesDriveTheTable() throws Exception {
        // The p 42 frame carries balance 500 and the user's own bet of 50 on role 2, which the
        // view shows in slot 4, not slot 2. Role 3 lands in slot 7 and role 1 in slot 2 in the
        // other tests.
        enter(ROUND, "{\"p\":42,\"u\":1001,\"gi\":1,\"gr\":5,\"b\":500,\"rd\":[{\"i\":2,\"m\":50}]}", RESULT,
                "{\"p\":47,\"u\":1001,\"gi\":1,\"gr\":5,\"w\":800}");
        // The dialog comes from the p 47 win of 800 for user 1001.
        Host.waitFor(() -> game.mDialog != null);
        assertEquals("开始下注", text(R.id.tv_tips));
        assertEquals("500", text(R.id.tv_game_balance));
        // The 42 balance is also stored under "balance" in the "user" preferences.
        assertEquals(500, room.get().getSharedPreferences("user", 0).getLong("balance", 0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_bet_4).getVisibility());
        assertEquals("50", text(R.id.btn_bet_num4));
        assertTrue(game.mDialog instanceof GameWinDialog);
        assertEquals("800", dialogText());
        // After 5000 ms more on the looper the roll has stopped on mIndex 3; after another 5000 ms
        // the tips switch to the next-round text.
        Host.idleFor(5000);
        assertEquals(3, ((RollTableView) game.findViewById(R.id.roll_table)).mIndex);
        Host.idleFor(5000);
        assertEquals("下一局即将开始", text(R.id.tv_tips));

        // An empty bb list leaves the win dialog up; a non-empty one replaces it with a result
        // dialog listing name, two spaces and win per line.
        deliver("{\"p\":43,\"gi\":1,\"gr\":5,\"bb\":[]}");
        assertTrue(game.mDialog instanceof GameWinDialog);
        deliver("{\"p\":43,\"gi\":1,\"gr\":5,\"bb\":[{\"n\":\"Ann\",\"w\":900}]}");
        assertTrue(game.mDialog instanceof GameResultDialog);
        assertEquals("Ann  900\n", dialogText());
        View content = room.get().findViewById(android.R.id.content);
        // The room's content is dimmed to 0.5 while the result dialog shows and returns to 1 after
        // dismiss, which is awaited rather than checked at once.
        assertEquals(0.5f, content.getAlpha(), 0);
        game.mDialog.dismiss();
        Host.waitFor(() -> content.getAlpha() == 1f);
    }

    // A chip and a role send the bet; the stand-in's 46 and 42 answers come back.
    @Test
    public void betGoesOverTheSocketAndItsAnswersComeBack() throws Exception {
        enter(ROUND);
        Host.waitFor(() -> game.mLiveGameDataMessage != null);
        // Chip 1 is the 100 chip, as the sent frame's c 100 shows; iv_bet7 is role 3.
        game.mBetButtons.getChildAt(1).performClick();
        game.findViewById(R.id.iv_bet7).performClick();
        Host.waitFor(() -> text(R.id.btn_bet_num7).equals("100"));
        // The bet must be the first frame the server got, since nothing else is sent before it.
        String bet = host.liveRoom.received.get(0);
        for (String field : new String[]{"\"p\":46", "\"u\":1001", "\"gi\":1", "\"gr\":5", "\"ri\":3", "\"c\":100"}) {
            assertTrue(bet, bet.contains(field));
        }
        // The 42 answer gives 100000 minus 100, 99900, which the view shows rounded as 10.0万.
        assertEquals("10.0万", text(R.id.tv_game_balance));
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_bet_7).getVisibility());
    }

    // More, help, history and MVP from the API, and the pay page.
    @Test
    public void panelButtonsOpenHelpHistoryMvpAndPay() throws Exception {
        enter(ROUND, RESULT, "{\"p\":47,\"u\":1001,\"gi\":1,\"gr\":5,\"w\":1200}");
        Host.waitFor(() -> game.mDialog != null);
        // The first click shows the extra buttons and the second hides them again, so btnHistory
        // ends GONE.
        game.btnMore.performClick();
        assertEquals(View.VISIBLE, game.btnMVP.getVisibility());
        game.btnHelp.performClick();
        assertEquals(room.get().getString(R.string.game_rolltable_help), dialogText());
        game.btnHistory.performClick();
        // The history is built from the round 5 result frame with group 4; the MVP entry comes
        // from the 1200 win of user 1001.
        Host.waitFor(() -> dialogText().equals("第5局  12倍\n"));
        game.btnMVP.performClick();
        Host.waitFor(() -> dialogText().equals("用户1001  1200\n"));
        game.btnMore.performClick();
        assertEquals(View.GONE, game.btnHistory.getVisibility());
        game.findViewById(R.id.ll_game_balance).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(room.get()).getNextStartedActivityForResult();
        assertEquals(UserInfoProvider.ACTION_PAY, pay.intent.getAction());
        // The balance area starts the pay intent for a result, with request code 103.
        assertEquals(103, pay.requestCode);
    }

    // Leaving the room releases the view: its dialog closes, nothing pending runs, the socket closes.
    @Test
    public void leavingReleasesTheGameAndTheSocket() throws Exception {
        enter(ROUND, RESULT);
        Host.waitFor(() -> ((RollTableView) game.findViewById(R.id.roll_table)).mIndex >= 0);
        TextView tips = game.findViewById(R.id.tv_tips);
        deliver("{\"p\":43,\"gi\":1,\"gr\":5,\"bb\":[{\"n\":\"Ann\",\"w\":900}]}");
        var dialog = game.mDialog;
        // Once destroyed, 10000 ms of idle time would have moved the tips to the next-round text
        // as in the first test. The unchanged tips show no pending step ran.
        room.pause().stop().destroy();
        Host.idleFor(10000);
        assertFalse(dialog.isShowing());
        assertEquals("开始下注", tips.getText().toString());
        assertEquals(0, game.getChildCount());
        Host.waitFor(() -> host.liveRoom.getConnections().isEmpty());
    }

    // Another game's message hides the view; before a round only 44 and 49 count.
    @Test
    public void anotherGameHidesTheViewAndNoRoundIgnoresTheRest() throws Exception {
        enter();
        // With no round yet, a 42 frame is ignored and the balance stays "0".
        deliver("{\"p\":42,\"gi\":1,\"b\":5}");
        assertEquals("0", text(R.id.tv_game_balance));
        // gi 2 is not this room's game, so the view hides and keeps no game message.
        deliver("{\"p\":44,\"gi\":2,\"d\":30}");
        assertEquals(View.INVISIBLE, game.getVisibility());
        assertNull(game.mLiveGameDataMessage);
    }

    // Snapshot 49: status 0 ready, 1 countdown and bets, 2 bets and the roll to the result.
    @Test
    public void snapshotStatuses() throws Exception {
        enter();
        RollTableView table = game.findViewById(R.id.roll_table);
        deliver("{\"p\":49,\"gi\":1,\"s\":0,\"d\":30}");
        assertEquals("游戏准备中", text(R.id.tv_tips));
        // The countdown shown is d minus 2: 30 gives 28, and 20 gives 18 below.
        assertEquals(28, table.mCountDown);
        deliver("{\"p\":49,\"gi\":1,\"s\":1,\"d\":20,\"rd\":[{\"i\":1,\"m\":10,\"t\":30}]}");
        assertEquals(18, table.mCountDown);
        assertEquals("10", text(R.id.btn_bet_num2));
        assertEquals("30", text(R.id.tv_bet2));
        // Status 2 sets role 6's total of 70 and, after 1000 ms, rolls to group 6 at mIndex 5.
        deliver("{\"p\":49,\"gi\":1,\"s\":2,\"rd\":[{\"i\":6,\"t\":70,\"r\":{\"g\":[6]}}]}");
        assertEquals("70", text(R.id.tv_bet_diamond));
        Host.idleFor(1000);
        assertEquals(5, table.mIndex);
    }

    // 46: another user's shows the role's total while the panel shows, one's own flies a chip;
    // 47 losses tip by role.
    @Test
    public void betsAndLosses() throws Exception {
        enter();
        deliver(ROUND, "{\"p\":46,\"u\":7,\"gi\":1,\"ro\":{\"i\":5,\"t\":300}}");
        assertEquals("300", text(R.id.tv_bet_wing));
        // Another user's bet only updates the role total; the user's own bet adds one child view
        // to the game, taking the count from 1 to 2.
        assertEquals(1, game.getChildCount());
        deliver("{\"p\":46,\"u\":1001,\"gi\":1,\"ro\":{\"i\":5,\"t\":300}}");
        assertEquals(2, game.getChildCount());
        game.mContainer.setVisibility(View.INVISIBLE);
        // With the panel hidden, another user's new total of 400 is not shown.
        deliver("{\"p\":46,\"u\":7,\"gi\":1,\"ro\":{\"i\":5,\"t\":400}}");
        assertEquals("300", text(R.id.tv_bet_wing));
        // A 47 without w is a loss: user 1001 gets the own tip and user 1 the anchor tip, and no
        // dialog opens.
        deliver("{\"p\":47,\"u\":1001,\"gi\":1}");
        assertEquals("很遗憾，本局没有押中", text(R.id.tv_tips));
        deliver("{\"p\":47,\"u\":1,\"gi\":1}");
        assertEquals("主播本局没有押中", text(R.id.tv_tips));
        assertFalse(game.mDialog != null);
    }
}
