/*
 * Registers the com.huajiao package with the accessibility service but ignores its events, because
 * onEvent has an empty body.
 */
package com.gy.cdhelp.handler;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class HuajiaoHandler extends AppHandler {

    public HuajiaoHandler(AccessibilityService service) {
        super(service);
    }

    @Override
    public String getTargetPackage() {
        return "com.huajiao";
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
    }
}
