/*
 * Checks that AssetsHelper.checkIsFisrtCreate answers true on its first call for a fresh
 * application and false on the next, so the check itself records the first start.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsHelperTest {

    @Test
    public void onlyTheFirstStartIsReportedAsFirst() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AssetsHelper.checkIsFisrtCreate(context));
        assertFalse(AssetsHelper.checkIsFisrtCreate(context));
    }
}
