/*
 * Wraps one Baidu LocationClient per instance, with lazily built option presets and the option
 * last applied through setOption. Callers register listeners, may swap the option, and then call
 * start. Start and stop check the client's own started flag under a private lock, so repeated
 * calls do nothing. Changing the option stops a running client and does not restart it, so start
 * must be called again afterwards.
 */
package com.telvelio.migo.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager2 {
    /**
     * Guards client creation in the constructor and the start and stop calls.
     */
    private Object lock ;
    private LocationClient client = null;
    private LocationClientOption defaultOption;
    private LocationClientOption frequentOption;
    /**
     * Set only by setOption. The option the constructor applies is not recorded here, so getOption
     * returns null until setOption is called.
     */
    private LocationClientOption currentOption;

    public LocationManager2(Context context) {
        lock = new Object();
        synchronized (lock) {
            //声明LocationClient类
            if (client == null) {
                client = new LocationClient(context);
                // The client starts on the frequent option, with its 5000 ms span.
                client.setLocOption(getFrequentOption());
            }
        }
    }

    /**
     * Returns true only when a non-null listener was registered; null is ignored.
     */
    public boolean addLocationListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            //注册监听函数
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void removeLocationListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A null option is ignored. Otherwise a running client is stopped first and left stopped, so
     * the new option takes effect on the next start().
     */
    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (client.isStarted())
                client.stop();
            currentOption = option;
            client.setLocOption(option);
        }
        return isSuccess;
    }

    public LocationClientOption getOption() {
        return this.currentOption;
    }

    /**
     * Lazily built, with a scan span of 5 * 60 * 1000 = 300000 ms.
     */
    public LocationClientOption getDefaultOption() {
        // Built once and cached, so every caller gets the same object and any change made to it is
        // seen by later callers.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(5 * 60 * 1000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(true);
            defaultOption.setLocationNotify(true);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.SetIgnoreCacheException(false);
            defaultOption.setIsNeedAltitude(false);
            defaultOption.setOpenGps(true);
            defaultOption.setEnableSimulateGps(false);
        }
        return defaultOption;
    }
    /**
     * Same settings as getDefaultOption but with a 5000 ms scan span, in a field of its own.
     */
    public LocationClientOption getFrequentOption() {
        // Cached like the default preset. The constructor's call creates it, so it already exists
        // before any caller asks for it.
        if (frequentOption == null) {
            frequentOption = new LocationClientOption();
            frequentOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            frequentOption.setCoorType("bd09ll");
            frequentOption.setScanSpan(5000);
            frequentOption.setIsNeedAddress(true);
            frequentOption.setIsNeedLocationDescribe(true);
            frequentOption.setNeedDeviceDirect(true);
            frequentOption.setLocationNotify(true);
            frequentOption.setIgnoreKillProcess(true);
            frequentOption.setIsNeedLocationDescribe(true);
            frequentOption.setIsNeedLocationPoiList(true);
            frequentOption.SetIgnoreCacheException(false);
            frequentOption.setIsNeedAltitude(false);
            frequentOption.setOpenGps(true);
            frequentOption.setEnableSimulateGps(false);
        }
        return frequentOption;
    }

    public void start() {
        synchronized (lock) {
            // The started flag is checked under the lock, so two threads cannot both start the
            // client; stop takes the same lock.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    /**
     * Delegates to the client's hot-spot request and returns its answer unchanged.
     */
    public boolean getHotSpotState() {
        return client.requestHotSpotState();
    }
}
