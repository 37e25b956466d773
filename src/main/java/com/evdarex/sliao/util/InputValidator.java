/*
 * Static checks for login input: a six-digit verification code, a mobile number and a password
 * length range.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import app.util2.LinkPatterns;
import app.validate.MobileChecker;

public abstract class InputValidator {

    public static boolean isSixDigitCode(String mobileCode) {
        // Both conditions must hold; "123456" passes, while "12345" and "12a456" fail.
        return LinkPatterns.isDigits(mobileCode) && mobileCode.length() == 6;
    }

    public static boolean isValidInput(String mobile) {
        return MobileChecker.isMobile(mobile);
    }

    public static boolean isValidPassword(String password) {
        // Null or empty fails; otherwise the length must be 6 to 14 characters inclusive.
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 14;
    }

}
