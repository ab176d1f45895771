// Stand-in for the AMap location SDK: answers each request once with a fix read from the Java
// system property "lvgg.location" ("lat,lng,country,province,city", e.g.
// "35.68,139.76,日本,东京都,东京"). With the property unset or unreadable the answer is a
// location whose getAMapException().getErrorCode() is NO_FIX. The answer is posted on the main
// Looper, like a real fix arriving later.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    /** Name of the system property the fix is read from. */
    public static final String LOCATION_PROPERTY = "lvgg.location";
    /** Error code of the answer when there is no fix. */
    public static final int NO_FIX = 12;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean gpsEnable;
    private AMapLocationListener listener;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** Reports once to the listener, posted on the main Looper, unless it is removed first. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        this.listener = listener;
        final AMapLocation location = readLocation(provider);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && LocationManagerProxy.this.listener == listener) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void destroy() {
        listener = null;
    }

    private static AMapLocation readLocation(String provider) {
        AMapLocation location = new AMapLocation(provider);
        location.setTime(System.currentTimeMillis());
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        try {
            if (parts.length < 2) {
                throw new NumberFormatException("no location");
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            location.setAMapException(new AMapLocException(NO_FIX, "no location fix"));
            return location;
        }
        location.setCountry(part(parts, 2));
        location.setProvince(part(parts, 3));
        location.setCity(part(parts, 4));
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }
}
