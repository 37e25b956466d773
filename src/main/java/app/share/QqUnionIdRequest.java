package app.share;

import android.content.Context;
import android.os.Bundle;

import api.BaseApiRequest;

import auth.AuthToken;

import http.AppContext;
import http.HttpResponse;

import net.melsatia.RequestCallback;

public class QqUnionIdRequest extends BaseApiRequest {

    public QqUnionIdRequest(Context context, AuthToken token) {
        super(token);
    }

    /**
     * Sends a GET to the QQ OAuth me endpoint with the token; unionid=1 asks for the union id in
     * the reply.
     */
    public void requestUnionId(RequestCallback callback) {
        Bundle params = createParams();
        params.putString("unionid", "1");
        BaseApiRequest.ListenerWrapper listener = new BaseApiRequest.ListenerWrapper(callback);
        HttpResponse.request(token, AppContext.get(), "https://openmobile.qq.com/oauth2.0/me", params, "GET", listener);
    }
}
