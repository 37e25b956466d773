/*
 * Defines the code and message envelope that every JSON response is first parsed into, and the
 * integer codes that envelope may carry. A code of 0 means success. The converters throw on any
 * other value, and most codes are turned into user-facing text by a lookup from code to string
 * resource. Codes with no entry in that table fall back to the generic failure string. The nested
 * annotation lets lint check that an int parameter or field holds one of these constants.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Keep stops shrinking from renaming or removing the code and message fields, which Gson finds by
 * reflection under their JSON names.
 */
@Keep
public class HttpResponseBaseBean {
    /**
     * HttpWrapper.cancelAll sends this code in the ApiException it emits. It has no entry in the
     * message table.
     */
    public static final int RESPONSE_CODE_CANCEL = -1;//取消请求
    /**
     * The only value for which isSuccess is true. Every other code, negatives included, makes the
     * converters throw.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;//成功
    /**
     * The converters pass the server's message through for this code instead of looking up local
     * text.
     */
    public static final int RESPONSE_CODE_FAIL = 1;//失败
    public static final int RESPONSE_CODE_PARAMS_ERROR = 2;//参数错误
    public static final int RESPONSE_CODE_CAPTCHA_ERROR = 3;//captcha 错误
    public static final int RESPONSE_CODE_AUTH_CODE_ERROR = 4;//验证码错误
    public static final int RESPONSE_CODE_HEADER_ERROR = 5;//header 错误
    public static final int RESPONSE_CODE_NEED_CAPTCHA = 6;//需要captcha 错误
    public static final int RESPONSE_CODE_ROOM_NEED_PASSWORD = 7;//房间需要密码错误
    public static final int RESPONSE_CODE_NOT_ENOUGH_MONEY = 9;//钱不够
    public static final int RESPONSE_CODE_NEED_CERTIFY = 10;//需要认证
    public static final int RESPONSE_CODE_NEED_UPGRADE = 11;//客户端版本太低
    public static final int RESPONSE_CODE_KICK = 12;//被踢
    public static final int RESPONSE_CODE_NEED_REAL_PERSON_VERIFY = 13;//需要真人验证
    public static final int RESPONSE_CODE_NEED_VOICE_IDENTIFY = 14;
    public static final int RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT = 15;//通话心跳不足
    public static final int RESPONSE_CODE_NEED_WITHDRAW = 16;//需要先提现
    public static final int RESPONSE_CODE_REFUSE_VIDEO_CALL_NUM = 17;//私聊拒绝视频次数
    /**
     * The converters parse the body again with LoginForbiddenException.Data and throw
     * LoginForbiddenException for this code.
     */
    public static final int RESPONSE_CODE_LOGIN_FORBIDDEN = 18;//账号被封
    public static final int RESPONSE_CODE_IM_GREET_LIMITED = 19;//私聊打招呼限制
    public static final int RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED = 20;//私聊视频邀请主动拒绝限制

    /*********  http code start ************/
    public static final int RESPONSE_CODE_PARAMS_NOT_FOUND = 400;//接口不存在
    /**
     * These values match HTTP status numbers, but here they arrive in the body's code field. The
     * converters read only that field, not the response status.
     */
    public static final int RESPONSE_CODE_NOT_FOUND = 404;//页面不存在
    public static final int RESPONSE_CODE_UNSUPPORTED_TYPE = 415;//不支持的数据（media）类型
    public static final int RESPONSE_CODE_SERVER_ERROR = 500;
    /**
     * 700 and 701 both have entries in the message table, so they get their own local text.
     */
    public static final int RESPONSE_CODE_TOKEN_EXPIRED = 700;//token过期
    public static final int RESPONSE_CODE_TOKEN_NOT_EXIST = 701;//token不存在 没登录
    /*********  http code end *************/


    /*********  biz code start ************/
    public static final int RESPONSE_CODE_AUTH_CODE_SEND_FAILED = 1001;
    /**
     * Every code from 1001 to 1015 has an entry in the message table.
     */
    public static final int RESPONSE_CODE_PHONE_NUMBER_WRONG = 1002;
    public static final int RESPONSE_CODE_PHONE_NUMBER_IN_USE = 1003;
    public static final int RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST = 1004;
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE = 1005;
    public static final int RESPONSE_CODE_NEED_VERIFY = 1006;
    public static final int RESPONSE_CODE_NAME_OR_ID_INVALID = 1007;
    public static final int RESPONSE_CODE_ROOM_NO_PERMISSION = 1008;
    public static final int RESPONSE_CODE_ROOM_WRONG_PASSWORD = 1009;
    public static final int RESPONSE_CODE_ACCOUNT_UNAVAILABLE = 1010;
    public static final int RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD = 1011;
    public static final int RESPONSE_CODE_THIRD_ACCOUNT_IN_USE = 1012;
    public static final int RESPONSE_CODE_FRIEND_ALREADY_EXIST = 1013;
    public static final int RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST = 1014;
    public static final int RESPONSE_CODE_ROOM_NOT_OPEN = 1015;
    /*********  biz code end ***************/

