package app.validate;

import java.util.regex.Pattern;

/**
 * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
 */
public final class MobileChecker {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private MobileChecker() {
    }

    public static boolean isMobile(CharSequence mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
