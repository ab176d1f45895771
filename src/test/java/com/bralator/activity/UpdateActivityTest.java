package com.bralator.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bralator.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateActivityTest extends AppHarness {

    @Test
    public void opensInItsPlainestForm() {
        // Only ActivityUtil.goProress names it; nothing starts it or passes extras.
        UpdateActivity screen = open(UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class));

        assertFalse(screen.isFinishing());
    }
}
