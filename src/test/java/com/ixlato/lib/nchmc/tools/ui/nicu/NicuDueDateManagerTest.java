/*
 * Checks NicuDueDateManager's per-child due dates in shared preferences. A later write for one
 * child replaces only that child's value. A stored map that can't be read as child-to-seconds
 * strings yields null for the child rather than an error.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NicuDueDateManagerTest {

    @Test
    public void keepsOneDueDatePerChildAndReplacesOnlyThatChildsDate() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(NicuDueDateManager.getDueDateInSeconds(context, "child-1"));

        NicuDueDateManager.setDuetDateInSeconds(context, "1600000000", "child-1");
        NicuDueDateManager.setDuetDateInSeconds(context, "1700000000", "child-2");
        // This second write for child-1 comes after child-2's write, so the check shows that an
        // update keeps the other child's entry in the same map.
        NicuDueDateManager.setDuetDateInSeconds(context, "1650000000", "child-1");

        assertEquals("1650000000", NicuDueDateManager.getDueDateInSeconds(context, "child-1"));
        assertEquals("1700000000", NicuDueDateManager.getDueDateInSeconds(context, "child-2"));
    }

    @Test
    public void anUnreadableStoredMapReadsAsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(NicuDueDateManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_due_date_map", "{\"child-1\":{\"nested\":1}}").commit();

        assertNull(NicuDueDateManager.getDueDateInSeconds(context, "child-1"));
    }
}
