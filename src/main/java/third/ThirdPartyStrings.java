package third;

import com.xinuo.qiyu.R;

/**
 * Messages of the third-party login and share screens.
 */
public final class ThirdPartyStrings {
    public static final int SHARE_CANCELLED = R.string.third_share_cancelled;
    public static final int LOGIN_FAILED = R.string.third_login_failed;
    public static final int LOGIN_CANCELLED = R.string.third_login_cancelled;

    private ThirdPartyStrings() {
    }
}
