package jumps;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsStore;

/**
 * 待执行的跳转（通知或链接留下的），存放在默认存储中
 */
public class JumpManager {
    private static final JumpManager INSTANCE = new JumpManager();

    public static JumpManager getInstance() {
        return INSTANCE;
    }

    private PrefsStore prefs(Context context) {
        return new PrefsStore(context, null, Context.MODE_PRIVATE);
    }

    public boolean hasPendingJump(Context context) {
        return prefs(context).getBoolean("pending_jump", false);
    }

    public JumpParam getJumpParam(Context context) {
        return new Gson().fromJson(prefs(context).getString("jump_param", null), JumpParam.class);
    }

    public void setPendingJump(Context context, boolean pending) {
        prefs(context).editor().putBoolean("pending_jump", pending).apply();
    }

    public void onExit(Context context) {
        prefs(context).editor().putString("exit_time", String.valueOf(System.currentTimeMillis())).apply();
    }

    public void onNoticeDialogClose(Context context) {
        prefs(context).editor().putString("notice_dialog_close_time", String.valueOf(System.currentTimeMillis())).apply();
    }
}
