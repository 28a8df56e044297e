/*
 * Robolectric tests of MainActivity against the test backend server, which cover the bottom-bar
 * tabs, the choice of course, offline mode, the class check on resume, ad dialogs, back-to-exit,
 * the notice dialog, the gio binding report, a stored pending jump and a new intent. The helpers
 * start the activity, wait on the main looper until it settles, and read back the current fragment
 * or tab row. The tests rely on the base class resetting App's static fields before each one,
 * because several tests set those fields to drive the activity.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdListDialog;
import cn.udesk.UdeskSDKManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.view.MyScrollView;
import com.prisavan_meconomist.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * setup runs create, start and resume. The wait ends when the bar has rows from the server
     * reply, when the activity has started another screen, or immediately for an offline start,
     * where no tabs are loaded. peek leaves the started intent in place for the test to read.
     */
    private MainActivity start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        loopUntil(() -> intent.getBooleanExtra("offlineTag", false) || bar.getChildCount() > 0 || shadowOf(app).peekNextStartedActivity() != null);
        return activity;
    }

    /**
     * The exam travels as a JSON string extra. Tests that build no extra make the activity fall
     * back to stored data or to subject selection.
     */
    private Intent withExam(JsonObject exam) {
        return new Intent(app, MainActivity.class).putExtra("homeSelectCourse", exam.toString());
    }

    private Fragment page(MainActivity activity) {
        // Idling first lets pending fragment transactions commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private String pageText(MainActivity activity) {
        // The page_name text holds the fragment name, a newline and a course or page name, as the
        // expected strings below show.
        return ((TextView) page(activity).getView().findViewById(R.id.page_name)).getText().toString();
    }

    private View tab(MainActivity activity, int position) {
        // Idling lets the RecyclerView lay out rows after a rebind. getChildAt returns null when
        // no row is attached at that position.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildAt(position);
    }

    private void storeExam(JsonObject exam) {
        // This is where the activity finds an exam when the intent carries none, as the tests that
        // start with no extra show.
        app.getSharedPreferences("user_", Context.MODE_PRIVATE).edit().putString("App_category", exam.toString()).apply();
    }

    @Test
    public void startWithAnExamShowsServerTabsFirstPageAndRedDot() throws Exception {
        signIn();
        MainActivity activity = start(withExam(exam()));
        // The dot on the second row (the class tab) is awaited separately because it appears only
        // after a later reply.
        loopUntil(() -> tab(activity, 1).findViewById(R.id.bar_red_dot).getVisibility() == View.VISIBLE);
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildCount());
        assertEquals("首页", ((TextView) tab(activity, 0).findViewById(R.id.bar_title)).getText().toString());
        assertTrue(tab(activity, 0).isSelected());
        assertEquals("HomeFragment\n经济基础知识", pageText(activity));
        // Course 101 is taken as the current course when no stored default course applies.
        assertEquals("101", App.getInstance().currentCourse.getId());
    }

    @Test
    public void templateThreeUsesItsFixedTabsInsteadOfTheServers() throws Exception {
        JsonObject exam = exam();
        // Template 3 replaces the server's tab list with four fixed tabs and opens FindFragment
        // first.
        exam.addProperty("templateId", 3);
        MainActivity activity = start(withExam(exam));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildCount());
        assertEquals("学习", ((TextView) tab(activity, 1).findViewById(R.id.bar_title)).getText().toString());
        assertTrue(page(activity) instanceof FindFragment);
    }

    @Test
    public void savedDefaultCourseWinsOnlyWhenStillListed() throws Exception {
        SharedPreferences userPrefs = app.getSharedPreferences("user_", Context.MODE_PRIVATE);
        // Id 999 is not in the exam's course list, so this stored default is ignored and course
        // 101 is used.
        userPrefs.edit().putString("default_course", "{\"id\":\"999\",\"name\":\"旧科目\"}").apply();
        // The first activity is finished so that it does not stay around during the second start.
        start(withExam(exam())).finish();
        assertEquals("101", App.getInstance().currentCourse.getId());
        // Id 103 is listed, so this time the stored default decides the page.
        userPrefs.edit().putString("default_course", "{\"id\":\"103\",\"name\":\"工商管理专业知识和实务\"}").apply();
        assertEquals("HomeFragment\n工商管理专业知识和实务", pageText(start(withExam(exam()))));
    }

    @Test
    public void storedExamWithoutBarsIsReloadedTwiceThenReported() throws Exception {
        JsonObject exam = exam();
        exam.remove("appTabbarList");
        storeExam(exam);
        // No intent extra is given, so the exam stored above is read. The toast is already shown
        // once setup returns, so no polling is needed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAStoredExamSubjectSelectionPicksOneForThisAndTheNextStart() throws Exception {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), select.getComponent().getClassName());
        SelectSubjectActivity selection = Robolectric.buildActivity(SelectSubjectActivity.class, select).setup().get();
        // The course list is the first child of the selection screen's content view. It fills only
        // after the server reply, hence the wait for three entries.
        ListView courses = (ListView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        loopUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3);
        // Picking the second course finishes the selection and shows that course on the main
        // activity that is still open.
        shadowOf(courses).performItemClick(1);
        assertTrue(selection.isFinishing());
        assertEquals("HomeFragment\n人力资源管理专业知识和实务", pageText(activity));
        activity.finish();
        MainActivity next = start(new Intent(app, MainActivity.class));
        // The second start finds the course chosen before and starts no selection screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("HomeFragment\n人力资源管理专业知识和实务", pageText(next));
    }

    @Test
    public void aCategoryStartBeforeAnyDefaultCourseTakesTheIntentsCourse() throws Exception {
        JsonObject exam = exam();
        exam.remove("appTabbarList");
        // The exam has no tab list. The categoryId and courseId extras set the static
        // defaultCourse to 102.
        start(withExam(exam).putExtra("categoryId", "1107").putExtra("courseId", "102"));
        assertEquals("102", MainActivity.defaultCourse.getId());
        // Without an exam extra, the same category extras lead to subject selection instead.
        start(new Intent(app, MainActivity.class).putExtra("categoryId", "1107").putExtra("courseId", "102"));
        assertEquals(SelectSubjectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsPageAndTheCurrentTabScrollsHomeToTop() throws Exception {
        MainActivity activity = start(withExam(exam()));
        tab(activity, 1).performClick();
        assertTrue(page(activity) instanceof MyClassFragment);
        tab(activity, 2).performClick();
        assertTrue(page(activity) instanceof FeaturedCourseFragment);
        assertEquals("FeaturedCourseFragment\n精选", pageText(activity));
        tab(activity, 3).performClick();
        // The fourth tab starts another activity rather than swapping the fragment.
        assertEquals(FreeCollarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tab(activity, 4).performClick();
        assertTrue(page(activity) instanceof MyFragment);
        tab(activity, 0).performClick();
        assertTrue(page(activity) instanceof HomeFragment);
        MyScrollView scroll = page(activity).getView().findViewById(R.id.home_scrollview);
        ((TextView) scroll.findViewById(R.id.page_name)).setHeight(20000);
        // An explicit measure and layout give the scroll view a fixed 480 by 800 size before
        // scrolling.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        // With smooth scrolling off, the scroll back to the top takes effect at once and can be
        // asserted without advancing the clock.
        scroll.setSmoothScrollingEnabled(false);
        scroll.scrollTo(0, 900);
        assertEquals(900, scroll.getScrollY());
        // Tapping the already-selected home tab takes the adapter's onScrollTop path, which brings
        // the page back to the top.
        tab(activity, 0).performClick();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void offlineStartShowsTheOfflineBarAndSwitchesPages() throws Exception {
        // An offline start uses fixed layout bars instead of the RecyclerView and opens on
        // MyFragment.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(activity) instanceof MyFragment);
        assertTrue(activity.findViewById(R.id.main_mybar_ll).isSelected());
        activity.findViewById(R.id.main_homebar_ll).performClick();
        assertTrue(page(activity) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(activity.findViewById(R.id.main_mybar_tv).isSelected());
        activity.findViewById(R.id.main_mybar_ll).performClick();
        assertTrue(page(activity) instanceof MyFragment);
    }

    /**
     * Sets up the class check: classTarget, classCourse and pendingTab 9527 are set after the
     * first start, and pause then resume makes the activity act on them.
     */
    private ActivityController<MainActivity> classCheck(boolean hasClass) throws Exception {
        signIn();
        // exam() returns the server's own data object, so this flag changes what the server sends
        // as well as the intent built below.
        exam().addProperty("hasClass", hasClass);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, withExam(exam())).setup();
        loopUntil(() -> tab(controller.get(), 0) != null);
        App.classTarget = new Gson().fromJson(exam(), HomeSelectCourse.class);
        // The third course in the list, id 103, which the next test expects in the selection
        // intent.
        App.classCourse = App.classTarget.getCourseList().get(2);
        App.pendingTab = 9527;
        controller.pause().resume();
        return controller;
    }

    @Test
    public void classCheckWithClassesOpensSubjectSelectionForTheClassCourse() throws Exception {
        classCheck(true);
        // Clearing classCourse marks that the check has been handled.
        loopUntil(() -> App.classCourse == null);
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getStringExtra("courseList").contains("\"id\":\"103\""));
    }

    @Test
    public void classCheckWithoutClassesOffersCustomerServiceOrCloses() throws Exception {
        // Cleared so that any later value can only come from this test.
        UdeskSDKManager.getInstance().lastUid = null;
        ActivityController<MainActivity> controller = classCheck(false);
        // pendingTab returning to -1 marks that the check has been handled and its dialog is up.
        loopUntil(() -> App.pendingTab == -1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", shadowOf(dialog).getMessage().toString());
        // The positive button only closes the dialog; no customer-service session is opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(UdeskSDKManager.getInstance().lastUid);

        App.pendingTab = 9527;
        controller.pause().resume();
        // Each round waits for a new dialog instance so that it does not press the previous one.
        loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button opens customer service with the signed-in user's uid, nickname and
        // phone number taken from the stored user.
        assertEquals("1001", UdeskSDKManager.getInstance().lastUid);
        assertEquals("小王", UdeskSDKManager.getInstance().lastConfig.defaultUserInfo.get("nick_name"));
        assertEquals("13800000000", UdeskSDKManager.getInstance().lastConfig.defaultUserInfo.get("cellphone"));

        UdeskSDKManager.getInstance().lastUid = null;
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        App.pendingTab = 9527;
        controller.pause().resume();
        loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != second);
        // With no active network, the same button shows the network error toast instead of opening
        // customer service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(UdeskSDKManager.getInstance().lastUid);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    private void idleAfterReply() throws InterruptedException {
        // Used where nothing should change, so there is no condition to poll; the pause lets any
        // reply arrive before the assertion.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in on the main screen, the home page's ads (pageType "1") shown for the first time. */
    private MainActivity showHomeAds() throws Exception {
        // Sign-in is needed because ad clicks are recorded with the user's uid.
        signIn();
        MainActivity activity = start(withExam(exam()));
        // The exam id 1107, course 101 and page type "1" match the exam used at start.
        MainActivity.loadAdList("2", "1107", "101", "1.0", "1", activity);
        loopUntil(() -> ShadowDialog.getLatestDialog() instanceof AdListDialog);
        return activity;
    }

    @Test
    public void adDialogShowsOnAPagesFirstShowingOrWhenAdsChanged() throws Exception {
        MainActivity activity = showHomeAds();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        MainActivity.loadAdList("2", "1107", "101", "1.0", "1", activity);
        idleAfterReply();
        // A repeat request for a page already shown opens no new dialog.
        assertTrue(first == ShadowDialog.getLatestDialog());
        // Setting the changed flag makes the same page show its ads again.
        App.adChanged = true;
        MainActivity.loadAdList("2", "1107", "101", "1.0", "1", activity);
        loopUntil(() -> ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        MainActivity.loadAdList("2", "1107", "101", "1.0", "2", activity);
        idleAfterReply();
        // The page type "2" request leaves the latest dialog unchanged.
        assertTrue(second == ShadowDialog.getLatestDialog());
        server.stop();
        // With the server down, the request ends in the network error toast.
        MainActivity.loadAdList("2", "1107", "101", "1.0", "3", activity);
        loopUntil(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingAnAdRecordsTheClickAndOpensItsLink() throws Exception {
        showHomeAds();
        // A raw down and up is sent because the pager reacts to touches.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ad_pager));
        loopUntil(() -> server.adRecords.size() == 1);
        // The record carries an empty pageType even though the dialog was loaded for page type
        // "1".
        assertEquals(Map.of("id", "21", "event", "2", "pageType", "", "uid", "1001"), server.adRecords.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/page/home21", view.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = start(withExam(exam()));
        SelectExaminActivity other = Robolectric.buildActivity(SelectExaminActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The real 2.1 s sleep passes the two-second window, so the next back press only repeats
        // the toast.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The exit also finishes other open activities and stores the exit time.
        assertTrue(other.isFinishing());
        assertNotNull(prefs().getString("exit_time", null));
    }

    @Test
    public void noticeDialogSyncsTheStoredPermissionAndClosesOrOpensSettings() throws Exception {
        MainActivity activity = start(withExam(exam()));
        prefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        // Notifications are enabled by default here, so the stored "0" is updated to "1".
        activity.showNoticeDialog();
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(prefs().getString("notice_dialog_close_time", null));

        // Disabling notifications flips the stored value to "0". The go button then opens this
        // app's notification settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity.showNoticeDialog();
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void gioBindingIsReportedAtStartAndAFailureShowsTheError() throws Exception {
        signIn();
        start(withExam(exam()));
        // The binding report is sent at start with is_visitor "0", because the base class clears
        // the visitor flag.
        loopUntil(() -> server.gioBindings.size() == 1);
        assertEquals("1001", server.gioBindings.get(0).get("userid"));
        assertEquals(App.getPhoneUuid(app), server.gioBindings.get(0).get("phone_uuid"));
        assertEquals("0", server.gioBindings.get(0).get("is_visitor"));
        server.stop();
        // With the server down, a new start shows the network error toast.
        Robolectric.buildActivity(MainActivity.class, withExam(exam())).setup();
        loopUntil(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStoredPendingJumpOpensOnceForASignedInUser() throws Exception {
        signIn();
        prefs().edit().putBoolean("pending_jump", true).putString("jump_param", "{\"pageId\":\"5\",\"link\":\"https://example.com/notice\"}").apply();
        // The first start opens the stored link. Idling after finish lets the posted start run.
        start(withExam(exam())).finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/notice", shadowOf(app).getNextStartedActivity().getDataString());
        start(withExam(exam()));
        shadowOf(Looper.getMainLooper()).idle();
        // The second start opens nothing, so the stored jump is used only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newIntentReloadsTheStoredExamAndShowsTheClassPage() throws Exception {
        storeExam(exam());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A pending tab of 9528 makes the new intent show the class page and reset the pending tab
        // to -1.
        App.pendingTab = 9528;
        controller.newIntent(new Intent(app, MainActivity.class));
        assertTrue(page(controller.get()) instanceof MyClassFragment);
        assertEquals(-1, App.pendingTab);
    }
}
