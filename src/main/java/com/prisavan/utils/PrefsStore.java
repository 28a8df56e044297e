package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 存储，name 为 null 时是应用默认的存储
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name, int mode) {
        prefs = name == null ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public PrefsEditor getEditor() {
        return new PrefsEditor(prefs.edit());
    }

    public PrefsEditor editor() {
        return getEditor();
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        private PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
