/*
 * Exposes four JavaScript-callable methods on a WebView: getLoginUser, getToken, toFeedback and
 * toService. Each posts its work to the main thread through runAsync. invokeBridge then acts only
 * when the page's current URL matches the page expected for that call, reads an optional
 * callbackId from the JSON argument and runs the matching invoker. The invoker's result goes to
 * onResult, which answers through hybrid.__onCallNativeCallback or hybrid.__onCallNativeError only
 * when a callbackId was given. The static helpers do the work: reading the stored user or token,
 * or opening native screens.
 */
package web.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.common.web.GetLoginUserBean;
import com.evdarex.sliao.util.CustomerServiceHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.PathResolver;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import utils.MainThreadHelper;

public class JsBridge {
    /**
     * Its current URL gates every call, and runAsync hands it on as the view that receives
     * replies.
     */
    public final WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * A non-null error marks failure even if a result is also passed.
     */
    public interface Callback {
        void onResult(Object result, Exception error);
    }

    public interface Condition {
        boolean check();
    }

    public interface Invoker {
        void invoke(Object param, Callback cb);
    }

    /**
     * For actions that take no parameter: invoke ends in execute, where the real action lives.
     */
    public interface VoidInvoker extends Invoker {
        void invokeVoid(Void param, Callback cb);

        void execute(Callback cb);
    }

    public static void openService(Callback cb) {
        startService(cb);
    }

    public static void loadToken(Callback cb) {
        fetchToken(cb);
    }

    public static void loadLoginUser(Callback cb) {
        fetchLoginUser(cb);
    }

    public static void openFeedback(Callback cb) {
        startFeedback(cb);
    }

    /**
     * Treats the customer-service id as a URL. If it doesn't parse, the check fails and
     * getLoginUser does nothing.
     */
    private boolean isLoginPage() {
        var ai = CustomerServiceHelper.getInstance().getCustomerServiceId();
        return isSameUrl(ai, webView.getUrl());
    }

    /**
     * Runs synchronously. It prefers the locally stored self info and falls back to the
     * customer-service helper's current user. Only the first path adds a phone number, and the
     * avatar is set only when a portrait exists.
     */
    public static void fetchLoginUser(Callback cb) {
        String result = null;
        var ai = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (ai != null) {
            var bi = new GetLoginUserBean();
            bi.setPackageName("com.xinuo.qiyu");
            bi.setUserId(ai.getUserId());
            bi.setNickname(ai.getNickName());
            if (!TextUtils.isEmpty(ai.getPortrait())) {
                var pi = ServiceLocator.get(PathResolver.class);
                bi.setAvatar(pi.getLocalPath(ai.getPortrait()));
            }
            var si = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (si != null) {
                bi.setPhone(si.getPhone());
            }
            // quotes are escaped so the JSON text survives the JavaScript string literal
            result = new Gson().toJson(bi).replaceAll("\"", "\\\\\"");
        } else {
            var ui = CustomerServiceHelper.getInstance().getCurrentUser();
            if (ui != null) {
                var bi = new GetLoginUserBean();
                bi.setPackageName("com.xinuo.qiyu");
                bi.setUserId(ui.getUserId());
                bi.setNickname(ui.getNickName());
                if (!TextUtils.isEmpty(ui.getPortrait())) {
                    var pi = ServiceLocator.get(PathResolver.class);
                    bi.setAvatar(pi.getLocalPath(ui.getPortrait()));
                }
                // Same escaping as the first branch: {"a":1} becomes {\"a\":1}.
                result = new Gson().toJson(bi).replaceAll("\"", "\\\\\"");
            }
        }
        // Always reports success. When neither user source has data the result is null, and
        // sendCallback then leaves out params.
        cb.onResult(result, null);
    }

    private boolean isWithdrawPage() {
        var ai = CommonRepository.getInstance().getApiConfigFromLocal();
        return isSameUrl(ai.getWithdrawUrl(), webView.getUrl());
    }

    public static void fetchToken(Callback cb) {
        // Passes the stored token through unchanged, including null.
        cb.onResult(SelfRepository.getInstance().getSelfTokenFromLocal(), null);
    }

