package com.evdarex.sliao.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 4 and 5 (and the first-login invitation code): what the login screens accept as a phone number,
 * a password and an invitation code before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    @Test
    public void loginInputsAreCheckedBeforeSending() {
        assertTrue(InputValidator.isValidInput("13800138000"));
        assertFalse(InputValidator.isValidInput("12800138000"));
        assertFalse(InputValidator.isValidInput("1380013800"));
        assertFalse(InputValidator.isValidInput("138001380001"));
        assertFalse(InputValidator.isValidInput(null));

        assertTrue(InputValidator.isValidPassword("abc123"));
        assertTrue(InputValidator.isValidPassword("abcdefghij1234"));
        assertFalse(InputValidator.isValidPassword("abc12"));
        assertFalse(InputValidator.isValidPassword("abcdefghij12345"));
        assertFalse(InputValidator.isValidPassword(""));

        assertTrue(InputValidator.isSixDigitCode("123456"));
        assertFalse(InputValidator.isSixDigitCode("12345"));
        assertFalse(InputValidator.isSixDigitCode("12345a"));
        assertFalse(InputValidator.isSixDigitCode(""));
    }
}
