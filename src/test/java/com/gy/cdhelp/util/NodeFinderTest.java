/*
 * Checks NodeFinder's lookups by id on a Phone.Window, where ids are qualified by the root's
 * package name.
 */
package com.gy.cdhelp.util;

import android.view.accessibility.AccessibilityNodeInfo;

import com.gy.cdhelp.service.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NodeFinderTest {

    @Test
    public void findsByIdInRootPackage() {
        Phone.Window window = new Phone.Window("com.inke.trivia");
        AccessibilityNodeInfo first = window.add(window, "tv_question", "a");
        // Nested under the first match, so a depth-first search visits it second.
        window.add(first, "tv_question", "b");
        window.add(window, "aq3", "c");
        assertEquals("a", NodeFinder.findFirstById(window, "tv_question").getText());
        List<AccessibilityNodeInfo> found = NodeFinder.findNodesById(window, "tv_question");
        assertEquals(2, found.size());
        assertEquals("b", found.get(1).getText());
        // No matching id returns null.
        assertNull(NodeFinder.findFirstById(window, "layoutCountDown"));
        assertNull(NodeFinder.findFirstById(null, "tv_question"));
        // A null root gives null for both lookups, not an empty list.
        assertNull(NodeFinder.findNodesById(null, "tv_question"));
    }
}
