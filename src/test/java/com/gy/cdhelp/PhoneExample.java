/*
 * A runnable driver that replays quiz questions through the launcher, the floating window and the
 * accessibility service under Robolectric. JUnitCore takes a class, not arguments, so main hands
 * the arguments to the test in a system property, joined by newlines. run reads that property back
 * and splits it on the same separator. The order in run matters: the window service must be
 * created before overlay() can find its view, and the accessibility service must be bound before
 * show delivers events.
 */
package com.gy.cdhelp;

import android.content.Intent;
import android.webkit.WebView;

import com.gy.cdhelp.service.AccessWebService;
import com.gy.cdhelp.service.Phone;
import com.gy.cdhelp.service.WindowService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: Robolectric plays the phone. The arguments are pairs of a quiz app's
 * package and the question it shows; it prints what the launcher started and each URL the
 * floating window loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.ShadowBoundService.class)
public class PhoneExample {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // An argument that itself contains a newline would split in two and shift every later
        // pair.
        System.setProperty("questions", String.join("\n", args));
        Result result = JUnitCore.runClasses(PhoneExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only when the test passed; otherwise each failure's trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).create();
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = phone.getNextStartedService();
        System.out.println("started service: " + started.getComponent().getClassName());
        System.out.println("started activity: " + phone.getNextStartedActivity().getAction());

        // The service is built from the intent the launcher started; create adds the overlay and
        // loads the start page printed next.
        Robolectric.buildService(WindowService.class, started).create();
        WebView web = Phone.overlay().findViewById(R.id.web);
        System.out.println("loaded: " + shadowOf(web).getLastLoadedUrl());
        AccessWebService service = Phone.bindAccessibilityService();
        String[] questions = System.getProperty("questions").split("\n");
        // The loop runs while i + 1 < length, so an unpaired last argument is ignored. For
        // example, with 5 arguments it shows pairs (0,1) and (2,3) and skips argument 4.
        for (int i = 0; i + 1 < questions.length; i += 2) {
            String before = shadowOf(web).getLastLoadedUrl();
            Phone.show(service, Phone.quizScreen(questions[i], questions[i + 1]));
            // A screen that loads nothing, such as a repeated question, leaves the last URL
            // unchanged, so nothing is printed for it.
            if (!shadowOf(web).getLastLoadedUrl().equals(before)) {
                System.out.println("loaded: " + shadowOf(web).getLastLoadedUrl());
            }
        }
    }
}
