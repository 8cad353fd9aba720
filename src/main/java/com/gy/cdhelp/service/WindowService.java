/*
 * Overlay that shows a WebView of search results on top of other apps, plus a button that toggles
 * the WebView and can be dragged to move the overlay. Handlers reach it through the static
 * getInstance and call loadSearch, which loads a mobile Baidu search for the question text.
 * onCreate builds the window parameters, inflates the layout, sets up the WebView and attaches the
 * view to the WindowManager. onDestroy removes the view and clears the static instance.
 */
package com.gy.cdhelp.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gy.cdhelp.R;
import com.gy.cdhelp.donate.PrefsHelper;

/**
 * 悬浮界面
 */

public class WindowService extends Service {

    private WebView webView;

    /**
     * Set true in onCreate and false in onDestroy; because it starts as true, it reads true before
     * the service has ever started.
     */
    public static boolean running = true;

    /**
     * Null until onCreate runs and again after onDestroy, so handlers calling loadSearch outside
     * that time fail inside their own catch.
     */
    private static WindowService instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View floatView;

    /**
     * Raw screen coordinates of the drag anchor; after each applied drag step they move to the
     * current point.
     */
    private int downX;
    private int downY;
    /**
     * Raw screen coordinates of the latest ACTION_MOVE.
     */
    private int moveX;
    private int moveY;
    /**
     * Records whether the current gesture moved the overlay, so the ACTION_UP that ends it is
     * consumed instead of becoming a click.
     */
    private boolean dragged;

    public static WindowService getInstance() {
        return instance;
    }

    /**
     * A move counts as a drag only past 30 pixels on either axis; for example, down at (100,100)
     * and move to (120,135) counts because 35 > 30.
     */
    private boolean isDrag() {
        return Math.abs(downX - moveX) > 30 || Math.abs(downY - moveY) > 30;
    }

    public void setupWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 在WebView内跳转,否则就调用系统默认浏览器
                return true;
            }

        });

        WebSettings settings = webView.getSettings();
        settings.setTextSize(WebSettings.TextSize.SMALLEST);
        settings.setBuiltInZoomControls(true);
        webView.loadUrl("https://www.baidu.com/");
        webView.bringToFront();

        DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
        // The WebView spans the full screen width; its layout params exist because it was inflated
        // inside floatView.
        webView.getLayoutParams().width = dm.widthPixels;
        // bd_size is a fraction of screen height stored as a string, default 0.35, so a
        // 2000-pixel-tall screen gives 700 pixels. A non-numeric value makes parseDouble throw.
        String bd_size = new PrefsHelper(getApplicationContext()).getString("bd_size", "0.35");
        webView.getLayoutParams().height = (int) (dm.heightPixels * Double.parseDouble(bd_size));
    }

    public void loadSearch(String text) {
        // webView is null only before onCreate assigns it.
        if (webView != null) {
            // Uri.encode percent-encodes the question so that spaces and non-ASCII text form a
            // valid query.
            webView.loadUrl("https://m.baidu.com/s?wd=" + Uri.encode(text));
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        running = true;
        Application application = getApplication();
        windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE draws over other apps and needs the overlay permission; FLAG_NOT_FOCUSABLE
        // keeps key input going to the app underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes layoutParams.x and y offsets from the screen's top-left corner,
        // and the drag code adds to these offsets.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        floatView = View.inflate(getApplicationContext(), R.layout.web, null);
        webView = floatView.findViewById(R.id.web);
        setupWebView(webView);

        final View button = floatView.findViewById(R.id.bt);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the overlay is attached, isShown reflects the WebView visibility toggled
                // here.
                if (webView.isShown()) {
                    webView.setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.ic_brightness_1_black_24dp);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    button.setBackgroundResource(R.drawable.ic_brightness_3_black_24dp);
                }
            }
        });

        // The view must be attached before any drag, because updateViewLayout works only on a view
        // already added to the WindowManager.
        windowManager.addView(floatView, layoutParams);

        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the container unhandled.
                return false;
            }
        });

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent moveEvent) {
                switch (moveEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) moveEvent.getRawX();
                        downY = (int) moveEvent.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) moveEvent.getRawX();
                        moveY = (int) moveEvent.getRawY();
                        // Below the threshold the move is ignored and falls through to false, so a
                        // small jitter still lets the click fire.
                        if (isDrag()) {
                            dragged = true;
                            // Adds the step since the anchor to the window offset, then resets the
                            // anchor so the next move adds only its own increment; for example,
                            // anchor 100 and move 140 shift x by 40, and the anchor becomes 140.
                            layoutParams.x += moveX - downX;
                            layoutParams.y += moveY - downY;
                            downX = moveX;
                            downY = moveY;
                            windowManager.updateViewLayout(floatView, layoutParams);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (dragged) {
                            // Consuming the up event stops onClick from toggling the WebView at
                            // the end of a drag.
                            return true;
                        }
                        break;
                    }
                }
                // Unconsumed events reach the button's normal click handling.
                return false;
            }
        });

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the overlay and frees the WebView before clearing instance, after which
        // handlers' loadSearch calls end in their catch blocks.
        windowManager.removeView(floatView);
        webView.destroy();
        instance = null;
        running = false;
    }
}
