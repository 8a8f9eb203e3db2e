/*
 * Starts the live-room socket server, seeded with the frames a test passes, and the API server
 * linked to it. It points NetRequest at that API through a system property and writes the user to
 * the "user" preferences. room() opens LiveBaseActivity against the socket, and the static helpers
 * run the main looper.
 */
package qsbk.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import qsbk.app.core.net.NetRequest;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.stubs.ApiServer;
import qsbk.app.stubs.LiveRoomServer;

/**
 * The stand-ins on 127.0.0.1 and the signed-in user 1001, as the launcher sets them up.
 */
public class Host {
    public final LiveRoomServer liveRoom;
    public final ApiServer api;
    private final String mSocketUrl;

    public Host(String... frames) throws Exception {
        liveRoom = new LiveRoomServer(1, Arrays.asList(frames));
        // The socket has to be open first: its URL goes into room()'s intent, and the API server
        // takes the same live room.
        mSocketUrl = liveRoom.open();
        api = new ApiServer(liveRoom);
        System.setProperty(NetRequest.API_SETTING, api.url());
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putLong("id", 1001).putInt("origin", 3).commit();
    }

    /** The room 1 of anchor 1 playing game 1, avatar template "av". */
    public ActivityController<LiveBaseActivity> room() {
        HashMap<String, String> templates = new HashMap<>();
        templates.put("av", "http://img/$.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveBaseActivity.class).putExtra("url", mSocketUrl)
                .putExtra("room_id", 1L).putExtra("anchor_id", 1L).putExtra("game_id", 1L).putExtra("templates", templates);
        // setup() drives the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(LiveBaseActivity.class, intent).setup();
    }

    /** Runs the main looper, on real and fake time, until done holds (5 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of a 20 ms real sleep give the 5 s. The looper is idled after each sleep, so
        // callbacks posted by network threads get to run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false at the end.
        assertTrue(done.getAsBoolean());
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs each task that falls due,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void stop() throws InterruptedException {
        liveRoom.stop();
        api.stop();
    }
}
