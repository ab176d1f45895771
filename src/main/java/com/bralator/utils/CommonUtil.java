/*
 * Stateless static helpers built around the application context. They cover money formatting,
 * paging arithmetic, push registration limited to the main process, soft-keyboard toggling, app
 * version lookup and dp/px conversion. They also show toasts, read device and network status, and
 * produce short text previews of chat messages. Most methods take the context from
 * LvggApplication.getAppContext() rather than a parameter, so the application must already exist
 * when they are called.
 */
package com.bralator.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.bralator.R;
import com.bralator.app.LvggApplication;
import com.bralator.log.RuntimeLogger;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommonUtil
{
    private CommonUtil()
    {
        super();
    }

    public static String formatMoney(float money)
    {
        // Always two decimals, for example 3.5f gives "3.50"; DecimalFormat rounds HALF_EVEN by
        // default.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    // Number of pages of ten items needed for totalCount items
    public static int getPageCount(int totalCount)
    {
        int count = 0;
        if (totalCount == 0)
        {
            return count;
        }

        // A full last page adds nothing and a partial one adds a page: 30 gives 3 and 25 gives 25
        // / 10 + 1 = 3.
        if (totalCount % 10 == 0)
        {
            count = totalCount / 10;
        }
        else if (totalCount % 10 > 0)
        {
            count = totalCount / 10 + 1;
        }
        return count;
    }

    private static final RuntimeLogger logger = RuntimeLogger.getLog(CommonUtil.class);

    public static void registerPush(String account)
    {
        // Registration is skipped in any process other than the main one, so secondary processes
        // of the app do not register a second time.
        if (!CommonUtil.isMainProcess())
        {
            return;
        }

        Context context = LvggApplication.getAppContext();
        // Debug output of the push SDK is switched on for every registration.
        XGPushConfig.enableDebug(context, true);

        // A null or empty account registers the device without binding an account.
        if (StringUtil.isEmpty(account))
        {
            XGPushManager.registerPush(context);
        }
        else
        {
            XGPushManager.registerPush(context, account);
        }
    }

    private static boolean isMainProcess()
    {
        Context context = LvggApplication.getAppContext();
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // Requires both the current pid and a process name equal to the package name, which is the
        // default name of the app's main process.
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> toArrayList(T[] ts)
    {
        // Null or empty input gives null, not an empty list; otherwise the result is a new mutable
        // ArrayList in array order.
        if (ts == null || ts.length == 0)
        {
            return null;
        }

        ArrayList<T> tlist = new ArrayList<T>();
        Collections.addAll(tlist, ts);
        return tlist;
    }

    public static void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) LvggApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard between shown and hidden, so the outcome depends
        // on its state at call time.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) LvggApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is the same toggle call as in hideSoftInput, so whether the keyboard appears
        // depends on its current state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static double getVersion()
    {
        double version;
        try
        {
            Context context = LvggApplication.getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Parses versionName as a number, for example "2.3" gives 2.3; a name such as "2.3.1"
            // fails to parse and, like any lookup error, falls back to 1.0.
            version = Double.valueOf(info.versionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            version = 1.0;
        }

        return version;
    }

    public static int getVersionCode()
    {
        int version;
        try
        {
            Context context = LvggApplication.getAppContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Falls back to 1 if the package lookup fails.
            version = info.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            version = 1;
        }

        return version;
    }

    public static int dip2px(float dpValue)
    {
        Context context = LvggApplication.getAppContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 11dp at
        // density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue)
    {
        Context context = LvggApplication.getAppContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 25px at density 1.5 gives 16.67 + 0.5 = 17.17, truncated to 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void shortMakeText(Context context, int reid, Object... formatArgs)
    {
        // reid names a string resource whose format placeholders are filled from formatArgs.
        String msg = context.getString(reid, formatArgs);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortMakeText(Context context, String value)
    {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    public static void longMakeText(Context context, int reid, Object... formatArgs)
    {
        String msg = context.getString(reid, formatArgs);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void longMakeText(Context context, String value)
    {
        Toast.makeText(context, value, Toast.LENGTH_LONG).show();
    }

    public static String getImei()
    {
        TelephonyManager telephonyManager = (TelephonyManager) LvggApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission.
        return telephonyManager.getDeviceId();
    }

    public static boolean isNetWorkConnected(Context context)
    {
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable decides.
        if (context != null)
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null)
            {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isExitsSdcard()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static String getMessageDigest(EMMessage message, Context context)
    {
        String digest = "";
        // Each message type maps to a fixed label string; types not listed fall to the default
        // branch and return "".
        switch (message.getType())
        {
            case LOCATION:
                if (message.direct == EMMessage.Direct.RECEIVE)
                {
                    digest = getString(context, R.string.location_recv);
                }
                else
                {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                digest = getString(context, R.string.picture);
                break;
            case VOICE:
                digest = getString(context, R.string.voice);
                break;
            case VIDEO:
                digest = getString(context, R.string.video);
                break;
            case TXT:
                // Text messages carrying the "is_voice_call" attribute get the voice-call label
                // placed in front of their text.
                if (!message.getBooleanAttribute("is_voice_call", false))
                {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = txtBody.getMessage();
                }
                else
                {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getString(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE:
                digest = getString(context, R.string.file);
                break;
            default:

                break;
        }

        return digest;
    }

    static String getString(Context context, int resId)
    {
        return context.getResources().getString(resId);
    }

    public static String getTopActivity(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested, and the class name of its top activity is
        // returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).getClassName();
        else
            return "";
    }

}
