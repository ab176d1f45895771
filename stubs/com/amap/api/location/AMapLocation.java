// Stand-in for the AMap location SDK: a location fix with its address parts and error state.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String country;
    private String province;
    private String city;
    private AMapLocException exception = new AMapLocException(0, null);

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Never null; getErrorCode() is 0 for a good fix. */
    public AMapLocException getAMapException() {
        return exception;
    }

    public void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }
}
