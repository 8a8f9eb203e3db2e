/*
 * Drives one launch of the app under Robolectric against the local API and live-room servers. It
 * then prints the visible texts and writes a PNG of the activity with each showing dialog drawn
 * over it.
 */
package qsbk.app.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.core.net.NetRequest;
import qsbk.app.doll.ui.DollActivity;
import qsbk.app.doll.widget.DollShareDialog;
import qsbk.app.live.ui.LiveBaseActivity;

/**
 * The host's part, not a test (surefire's default run leaves it out): starts the stand-ins on
 * 127.0.0.1, launches a start activity under Robolectric, runs the main looper for a few seconds
 * (the newest dialog gets the window focus, as the window manager would give it), then prints the
 * texts on screen and writes target/screens/START.png.
 * Run: mvn -B test -Dtest=AppRun -Dstart=live|doll|share [-Dframes=FILE] [-Dname=DOLL] [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String start = System.getProperty("start", "live");
        String frames = System.getProperty("frames");
        LiveRoomServer liveRoom = new LiveRoomServer(1, frames == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(frames)));
        String socketUrl = liveRoom.open();
        ApiServer api = new ApiServer(liveRoom);
        System.setProperty(NetRequest.API_SETTING, api.url());
        // What sign-in would have stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putLong("id", 1001).putInt("origin", 1).commit();

        Class<? extends Activity> activity = LiveBaseActivity.class;
        Intent intent = new Intent();
        if (start.equals("doll")) {
            activity = DollActivity.class;
        } else if (start.equals("share")) {
            activity = DollShareDialog.class;
            intent.putExtra("name", System.getProperty("name", "小熊"));
        } else {
            HashMap<String, String> templates = new HashMap<>();
            templates.put("avatar", "http://127.0.0.1/avatar/$.png");
            intent.putExtra("url", socketUrl).putExtra("room_id", 1L).putExtra("anchor_id", 1L).putExtra("game_id", 1L)
                    .putExtra("templates", templates);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), activity);
        Activity a = Robolectric.buildActivity(activity, intent).setup().get();
        Dialog focused = null;
        for (int i = 0; i < 10 * Integer.getInteger("seconds", 5); i++) {
            // The real sleep gives the server threads time to reply, and idleFor then runs the
            // main-looper tasks that are due on the simulated clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != focused && latest != null && latest.isShowing()) {
                focused = latest;
                focused.onWindowFocusChanged(true);
            }
        }

        View screen = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        List<String> texts = new ArrayList<>();
        print(screen, texts);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                print(dialog.getWindow().getDecorView(), texts);
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        System.out.println("APP: " + activity.getSimpleName() + " shows " + texts);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("APP: toast " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File("target/screens/" + start + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("APP: screen " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + png);
        a.finish();
        liveRoom.stop();
        api.stop();
    }

    private static void print(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
