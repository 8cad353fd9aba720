/*
 * Looks up accessibility nodes by a short view id, expanding it to the root's package-qualified
 * form. Both lookups return null when the root is null or the API level is below 18.
 */
package com.gy.cdhelp.util;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public final class NodeFinder {

    public static AccessibilityNodeInfo findFirstById(AccessibilityNodeInfo rootNode, String id) {
        AccessibilityNodeInfo result = null;
        if (rootNode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            List<AccessibilityNodeInfo> list = findNodesById(rootNode, id);
            // Takes the first match in the order the framework reports, or leaves null when
            // nothing matches.
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    public static List<AccessibilityNodeInfo> findNodesById(AccessibilityNodeInfo rootNode, String id) {
        List<AccessibilityNodeInfo> list = null;
        if (rootNode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Expands, for example, tv_question to com.inke.trivia:id/tv_question using the root
            // node's package, so it matches only views with ids from that package.
            list = rootNode.findAccessibilityNodeInfosByViewId(rootNode.getPackageName() + ":id/" + id);
        }
        return list;
    }

}
