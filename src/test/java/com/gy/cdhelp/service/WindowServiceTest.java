/*
 * Creates WindowService in each test with the page size stored under bd_size. It then checks the
 * overlay added to the window manager: its layout, the start page, the button that hides and shows
 * the page, dragging, search and teardown. The preference is written before create because the web
 * view's size is set then. Touches and clicks both go through the button's own view.
 */
package com.gy.cdhelp.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.gy.cdhelp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {

    private ServiceController<WindowService> controller;
    private View overlay;
    private WebView web;
    private View button;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // The size is stored as a string; the page height is the display height times this
        // fraction, cast to int.
        app.getSharedPreferences("com.gy.cdhelp_preferences", Context.MODE_PRIVATE).edit()
                .putString("bd_size", "0.5").commit();
        controller = Robolectric.buildService(WindowService.class).create();
        overlay = Phone.overlay();
        web = overlay.findViewById(R.id.web);
        button = overlay.findViewById(R.id.bt);
    }

    @Test
    public void addsOverlayWithSearchPageSizedBySetting() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus away from the app underneath.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertEquals("https://www.baidu.com/", shadowOf(web).getLastLoadedUrl());
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, web.getLayoutParams().width);
        // For a display 800 pixels tall, a fraction of 0.5 gives a height of 400.
        assertEquals((int) (dm.heightPixels * 0.5), web.getLayoutParams().height);
    }

    @Test
    public void buttonTogglesPage() {
        // The first click hides the page and swaps the button icon; the second click shows the
        // page and restores the icon.
        button.performClick();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(R.drawable.ic_brightness_1_black_24dp, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(R.drawable.ic_brightness_3_black_24dp, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void dragMovesWindowAndDoesNotToggle() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 120);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // A first move of 20 pixels each way leaves the window where it was.
        assertEquals(0, params.x);
        touch(MotionEvent.ACTION_MOVE, 150, 140);
        touch(MotionEvent.ACTION_MOVE, 160, 100);
        // After the window starts moving, x is 160 − 100 = 60 and y is 100 − 100 = 0. That is the
        // offset from the down point, not a sum of the separate steps, which would give 40.
        assertEquals(60, params.x);
        assertEquals(0, params.y);
        touch(MotionEvent.ACTION_UP, 160, 100);
        // Idling the main looper runs anything posted by the up event; the page stays visible, so
        // a drag does not count as a click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void searchLoadsEncodedQuestion() {
        // Here + becomes %2B, a space becomes %20 and ? becomes %3F, while the Chinese characters
        // are percent-encoded as UTF-8.
        controller.get().loadSearch("1+1 等于?");
        assertEquals("https://m.baidu.com/s?wd=1%2B1%20%E7%AD%89%E4%BA%8E%3F", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void destroyRemovesOverlay() {
        // Destroy removes the overlay, clears the static running flag and the static instance, and
        // destroys the web view.
        controller.destroy();
        assertNull(Phone.overlay());
        assertFalse(WindowService.running);
        assertNull(WindowService.getInstance());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** A touch at the given screen point, which falls on the button itself. */
    private void touch(int action, int rawX, int rawY) {
        long now = SystemClock.uptimeMillis();
        // setLocation moves only the view-relative point to (1,1), inside the button, while the
        // raw screen point the test varies stays as given.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(1, 1);
        button.dispatchTouchEvent(event);
    }
}
