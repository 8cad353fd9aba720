/*
 * Accessibility service that passes each event to the handlers whose target package matches the
 * event's package. The handler list is built in onCreate, before any event arrives. The static
 * instance is set only once the system connects the service, and isServiceEnabled relies on it.
 * Handlers read the active window through this service and push the question text to
 * WindowService.
 */
package com.gy.cdhelp.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.gy.cdhelp.handler.AppHandler;
import com.gy.cdhelp.handler.ChongdingHandler;
import com.gy.cdhelp.handler.HuajiaoHandler;
import com.gy.cdhelp.handler.LiveHandler;
import com.gy.cdhelp.handler.TriviaHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助服务
 */

public class AccessWebService extends AccessibilityService {

    /**
     * Set in onServiceConnected; nothing in this class resets it.
     */
    private static AccessWebService instance;

    private List<AppHandler> handlers;

    /**
     * Returns true only if this service's id appears among the enabled services with generic
     * feedback, and false before the first connection.
     */
    public static boolean isServiceEnabled() {

        // 检测相应的Service有没有开启
        if (instance != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) instance.getSystemService(Context.ACCESSIBILITY_SERVICE);
            AccessibilityServiceInfo accessibilityServiceInfo = instance.getServiceInfo();
            if (accessibilityServiceInfo == null) {
                return false;
            }
            String id = accessibilityServiceInfo.getId();
            // Only services registered with FEEDBACK_GENERIC are listed, so the service's declared
            // feedback type must include it for a match.
            List<AccessibilityServiceInfo> accessibilityServices = accessibilityManager.getEnabledAccessibilityServiceList
                    (AccessibilityServiceInfo.FEEDBACK_GENERIC);
            for (AccessibilityServiceInfo info : accessibilityServices) {
                if (info.getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.i("aaa", "pack   " + event.getPackageName() + event.getClassName());
        // Every handler matching the package receives the event, so two handlers for one package
        // would both run.
        for (AppHandler handler : handlers) {
            String pkg = handler.getTargetPackage();
            if (pkg.equals(event.getPackageName())) {
                handler.onEvent(event);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here, not in onServiceConnected, so the list exists before the first event is
        // delivered.
        handlers = new ArrayList<>();

        handlers.add(new TriviaHandler(this));
        handlers.add(new ChongdingHandler(this));
        handlers.add(new HuajiaoHandler(this));
        handlers.add(new LiveHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
