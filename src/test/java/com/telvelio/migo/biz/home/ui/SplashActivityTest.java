/*
 * Checks the splash screen's start-up path. It requests three permissions; on a grant it locates
 * the user, stores the city and coordinates on MiGoApplication, starts MainActivity and finishes,
 * and on a refusal it opens the app's settings page and stays. setUp supplies the position through
 * the migo.lon, migo.lat and migo.city system properties and enables the network provider so the
 * location lookup has a source.
 */
package com.telvelio.migo.biz.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.telvelio.migo.MainActivity;
import com.telvelio.migo.MiGoApplication;
import com.telvelio.migo.R;
import com.telvelio.migo.TestSupport;
import com.telvelio.migo.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both tests answer the permission request with this array, in this order, so each grant
     * result lines up with its permission.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        System.setProperty("migo.lon", "116.40");
        System.setProperty("migo.lat", "39.91");
        System.setProperty("migo.city", "北京");
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the network location provider in Robolectric's LocationManager shadow.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void startAsksPermissionsLocatesAndOpensTheFourTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(UserUtils.getDeviceId().startsWith("Android_"));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // The grant is made in the shadow first so later permission checks pass, then reported to
        // the activity; 0 is PackageManager.PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{0, 0, 0});
        // Advances the main looper by 1.6 seconds of virtual time so main-thread work posted
        // within that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Longitude equals the migo.lon value only once the location has been stored.
        assertTrue(TestSupport.await(() -> MiGoApplication.longitude == 116.40, 3000));
        assertEquals("北京", MiGoApplication.city);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_mine);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aRefusedPermissionLeadsToTheAppSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, ASKED,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertFalse(splash.isFinishing());
    }
}
