/*
 * Base for per-app handlers. The accessibility service routes each event to onEvent by matching
 * getTargetPackage, and lastText keeps the last text a handler recorded so subclasses can skip
 * repeated searches.
 */
package com.gy.cdhelp.handler;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public abstract class AppHandler {

    private AccessibilityService service;

    /**
     * Null until a subclass first calls setLastText.
     */
    private String lastText;

    public AppHandler(AccessibilityService service) {
        this.service = service;
    }

    public abstract String getTargetPackage();

    public abstract void onEvent(AccessibilityEvent event);

    public void setLastText(String t) {
        lastText = t;
    }


    public AccessibilityService getService() {
        return service;
    }

    public String getLastText() {
        return lastText;
    }

}
