package com.gy.cdhelp.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, for the tests and the example: the system's side of a bound accessibility
 * service, and another app's window.
 */
public final class Phone {

    /** Stands for the system's connection: it keeps the service info it is given. */
    @Implements(AccessibilityService.class)
    public static class ShadowBoundService extends ShadowAccessibilityService {
        private AccessibilityServiceInfo info;

        @Implementation
        protected void setServiceInfo(AccessibilityServiceInfo info) {
            this.info = info;
        }

        @Implementation
        protected AccessibilityServiceInfo getServiceInfo() {
            return info;
        }
    }

    /** Another app's active window; it answers a lookup by view id from the nodes below it. */
    public static class Window extends AccessibilityNodeInfo {
        public Window(String pkg) {
            setPackageName(pkg);
        }

        /** Adds a node with the given id (in this window's package) and text under the parent. */
        public AccessibilityNodeInfo add(AccessibilityNodeInfo parent, String id, String text) {
            AccessibilityNodeInfo node = new AccessibilityNodeInfo();
            if (id != null) {
                node.setViewIdResourceName(getPackageName() + ":id/" + id);
            }
            node.setText(text);
            shadowOf(parent).addChild(node);
            return node;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            collect(this, viewId, found);
            return found;
        }

        private static void collect(AccessibilityNodeInfo node, String viewId, List<AccessibilityNodeInfo> found) {
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (viewId.equals(child.getViewIdResourceName())) {
                    found.add(child);
                }
                collect(child, viewId, found);
            }
        }
    }

    /** The window as the quiz app shows the question, laid out where its handler reads it. */
    public static Window quizScreen(String pkg, String question) {
        Window window = new Window(pkg);
        if (pkg.equals("com.chongdingdahui.app")) {
            AccessibilityNodeInfo box = window.add(window, null, null);
            window.add(box, "layoutCountDown", "10");
            window.add(box, null, "");
            window.add(box, null, "");
            window.add(box, null, question);
        } else {
            window.add(window, pkg.equals("com.inke.trivia") ? "tv_question" : "aq3", question);
        }
        return window;
    }

    /** The floating window's view, as the phone's window manager holds it. */
    public static View overlay() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        return views.isEmpty() ? null : views.get(0);
    }

    /** Creates the service and binds it as the system binds an enabled one. */
    public static AccessWebService bindAccessibilityService() {
        AccessWebService service = Robolectric.setupService(AccessWebService.class);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(new ComponentName(service, AccessWebService.class));
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        service.setServiceInfo(info);
        AccessibilityManager manager = (AccessibilityManager) service.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        service.onServiceConnected();
        return service;
    }

    /** Shows the window as the active one and delivers an event from its package. */
    public static void show(AccessWebService service, Window window) {
        ((ShadowAccessibilityService) shadowOf(service)).setRootInActiveWindow(window);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(window.getPackageName().toString());
        service.onAccessibilityEvent(event);
    }
}
