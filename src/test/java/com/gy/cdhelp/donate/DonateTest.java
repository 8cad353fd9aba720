/*
 * Covers the donate helpers: PayUtils starting the payment app's scan and checking whether that
 * app is installed, PrefsHelper reading back stored values, and DateUtils comparing calendar days.
 * Each test works on the Robolectric application, whose package manager and preferences start
 * empty for each test.
 */
package com.gy.cdhelp.donate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scanStartsPaymentAppWithCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // openAlipayScan returns true once the start succeeds. The started intent names the app's
        // package and scheme, and the code CODE1 is carried inside the qrcode query parameter as
        // part of a URL.
        assertTrue(PayUtils.openAlipayScan(activity, "CODE1"));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", scan.getPackage());
        assertEquals("alipayqr", scan.getScheme());
        assertEquals("https://qr.alipay.com/CODE1?_s=web-other", scan.getData().getQueryParameter("qrcode"));

        // A malformed intent URI gives false rather than an exception escaping the call.
        assertFalse(PayUtils.startIntentUri(activity, "intent:#Intent;bad;end"));
        // With activity checking on, startActivity throws when nothing resolves the intent, and
        // openAlipayScan then reports false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(PayUtils.openAlipayScan(activity, "CODE1"));
    }

    @Test
    public void paymentAppPresentOnlyWhenInstalled() {
        assertFalse(PayUtils.isAlipayInstalled(app));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(PayUtils.isAlipayInstalled(app));
    }

    @Test
    public void storedValuesReadBack() {
        // A PrefsHelper built with only the context uses the app's default preferences file. A
        // named one reads a separate file, so the same key is absent there and the default 0 comes
        // back.
        new PrefsHelper(app).putLong("last", 42L);
        assertEquals(42L, new PrefsHelper(app).getLong("last", 0));
        assertEquals(0L, new PrefsHelper("other", app).getLong("last", 0));
        assertEquals("0.35", new PrefsHelper(app).getString("bd_size", "0.35"));
        // Writing straight into the default preferences file is seen by PrefsHelper(app), which
        // shows the two use the same file.
        app.getSharedPreferences("com.gy.cdhelp_preferences", Context.MODE_PRIVATE).edit().putString("bd_size", "0.5").commit();
        assertEquals("0.5", new PrefsHelper(app).getString("bd_size", "0.35"));
    }

    @Test
    public void sameDayFollowsDeviceTimeZone() {
        // The default time zone is shared by the whole process, so the finally block restores it
        // to keep other tests unaffected.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long midnight = 1772380800000L; // 2026-03-02 00:00 in Shanghai, 2026-03-01 16:00 UTC
            // These two times are two minutes apart across local midnight, so they fall on
            // different days. In UTC both fall on the same day, so this check fails unless the
            // device zone is used.
            assertFalse(DateUtils.isSameDay(midnight - 60000, midnight + 60000));
            // One minute and 23h59m after local midnight fall on the same local day.
            assertTrue(DateUtils.isSameDay(midnight + 60000, midnight + 86340000));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
