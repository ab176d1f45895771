package com.bralator.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bralator.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DonkeyNewsDetailActivityTest extends AppHarness {

    @Test
    public void opensInItsPlainestForm() {
        // Only ActivityUtil.goDonkeyNewsDetail names it; nothing starts it or passes extras.
        DonkeyNewsDetailActivity screen = open(DonkeyNewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonkeyNewsDetailActivity.class));

        assertFalse(screen.isFinishing());
    }
}