    /**
     * Without a callbackId the page gets no reply, whether the action succeeded or failed.
     */
    private void onResult(Integer callbackId, WebView view, Object result, Exception error) {
        if (error != null) {
            if (callbackId != null) {
                sendError(view, callbackId, error.getLocalizedMessage());
            }
        } else {
            if (callbackId != null) {
                sendCallback(view, callbackId, result);
            }
        }
    }

    private boolean isFeedbackPage() {
        return isSameUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), webView.getUrl());
    }

    /**
     * Reports success as soon as the screen is requested, with no result.
     */
    public static void startFeedback(Callback cb) {
        var r = ActivityNavigator.getInstance();
        r.openFeedback(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        cb.onResult(null, null);
    }

    /**
     * The URL condition is checked first, so a call from the wrong page gets no reply even when it
     * carries a callbackId. An argument that is not valid JSON is dropped silently. A missing
     * callbackId still runs the action, just without a reply.
     */
    private void invokeBridge(Condition condition, String regs, Invoker invoker, WebView view) {
        if (!condition.check()) {
            return;
        }
        Integer callbackId = null;
        try {
            var js = new JSONObject(regs);
            if (js.has("callbackId")) {
                callbackId = js.getInt("callbackId");
            }
        } catch (JSONException ignored) {
            return;
        }
        // The lambda needs an effectively final copy of the id.
        final var cid = callbackId;
        // The parameter is always null, which the Void cast in InvokerDispatch accepts.
        invoker.invoke(null, (result, error) -> onResult(cid, view, result, error));
    }

    private boolean isServicePage() {
        return isSameUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), webView.getUrl());
    }

    /**
     * Like startFeedback, it reports success at once, with no result.
     */
    public static void startService(Callback cb) {
        CustomerServiceHelper.getInstance().openCustomerService(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), null);
        cb.onResult(null, null);
    }

    @JavascriptInterface
    public void getLoginUser(String regs) {
        runAsync(webView, this::isLoginPage, regs, new LoginUserInvoker());
    }

    @JavascriptInterface
    public void getToken(String regs) {
        runAsync(webView, this::isWithdrawPage, regs, new TokenInvoker());
    }

    public final boolean isSameUrl(String url, String another) {
        try {
            var aUrl = new URL(url);
            var aAnother = new URL(another);
            return aUrl.sameFile(aAnother);

        } catch (MalformedURLException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void toFeedback(String regs) {
        runAsync(webView, this::isFeedbackPage, regs, new FeedbackInvoker());
    }

    @JavascriptInterface
    public void toService(String regs) {
        runAsync(webView, this::isServicePage, regs, new ServiceInvoker());
    }

    /**
     * Methods marked JavascriptInterface are called off the UI thread, while WebView access
     * belongs on the main thread, so all bridge work is posted there.
     */
    public final void runAsync(WebView view, Condition c, String regs, Invoker i) {
        MainThreadHelper.runOnMainThread(() -> invokeBridge(c, regs, i, view));
    }

    /**
     * Sends a payload of the form {"callbackId":n,"message":text}.
     */
    public final void sendError(WebView webView, int callbackId, String message) {
        JSONObject callbackErrorData = new JSONObject();
        try {
            callbackErrorData.put("callbackId", callbackId);
            callbackErrorData.put("message", message);
        } catch (JSONException ignore) {
            return;
        }
        // single quotes are escaped so the payload stays inside the JavaScript string literal
        webView.evaluateJavascript("hybrid.__onCallNativeError('" + callbackErrorData.toString().replace("'", "\\'") + "')", null);

    }

    /**
     * params carries the result as given. For getLoginUser that is the quote-escaped JSON text,
     * not a nested object.
     */
    public final void sendCallback(WebView webView, int callbackId, Object result) {
        JSONObject callbackData = new JSONObject();
        try {
            callbackData.put("callbackId", callbackId);
            if (result != null) {
                callbackData.put("params", result);
            }
        } catch (JSONException ignore) {

            return;
        }
        // single quotes are escaped so the payload stays inside the JavaScript string literal
        webView.evaluateJavascript("hybrid.__onCallNativeCallback('" + callbackData.toString().replace("'", "\\'") + "')", null);
    }
}
