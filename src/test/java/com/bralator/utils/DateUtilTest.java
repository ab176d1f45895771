/*
 * Switches the JVM default time zone to UTC and checks that getAgeGroup still puts a 1990-01-01
 * birthday in "90后". The finally block restores the previous zone so later tests see it unchanged.
 */
package com.bralator.utils;

import static org.junit.Assert.assertEquals;

import com.bralator.LvggTestRunner;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(LvggTestRunner.class)
public class DateUtilTest {

    @Test
    public void theDecadeOfABirthdayIsReadInTheAppsZoneOnAPhoneBehindIt() {
        TimeZone phone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("90后", DateUtil.getAgeGroup(RuntimeEnvironment.getApplication(), "1990-01-01"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }
}
