/*
 * Application singleton that also holds app-wide static state. onCreate stores the instance, reads
 * the server address and registers lifecycle callbacks, which keep a list of live activities for
 * isActivityRunning and exit. The user and a device UUID are read from default preferences on each
 * call. While MainActivity is attached, a network receiver created by onMainCreate refreshes it on
 * network changes. A start action can be parked and later run once by runPendingStartAction.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.User;
import com.prisavan.utils.NetworkChangeReceiver;
import com.prisavan_meconomist.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class App extends Application {

    // 渠道名
    public static final String market = "meconomist";
    // 后台地址，默认取 base_url
    public static String baseUrl;
    public static boolean offlineMode;
    public static boolean isMember;
    public static String memberCourseId = "";
    public static HomeSelectCourse.CourseListBean classCourse;
    public static HomeSelectCourse classTarget;
    public static int pendingTab = -1;
    public static int currentTab;
    public static int pendingCourseId = -1;
    public static boolean resetTabFlags;
    public static boolean adChanged;
    public static boolean isVisitor;
    public static boolean hasPendingStartAction;
    public static boolean showBootAd = true;
    public static boolean bootAdShowing;

    /**
     * Set in onCreate. getInstance returns null before that, and isActivityRunning and exit
     * dereference it.
     */
    private static App instance;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    public boolean gioBindingEnabled = true;
    // 启动时待执行的动作，由 runPendingStartAction 执行
    public Runnable pendingStartAction;
    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed, in creation order.
     * Activities created before the callbacks are registered are not included.
     */
    private final List<Activity> activities = new ArrayList<>();
    private MainActivity mainActivity;
    private NetworkChangeReceiver networkChangeReceiver;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for anything the rest of onCreate triggers.
        instance = this;
        baseUrl = getString(R.string.base_url);
        // Initializes the xUtils library with the application context.
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 当前登录用户，未登录时各项为空串
     */
    public static User getUser(Context context) {
        // A missing "user" key gives a null string, and Gson returns null for it. The method then
        // returns a fresh User instead, so callers never receive null from here.
        User user = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("user", null), User.class);
        return user == null ? new User() : user;
    }

    public static String getPhoneUuid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("phone_uuid", null);
        // Only the first call generates an id. It is saved under "phone_uuid", and every later
        // call returns that same stored value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isActivityRunning(Class<?> activityClass) {
        for (Activity activity : instance.activities) {
            // Compares exact classes, so an instance of a subclass does not count as a match.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    public static void exit() {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }

    public void attachMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void releaseMain() {
        mainActivity = null;
    }

    public void onMainCreate() {
        // The callback refreshes MainActivity only between attachMainActivity and releaseMain.
        // Outside that window, network changes are ignored.
        networkChangeReceiver = new NetworkChangeReceiver(this, netType -> {
            if (mainActivity != null) {
                mainActivity.refreshState();
            }
        });
    }

    public void onMainDestroy() {
        // The null check covers onMainDestroy being called when onMainCreate never ran.
        if (networkChangeReceiver != null) {
            networkChangeReceiver.unregister();
        }
    }

    public void runPendingStartAction() {
        // The field and flag are cleared before the action runs. The action therefore runs at most
        // once, and a new action stored during its run is kept.
        Runnable action = pendingStartAction;
        pendingStartAction = null;
        hasPendingStartAction = false;
        if (action != null) {
            action.run();
        }
    }
}
