/*
 * Page with a static factory that returns a new instance carrying no arguments.
 */
package com.prisavan.fragments;

public class MyQuestionsFragment extends PageFragment {

    public static MyQuestionsFragment newInstance(boolean showBack) {
        return new MyQuestionsFragment();
    }
}
