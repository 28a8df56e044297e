/*
 * Singleton around default preferences for a pending jump. It holds a pending flag, the jump
 * parameters as JSON, and exit and notice-dialog-close times. Each method reads or writes
 * preferences directly, so state lasts across restarts.
 */
package jumps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;

/**
 * 待执行的跳转（通知或链接留下的），存放在默认存储中
 */
public class JumpManager {
    private static final JumpManager INSTANCE = new JumpManager();

    public static JumpManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean hasPendingJump(Context context) {
        // A missing flag counts as no pending jump.
        return prefs(context).getBoolean("pending_jump", false);
    }

    public JumpParam getJumpParam(Context context) {
        // Returns null when "jump_param" is absent, because Gson yields null for a null string.
        return new Gson().fromJson(prefs(context).getString("jump_param", null), JumpParam.class);
    }

    public void setPendingJump(Context context, boolean pending) {
        prefs(context).edit().putBoolean("pending_jump", pending).apply();
    }

    public void onExit(Context context) {
        // Stores the current epoch time in milliseconds as a decimal string.
        prefs(context).edit().putString("exit_time", String.valueOf(System.currentTimeMillis())).apply();
    }

    public void onNoticeDialogClose(Context context) {
        prefs(context).edit().putString("notice_dialog_close_time", String.valueOf(System.currentTimeMillis())).apply();
    }
}
