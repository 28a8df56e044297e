/*
 * Shows a boot-advertisement screen and then forwards to a target activity picked from the
 * launching intent's "act" extra. onCreate calls initViews, which reads preferences and calls
 * readIntentData to choose the target and parse the ad list from the "banner" extra. initViews
 * then sets up a looping ad pager with indicator dots, a two-second auto-scroll and a five-second
 * countdown on the skip button. Skip, countdown end, ad taps, onResume and empty ad data all lead
 * to goToTarget, which the hasNavigated flag lets run only once. The target must be set before any
 * goToTarget call, because goToTarget builds its intent from that activity's class.
 */
package com.prisavan.loginandregister;

import mainbar.RootAdsPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import banner.BannerConverter;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.ViewClickListener;
import com.prisavan.utils.JumpHelper;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_meconomist.BuildConfig;
import com.prisavan_meconomist.R;
import com.google.gson.Gson;

import java.util.Calendar;

public class AdvertisementOneActivity extends BaseActivity {
    private TextView jumpButton, titleView, contentView;
    private View defaultAd, fireControlAd;
    /**
     * Seconds shown on the skip button. Each 1001 message lowers it by one until it is 1, so the
     * button shows 5s down to 1s before the countdown asks for navigation.
     */
    private int countdown = 5;
    /**
     * Cleared when the user skips or taps an ad. The countdown only navigates while this is true.
     * onResume navigates when it is false, which is the case after returning from an opened ad.
     */
    private boolean autoJumpEnabled = true;
    private Context context;
    private Activity targetActivity;
    private ADMData adData = null;
    private RootAdsPagerAdapter adapter;
    private RootAdsViewPager adsViewPager;
    private LinearLayout pagerIndicator;
    private HomeSelectCourse selectedCourse;
    private String courseId = "";
    private boolean loggedIn = false;
    /**
     * For bank apps, the index of the next ad to show, saved under "CurBootAdPosition" so that
     * each launch moves on by one.
     */
    private int bootAdPosition;
    /**
     * Set just before startActivity so that repeated triggers, such as the countdown, a skip and
     * onResume, start the target only once.
     */
    private boolean hasNavigated = false;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set by the pager's touch listener. The auto-scroll runnable stops rescheduling itself once
     * this is true.
     */
    private boolean userTouching = false;

