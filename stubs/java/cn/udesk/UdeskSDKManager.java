// Stand-in for the Udesk customer-service chat SDK (not served by any registry): it opens no chat
// and keeps the last chat entered (uid and user info) so that a run can see it.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    public String lastUid;
    public UdeskConfig lastConfig;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String uid) {
        lastUid = uid;
        lastConfig = config;
    }
}
