// Stand-in for the Umeng social SDK: third-party sign-in and share. No platform is reachable
// here: sign-in is always reported as cancelled (never completed), platform info as failed,
// sign-out as done, and opening the share panel only records what would be shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    /** Status of a successful call. */
    public static final int STATUS_OK = 200;
    /** Status when the platform cannot be reached. */
    public static final int STATUS_NO_PLATFORM = 40000;

    /** What the share panel was opened with. */
    public static final class Share {
        public final String title;
        public final String text;
        public final String imageUrl;
        public final String targetUrl;

        Share(String title, String text, String imageUrl, String targetUrl) {
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.targetUrl = targetUrl;
        }
    }

    private static volatile Share lastShare;

    private String title;
    private String text;
    private String imageUrl;
    private String targetUrl;

    UMSocialService() {
    }

    /** Calls onStart then onCancel on the calling thread; sign-in never completes. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onCancel(platform);
        }
    }

    /** Calls onStart then onComplete(STATUS_NO_PLATFORM, null). */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_NO_PLATFORM, null);
        }
    }

    /** Calls onStart then onComplete(STATUS_OK). */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_OK);
        }
    }

    /** Sets what the next openShare shares; any value may be null. */
    public void setShareContent(String title, String text, String imageUrl, String targetUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }

    /** Shows no panel; records the current share content (see getLastShare). */
    public void openShare(Activity activity, boolean forceLogin) {
        lastShare = new Share(title, text, imageUrl, targetUrl);
    }

    /** Hands an activity result back to a platform's sign-in; nothing to do here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** Test hook: what the share panel was last opened with (any service), or null. */
    public static Share getLastShare() {
        return lastShare;
    }
}