    // 点击跳过后跳转目标界面
    private ViewClickListener skipClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.id_jump) {
                // Logs the skip with event code "3" against the id of the first ad in the list,
                // whichever page is showing.
                MainActivity.recordAdEvent(adData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                // With this cleared, a countdown message still pending cannot navigate a second
                // time, and hasNavigated blocks any other repeat.
                autoJumpEnabled = false;
                goToTarget();
            }
        }
    };

    // 处理倒计时自动跳转
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                // At 1 no new message is posted, so the countdown chain ends here whether or not
                // it navigates.
                if (countdown == 1) {
                    if (autoJumpEnabled) {
                        goToTarget();
                    }
                } else {
                    countdown--;
                    // Reposts the next 1001 message and refreshes the button text with the lowered
                    // count.
                    startCountdown();
                }
            }
            return false;
        }
    });

    private Handler scrollHandler = new Handler(Looper.getMainLooper());

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable only reposts itself while the user is not touching and there is more
            // than one ad. Once it stops, only onAttachedToWindow posts it again.
            if (!userTouching && adData.getList().size() > 1) {
                int current = adsViewPager.getCurrentItem();
                // Always moves forward one page. onPageSelected maps the growing position back to
                // a list index by modulo.
                adsViewPager.setCurrentItem(current + 1, true);
                scrollHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = mContext;
        initViews();
    }

    private void initViews() {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The login state decides whether an ad tap opens the ad or just forwards to the target.
        loggedIn = sharedPrefs.getBoolean("login_state", false);
        bootAdPosition = sharedPrefs.getInt("CurBootAdPosition", 0);

        prefsEditor = sharedPrefs.edit();

        adapter = new RootAdsPagerAdapter();
        pagerIndicator = findViewById(R.id.root_ad_pager_indicator);
        adsViewPager = findViewById(R.id.root_ad_pager);
        // The pager, the indicator and prefsEditor must already be set here, because the
        // bank-app branch below uses them. A target must also be set from "act" before
        // goToTarget can run.
        readIntentData();
        // With showBootAd off, or with no ads, the pager is never filled and the screen forwards
        // at once.
        if (App.showBootAd) {
            if (adData != null && adData.getList().size() > 0) {
                App.bootAdShowing = true;
                adsViewPager.setAdapter(adapter);
                adapter.setData(adData.getList());
                addIndicatorDots();
                if (adData != null && adData.getList().size() > 1) {
                    // Searches down from Integer.MAX_VALUE / 2 for the first position divisible by
                    // the list size, so that position % size is 0 and the first ad shows. For
                    // example, with 2 ads 1073741823 is odd, so the loop settles on 1073741822.
                    for (int i = Integer.MAX_VALUE / 2; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            adsViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    adsViewPager.setCurrentItem(0);
                }
            } else {
                goToTarget();
            }
        } else {
            goToTarget();
        }
        adsViewPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnRootAdsPagerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The modulo turns the looping pager position into a list index. For example, with
                // 3 ads, position 1073741824 maps to index 1.
                int itemPosition = position % adData.getList().size();
                autoJumpEnabled = false;
                // A tap while logged out opens no ad and records no event; it only forwards.
                if (!loggedIn) {
                    goToTarget();
                } else {
                    if (adData != null && adData.getList().size() > 0) {
                        ADMData.ListBean bean = adData.getList().get(itemPosition);
                        if (bean != null) {
                            // Logs the tap with event code "2" for the ad at the mapped index.
                            MainActivity.recordAdEvent(bean.getId(), "2", "", context, getClass().getSimpleName());
                            JumpParam param = new JumpParam(BannerConverter.toViewPagerBanner(bean));
                            // The jump runs on a separate thread, and this screen does not wait
                            // for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    JumpHelper.getInstance().jump(mContext, param);
                                }
                            }).start();
                            // Only page id "16" forwards right away. Any other page leaves this
                            // screen open, and onResume forwards once the user comes back, because
                            // autoJumpEnabled is now false.
                            if (TextUtils.equals(param.getPageId(), "16")) {
                                goToTarget();
                            }
                        }
                    }
                }
            }
        });

        adsViewPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnRootAdsViewPagerTouchListener() {
            @Override
            public void onTouch(boolean userActionDown) {
                userTouching = userActionDown;
            }
        });

        adsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check avoids a modulo by zero when the list is empty.
                int itemPosition = adData.getList().size() != 0 ? position % adData.getList().size() : 0;
                selectIndicatorDot(itemPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        defaultAd = findViewById(R.id.default_ad);
        fireControlAd = findViewById(R.id.bkw_firecontrol_ad);
        jumpButton = findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(skipClickListener);
        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);
        // 开始倒计时
        startCountdown();
        // 控制开屏广告
        if (applyFireControlAd()) {
            defaultAd.setVisibility(View.GONE);
            fireControlAd.setVisibility(View.VISIBLE);
        } else {
            fireControlAd.setVisibility(View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
        }
    }

    private boolean applyFireControlAd() {
        // Builds whose package id is listed here show the alternate ad view. Its content is the
        // current calendar year followed by the advertisement_content string. Any other build
        // keeps the default ad view.
        switch (BuildConfig.APPLICATION_ID) {
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":
            case "cn.bkw_account_sub":
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_cpa":
            case "cn.bkw_securities":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_fire_control":
            case "cn.bkw_Junior_accountant":
            case "com.tfking_bank":
            case "com.tfking_bankrecruit":
            case "com.tfking_erjian":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_health":
            case "com.tfking_institute":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
                String year = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(year);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on the first display, when autoJumpEnabled is still true, so nothing
        // happens then. It forwards only after a skip or an ad tap has cleared the flag.
        if (!autoJumpEnabled) {
            goToTarget();
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each recognised "act" value sets the target. For "selectExamin", the
            // com.bkquestionbank build swaps in SelectExaminTwoActivity.
            switch (intent.getStringExtra("act")) {
                case "login":
                    targetActivity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":
                    targetActivity = new SelectSubjectActivity();
                    break;
                case "main":
                    targetActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        // The parsed course is kept so that goToTarget can pass it on to the main
                        // screen as JSON.
                        selectedCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "selectExamin":
                    targetActivity = new SelectExaminActivity();
                    if ("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)) {
                        targetActivity = new SelectExaminTwoActivity();
                    }
                    break;
            }
        }
        if (intent != null) {
            // A missing or empty ad list forwards at once. Otherwise, bank apps reduce the list to
            // a single rotating ad.
            adData = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);
            if (adData == null || adData.getList().size() == 0) {
                goToTarget();
            } else {
                // For a bank app, a single boot ad is shown per launch, rotating through the list.
                // The stored position wraps to 0 once it passes the end. For example, with 3 ads a
                // stored 3 shows index 0 and saves 1.
                if (MainActivity.isBankApp()) {
                    if (adData.getList() != null && adData.getList().size() > 0) {
                        // A stored position beyond the last index wraps to 0, which also covers a
                        // list that got shorter since the last launch.
                        if (bootAdPosition > adData.getList().size() - 1) {
                            bootAdPosition = 0;
                        }
                        ADMData.ListBean curBean = adData.getList().get(bootAdPosition);
                        // Changes the parsed list in place, so initViews later sees exactly one ad
                        // and adds no indicator dots.
                        adData.getList().clear();
                        adData.getList().add(curBean);
                        bootAdPosition = bootAdPosition + 1;
                        // The saved value may pass the end of the list. The wrap check above
                        // corrects it on the next launch.
                        prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                        prefsEditor.apply();
                        pagerIndicator.setVisibility(View.GONE);
                        if (adData.getList().size() == 1) {
                            adsViewPager.setNoScroll(true);
                        }
                    }
                }
            }
        }

        // Both values come from a per-user preferences file named "user_" plus the uid.
        // default_course takes priority; otherwise the first course of the stored App_category is
        // used.
        String courseJson = mContext.getSharedPreferences("user_" + App.getUser(mContext).getUid(), MODE_PRIVATE).getString("default_course", "");
        HomeSelectCourse homeSelectCourse = null;
        String jsonCategory = mContext.getSharedPreferences("user_" + App.getUser(mContext).getUid(), MODE_PRIVATE).getString("App_category", null);
        if (!TextUtils.isEmpty(jsonCategory)) {
            homeSelectCourse = new Gson().fromJson(jsonCategory, HomeSelectCourse.class);
        }
        if (!TextUtils.isEmpty(courseJson)) {
            HomeSelectCourse.CourseListBean course = new Gson().fromJson(courseJson, HomeSelectCourse.CourseListBean.class);
            courseId = course.getId();
        } else if (homeSelectCourse != null && homeSelectCourse.getCourseList() != null
                && homeSelectCourse.getCourseList().size() > 0) {
            courseId = homeSelectCourse.getCourseList().get(0).getId();
        }
    }

    // 跳转目标界面，只执行一次
    private void goToTarget() {
        if (hasNavigated) return;
        // Only the class of targetActivity is used to build the intent.
        Intent intent = new Intent(this, this.targetActivity.getClass());
        if (selectedCourse != null) {
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        }
        hasNavigated = true;
        startActivity(intent);
        finish();
    }

    /**
     * The button text is "跳过" followed by the count and "s", for example 跳过5s. Each call queues
     * one 1001 message for one second later.
     */
    private void startCountdown() {
        String text = "跳过" + countdown + "s";
        jumpButton.setText(text);
        // onDestroy sets the handler to null, so this check stops any new countdown message after
        // the screen is gone.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means this screen can only be left through one of the goToTarget
        // paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Removes the pending 1001 message so that handleMessage cannot run after destroy.
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    private void selectIndicatorDot(int position) {
        // Dots exist only when there is more than one ad. With a single ad this loop does nothing.
        for (int i = 0; i < pagerIndicator.getChildCount(); i++) {
            View view = pagerIndicator.getChildAt(i);
            if (i == position) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    //Indicator 动态添加指示点
    private void addIndicatorDots() {
        // Adds one 20 by 20 dot per ad, with 10-pixel side margins, all in the normal state until
        // a page is selected.
        if (adData != null && adData.getList().size() > 1) {
            for (int i = 0; i < adData.getList().size(); i++) {
                View view = new View(this);
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(10, 0, 10, 0);
                view.setLayoutParams(params);
                pagerIndicator.addView(view);
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll starts when the window is attached and is removed when it is detached, so no
        // scroll callback runs against a detached view.
        if (autoScrollRunnable != null && scrollHandler != null) {
            scrollHandler.post(autoScrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollRunnable != null && scrollHandler != null) {
            scrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }

}
