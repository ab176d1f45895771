// Stand-in for the Easemob chat SDK: SDK entry point; only records its settings.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private boolean autoLogin = true;
    private boolean appInited;
    private Context context;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setAppInited() {
        appInited = true;
    }
}
