/*
 * Finds the question text in the target app by locating the countdown view and taking its parent's
 * fourth child. It asks the floating window to search that text only when it differs from the last
 * one seen.
 */
package com.gy.cdhelp.handler;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gy.cdhelp.util.NodeFinder;
import com.gy.cdhelp.service.WindowService;

public class ChongdingHandler extends AppHandler {

    public ChongdingHandler(AccessibilityService service) {
        super(service);
    }

    @Override
    public String getTargetPackage() {
        return "com.chongdingdahui.app";
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo nodeInfo = null;
        try {
            AccessibilityNodeInfo node = NodeFinder.findFirstById(getService().getRootInActiveWindow(), "layoutCountDown");
            // Child index 3 depends on the fixed order of the countdown view's siblings; a missing
            // node throws, and the exception is swallowed below.
            nodeInfo = node.getParent().getChild(3);
            String text = null;
            if (nodeInfo != null) {
                if (nodeInfo.getText() != null) {
                    text = nodeInfo.getText().toString().trim();
                } else {
                    text = "";
                }
                // Blank text returns early, so lastText keeps the previous question.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
            }
            // Comparing with lastText stops repeated events for the same question from reloading
            // the search.
            if (!text.equals(getLastText())) {
                WindowService.getInstance().loadSearch(text);
            }
            setLastText(text);
        } catch (Exception e) {
            return;
        }
    }
}
