package com.bralator.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.bralator.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapActivityTest extends AppHarness {

    @Test
    public void opensInItsPlainestForm() {
        // Only ActivityUtil.goMap names it; nothing starts it or passes extras.
        MapActivity screen = open(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));

        assertFalse(screen.isFinishing());
    }
}
