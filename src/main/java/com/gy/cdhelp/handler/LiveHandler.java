/*
 * Takes the text of the first node with view id aq3 in the active window. It drops the first three
 * characters and sends the rest to the floating window's search when the text has changed.
 */
package com.gy.cdhelp.handler;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gy.cdhelp.util.NodeFinder;
import com.gy.cdhelp.service.WindowService;

public class LiveHandler extends AppHandler {

    public LiveHandler(AccessibilityService service) {
        super(service);
    }

    @Override
    public String getTargetPackage() {
        return "com.ss.android.ugc.live";
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        try {
            AccessibilityNodeInfo node = NodeFinder.findFirstById(getService().getRootInActiveWindow(), "aq3");
            String text = node.getText().toString();
            // drop the first three characters of the node text
            text = text.substring(3);
            // Only new text triggers loadSearch; lastText is updated either way.
            if (!text.equals(getLastText())) {
                WindowService.getInstance().loadSearch(text);
            }
            setLastText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
