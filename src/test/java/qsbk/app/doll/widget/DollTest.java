/*
 * Robolectric tests of the doll corner's sign dialog, newcomer gift dialog and share page, run
 * against the Host servers. Each test registers itself on the default EventBus, so the Map events
 * the dialogs post land in mEvents. Coins are counted as views added to a dialog's container, and
 * cell states are read from the drawable resource behind each gold image. Failures are made by
 * pointing the API setting somewhere unreachable for a while.
 */
package qsbk.app.doll.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.Host;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.doll.R;
import qsbk.app.doll.model.DollRoundInfo;
import qsbk.app.doll.ui.DollActivity;

@RunWith(RobolectricTestRunner.class)
public class DollTest {
    /**
     * Seven days worth 10 coins per day; four fill the top row and three go to the bottom one.
     */
    private static final String FEEDS = "[{day:1,coin:10},{day:2,coin:20},{day:3,coin:30},{day:4,coin:40},{day:5,coin:50},{day:6,coin:60},{day:7,coin:70}]";
    /**
     * Synchronized because events may be added on the posting thread while the test thread polls
     * the size.
     */
    private final List<Map<?, ?>> mEvents = Collections.synchronizedList(new ArrayList<>());
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        // Each test has its own instance, so unregistering keeps this one from collecting later
        // tests' events.
        EventBus.getDefault().unregister(this);
        host.stop();
    }

    @Subscribe
    public void onEvent(Map<?, ?> event) {
        mEvents.add(event);
    }

    private static int goldOf(RecyclerView row, int position) {
        // findViewByPosition only finds laid-out cells, so callers idle the looper first; a cell
        // that is not yet laid out makes this throw.
        ImageView gold = row.getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_gold);
        // Robolectric's shadow keeps the resource id the drawable came from, which tells
        // doll_sign_gold apart from doll_sign_done.
        return shadowOf(gold.getDrawable()).getCreatedFromResId();
    }

    private static void countCoins(Dialog dialog, int[] coins) {
        ((ViewGroup) dialog.findViewById(R.id.container)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                coins[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    // The doll corner shows the sign dialog and the newcomer gift on top; each works on focus.
    @Test
    public void dollCornerShowsGiftAndSignsOnFocus() throws Exception {
        Robolectric.buildActivity(DollActivity.class).setup();
        // In the order shown, index 0 is the sign dialog and index 1 the gift.
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        DollNewComerGiftDialog gift = (DollNewComerGiftDialog) ShadowDialog.getShownDialogs().get(1);
        int[] coins = new int[1];
        countCoins(gift, coins);
        // Focus starts the gift: one second later its coin text and confirm button are up, and two
        // seconds more bring all seven coin views.
        gift.onWindowFocusChanged(true);
        Host.idleFor(1000);
        assertEquals("100 金币", ((TextView) gift.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals(View.VISIBLE, gift.findViewById(R.id.btn_confirm).getVisibility());
        Host.idleFor(2000);
        assertEquals(7, coins[0]);
        gift.findViewById(R.id.btn_confirm).performClick();
        assertFalse(gift.isShowing());

        DollSignDialog sign = (DollSignDialog) ShadowDialog.getShownDialogs().get(0);
        RecyclerView top = sign.findViewById(R.id.recycler_top);
        assertEquals(4, top.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) sign.findViewById(R.id.recycler_bottom)).getAdapter().getItemCount());
        // The same array keeps counting, so the 14 below means seven more coins for the sign.
        countCoins(sign, coins);
        sign.onWindowFocusChanged(true);
        // Focus sends the sign request; the dialog posts one event, and the server records today's
        // date.
        Host.waitFor(() -> mEvents.size() == 1);
        assertEquals("sign_success", mEvents.get(0).get("type"));
        assertTrue(host.api.signedDays.contains(LocalDate.now()));
        // The first top cell shows gold right after signing and turns to done once the 2.2 s coin
        // run has finished.
        assertEquals(R.drawable.doll_sign_gold, goldOf(top, 0));
        Host.idleFor(2200);
        assertEquals(14, coins[0]);
        assertEquals(R.drawable.doll_sign_done, goldOf(top, 0));
        sign.findViewById(R.id.btn_confirm).performClick();
        assertFalse(sign.isShowing());
    }

    // Feeds fill the top row to 4 cells and the rest go below; signed days are marked across rows.
    @Test
    public void feedsFillTheRows() throws Exception {
        DollSignDialog sign = new DollSignDialog(RuntimeEnvironment.getApplication());
        sign.show();
        // With acc_sign_day 5 and is_sign 1, five days count as signed: bottom cell 0 (day 5) is
        // done, while cell 1 (day 6) is still gold.
        sign.bindData(new BaseResponse(new JSONObject("{acc_sign_day:5,is_sign:1,feeds:" + FEEDS + "}")));
        Host.idleFor(100);
        RecyclerView bottom = sign.findViewById(R.id.recycler_bottom);
        assertEquals(R.drawable.doll_sign_done, goldOf(bottom, 0));
        assertEquals(R.drawable.doll_sign_gold, goldOf(bottom, 1));
        // Rebinding with only two feeds still leaves the top adapter at 4 items and empties the
        // bottom one.
        sign.bindData(new BaseResponse(new JSONObject("{feeds:[{day:1},{day:2}]}")));
        assertEquals(4, ((RecyclerView) sign.findViewById(R.id.recycler_top)).getAdapter().getItemCount());
        assertEquals(0, bottom.getAdapter().getItemCount());
    }

    // -3027 marks the cells at once without coins; another failure signs again at the next focus.
    @Test
    public void signedElsewhereMarksAtOnceAndFailuresRetry() throws Exception {
        DollSignDialog sign = new DollSignDialog(RuntimeEnvironment.getApplication());
        sign.show();
        sign.bindData(new BaseResponse(new JSONObject("{acc_sign_day:1,is_sign:0,feeds:" + FEEDS + "}")));
        String api = System.getProperty(NetRequest.API_SETTING);
        // This setting makes the first focus's sign request fail. 500 ms of real time lets that
        // failure come back, and it posts no event.
        System.setProperty(NetRequest.API_SETTING, "http://127.0.0.1:1");
        sign.onWindowFocusChanged(true);
        long end = System.currentTimeMillis() + 500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(mEvents.isEmpty());
        System.setProperty(NetRequest.API_SETTING, api);
        // With today already on the server's list, the second focus gets the already-signed
        // answer. That gives one event, the second top cell marked done at once, and no coin views
        // even after 3 s.
        host.api.signedDays.add(LocalDate.now());
        sign.onWindowFocusChanged(true);
        int[] coins = new int[1];
        countCoins(sign, coins);
        Host.waitFor(() -> mEvents.size() == 1);
        Host.idleFor(100);
        assertEquals(R.drawable.doll_sign_done, goldOf((RecyclerView) sign.findViewById(R.id.recycler_top), 1));
        Host.idleFor(3000);
        assertEquals(0, coins[0]);
    }

    // With no cells laid out, a sign and an already-signed answer both still sign.
    @Test
    public void signsWithNoCells() throws Exception {
        // Round 1 signs today, and round 2 then gets the already-signed answer. With no cells to
        // mark, both must still post an event.
        for (int i = 1; i <= 2; i++) {
            DollSignDialog sign = new DollSignDialog(RuntimeEnvironment.getApplication());
            sign.show();
            sign.bindData(new BaseResponse(new JSONObject("{feeds:[]}")));
            sign.onWindowFocusChanged(true);
            int signs = i;
            Host.waitFor(() -> mEvents.size() == signs);
            // Three seconds of looper time run out the previous dialog's timers before the next
            // round.
            Host.idleFor(3000);
        }
    }

    private DollShareDialog sharePage() {
        // launch needs an activity to start from. The intent it starts is read from that
        // activity's shadow and used to build the share page.
        Activity catchPage = Robolectric.buildActivity(Activity.class).setup().get();
        DollShareDialog.launch(catchPage, "小熊");
        Intent intent = shadowOf(catchPage).getNextStartedActivity();
        return Robolectric.buildActivity(DollShareDialog.class, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult share(DollShareDialog page, int button) {
        page.findViewById(button).performClick();
        // Returns the next intent started for a result after the click, taking it off the shadow's
        // queue.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    // The share text from the API, the share through the app, then the reward's tip.
    @Test
    public void shareGoesThroughTheAppAndGetsTheReward() throws Exception {
        // This static round id ends up in the shared link's round_id query.
        DollRoundInfo.mRoundId = 9;
        DollShareDialog page = sharePage();
        // Clicks repeatedly until a share intent carries a "thumb" extra; the share text checked
        // next comes from the API.
        Host.waitFor(() -> share(page, R.id.share_qq).intent.getParcelableExtra("thumb") != null);
        ShadowActivity.IntentForResult shared = share(page, R.id.share_wechat);
        assertEquals("com.tencent.mm", shared.intent.getPackage());
        assertEquals("我抓到了小熊，快来一起玩 " + host.api.url() + "/doll?round_id=9", shared.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Reporting RESULT_OK back to the page sends the reward request, and its answer shows as a
        // toast.
        shadowOf(page).receiveResult(shared.intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> "分享成功，奖励10金币".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.share_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    // A failed reward is asked again once after 2 s, but not after -3200, -3201 or -3202.
    @Test
    public void rewardRetriesOnceUnlessExcluded() throws Exception {
        DollShareDialog page = sharePage();
        ShadowActivity.IntentForResult shared = share(page, R.id.share_qzone);
        shadowOf(page).receiveResult(shared.intent, Activity.RESULT_OK, null);
        shadowOf(page).receiveResult(shared.intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> host.api.paths.stream().filter(p -> p.endsWith("share/reward")).count() == 2);
        // Two seconds of looper time, a short real sleep for any new request to reach the server,
        // then one more idle. The count is still two, so no retry followed these two answers.
        Host.idleFor(2000);
        Thread.sleep(300);
        Host.idleFor(0);
        assertEquals(2, host.api.paths.stream().filter(p -> p.endsWith("share/reward")).count());

        String api = System.getProperty(NetRequest.API_SETTING);
        // With the API unreachable, this share's reward request fails. After the setting is
        // restored, 2 s of looper time bring the single retry, the third reward request the server
        // sees.
        System.setProperty(NetRequest.API_SETTING, "http://127.0.0.1:1");
        page = sharePage();
        shadowOf(page).receiveResult(share(page, R.id.share_qq).intent, Activity.RESULT_OK, null);
        long end = System.currentTimeMillis() + 500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        System.setProperty(NetRequest.API_SETTING, api);
        Host.idleFor(2000);
        Host.waitFor(() -> host.api.paths.stream().filter(p -> p.endsWith("share/reward")).count() == 3);
    }

    // "$" in the title becomes the doll name; no title gives app_name.
    @Test
    public void titleTakesTheDollNameOrAppName() throws Exception {
        System.setProperty(NetRequest.API_SETTING, "http://127.0.0.1:1");
        // mShareTitle is static, so setting it here changes what the next share page reads; it is
        // set back to null for the app_name case.
        DollCatchView.mShareTitle = "抓到$了";
        assertEquals("抓到小熊了", sharePage().getShareTitle());
        DollCatchView.mShareTitle = null;
        assertEquals("直播", sharePage().getShareTitle());
    }
}
