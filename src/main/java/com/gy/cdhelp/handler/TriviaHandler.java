/*
 * Reads the tv_question node in the target app's active window and forwards its text unchanged to
 * the floating search window. Text equal to the last one sent is skipped.
 */
package com.gy.cdhelp.handler;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gy.cdhelp.util.NodeFinder;
import com.gy.cdhelp.service.WindowService;

public class TriviaHandler extends AppHandler {

    public TriviaHandler(AccessibilityService service) {
        super(service);
    }

    @Override
    public String getTargetPackage() {
        return "com.inke.trivia";
    }

    @Override
    public void onEvent(AccessibilityEvent event) {
        try {
            AccessibilityNodeInfo node = NodeFinder.findFirstById(getService().getRootInActiveWindow(), "tv_question");
            String text = node.getText().toString();
            if (!text.equals(getLastText())) {
                WindowService.getInstance().loadSearch(text);
            }
            setLastText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
