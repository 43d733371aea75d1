/*
 * Checks the static helpers in IndoorUtility, AsFolders and LogHelper under Robolectric at hdpi,
 * where the display density is 1.5. Device state is faked through shadows: network info on the
 * ConnectivityManager, GPS on the LocationManager, the external-storage state, started activities
 * and the log buffer. The text-measuring check needs AssetsManager to hold a context before
 * IndoorStylesheet is built, because getTextRect takes its text size from the stylesheet's static
 * text style.
 */
package com.autonavi.indoor2d.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.util.AsFolders;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;
import com.autonavi.indoor2d.sdk.util.LogHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 17: IndoorUtility, AsFolders and LogHelper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "hdpi")
public class HelpersTest {
    /**
     * Application context passed to every helper; JUnit builds a new test instance per test, so
     * each test reads the current Robolectric application.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Installs a NetworkInfo for one connection type on the shadow ConnectivityManager, replacing
     * the previous one for that type; connected picks both the detailed and the coarse state, and
     * the info is always marked available.
     */
    private void setNetwork(int type, int subtype, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void indoorUtility() {
        assertEquals(5, IndoorUtility.dipTopx(mApp, 3)); // density 1.5: 4.5 rounds up
        assertEquals(4, IndoorUtility.dipToPixel(mApp, 3)); // truncates
        // 5 px divided by 1.5 is 3.33, which gives 3 whether the helper rounds or truncates.
        assertEquals(3, IndoorUtility.pxToDip(mApp, 5));

        // Both values go to the preference file named indoor; a key never written reads back as
        // the empty string, not null.
        IndoorUtility.writeSharedPreferences(mApp, "indoor", "poi", "B000IND001");
        IndoorUtility.writeIntSharedPreferences(mApp, "indoor", "floor", 2);
        assertEquals("B000IND001", IndoorUtility.readSharedPreferences(mApp, "indoor", "poi"));
        assertEquals(2, IndoorUtility.readIntSharedPreferences(mApp, "indoor", "floor"));
        assertEquals("", IndoorUtility.readSharedPreferences(mApp, "indoor", "none"));

        // Wi-Fi and EDGE mobile are both connected and the reported type is wifi, so Wi-Fi takes
        // precedence over mobile.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals("wifi", IndoorUtility.getNetworkType(mApp));
        // Only after Wi-Fi drops does the mobile subtype decide the label; EDGE is reported as 2G.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals("2G", IndoorUtility.getNetworkType(mApp));
        assertTrue(IndoorUtility.isNetworkConnected(mApp));
        assertFalse(IndoorUtility.isWifiNetConnected(mApp));
        assertTrue(IndoorUtility.isMobileNetConnected(mApp));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("3G", IndoorUtility.getNetworkType(mApp));

        ((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertFalse(IndoorUtility.isWifiEnabled(mApp));
        // No shadow change has been made yet and the check still reports GPS on; it turns false
        // only once the shadow disables GPS_PROVIDER.
        assertTrue(IndoorUtility.isGpsEnabled(mApp));
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(IndoorUtility.isGpsEnabled(mApp));

        // The settings screen is started from an application context; the exact flag comparison
        // means FLAG_ACTIVITY_NEW_TASK is the only flag set.
        IndoorUtility.openWifiSetting(mApp);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, intent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        IndoorUtility.openSetting(mApp);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());

        assertEquals("2E262065FCFAF00E7FC6CE05F8B9E173", IndoorUtility.getSignString("autonaviB000IND001"));
        // The two timestamps are one minute thirty seconds apart and the result is 90, so the
        // interval is in seconds; an unparsable start gives 0 rather than an exception.
        assertEquals(90, IndoorUtility.getTimeInterval("2026-01-01 10:00:00", "2026-01-01 10:01:30"));
        assertEquals(0, IndoorUtility.getTimeInterval("today", "2026-01-01 10:01:30"));
        // Each Latin letter counts 1 and the CJK character counts 2, giving 4; null gives 0
        // instead of throwing.
        assertEquals(4, IndoorUtility.getStringLength("ab中"));
        assertEquals(0, IndoorUtility.getStringLength(null));

        AssetsManager.setContext(mApp);
        new IndoorStylesheet(mApp, "indoor/legend_shop.txt");
        Paint paint = new Paint();
        Rect rect = IndoorUtility.getTextRect("新华书店", paint);
        // getTextRect sets the paint's text size from the stylesheet's text style before
        // measuring, so the caller's paint is changed as a side effect.
        assertEquals(IndoorStylesheet.getTextStyle().mTextSize, paint.getTextSize(), 0);
        assertTrue(rect.width() > 0);
    }

    @Test
    public void foldersAndLog() {
        // With storage unmounted the root falls back to a fixed path; once mounted it sits under
        // Robolectric's external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("/mnt/sdcard/autonavi/indoor", AsFolders.getRootFolder());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autonavi/indoor";
        assertEquals(root + "/public/cache/brandicon", AsFolders.getPublicBrandIconFolder());
        assertEquals(root + "/public/cache/", AsFolders.getIndoorCachePath());
        AsFolders.initFolders();
        AsFolders.createDirs(AsFolders.getPublicBrandIconFolder());
        assertTrue(new File(AsFolders.getPublicBrandIconFolder()).isDirectory());
        // clearDir deletes the root directory itself, not only what initFolders and createDirs put
        // inside it.
        AsFolders.clearDir(new File(root));
        assertFalse(new File(root).exists());

        LogHelper.print("indoor", "printed");
        // isPrint is static, so it is switched back on before the assertions run, keeping a
        // failure from leaving logging off for other tests.
        LogHelper.isPrint = false;
        LogHelper.print("indoor", "not printed");
        LogHelper.isPrint = true;
        // print logs at ERROR level under the given tag, and only the message sent while isPrint
        // was true is recorded.
        assertEquals(1, ShadowLog.getLogsForTag("indoor").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("indoor").get(0).type);
    }
}
