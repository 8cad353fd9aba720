/*
 * Drives AccessWebService with quiz screens built by Phone and checks which URL the floating
 * window loads for each package. Each show first points the web view at a marker page, so getting
 * the marker back means the event loaded nothing. The @Before method creates the window service so
 * the overlay and its web view exist before any event arrives.
 */
package com.gy.cdhelp.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import com.gy.cdhelp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.ShadowBoundService.class)
public class AccessWebServiceTest {

    /**
     * A search URL is this prefix plus the URL-encoded question, so "Q 1" becomes Q%201.
     */
    private static final String SEARCH = "https://m.baidu.com/s?wd=";
    private static final String SEEN = "about:seen";

    private AccessWebService service;
    private WebView web;

    @Before
    public void start() {
        // This service is created but not bound, yet the tests show its events are still handled.
        service = Robolectric.setupService(AccessWebService.class);
        Robolectric.setupService(WindowService.class);
        web = Phone.overlay().findViewById(R.id.web);
    }

    /** Shows the question and returns what the floating window loaded for it. */
    private String show(String pkg, String question) {
        return show(Phone.quizScreen(pkg, question));
    }

    private String show(Phone.Window window) {
        web.loadUrl(SEEN);
        Phone.show(service, window);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void triviaQuestionIsSearchedOnce() {
        assertEquals(SEARCH + "Q%201", show("com.inke.trivia", "Q 1"));
        // Showing the same question again loads nothing, because the service skips a question
        // equal to the last one it searched.
        assertEquals(SEEN, show("com.inke.trivia", "Q 1"));
        assertEquals(SEARCH + "Q2", show("com.inke.trivia", "Q2"));
    }

    @Test
    public void chongdingReadsTrimmedFourthChildAndSkipsBlank() {
        // The text is trimmed, so "  Q1 " searches Q1. A blank question loads nothing and does not
        // replace the remembered question, so Q1 afterwards is still a repeat.
        assertEquals(SEARCH + "Q1", show("com.chongdingdahui.app", "  Q1 "));
        assertEquals(SEEN, show("com.chongdingdahui.app", "   "));
        assertEquals(SEEN, show("com.chongdingdahui.app", "Q1"));
    }

    @Test
    public void liveDropsFirstThreeCharacters() {
        // The first three characters are dropped, so "1. " is removed and Q1 is searched.
        assertEquals(SEARCH + "Q1", show("com.ss.android.ugc.live", "1. Q1"));
    }

    @Test
    public void huajiaoAndUnreadableScreensLoadNothing() {
        assertEquals(SEEN, show("com.huajiao", "Q1"));
        for (String pkg : new String[] {"com.inke.trivia", "com.chongdingdahui.app", "com.ss.android.ugc.live"}) {
            // An empty window with no question node loads nothing and raises no exception for any
            // of the three packages.
            assertEquals(SEEN, show(new Phone.Window(pkg)));
        }
    }

    @Test
    public void enabledOnlyOnceBoundAndListed() {
        assertFalse(AccessWebService.isServiceEnabled());
        AccessWebService bound = Phone.bindAccessibilityService();
        assertTrue(AccessWebService.isServiceEnabled());
        AccessibilityManager manager = (AccessibilityManager) bound.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityServiceInfo other = new AccessibilityServiceInfo();
        other.setComponentName(new ComponentName("com.other", "com.other.Reader"));
        // Replacing the enabled list with another app's service turns the check false, so enabled
        // needs both a bound service and this service being on the list.
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(other));
        assertFalse(AccessWebService.isServiceEnabled());
    }
}
