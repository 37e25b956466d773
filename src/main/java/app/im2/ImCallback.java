package app.im2;

/**
 * IM 操作回调接口
 */
public interface ImCallback<T> {

    /** 操作成功 */
    void onSuccess(T response);

    /** 操作失败 */
    void onError(int errCode, String errMsg);
}
