/*
 * A table of accepted and rejected inputs for each RegexUtil check: mobile numbers, passwords, SMS
 * codes, user names, routes and day counts. Most rejected values differ from an accepted one by a
 * single rule, such as length, first digit, a letter or a space.
 */
package com.bralator.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(RegexUtil.checkMobile("13812345678"));
        // Ten digits, one short of the required eleven.
        assertFalse(RegexUtil.checkMobile("1381234567"));
        assertFalse(RegexUtil.checkMobile("23812345678"));
        assertFalse(RegexUtil.checkMobile("1381234567a"));
        // null must give false and must not throw.
        assertFalse(RegexUtil.checkMobile(null));
    }

    @Test
    public void passwordIsSixToSixteenCharactersWithoutSpaces() {
        assertTrue(RegexUtil.checkPassword("abc123"));
        // Five and seventeen characters fall just outside the 6 to 16 range.
        assertFalse(RegexUtil.checkPassword("abc12"));
        assertFalse(RegexUtil.checkPassword("abcdefghijklmnopq"));
        assertFalse(RegexUtil.checkPassword("abc 123"));
    }

    @Test
    public void smsCodeIsDigitsOnly() {
        assertTrue(RegexUtil.checkPhonePwd("123456"));
        assertFalse(RegexUtil.checkPhonePwd("12a456"));
        // An empty string is rejected, so at least one digit is required.
        assertFalse(RegexUtil.checkPhonePwd(""));
    }

    @Test
    public void userNameRouteAndDays() {
        assertTrue(RegexUtil.checkUserName("旅行者_01"));
        assertFalse(RegexUtil.checkUserName("a b"));
        assertTrue(RegexUtil.checkRoute("东京 - 大阪"));
        // Whitespace alone does not count as a route.
        assertFalse(RegexUtil.checkRoute("   "));
        // GuideOrderActivity feeds an accepted value to Integer.valueOf.
        assertTrue(RegexUtil.checkDays("12"));
        // Zero is rejected, so the smallest accepted day count is 1.
        assertFalse(RegexUtil.checkDays("0"));
        assertFalse(RegexUtil.checkDays("3天"));
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so Integer.valueOf would throw on
        // this value; the check must reject it.
        assertFalse(RegexUtil.checkDays("99999999999"));
    }
}
