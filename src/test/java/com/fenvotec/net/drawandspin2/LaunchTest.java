/*
 * Checks that following the start-up chain from a fresh install ends on the Menu activity.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchEndsOnMenu() throws Exception {
        assertTrue(Start.launch() instanceof Menu);
    }
}