    /*********  其他 start ************/
    public static final int RESPONSE_CODE_HTTP_EXCEPTION = -2;//catch 的异常
    /**
     * None of these negative codes has a table entry, so getCodeMessage gives them the generic
     * failure text.
     */
    public static final int RESPONSE_CODE_UNKNOWN_EXCEPTION = -200;//未知异常
    public static final int RESPONSE_CODE_OPEN_ROOM_NEED_MODE = -101;//开房需要指定模式
    public static final int RESPONSE_CODE_NEED_SEX = -100;//指定房间需要指定性别
    public static final int RESPONSE_CODE_IM_UNREAD_LIMITED = -102;//IM消息未读上限
    /*********  其他 end ****************/
    public static final int RESPONSE_CODE_GIFT_RISK_NOTICE = 812;//礼物敏感警告
    /**
     * 810, 811 and 812 sit outside the blocks above and have no table entry, so they fall back to
     * the generic text.
     */
    public static final int RESPONSE_CODE_NEED_CZ_CERTIFY = 810;
    public static final int RESPONSE_CODE_RISK_NOTICE = 811;
    /**
     * Written only by the static block below and read only afterwards, through getCodeMessage.
     */
    private static final Map<Integer, Integer> CODE_MESSAGES = new HashMap<>();

    static {
        // The codes listed here are the only ones with their own text. Codes left out, for example
        // 0, 10, 11 or 13 to 20, get the generic failure string.
        CODE_MESSAGES.put(RESPONSE_CODE_FAIL, R.string.datacenter_http_code_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_ERROR, R.string.datacenter_http_code_params_error);
        CODE_MESSAGES.put(RESPONSE_CODE_CAPTCHA_ERROR, R.string.datacenter_http_code_captcha_error);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_ERROR, R.string.datacenter_http_code_auth_code_error);
        CODE_MESSAGES.put(RESPONSE_CODE_HEADER_ERROR, R.string.datacenter_http_code_header_error);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_CAPTCHA, R.string.datacenter_http_code_need_captcha);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NEED_PASSWORD, R.string.datacenter_http_code_room_need_password);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_ENOUGH_MONEY, R.string.datacenter_http_code_not_enough_money);
        CODE_MESSAGES.put(RESPONSE_CODE_KICK, R.string.datacenter_http_code_kick);
        CODE_MESSAGES.put(RESPONSE_CODE_PARAMS_NOT_FOUND, R.string.datacenter_http_code_params_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_NOT_FOUND, R.string.datacenter_http_code_not_found);
        CODE_MESSAGES.put(RESPONSE_CODE_UNSUPPORTED_TYPE, R.string.datacenter_http_code_unsupported_type);
        CODE_MESSAGES.put(RESPONSE_CODE_SERVER_ERROR, R.string.datacenter_http_code_server_error);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_EXPIRED, R.string.datacenter_http_code_token_expired);
        CODE_MESSAGES.put(RESPONSE_CODE_TOKEN_NOT_EXIST, R.string.datacenter_http_code_token_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_AUTH_CODE_SEND_FAILED, R.string.datacenter_http_code_auth_code_send_failed);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_WRONG, R.string.datacenter_http_code_phone_number_wrong);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_IN_USE, R.string.datacenter_http_code_phone_number_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST, R.string.datacenter_http_code_phone_number_not_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE, R.string.datacenter_http_code_account_already_linked_to_phone);
        CODE_MESSAGES.put(RESPONSE_CODE_NEED_VERIFY, R.string.datacenter_http_code_need_verify);
        CODE_MESSAGES.put(RESPONSE_CODE_NAME_OR_ID_INVALID, R.string.datacenter_http_code_name_or_id_invalid);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NO_PERMISSION, R.string.datacenter_http_code_room_no_permission);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_WRONG_PASSWORD, R.string.datacenter_http_code_room_wrong_password);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_UNAVAILABLE, R.string.datacenter_http_code_account_unavailable);
        CODE_MESSAGES.put(RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD, R.string.datacenter_http_code_account_already_linked_to_third);
        CODE_MESSAGES.put(RESPONSE_CODE_THIRD_ACCOUNT_IN_USE, R.string.datacenter_http_code_third_account_in_use);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_ALREADY_EXIST, R.string.datacenter_http_code_fried_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST, R.string.datacenter_http_code_fried_apply_already_exist);
        CODE_MESSAGES.put(RESPONSE_CODE_ROOM_NOT_OPEN, R.string.datacenter_http_code_room_not_open);
    }

    /**
     * Gson fills this from the JSON code field. If the field is missing it stays 0, which
     * isSuccess treats as success.
     */
    private int code;
    /**
     * null when the JSON has no message field. The converters read it only for codes 1 and 18.
     */
    private String message;

    /**
     * Example: 404 maps to datacenter_http_code_not_found, while 11 is not in the table and
     * returns datacenter_http_code_failed. Text is resolved through the application context on
     * each call, so it follows the current locale.
     */
    public static String getCodeMessage(int code) {
        Integer resId = CODE_MESSAGES.get(code);
        if (resId == null) {
            return Utils.getApp().getString(R.string.datacenter_http_code_failed);
        }
        return Utils.getApp().getString(resId);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Compares only the code, so a message sent along with code 0 is ignored.
     */
    public boolean isSuccess() {
        return code == RESPONSE_CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "HttpResponseBaseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Lists each code constant declared above. SOURCE retention means the annotation serves only
     * lint checks and is not kept after compilation.
     */
    @IntDef({RESPONSE_CODE_CANCEL,
            RESPONSE_CODE_SUCCESS,
            RESPONSE_CODE_FAIL,
            RESPONSE_CODE_PARAMS_ERROR,
            RESPONSE_CODE_CAPTCHA_ERROR,
            RESPONSE_CODE_AUTH_CODE_ERROR,
            RESPONSE_CODE_HEADER_ERROR,
            RESPONSE_CODE_NEED_CAPTCHA,
            RESPONSE_CODE_ROOM_NEED_PASSWORD,
            RESPONSE_CODE_NOT_ENOUGH_MONEY,
            RESPONSE_CODE_NEED_CERTIFY,
            RESPONSE_CODE_NEED_UPGRADE,
            RESPONSE_CODE_KICK,
            RESPONSE_CODE_PARAMS_NOT_FOUND,
            RESPONSE_CODE_NOT_FOUND,
            RESPONSE_CODE_UNSUPPORTED_TYPE,
            RESPONSE_CODE_SERVER_ERROR,
            RESPONSE_CODE_TOKEN_EXPIRED,
            RESPONSE_CODE_TOKEN_NOT_EXIST,
            RESPONSE_CODE_HTTP_EXCEPTION,
            RESPONSE_CODE_UNKNOWN_EXCEPTION,
            RESPONSE_CODE_AUTH_CODE_SEND_FAILED,
            RESPONSE_CODE_PHONE_NUMBER_WRONG,
            RESPONSE_CODE_PHONE_NUMBER_IN_USE,
            RESPONSE_CODE_PHONE_NUMBER_NOT_EXIST,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_PHONE,
            RESPONSE_CODE_NEED_VERIFY,
            RESPONSE_CODE_NAME_OR_ID_INVALID,
            RESPONSE_CODE_ROOM_NO_PERMISSION,
            RESPONSE_CODE_ROOM_WRONG_PASSWORD,
            RESPONSE_CODE_NEED_WITHDRAW,
            RESPONSE_CODE_REFUSE_VIDEO_CALL_NUM,
            RESPONSE_CODE_ACCOUNT_UNAVAILABLE,
            RESPONSE_CODE_ACCOUNT_ALREADY_LINKED_TO_THIRD,
            RESPONSE_CODE_THIRD_ACCOUNT_IN_USE,
            RESPONSE_CODE_FRIEND_ALREADY_EXIST,
            RESPONSE_CODE_FRIEND_APPLY_ALREADY_EXIST,
            RESPONSE_CODE_NEED_VOICE_IDENTIFY,
            RESPONSE_CODE_NEED_REAL_PERSON_VERIFY,
            RESPONSE_CODE_CALL_NOT_ENOUGH_HEARTBEAT,
            RESPONSE_CODE_IM_UNREAD_LIMITED,
            RESPONSE_CODE_NEED_SEX,
            RESPONSE_CODE_OPEN_ROOM_NEED_MODE,
            RESPONSE_CODE_ROOM_NOT_OPEN,
            RESPONSE_CODE_LOGIN_FORBIDDEN,
            RESPONSE_CODE_IM_GREET_LIMITED,
            RESPONSE_CODE_NEED_CZ_CERTIFY,
            RESPONSE_CODE_GIFT_RISK_NOTICE,
            RESPONSE_CODE_RISK_NOTICE,
            RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseCode {
    }
}
