/*
 * Runs the app's main screen: a bottom tab bar in a RecyclerView and a content container whose
 * fragment is swapped by a numeric tab type. onCreate or onNewIntent settles the selected exam
 * from intent JSON, stored prefs, a handler message or a network reply, then showTab runs
 * setupBottomTabs. That method builds the bar for the exam's template, resolves the tab and the
 * current course, and calls showContentFragment. Much of the state is static or lives on App
 * (pendingTab, currentTab, pendingCourseId, currentCourse), so other screens steer the next tab by
 * setting App.pendingTab before this activity resumes. Static helpers fetch ads, show ad dialogs
 * and record ad events.
 */
package com.prisavan.activities;

import mainbar.MainBarAdapter;
import ads.AdListDialog;
import jumps.JumpManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.DiskLogger;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PageKeyUtil;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ListUtil;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.DialogUtil;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.ToastUtil;
import com.prisavan_meconomist.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two offline bar layouts wired in bindViews; in online
 * mode, tab taps arrive through the adapter's item listener set in setupMainBar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Exam currently selected, with its course list, template id and tab list; static so fragments
     * and static helpers share one instance. It is replaced by intent JSON, the App_category prefs
     * entry, the network reply, or message 1824. getCourseTemplateId creates an empty one with
     * template 0 when it is null.
     */
    public static HomeSelectCourse selectedCourse;
    public static boolean enabled = true;
    public static boolean active = true;
    /**
     * Set true in onResume and false only in onDestroy; onPause leaves it unchanged, so it stays
     * true while another activity covers this one.
     */
    public static boolean resumed = false;//activity是否处于前台
    /**
     * Static and bound in bindViews; onNewIntent makes it visible, which relies on bindViews
     * having run in onCreate.
     */
    public static LinearLayout menuLayout;
    private LinearLayout homebarLayout;
    private LinearLayout mybarLayout;
    /**
     * Assigned only when type 1 is shown under a template other than 1, 3 or 4; showNoticeDialog
     * calls updateNoticeAuthority on it.
     */
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;
    /**
     * Assigned when type 5 is shown, which includes a pending 9528 because showContentFragment
     * maps that value to 5.
     */
    public static MyClassFragment myClassFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private FrameLayout contentLayout;
    private LinearLayout selectedBarLayout;
    private TextView selectedBarTitle;
    private ImageView selectedBarIcon;
    /**
     * Copied from the exam in setupBottomTabs and indexed by position there to pick defaultCourse.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Static; made visible only on the offline path of onCreate.
     */
    public static LinearLayout offlineLayout;
    public SharedPreferences defaultPrefs;
    private int pendingIndex = Integer.MIN_VALUE;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 puts the first press
     * outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;
    /**
     * Read from the launching or new intent; courseId also picks the course when message 1824
     * arrives while pendingAction is set.
     */
    private String categoryId;
    private String courseId;
    /**
     * Per-user prefs file named "user_" plus the uid; it holds default_course and App_category and
     * is opened in onCreate before the offline check, so both paths have it.
     */
    private SharedPreferences userPrefs;
    public static int screenWidthPx, screenHeightPx;  //屏幕宽高，单位像素
    public static int screenDensityDpi;  //屏幕densityDpi
    public static float density;     //屏幕density
    public static int screenWidthDp, screenHeightDp;  //屏幕宽高，单位dp
    /**
     * Course whose JSON the type-1 home fragments receive under courseListBean. setupBottomTabs
     * sets it to the first course, the course matching a courseId, or the user's stored default
     * when that course is in the exam.
     */
    public static HomeSelectCourse.CourseListBean defaultCourse;
    // 底部栏数据，来自appTabbarList接口或模板
    public List<MainBarList> mainBarList = new ArrayList<>();
    // 底部栏列表
    private RecyclerView mainBarRecycler;
    /**
     * Static so other classes can reach it; each setupMainBar call replaces it with a fresh
     * adapter.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Holds the last redDot answer from loadClassTabbarWithType; it is true only when the field is
     * exactly "1".
     */
    private boolean hasRedDot = false;
    /**
     * Counts reloads caused by a null tab list in setupBottomTabs; nothing in this class resets
     * it, so at most two such reloads happen while the activity lives.
     */
    private int retryCount = 0;
    // 各页面是否首次展示的记录
    public static Map<String, Boolean> tabShownFlags = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
        put("题库", true);
        put("热卖", true);
        put("学习", true);
        put("发现", true);
    }};

    public static int pendingTag;
    public int launchTag;
    /**
     * When not -1, handleMessage builds tabs for this type instead of the first tab, then sets it
     * back to -1.
     */
    private int pendingAction=-1;
    /**
     * Static flag set true in onCreate; nothing in this class sets it back.
     */
    public static boolean initialized=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the GrowingIO user id to the current uid on every creation, before the layout is
        // inflated.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        //获取屏幕宽高 单位像素
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics fill dm in place; the pixel sizes and density taken from it feed the
        // static screen fields used elsewhere.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        //获取屏幕density
        density  = dm.density;
        //dip = px / density
        screenWidthDp = (int) (screenWidthPx / density);
        // Both dp sizes are truncated by the int cast: a 1080 px width at density 3.0 gives 360
        // dp, while 1079 px gives 359.67 and is stored as 359.
        screenHeightDp = (int) (screenHeightPx / density);
        // 用来存储该用户选择什么科目
        userPrefs = context.getSharedPreferences("user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE);
        // Restores the course this user last chose, kept as JSON under default_course;
        // setupBottomTabs later uses it only if its id is still in the exam's course list.
        String defaultCourseJson = userPrefs.getString("default_course", "");
        defaultCourse = new Gson().fromJson(defaultCourseJson, HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        launchTag=intent.getIntExtra("tag",2);
        initialized=true;
        // Offline mode is a process-wide App flag taken from the launching intent;
        // showContentFragment reads it to highlight the static bar layouts, because no adapter
        // exists in that mode.
        App.offlineMode = intent.getBooleanExtra("offlineTag", false);
        //showtag代表要显示的tab
        int showTag = intent.getIntExtra("showtag", 1);
        if (App.offlineMode) {
            // Views must be bound before offlineLayout is shown and before any tab is shown, since
            // showContentFragment and setSelectedBar look them up.
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            // Offline mode reuses the exam App already holds instead of intent JSON and skips the
            // network, the tab bar and the App hooks below.
            selectedCourse = App.getInstance().homeSelectCourse;
            // 离线模式直接显示我的
            showContentFragment(6);
        } else {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String categoryJson = intent.getStringExtra("homeSelectCourse");
            // A missing homeSelectCourse extra leaves selectedCourse null, and the null check
            // below then sends the flow to loadInterestCourses.
            selectedCourse = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
            //初始化
            bindViews();
            App.getInstance().onMainCreate();

            // A start action queued on App is run here, after the views are bound and onMainCreate
            // has run, but before this activity is attached to App.
            if (App.hasPendingStartAction) {
                App.getInstance().runPendingStartAction();
            }
            App.getInstance().attachMainActivity(this);
            // 判断是否需要重新获取考试
            if (selectedCourse == null || ListUtil.isEmpty(selectedCourse.getCourseList()) || selectedCourse.isEmptyBarList()) {
                loadInterestCourses(showTag);
            } else {
                showTab(showTag);
            }
            // The GIO binding report is sent only on the online path and only when App enables it.
            if (App.getInstance().gioBindingEnabled) {
                reportGioBinding();
            }
        }
        // These are read after the tab setup above, and the synchronous showTab call passes "0" as
        // the course id, so the fields matter only to the block below and to later handleMessage
        // calls.
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // Switches defaultCourse to the intent's courseId when a categoryId is given and the exam
        // is known; with no default course yet, it is taken from the intent's courseId. This
        // expects courseId to be non-null here.
        if (!TextUtils.isEmpty(categoryId)) {
            if (selectedCourse != null && selectedCourse.getCourseList() != null
                    && (defaultCourse == null || !defaultCourse.getId().equals(courseId))) {
                // The loop has no break, so when several courses share the id the last match
                // becomes defaultCourse.
                for (HomeSelectCourse.CourseListBean bean :
                        selectedCourse.getCourseList()) {
                    if (courseId.equals(bean.getId())) {
                        defaultCourse = bean;
                    }
                }
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, such as the isClass read in showContentFragment
        // type 2, see this intent instead of the one that created the activity.
        VdsAgent.onNewIntent(this, intent);
        setIntent(intent);
        int showTag = intent.getIntExtra("showtag", 1);
        // The bar container is made visible again on every new intent.
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);
        // The new intent's exam may be replaced in loadInterestCourses, which overwrites
        // selectedCourse with the stored App_category entry when one exists.
        selectedCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // A pending 9528 is passed on as the tab. setupBottomTabs may swap it for the first bar
        // type, but showContentFragment still turns a pending 9528 into type 5 and then clears it.
        if (App.pendingTab==9528){
            showTag=9528;
        }
        loadInterestCourses(showTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here rather than in onPause, so it reads true for as long as the activity exists
        // after its first resume.
        resumed = false;
        App.getInstance().onMainDestroy();
        App.getInstance().releaseMain();
        // 取消注册版本更新回调
        Beta.unregisterDownloadListener();
    }

    /**
     * Reloads the selected exam and its courses, then shows showTag. The stored-category branch
     * reads "App_category" from this user's prefs, where handleMessage saves it. If nothing is
     * stored, subject selection starts with the handler.
     */
    public void loadInterestCourses(final int showTag) {
        // The branch depends on whether the literal "1107" contains a comma; the same literal is
        // split below into the allowed category ids.
        if ("1107".contains(",")) {
            Map<String, String> params = new HashMap<>();
            params.put("sessionid", App.getUser(context).getSessionid());
            params.put("uid", App.getUser(context).getUid());
            params.put("market", App.market);
            // Every showLoading here is matched by a dismissLoading at the top of both listeners,
            // so the spinner closes on success, on error and on a non-zero errcode.
            showLoading(false);
            HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only errcode 0 is handled; any other code leaves selectedCourse as it
                        // was and shows no tab.
                        if (json.optInt("errcode") == 0) {
                            JSONArray jsonArray = json.optJSONArray("courseList");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.optString("id");
                                    // Membership is updated only from the returned course whose id
                                    // equals App's current course. If that entry has no isMember
                                    // field, the previous state is kept. Example: current course
                                    // "12" with isMember "1" sets isMember true and memberCourseId
                                    // "12"; with "0" they become false and "".
                                    if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                        if (id.equals(App.getInstance().currentCourse.getId())) {
                                            if (object.has("isMember")) {
                                                if (object.optString("isMember").equals("1")) {
                                                    App.isMember = true;
                                                    App.memberCourseId = id;
                                                } else {
                                                    App.isMember = false;
                                                    App.memberCourseId = "";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            final JSONObject examJson = json.optJSONObject("interestExam");
                            // interestExam becomes the selected exam, while isShowUnit is read
                            // from the top level of the reply rather than from the exam object.
                            selectedCourse = new Gson().fromJson(examJson.toString(), HomeSelectCourse.class);
                            selectedCourse.setIsShowUnit(json.optInt("isShowUnit"));
                            JSONArray appTabbarList = json.optJSONArray("appTabbarList");
                            // A non-empty appTabbarList replaces the activity's bar list and is
                            // attached to the exam. If it is missing or empty, the exam keeps any
                            // list its own JSON carried.
                            if (appTabbarList != null && appTabbarList.length() > 0) {
                                mainBarList.clear();
                                for (int i = 0; i < appTabbarList.length(); i++) {
                                    // This local variable shadows the field, which is why the
                                    // field is reached through MainActivity.this on the next line.
                                    MainBarList mainBarList = new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class);
                                    MainActivity.this.mainBarList.add(mainBarList);
                                }
                                selectedCourse.setAppTabbarList(mainBarList);
                            }
                            // isMatch starts true, so a literal without a comma skips the check.
                            // Otherwise the exam's category id must equal one of the
                            // comma-separated ids. Example: ids "5,9" with category 9 match;
                            // category 7 opens the exam picker and returns without showing a tab.
                            boolean isMatch = true;
                            if ("1107".contains(",")) {
                                String categoryIdStr = String.valueOf(selectedCourse.getCategoryId());
                                String[] ids = "1107".split(",");
                                isMatch = false;
                                for (String x : ids) {
                                    if (x.equals(categoryIdStr)) {
                                        isMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (!isMatch && "1107".contains(",")) {
                                Intent intent = new Intent(context, SelectExaminActivity.class);
                                // SelectExaminTwoActivity is started only when the two package
                                // literals are equal; otherwise the SelectExaminActivity intent
                                // built above is used.
                                startActivity("com.bkquestionbank".equals("com.prisavan_meconomist")
                                        ? new Intent(context, SelectExaminTwoActivity.class) : intent);
                                return;
                            }
                            // Posted to the handler, so tab setup runs after this callback
                            // returns, on the handler's thread.
                            handler.post(() -> showTab(showTag));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    showToast(R.string.network_error);
                }
            });
        } else {
            String categoryJson = userPrefs.getString("App_category", null);
            if (TextUtils.isEmpty(categoryJson)) {
                SelectSubjectActivity.startSelect(context, handler, "1107");
            } else {
                // This path makes no network call: the stored exam is used as it is, and for
                // templates other than 1, 3 and 4 its own tab list drives the bar.
                selectedCourse = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
                showTab(showTag);
            }
        }
    }

    /**
     * Asks the server whether the exam has a class module. With one and with App.classCourse set,
     * it opens the subject picker with that single course and consumes the course. Without one, it
     * offers the customer-service chat in a dialog. onResume calls this for pending tab 9527.
     */
    public void loadClassTabbar(final String categoryId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errcode") == 0) {//isShow为"1"表示有班级
                        if (json.has("isShow")) {
                            String isshow = json.optString("isShow");
                            if (isshow.equals("1")) {
                                List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
                                // With a class course, pendingTab stays 9527, so the next onResume
                                // repeats this lookup, finds classCourse null and resets
                                // pendingTab to -1, which stops further lookups.
                                if (App.classCourse != null) {
                                    courseList.add(App.classCourse);
                                    SelectSubjectActivity.startWithCourses(context, courseList, categoryId, 0, -2);
                                    App.classCourse = null;
                                } else {
                                    App.pendingTab = -1;
                                }
                            } else {
                                showDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new DialogUtil.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        //跳客服
                                        if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                                            String uid = App.getUser(context).getUid();
                                            Map<String, String> info = new HashMap<String, String>();
                                            info.put("sdk_token", uid);
                                            info.put("nick_name", App.getUser(context).getNickname());
                                            info.put("cellphone", App.getUser(context).getUsername());
                                            info.put("description", "用户");
                                            UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                            builder.setdefaultUserInfo(info);
                                            UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                        } else {
                                            MainActivity.this.dismissLoading();
                                            MainActivity.this.showToast(R.string.network_error);
                                        }
                                    }
                                }, "我知道了", new DialogUtil.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        MainActivity.this.dismissLoading();
                                    }
                                });
                                // Reset right after the dialog is shown, without waiting for a
                                // button, so returning to this screen does not start the lookup
                                // again.
                                App.pendingTab = -1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Uses the same endpoint as loadClassTabbar but also sends type, uid and session, and only
     * reads the redDot field. setupMainBar calls it with type "8" after creating the adapter; if
     * no adapter exists when the reply comes, only hasRedDot changes.
     */
    public void loadClassTabbarWithType(String categoryId, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errcode") == 0) {
                        // Any redDot value other than the string "1", or a missing field, clears
                        // the dot.
                        if (json.has("redDot") && "1".equals(json.optString("redDot"))) {
                            hasRedDot = true;
                        } else {
                            hasRedDot = false;
                        }
                        if (mainBarAdapter != null) {
                            mainBarAdapter.setRedDot(hasRedDot);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Builds a new adapter over mainBarList and then refreshes the red dot. From setupBottomTabs
     * and showContentFragment, defaultIdx receives a tab type, not a position. The grid has one
     * column per tab, so four tabs sit in four equal columns of one row. A null or empty list only
     * shows an unknown-error toast and keeps the previous adapter.
     */
    public void setupMainBar(int defaultIdx, boolean isSkinChange, boolean skinChangeType) {
        if (mainBarList != null && mainBarList.size() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, mainBarList.size());
            mainBarRecycler.setLayoutManager(gridLayoutManager);
            RecyclerView.RecycledViewPool pool = mainBarRecycler.getRecycledViewPool();
            // The shared pool keeps up to ten recycled views of view type 0.
            pool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(pool);
            mainBarAdapter = new MainBarAdapter(defaultIdx, context, MainActivity.this.mainBarList, getCourseTemplateId(), isSkinChange, skinChangeType);
            mainBarRecycler.setAdapter(mainBarAdapter);
            // Requires selectedCourse to be set, because the category id is read from it for the
            // red-dot request.
            loadClassTabbarWithType(String.valueOf(selectedCourse.getCategoryId()), "8");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tabs are compared by their numeric type, so tapping the tab already shown
                    // does nothing. A type string that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        // 底部栏切换内容
                        showContentFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onScrollTop(View view) {
                    // Scroll-to-top acts on whatever fragment fills the content container; only a
                    // view with id home_scrollview is scrolled, and fragments without one are left
                    // as they are.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                    MyScrollView scrollView = fragment.getView().findViewById(R.id.home_scrollview);
                    if (scrollView != null)
                        scrollView.fullScroll(View.FOCUS_UP);
                }

            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    /**
     * Rebuilds the bar with type selected and no skin change.
     */
    public void setupMainBarDefault(int type) {
        setupMainBar(type, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * The central tab-building step: it resolves n to a type present in the bar, picks
     * defaultCourse, shows the matching fragment and then runs any pending jump. courseId picks
     * the starting course by id, and "0" or empty means the first course.
     */
    private void setupBottomTabs(int n, String courseId) {
        // With no exam or no courses, the exam picker opens and nothing else here runs, so neither
        // the bar nor the content changes.
        if (selectedCourse == null || ListUtil.isEmpty(selectedCourse.getCourseList())) {
            DiskLogger.logError("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
        } else {
            int templateId = getCourseTemplateId();
            // Templates 1, 3 and 4 get fixed bars built here with local icons; every other
            // template takes the exam's server-provided list, which may be null.
            switch (templateId) {
                case 1:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;
                case 3:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                    break;
                case 4:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                default:
                    // This assigns the exam's own list object, so a later clear() on mainBarList,
                    // as in loadInterestCourses, also empties that exam's list.
                    mainBarList = selectedCourse.getAppTabbarList();
                    break;
            }
            // A null list triggers up to two reloads through loadInterestCourses(1), and the third
            // null shows a toast. Example: retryCount 0 becomes 1 with a reload, 1 becomes 2 with
            // a reload, and 2 shows the toast. The requested tab is not kept; each reload asks for
            // tab 1.
            if (mainBarList == null) {
                if (retryCount < 2) {
                    retryCount += 1;
                    loadInterestCourses(1);
                } else {
                    showToast(R.string.unknown_error);
                }
                return;
            } else if (mainBarList.size() > 0) {
                // Types are strings parsed as ints; any n other than 1 must match one of them to
                // be kept.
                if (n == 1) {//n=1时显示第一个tab
                    n = Integer.parseInt(mainBarList.get(0).getType());
                } else {
                    // noFound is raised only when the last index is reached without a match,
                    // because a match breaks first. Example: types [1, 4, 6] with n = 6 match on
                    // the last index and break before the flag is set; n = 5 sets noFound and
                    // becomes 1.
                    boolean noFound = false;//表示不存在该item
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (n == Integer.parseInt(mainBarList.get(i).getType())) {
                            break;
                        }
                        if (i == mainBarList.size() - 1) {
                            noFound = true;
                        }
                    }
                    if (noFound) {
                        //不存在时定位到第一个tab
                        n = Integer.parseInt(mainBarList.get(0).getType());
                    }
                }
                // Passes the resolved type, so the bar highlights the same tab the switch below
                // shows.
                setupMainBarDefault(n);
            } else {
                // An empty list shows a toast but does not return, so course selection and
                // fragment display still run below.
                showToast(R.string.unknown_error);
            }
            // From here App and this activity share one exam instance; types 11 to 13 in
            // showContentFragment read it back through App.getInstance().homeSelectCourse.
            App.getInstance().homeSelectCourse = selectedCourse;
            courseList = selectedCourse.getCourseList();
            //当前课程
            int currentPosition = 0;
            //切换科目
            if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseId.equals(courseList.get(i).getId())) {
                        currentPosition = i;
                        break;
                    }
                }
            }
            // The course list was checked non-empty at the top, so index 0 always exists here.
            defaultCourse = courseList.get(currentPosition);
            App.getInstance().currentCourse = defaultCourse;
            //获取保存的用户默认科目
            String userDefaultCourse = context.getSharedPreferences("user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE)
                    .getString("default_course", null);
            // The stored default replaces the chosen course only when its id is still in this
            // exam's list, and a pending 9528 skips this step. The stored object becomes current,
            // not the matching list entry.
            if (!TextUtils.isEmpty(userDefaultCourse) && n != 9528) {
                HomeSelectCourse.CourseListBean userDC = new Gson().fromJson(userDefaultCourse, HomeSelectCourse.CourseListBean.class);
                for (HomeSelectCourse.CourseListBean courseListBean : selectedCourse.getCourseList()) {
                    if (courseListBean.getId().equals(userDC.getId())) {
                        App.getInstance().currentCourse = userDC;
                        defaultCourse = userDC;
                        break;
                    }
                }
            }
            // Maps the resolved type to a fragment. Types without a case here, including 1 and 3,
            // fall to type 1, and 9528 shows type 5.
            switch (n) {
                case 2:
                    showContentFragment(2);
                    break;
                case 4:
                    showContentFragment(4);
                    break;
                case 5:
                    showContentFragment(5);
                    break;
                case 6:
                    showContentFragment(6);
                    break;
                case 7:
                    showContentFragment(7);
                    break;
                case 8:
                    showContentFragment(8);
                    break;
                case 9:
                    showContentFragment(9);
                    break;
                case 10:
                    showContentFragment(10);
                    break;
                case 11:
                    showContentFragment(11);
                    break;
                case 12:
                    showContentFragment(12);
                    break;
                case 13:
                    showContentFragment(13);
                    break;
                case 15:
                    showContentFragment(15);
                    break;
                case 19:
                    showContentFragment(19);
                    break;
                case 9528:
                    showContentFragment(5);
                    break;
                default:
                    showContentFragment(1);
                    break;
            }
            // Runs last, so any stored jump starts after the tab's fragment transaction has been
            // scheduled.
            dispatchJumpParam();
        }
    }

    /**
     * 处理待执行的跳转
     */
    private void dispatchJumpParam() {
        // Runs a stored jump only for a logged-in user who is not a visitor; the pending flag is
        // cleared before the jump starts. Visitors and logged-out users keep the flag for a later
        // call.
        if (JumpManager.getInstance().hasPendingJump(this)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs.getBoolean("login_state", false) && !App.isVisitor) {
                JumpParam param = JumpManager.getInstance().getJumpParam(context);
                if (param != null) {
                    JumpManager.getInstance().setPendingJump(context, false);
                    JumpHelper.getInstance().jump(context, param);
                }
            }
        }
    }

    /**
     * Always starts from the exam's first course ("0"); setupBottomTabs may still switch to the
     * user's stored default course.
     */
    private void showTab(final int tag) {
        setupBottomTabs(tag, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {

            // Message 1824 carries a HomeSelectCourse in obj, saved as JSON under App_category,
            // the key loadInterestCourses reads back. A null obj is ignored.
            case 1824:
                if (msg.obj != null) {
                    selectedCourse = (HomeSelectCourse) msg.obj;
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("App_category", new Gson().toJson(selectedCourse));
                    editor.apply();
                    // When pendingAction is set, it picks the tab and the intent's courseId picks
                    // the course; resetting it means the next message shows the first tab.
                    if (pendingAction != -1) {
                        setupBottomTabs(pendingAction, courseId);
                        pendingAction = -1;
                    } else {
                        //显示第一个tab
                        showTab(1);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    //返回该页面是否首次展示，并标记为已展示
    public static boolean isTabShown(String tabName) {
        // Names not in the map always return false and are never added. When App.resetTabFlags is
        // set, every flag is restored to true before the lookup and the reset flag is cleared.
        // Example: the first call with 精选 returns true and stores false; later calls return false
        // until a reset.
        if (tabShownFlags.containsKey(tabName)) {
            if (App.resetTabFlags) {
                for (String key : tabShownFlags.keySet()) {
                    tabShownFlags.put(key, true);
                }
                App.resetTabFlags = false;
            }
            // The loop acts as a direct lookup: it returns the stored flag for tabName and writes
            // false in its place.
            for (String key : tabShownFlags.keySet()) {
                if (key.equals(tabName)) {
                    boolean isShown = tabShownFlags.get(key);
                    tabShownFlags.put(key, false);
                    return isShown;
                }
            }
        }
        return false;
    }

    //获取广告列表
    public static void loadAdList(String type, String categoryId, String courseId, String version, String pageType, Context context) {
        // The page name also serves as the HttpUtil request tag.
        String tabName = PageKeyUtil.getPageName(pageType);
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getUser(context).getUid());
        params.put("version", version);
        params.put("pageType", pageType);
        if (App.adChanged) {
            params.put("isChange", "1");
            App.adChanged = false;
        } else if (!isTabShown(tabName)) {
            return;
        } else {
            params.put("isChange", "0");
        }
        HttpUtil.request(context, tabName, App.baseUrl + "/userInfo/getAdList",
                "【首页】获取广告列表", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            if (errcode == 0) {
                                // On errcode 0 the whole reply is parsed again with Gson into
                                // ADMData. A non-empty list goes to showAdDialog, which also
                                // checks that MainActivity is running.
                                ADMData advertData = new Gson().fromJson(response, ADMData.class);
                                if (advertData != null) {
                                    List<ADMData.ListBean> adList = advertData.getList();
                                    if (adList.size() > 0) {
                                        showAdDialog(adList, context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures show a toast through the supplied context, which need not be
                        // this activity.
                        Toast toast = ToastUtil.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    //记录广告点击量
    public static void recordAdEvent(String adId, final String type, String adPosition, final Context context, String tabName) {
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        params.put("id", adId);
        params.put("event", type);
        params.put("pageType", adPosition);
        HttpUtil.request(context, tabName, App.baseUrl + "/userInfo/addAdRecord",
                "添加广告记录", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            new JSONObject(response).optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast toast = ToastUtil.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * Handles App.pendingTab set by other screens. 9527 looks up the class module for
     * App.classTarget's category and leaves pendingTab for loadClassTabbar to reset. 9528 is left
     * untouched for onNewIntent and showContentFragment. Any other value is shown as a tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (App.pendingTab != -1) {
            //判断是否跳转班级
            if (App.pendingTab == 9527) {
                // Both classTarget and its category id must be non-null; otherwise nothing happens
                // and pendingTab stays 9527.
                if (App.classTarget != null) {
                    if (App.classTarget.getCategoryId() != null) {
                        loadClassTabbar(App.classTarget.getCategoryId());
                    }
                }
            } else if (App.pendingTab==9528){
                return;
            }else{
                // showContentFragment uses the pending value itself and also rebuilds the bar with
                // it selected.
                showContentFragment(App.pendingTab);
                //置位
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Assigns the static menuLayout and offlineLayout as well as the instance views. Only the two
     * offline bar layouts get click listeners.
     */
    private void bindViews() {
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homebarLayout = findViewById(R.id.main_homebar_ll);
        mybarLayout = findViewById(R.id.main_mybar_ll);
        homebarLayout.setOnClickListener(this);
        mybarLayout.setOnClickListener(this);

    }

    // 切换内容区域
    public void showContentFragment(final int what) {
        int type = what;
        //如果不等于-1，则使用待显示的tab
        if (App.pendingTab != -1) type = App.pendingTab;
        if (App.pendingTab==9528) type=5;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        FragmentTransaction transaction = fm.beginTransaction();
        switch (type) {
            case 2:
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundleBar = new Bundle();
                // isClass is read from the current intent, which onNewIntent keeps up to date
                // through setIntent.
                bundleBar.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundleBar);
                fragment = classFragment;
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 3:
                // Type 3 opens an activity instead of a fragment, so App.currentTab and the
                // container stay as they were.
                Intent hotSaleIntent = new Intent(MainActivity.this, FreeCollarActivity.class);
                hotSaleIntent.putExtra("categoryId", selectedCourse.getCategoryId());
                startActivity(hotSaleIntent);
                break;
            case 4:
                App.currentTab = 4;
                Bundle bundle = new Bundle();
                // A pending course id is passed once and reset to -1, the value meaning none.
                if (App.pendingCourseId != -1) {
                    bundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The title comes from the bar entry of type 4; when the bar has none, 购买 is used.
                String title = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            title = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle.putString("title", title);
                if (getCourseTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    fragment = featuredCourseOneFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle);
                    fragment = featuredCourseTowFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    fragment = featuredCourseFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                }
                break;
            case 7:
                App.currentTab = 7;
                fragment = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 6:
                App.currentTab = 6;
                if (getCourseTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    fragment = mineFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 3) {
                    fragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 4) {
                    fragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else {
                    if (isBkClassroomApp()) {
                        bkktMyFragment = new BkktMyFragment();
                        fragment = bkktMyFragment;
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                    } else {
                        myFragment = new MyFragment();
                        fragment = myFragment;
                        VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                    }

                }

                // Offline mode has no adapter, so the static 我的 bar layout is highlighted instead.
                if (App.offlineMode) {
                    setSelectedBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 8:
                App.currentTab = 8;
                fragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 9:
                App.currentTab = 9;
                fragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                fragment = myClassFragment;
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 10:
                App.currentTab = 10;
                Bundle bundle2 = new Bundle();
                if (App.pendingCourseId != -1) {
                    bundle2.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // Built like type 4, including the title lookup by bar type 4, so type 10 shows
                // the title of the type-4 tab.
                String title2 = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            title2 = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                bundle2.putString("title", title2);
                if (getCourseTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle2);
                    fragment = featuredCourseOneFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment2 = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment2.setArguments(bundle2);
                    fragment = featuredCourseTowFragment2;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle2);
                    fragment = featuredCourseFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                }
                break;
            case 11:
                App.currentTab = 11;
                Bundle bundle3 = new Bundle();
                // Unlike types 4 and 10, pendingCourseId is passed even when it is -1 and is not
                // reset here.
                bundle3.putInt("courseId", App.pendingCourseId);
                // Reads the exam from App, which setupBottomTabs sets; in offline mode it is the
                // exam App already held.
                bundle3.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment homeVideoModuleFragment = new HomeVideoModuleFragment();
                homeVideoModuleFragment.setArguments(bundle3);
                fragment = homeVideoModuleFragment;
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 12:
                App.currentTab = 12;
                Bundle bundle4 = new Bundle();
                bundle4.putInt("courseId", App.pendingCourseId);
                bundle4.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(bundle4);
                fragment = questionBankCourseFragment;
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 19:
                App.currentTab = 19;
                fragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 13:
                App.currentTab = 13;
                Bundle liveBundle = new Bundle();
                liveBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment homeLiveModuleFragment = new HomeLiveModuleFragment();
                homeLiveModuleFragment.setArguments(liveBundle);
                fragment = homeLiveModuleFragment;
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 15:
                App.currentTab = 15;
                fragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                break;
            case 1: {
                App.currentTab = 1;
                final Bundle bundle5 = new Bundle();
                // The home fragments get defaultCourse as JSON, so it must be chosen before type 1
                // is shown. Templates 3 and 4 get no arguments.
                bundle5.putString("courseListBean", new Gson().toJson(defaultCourse));
                if (getCourseTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle5);
                    fragment = moduleHomeFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 3) {
                    fragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else if (getCourseTemplateId() == 4) {
                    fragment = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle5);
                    fragment = homeFragment;
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.main_content_fl, fragment, transaction.replace(R.id.main_content_fl, fragment));
                }
                if (App.offlineMode) {
                    setSelectedBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
            }
            break;
            default:
                break;
        }
        // commitAllowingStateLoss lets this run from network callbacks after the activity has
        // saved its state; in that case the change is not kept in the saved state.
        transaction.commitAllowingStateLoss();
        // The bar is rebuilt with the pending value selected, so it matches a tab chosen from
        // another screen. pendingTab is then cleared, and later calls use their own argument
        // again.
        if (App.pendingTab != -1) {
            setupMainBarDefault(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    // 离线模式下 选中底部工具
    public void setSelectedBar(int layoutId, int iconId, int titleId) {
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedBarTitle != null) {
            selectedBarTitle.setSelected(false);
        }
        selectedBarLayout = findViewById(layoutId);
        selectedBarIcon = findViewById(iconId);
        selectedBarTitle = findViewById(titleId);
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedBarTitle.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // These ids exist only on the offline bar layouts, which are the only views given this
        // listener.
        if (id == R.id.main_homebar_ll) {//首页
            showContentFragment(1);
        } else if (id == R.id.main_mybar_ll) {//我的
            showContentFragment(6);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. The first shows a toast and records the time; a second
        // inside the window notifies JumpManager, releases VodSite, calls App.exit and finishes.
        // Example: presses at 10.0 s and 11.5 s exit; at 10.0 s and 12.5 s, the second only shows
        // the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil toast = ToastUtil.makeToast(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            JumpManager.getInstance().onExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }
    }

    @Override
    public void refreshState() {
        super.refreshState();
    }

    //展示广告弹窗
    public static void showAdDialog(final List<ADMData.ListBean> adList, Context context) {
        if (adList != null && adList.size() > 0) {
            if (context != null) {
                if (!App.isActivityRunning(MainActivity.class)) {
                    return;
                }
                AdListDialog adListDialog = new AdListDialog(context, adList);
                adListDialog.show();
                VdsAgent.showDialog(adListDialog);
            }
        }
    }

    //提示开启推送
    public void showNoticeDialog() {
        Dialog noticeDialog = new Dialog(context, R.style.dialog_style);
        Window window = noticeDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature must come before setContentView, which is called only at the
            // end of this method.
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_notification_msg, null);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            noticeDialog.dismiss();
            JumpManager.getInstance().onNoticeDialogClose(context);
        });
        View btnView = view.findViewById(R.id.btn_go);
        btnView.setSelected(true);
        btnView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            noticeDialog.dismiss();
            Intent intent = new Intent();
            // The settings intent depends on API level. From Android 8 the package goes in the
            // android.provider.extra.APP_PACKAGE extra; 5.0 to 7.x use the app_package and app_uid
            // extras; older versions open the app's details page by package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0及以上
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // android 5.0-7.x
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                // 其他
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String isOpenNoticeAuthority = sharedPreferences.getString("isOpenNoticeAuthority", "");
        // Example: notifications on and stored "0" sends "1" to homeFragment; notifications off,
        // or nothing stored, with stored "1" sends "0". Every other combination changes nothing.
        if (isNotificationEnabled(this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("0".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0");
            }
        }
        noticeDialog.setContentView(view);
        noticeDialog.show();
        VdsAgent.showDialog(noticeDialog);
    }

    /**
     * 查看是否开启通知权限
     *
     * @param context
     * @return
     */
    public boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * Never returns a template for a null exam by failing: it creates an empty HomeSelectCourse
     * with template 0 and stores it in the static field, so later selectedCourse null checks no
     * longer see null.
     */
    public int getCourseTemplateId() {
        if (selectedCourse == null) {
            selectedCourse = new HomeSelectCourse();
            selectedCourse.setTemplateId(0);
        }
        return selectedCourse.getTemplateId();
    }

    /**
     * True only when the package literal equals com.bkclassroom; showContentFragment uses it to
     * pick BkktMyFragment for type 6 under the default template.
     */
    public static boolean isBkClassroomApp(){
        return "com.bkclassroom".equals("com.prisavan_meconomist");
    }

    /**
     * Matches the package literal against a fixed set of package names, so the answer is fixed for
     * a given build.
     */
    public static boolean isBankApp() {
        boolean isbank = false;
        switch ("com.prisavan_meconomist") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                isbank = true;
                break;
            default:
                isbank = false;
                break;
        }
        return isbank;
    }

    /**
     * Same pattern as isBankApp, over a different set of package names.
     */
    public static boolean isYunApp() {
        boolean isyun = false;
        switch ("com.prisavan_meconomist") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                isyun = true;
                break;
            default:
                isyun = false;
                break;
        }
        return isyun;
    }

    /**
     * Same pattern as isBankApp, over a third set of package names.
     */
    public static boolean isTunApp( ) {
        boolean istun = false;
        switch ("com.prisavan_meconomist") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                istun = true;
                break;
            default:
                istun = false;
                break;
        }
        return istun;
    }

    public static boolean isFlavorNone( ) {
        return false;
    }

    // 上报GIO绑定信息：phone_uuid、userid
    private void reportGioBinding() {
        // Sends the device uuid, uid, package name, market, visitor flag and a fixed platform
        // value. A reply goes to onGioReportResult, and a failure goes to BaseActivity's
        // onRequestFailed through handleGioError.
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getPhoneUuid(context));
        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", "com.prisavan_meconomist");
        params.put("market", App.market);
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg",
                "添加gio绑定信息", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onGioReportResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleGioError(error);
                    }
                });
    }

    /**
     * Passes failure handling to the base class without inspecting the error.
     */
    private void handleGioError(VolleyError error) {
        onRequestFailed();
    }

    private static void onGioReportResult(String response) {
    }
}
