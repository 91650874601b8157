/*
 * Unit tests of BaseUtil's static checks, called directly on fixed strings with no Android set-up;
 * each case asserts only true or false.
 */
package com.dorrivik.mylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrivik.mylibrary.util.BaseUtil;

import org.junit.Test;

/** The input checks of the login and sign-up forms. */
public class BaseUtilTest {

    @Test
    public void mobileAndPassword() {
        assertTrue(BaseUtil.isMobile("13812345678"));
        // Eleven digits starting with 1 are not enough: a second digit of 2 is refused, and ten
        // digits are refused too.
        assertFalse(BaseUtil.isMobile("12812345678"));
        assertFalse(BaseUtil.isMobile("1381234567"));
        assertTrue(BaseUtil.isValidPassword("abc12345"));
        assertTrue(BaseUtil.isValidPassword("Abcdefgh12345678"));
        // Taken together, these cases expect 8 to 16 characters, with both letters and digits, and
        // refuse an underscore.
        assertFalse(BaseUtil.isValidPassword("abc1234"));
        assertFalse(BaseUtil.isValidPassword("Abcdefgh123456789"));
        assertFalse(BaseUtil.isValidPassword("12345678"));
        assertFalse(BaseUtil.isValidPassword("abcdefgh"));
        assertFalse(BaseUtil.isValidPassword("abc_12345"));
    }

    @Test
    public void idNumberNeedsItsCheckDigit() {
        assertTrue(BaseUtil.isIdNO("11010519491231002X"));
        assertTrue(BaseUtil.isIdNO("11010519491231002x"));
        assertTrue(BaseUtil.isIdNO("440524188001010014"));
        // Same first seventeen characters as the accepted 002X case but ending in 1, so a wrong
        // check digit fails, while a lowercase x passes like an uppercase one.
        assertFalse(BaseUtil.isIdNO("110105194912310021"));
        assertFalse(BaseUtil.isIdNO("11010519491231002"));
        assertFalse(BaseUtil.isIdNO("1101051949123100AX"));
    }
}
