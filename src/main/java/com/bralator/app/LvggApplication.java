/*
 * Sets up app-wide services when the process starts. It keeps the application context for static
 * access, initialises the image loader, starts the chat SDK, registers for push and turns off
 * automatic activity duration tracking in analytics. The chat setup runs only when getAppName,
 * which matches this process's pid against the running process list, returns the package name. On
 * termination it unregisters push.
 */
package com.bralator.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.bralator.log.RuntimeLogger;
import com.bralator.widget.RatableImageView;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class LvggApplication extends Application{
    /**
     * Set in onCreate, so getAppContext returns null before that runs.
     */
    private static Context appContext;
    private static final transient ExecutorService executorService = null;
    private static RuntimeLogger logger = RuntimeLogger.getLog(LvggApplication.class);
    public static Context getAppContext() {
        return appContext;
    }
    /**
     *
     * <p>Description: 使用线程池异步执行</p>
     */
    @Deprecated
    private static void addAsynExecutor(Runnable runnable){
        executorService.execute(runnable);
    }

    /**
     *
     * <p>Description: 提交到线程池执行，返回是否已完成</p>
     */
    private synchronized static boolean addSyncExecutor(Runnable runnable){
        Future<?> sync = executorService.submit(runnable);
        return sync.isDone();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        RatableImageView.initImageLoader(appContext);
        initEasemob();//初始化环信
        XGPushManager.registerPush(appContext);
        //umeng统计设定
        MobclickAgent.openActivityDurationTrack(false);
    }

    private void initEasemob() {
        // onCreate runs in every process of the app. The chat SDK is initialised only in the
        // process named "com.bralator".
        int pid = android.os.Process.myPid();
        // Null when no running process matches this pid or the name lookup fails; both cases skip
        // chat setup.
        String processAppName = getAppName(pid);

        // 只在以包名为进程名的主进程中初始化环信SDK

        if (processAppName == null
                || !processAppName.equalsIgnoreCase("com.bralator")) {
            // 不是主进程，直接返回
            return;
        }
        //设置为SDK没有自动登录
        EMChat.getInstance().setAutoLogin(false);
        // Auto-login is switched off before init, and setAppInited comes last, after all options
        // are set.
        EMChat.getInstance().init(appContext);
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setAcceptInvitationAlways(true);//自动添加好友
        options.setNotificationEnable(true);
        // 设置收到消息时是否有声音提示
        options.setNoticeBySound(true);
        // 设置收到消息时是否震动
        options.setNoticedByVibrate(true);
        // 设置是否使用扬声器播放声音
        options.setUseSpeaker(true);
        //设置app已经初始化
        EMChat.getInstance().setAppInited();
    }
    /**
     * Scans the running processes for the given pid and returns that process's name, or null when
     * none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        android.app.ActivityManager am = (android.app.ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            android.app.ActivityManager.RunningAppProcessInfo info = (android.app.ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    // getApplicationInfo throws for process names that are not installed package
                    // names, such as a package:suffix process. The empty catch then moves on, so
                    // such a process gets null.
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on real devices push
        // is not unregistered here.
        super.onTerminate();
        //注销信鸽推送
        XGPushManager.unregisterPush(this);
    }
}
