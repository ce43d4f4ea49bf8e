package cn.raldaro.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks RegisterDeviceActivity makes before it sends a code or binds the shop. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(TextUtil.validMobileValid("13800138000"));
        assertFalse(TextUtil.validMobileValid("1380013800"));
        assertFalse(TextUtil.validMobileValid("138001380001"));
        assertFalse(TextUtil.validMobileValid("03800138000"));
        assertFalse(TextUtil.validMobileValid("1380013800a"));
        assertFalse(TextUtil.validMobileValid(""));
    }

    @Test
    public void codeIsSixDigits() {
        assertTrue(TextUtil.validMobileCodeValid("012345"));
        assertFalse(TextUtil.validMobileCodeValid("12345"));
        assertFalse(TextUtil.validMobileCodeValid("1234567"));
        assertFalse(TextUtil.validMobileCodeValid("12a456"));
        assertFalse(TextUtil.validMobileCodeValid(""));
    }
}
