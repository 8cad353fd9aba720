/*
 * Checks that the application sets up crash reporting as it is created, and that the launcher
 * picks its route from the overlay permission and the accessibility state. The custom shadow lets
 * Phone.bindAccessibilityService store and read back the service info. The launcher tests read
 * what the activity started from the application shadow's queues, oldest first.
 */
package com.gy.cdhelp;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.gy.cdhelp.service.Phone;
import com.gy.cdhelp.service.WindowService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.ShadowBoundService.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow queues every started activity and service; each getNextStarted call removes the
     * oldest one and returns null once the queue is empty.
     */
    private final ShadowApplication phone = shadowOf(app);

    @Test
    public void startInitsCrashReporting() {
        // A non-null context shows Bugly was initialised while Robolectric created the
        // application, before any test body ran.
        assertNotNull(Bugly.applicationContext);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void launcherAsksForOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        // The activity calls finish() on both branches, so it is already finishing right after
        // create.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        Intent asked = phone.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.gy.cdhelp", asked.getDataString());
        // In the denied branch no service starts, because the window service starts only once
        // overlays are allowed.
        assertNull(phone.getNextStartedService());
    }

    @Test
    public void launcherStartsWindowAndOpensAccessibilitySettingsWhileServiceIsOff() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        assertEquals(WindowService.class.getName(), phone.getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, phone.getNextStartedActivity().getAction());

        // After binding, isServiceEnabled is true, so a second launch starts the window again but
        // opens no settings screen. The first launch's intents were already taken from the queues,
        // so these checks see only the second launch.
        Phone.bindAccessibilityService();
        Robolectric.buildActivity(MainActivity.class).create();
        assertNotNull(phone.getNextStartedService());
        assertNull(phone.getNextStartedActivity());
    }
}
