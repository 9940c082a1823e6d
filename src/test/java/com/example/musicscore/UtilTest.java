/*
 * Plain JUnit tests of phone and e-mail validation on accepted and rejected samples, and of
 * ReflectUtil reading a private field and calling a private method on a small nested class.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.hzw.graffiti.utils.ReflectUtil;

import com.example.musicscore.util.ValidateUtil;

import org.junit.Test;

public class UtilTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(ValidateUtil.validatePhoneNumber("13812345678"));
        assertFalse(ValidateUtil.validatePhoneNumber("23812345678"));
        // Ten and twelve digits are both refused, so the length must be exactly eleven.
        assertFalse(ValidateUtil.validatePhoneNumber("1381234567"));
        assertFalse(ValidateUtil.validatePhoneNumber("138123456789"));
        assertFalse(ValidateUtil.validatePhoneNumber("1381234567a"));
        assertFalse(ValidateUtil.validatePhoneNumber(""));
    }

    @Test
    public void mailNeedsNameAtAndDomain() {
        assertTrue(ValidateUtil.validatemail("li.ming@example.com"));
        // A domain without a dot is refused.
        assertFalse(ValidateUtil.validatemail("li.ming@example"));
        assertFalse(ValidateUtil.validatemail("example.com"));
        assertFalse(ValidateUtil.validatemail("li ming@example.com"));
        assertFalse(ValidateUtil.validatemail(""));
    }

    static class Score {
        private String title = "月光";

        /**
         * Declared with Integer, the boxed type of the 3 that invokeMethod passes below.
         */
        private String page(Integer number) {
            return title + number;
        }
    }

    @Test
    public void reflectionReadsPrivateFieldsAndCallsPrivateMethods() throws Throwable {
        Score score = new Score();
        assertEquals("月光", ReflectUtil.getValue(score, "title"));
        // A field the class lacks gives null rather than an exception.
        assertNull(ReflectUtil.getValue(score, "composer"));
        assertEquals("月光3", ReflectUtil.invokeMethod(score, "page", 3));
    }
}
