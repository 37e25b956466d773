/*
 * Text helpers: link detection against a list of compiled regexes, decimal truncation to a maximum
 * number of places, an all-digits check and an http/https prefix test.
 */
package app.util2;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class LinkPatterns {
    public static final List<Pattern> patterns = new ArrayList<>();

    static {
        // Matches an http or https scheme in any letter case, plus the non-whitespace that follows
        // it.
        patterns.add(Pattern.compile("[hH][tT][tT][pP][sS]?://[^\\s]*"));
        // Matches ASCII letters or digits, a dot and one of the listed suffixes anywhere in the
        // text. No boundary is required after the suffix, so "a.cnx" matches too.
        patterns.add(Pattern.compile("[a-zA-Z0-9]+\\.((com)|(cn)|(top)|(ltd)|(net)|(tech)|(shop)|(vip)|(xyz)|(中国)|(wang)|(cloud)|(online)|(网址)|(我爱你)|(在线)|(餐厅)|(site)|(love)|(art)|(xin)|(store)|(fun)|(cc)|(website)|(press)|(space)|(beer)|(luxe)|(video)|(ren)|(group)|(fit)|(yoga)|(org)|(pro)|(ink)|(biz)|(info)|(design)|(link)|(work)|(mobi)|(kim)|(pub)|(club)|(tv)|(co)|(asia)|(red)|(live)|(wiki)|(gov)|(life)|(world)|(run)|(show)|(city)|(gold)|(today)|(plus)|(cool)|(icu)|(company)|(chat)|(zone)|(fans)|(law)|(host)|(商标)|(网店)|(中文网)|(公司)|(网络)|(集团)|(商城)|(招聘)|(佛山)|(广东)|(企业)|(商店)|(游戏)|(center)|(email)|(fund)|(social)|(team)|(娱乐)|(guru))"));
    }

    public static boolean containsLink(String text) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Truncates rather than rounds: 3.14159 with 2 places gives "3.14". The plain-string form
     * avoids exponents, and a fraction of only zeros is dropped, so 2.0 gives "2". With 0 places
     * the value is cast to int.
     */
    public static String formatDecimal(double d, int maxDecimals) {
        if (maxDecimals == 0) {
            return String.valueOf((int) d);
        }
        String text = Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : BigDecimal.valueOf(d).toPlainString();
        int dotIndex = text.indexOf(".");
        if (dotIndex == -1) {
            return text;
        }
        String truncated = text.substring(0, Math.min(text.length(), dotIndex + 1 + maxDecimals));
        return truncated.matches("^[0-9]+.0+$") ? truncated.substring(0, dotIndex) : truncated;
    }

    /**
     * Null and empty input count as not digits.
     */
    public static boolean isDigits(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHttpUrl(String str) {
        if (str == null) {
            return false;
        }
        return str.startsWith("http://") || str.startsWith("https://");
    }
}
