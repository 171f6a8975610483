package com.calnelor.android.portal.ad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YokaBootAdDeadlineTest {
    @Test
    public void parsesTheShowingWindowOfABootAd() {
        YokaBootAdDeadline d = new YokaBootAdDeadline("7", "2026-01-01 00:00:00", "2026-01-01 00:00:10", "u");
        assertEquals(10000, d.getEndTime() - d.getStartTime());
    }
}
