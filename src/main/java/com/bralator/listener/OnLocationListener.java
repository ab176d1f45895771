/*
 * Abstract adapter over the AMap location listener: success forwards a Location to
 * onLocationChanged, which subclasses implement, while fail does nothing unless overridden.
 */
package com.bralator.listener;

import android.location.Location;

import com.amap.api.maps2d.LocationSource;

public abstract class OnLocationListener implements LocationSource.OnLocationChangedListener{

    public void success(Location location) {
        onLocationChanged(location);
    }

    public void fail(Location location) {
    }
}
