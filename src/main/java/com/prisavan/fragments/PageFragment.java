/*
 * Shows a page label that starts with the concrete class's simple name. A course name and a title
 * from the arguments are appended on new lines when present. The course arrives as JSON under
 * "courseListBean". For example, MineFragment given course "A" and title "B" shows three lines:
 * MineFragment, A and B.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan_meconomist.R;

/**
 * 一个底部栏页面：显示页面名称及传入的科目名、标题
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        // Uses the runtime class, so each subclass shows its own name.
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives a null string, which Gson turns into null, so the course line is
            // skipped.
            HomeSelectCourse.CourseListBean course = new Gson().fromJson(args.getString("courseListBean"), HomeSelectCourse.CourseListBean.class);
            if (course != null) {
                text.append('\n').append(course.getName());
            }
            if (args.getString("title") != null) {
                text.append('\n').append(args.getString("title"));
            }
        }
        ((TextView) view.findViewById(R.id.page_name)).setText(text);
        return view;
    }
}
