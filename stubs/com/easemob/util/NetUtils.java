// Stand-in for the Easemob chat SDK: network check (always reports a network).
package com.easemob.util;

import android.content.Context;

public class NetUtils {

    public static boolean hasNetwork(Context context) {
        return true;
    }
}
