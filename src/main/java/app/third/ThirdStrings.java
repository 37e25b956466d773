package app.third;

import com.xinuo.qiyu.R;

/**
 * String resources of the sign-in, share and payment messages.
 */
public final class ThirdStrings {

    public static final int qqNotInstalled = R.string.third_qq_not_installed;
    public static final int wxNotInstalled = R.string.third_wx_not_installed;
    public static final int loginPending = R.string.third_login_pending;
    public static final int sharePending = R.string.third_share_pending;
    public static final int wxLoginFailed = R.string.third_wx_login_failed;
    public static final int payFailed = R.string.third_pay_failed;
    public static final int payPending = R.string.third_pay_pending;
    public static final int payCanceled = R.string.third_pay_canceled;
    public static final int payResultUnknown = R.string.third_pay_result_unknown;

    public static final int tp_app_weixin_auth_cancel = R.string.tp_app_weixin_auth_cancel;
    public static final int tp_app_weixin_auth_deny = R.string.tp_app_weixin_auth_deny;
    public static final int tp_app_weixin_auth_failed = R.string.tp_app_weixin_auth_failed;
    public static final int tp_app_weixin_auth_state_mismatch = R.string.tp_app_weixin_auth_state_mismatch;
    public static final int tp_app_weixin_auth_unknown_error = R.string.tp_app_weixin_auth_unknown_error;
    public static final int tp_app_weixin_auth_unsupported = R.string.tp_app_weixin_auth_unsupported;
    public static final int tp_app_weixin_pay_cancel = R.string.tp_app_weixin_pay_cancel;
    public static final int tp_app_weixin_pay_failed = R.string.tp_app_weixin_pay_failed;

    private ThirdStrings() {
    }
}
