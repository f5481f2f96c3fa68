/*
 * Holds process-wide state in static fields: the application instance, the share API handle, and
 * the last known city and coordinates. onCreate fills the first two before any screen runs.
 * startLocation reads instance, so it must only be called after onCreate.
 */
package com.telvelio.migo;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvelio.migo.location.LocationManager2;
import com.telvelio.migo.util.AppConfig;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

public class MiGoApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns it unchanged.
     */
    private static MiGoApplication instance;
    private static LocationManager2 locationManager;

    /**
     * Stays empty until a fix reports a city, and a fix with a null city keeps the last name;
     * longitude and latitude read 0.0 before the first fix.
     */
    public static String city = "";
    public static double longitude;
    public static double latitude;
    public static UMShareAPI shareApi;

    public static MiGoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        AppConfig.getInstance().loadAsync(this, R.raw.config);
        shareApi = UMShareAPI.get(this);
    }

    /** Starts the location client once; each fix it reports updates city, longitude and latitude. */
    public static void startLocation() {
        if (locationManager == null) {
            // Built on the first call only, so exactly one listener is ever added; later calls
            // just start the same client again.
            locationManager = new LocationManager2(instance);
            locationManager.addLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    if (location.getCity() != null) {
                        city = location.getCity();
                    }
                }
            });
        }
        locationManager.start();
    }
}
