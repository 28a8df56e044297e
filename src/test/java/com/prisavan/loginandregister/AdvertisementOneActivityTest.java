/*
 * Robolectric tests of the boot-ad screen that the splash activity opens. The intent's "act" extra
 * chooses the screen shown afterwards: the main screen when signed in, the login choice when not,
 * or the selection screens. The tests follow the countdown, the indicator dots, skipping, taps on
 * an ad and failed or empty ad requests. Ad skips and clicks are checked through the server's
 * adRecords, and started screens are read one at a time from the application shadow.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.SplashActivity;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_meconomist.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementOneActivityTest extends AppTestBase {

    /** Runs the launcher and returns the intent it opens the boot-ad screen with. */
    private Intent launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the splash screen to start the next screen. getNextStartedActivity then
        // removes that intent, so nextScreen later sees only screens started by the ad screen.
        loopUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<AdvertisementOneActivity> advertisement(Intent intent) {
        // setup runs create, start and resume; the controller is returned so tests can pause,
        // resume or destroy the activity.
        return Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup();
    }

    private String nextScreen() {
        // Idling first lets posted starts run. Each call removes one started intent and returns
        // null if there is none, the action for an implicit intent such as an ad link, and the
        // class name otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private int dotCreatedFrom(AdvertisementOneActivity activity, int index) {
        // Reads which drawable resource the indicator dot's background was created from.
        return shadowOf(((LinearLayout) activity.findViewById(R.id.root_ad_pager_indicator)).getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void signedInBootAdsCountDownThenOpenTheMainScreenOnce() throws Exception {
        signIn();
        Intent intent = launch();
        assertEquals("main", intent.getStringExtra("act"));
        // Created only, without resume, so the pager can be read in its starting state.
        ActivityController<AdvertisementOneActivity> created = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).create();
        RootAdsViewPager pager = created.get().findViewById(R.id.root_ad_pager);
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        // This is the even number just below Integer.MAX_VALUE / 2 (1073741823), so 1073741822 % 2
        // = 0 and the first ad shows first.
        assertEquals(1073741822, pager.getCurrentItem());
        // The first instance is destroyed before a fully set-up one is built from the same intent.
        created.destroy();
        AdvertisementOneActivity activity = advertisement(intent).get();
        ImageView ad = (ImageView) ((RootAdsViewPager) activity.findViewById(R.id.root_ad_pager)).getChildAt(0);
        loopUntil(() -> ad.getDrawable() != null);
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.root_ad_pager_indicator)).getChildCount());
        TextView skip = activity.findViewById(R.id.id_jump);
        // Each second of looper time lowers the skip label by one, from 5 down to 1, and no screen
        // starts before the count ends.
        for (int second = 5; second >= 1; second--) {
            assertEquals("跳过" + second + "s", skip.getText().toString());
            assertNull(nextScreen());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
        // Three more seconds start nothing, so the target screen opens only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextScreen());
    }

    @Test
    public void theSelectedDotFollowsThePage() throws Exception {
        AdvertisementOneActivity activity = advertisement(launch()).get();
        RootAdsViewPager pager = activity.findViewById(R.id.root_ad_pager);
        for (int page = 1; page <= 2; page++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // With two ads, the selected dot is at the current item % 2 and the other dot uses the
            // normal drawable.
            int dot = pager.getCurrentItem() % 2;
            assertEquals(R.drawable.shape_rootads_point_selected, dotCreatedFrom(activity, dot));
            assertEquals(R.drawable.shape_rootads_point_normal, dotCreatedFrom(activity, 1 - dot));
        }
    }

    @Test
    public void skipRecordsTheSkipAndOpensTheTargetAtOnce() throws Exception {
        signIn();
        AdvertisementOneActivity activity = advertisement(launch()).get();
        activity.findViewById(R.id.id_jump).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        loopUntil(() -> server.adRecords.size() == 1);
        // A skip is recorded as event "3" for ad 11, the ad shown at that point.
        assertEquals(Map.of("id", "11", "event", "3", "pageType", "", "uid", "1001"), server.adRecords.get(0));
        // Six seconds later nothing else starts, so the skip replaced the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextScreen());
    }

    @Test
    public void signedInTapRecordsTheClickOpensTheAdAndThenTheTarget() throws Exception {
        signIn();
        Intent intent = launch();
        ActivityController<AdvertisementOneActivity> controller = advertisement(intent);
        RootAdsViewPager pager = controller.get().findViewById(R.id.root_ad_pager);
        // After resume the pager is on the second ad (odd position), whose id is 12.
        assertEquals(1, pager.getCurrentItem() % 2);
        tap(pager);
        loopUntil(() -> server.adRecords.size() == 1 && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Map.of("id", "12", "event", "2", "pageType", "", "uid", "1001"), server.adRecords.get(0));
        assertEquals(Intent.ACTION_VIEW, nextScreen());
        // After the ad link opens, the target waits until the activity is paused and resumed
        // again.
        assertNull(nextScreen());
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), nextScreen());

        pager = advertisement(intent).get().findViewById(R.id.root_ad_pager);
        // Moving one page to ad 11 changes which ad the click records.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        tap(pager);
        loopUntil(() -> server.adRecords.size() == 2 && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        assertEquals("11", server.adRecords.get(1).get("id"));
        assertEquals(Intent.ACTION_VIEW, nextScreen());
        // In this second instance the link and then the main screen are started without a pause
        // and resume.
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void signedOutTapOpensTheTargetAndRecordsNothing() throws Exception {
        Intent intent = launch();
        assertEquals("login", intent.getStringExtra("act"));
        tap((RootAdsViewPager) advertisement(intent).get().findViewById(R.id.root_ad_pager));
        // When signed out, a tap goes straight to the login choice and opens no ad link.
        assertEquals(ChooseLoginModeActivity.class.getName(), nextScreen());
        Thread.sleep(300);
        // The 300 ms wait gives a record request time to arrive, which the empty list shows did
        // not happen.
        assertTrue(server.adRecords.isEmpty());
    }

    @Test
    public void withoutBootAdsOrWhenTheRequestFailsTheTargetOpensAtOnce() throws Exception {
        // An empty ad list makes the ad screen open its target during setup.
        server.data.add("ads", new JsonArray());
        advertisement(launch());
        assertEquals(ChooseLoginModeActivity.class.getName(), nextScreen());
        server.stop();
        Intent intent = launch();
        // With the server down, the splash screen passes no "banner" extra, and create alone is
        // enough to open the target.
        assertFalse(intent.hasExtra("banner"));
        Robolectric.buildActivity(AdvertisementOneActivity.class, intent).create();
        assertEquals(ChooseLoginModeActivity.class.getName(), nextScreen());
    }

    @Test
    public void eachActOpensItsScreen() throws Exception {
        Intent intent = launch();
        for (Map.Entry<String, Class<?>> act : Map.<String, Class<?>>of("login", ChooseLoginModeActivity.class,
                "selectSubject", SelectSubjectActivity.class, "selectExamin", SelectExaminActivity.class).entrySet()) {
            // The same intent is reused; each put replaces the act, and pressing skip opens the
            // matching screen.
            advertisement(intent.putExtra("act", act.getKey())).get().findViewById(R.id.id_jump).performClick();
            assertEquals(act.getValue().getName(), nextScreen());
        }
    }
}
