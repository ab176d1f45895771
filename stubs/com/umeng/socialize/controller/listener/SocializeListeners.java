// Stand-in for the Umeng social SDK: listeners of sign-in, platform info and sign-out.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Result of doOauthVerify; onComplete gets "uid" (the platform's user id) in the bundle. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(String message, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /**
     * Result of getPlatformInfo; status is UMSocialService.STATUS_OK on success, and info then
     * holds "screen_name", "gender" and "profile_image_url".
     */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    /** Result of deleteOauth; status is UMSocialService.STATUS_OK on success. */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status);
    }
}
