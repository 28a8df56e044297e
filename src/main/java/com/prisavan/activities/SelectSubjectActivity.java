/*
 * Lists course names for a category and saves the user's choice. startSelect stores a static
 * handler to notify; startWithCourses clears it and supplies its own course list as JSON. onCreate
 * requests the exam from the server and fills the list from the given courses or, if none were
 * given, from the response. select writes the exam and course to per-user preferences, then either
 * messages the handler or opens MainActivity.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择科目：列出考试的科目（或给定的科目），选中后保存考试及默认科目
 */
public class SelectSubjectActivity extends BaseActivity {
    // 选中后通知的 handler（消息 1824），没有时直接打开首页
    private static Handler resultHandler;
    private HomeSelectCourse selectedCourse;
    private List<HomeSelectCourse.CourseListBean> courseList;
    private ListView listView;

    public static void startSelect(Context context, Handler handler, String categoryIds) {
        resultHandler = handler;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryIds));
    }

    /**
     * Clearing the handler makes a later selection open MainActivity instead of notifying an
     * earlier caller.
     */
    public static void startWithCourses(Context context, List<HomeSelectCourse.CourseListBean> courseList, String categoryId, int position, int type) {
        resultHandler = null;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryId)
                .putExtra("courseList", new Gson().toJson(courseList)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // With no "courseList" extra, the string is null and Gson yields null; the response then
        // fills the list.
        courseList = new Gson().fromJson(getIntent().getStringExtra("courseList"), new TypeToken<List<HomeSelectCourse.CourseListBean>>() {
        }.getType());
        // List rows are built from courseList in order, so a row position indexes the same course.
        listView.setOnItemClickListener((parent, view, position, id) -> select(courseList.get(position)));
        String categoryId = getIntent().getStringExtra("categoryId");
        Map<String, String> params = new HashMap<>();
        // Falls back to category "1107" when no category extra was passed.
        params.put("categoryId", categoryId == null ? "1107" : categoryId);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("market", App.market);
        // Not cancelable, so the user cannot dismiss it while the request is running.
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【选择科目】获取考试及科目", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // Only errcode 0 fills the list. Any other code leaves the list empty, with
                    // the loading dialog already hidden.
                    if (json.optInt("errcode") == 0) {
                        selectedCourse = new Gson().fromJson(json.optJSONObject("interestExam").toString(), HomeSelectCourse.class);
                        // isShowUnit arrives beside "interestExam", not inside it, so it is copied
                        // onto the parsed object separately.
                        selectedCourse.setIsShowUnit(json.optInt("isShowUnit"));
                        // A course list passed through startWithCourses takes priority.
                        // selectedCourse still comes from the server either way.
                        if (courseList == null) {
                            courseList = selectedCourse.getCourseList();
                        }
                        List<String> names = new ArrayList<>();
                        for (HomeSelectCourse.CourseListBean bean : courseList) {
                            names.add(bean.getName());
                        }
                        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> onRequestFailed());
    }

    private void select(HomeSelectCourse.CourseListBean course) {
        Gson gson = new Gson();
        // Preferences are kept per user in a file named "user_" plus the uid, so each account
        // keeps its own exam and default course.
        context.getSharedPreferences("user_" + App.getUser(context).getUid(), MODE_PRIVATE).edit()
                .putString("App_category", gson.toJson(selectedCourse)).putString("default_course", gson.toJson(course)).apply();
        if (resultHandler != null) {
            // Sends message 1824 with the exam as its object, then drops the handler so a later
            // selection cannot reuse it.
            resultHandler.obtainMessage(1824, selectedCourse).sendToTarget();
            resultHandler = null;
        } else {
            startActivity(new Intent(context, MainActivity.class).putExtra("homeSelectCourse", gson.toJson(selectedCourse)));
        }
        finish();
    }
}
