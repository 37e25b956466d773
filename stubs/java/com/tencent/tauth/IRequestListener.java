// Stand-in for the QQ open SDK (com.tencent.tauth): outcome of an HTTP request to QQ's open API.
package com.tencent.tauth;

import com.tencent.open.utils.HttpUtils;

import org.json.JSONObject;

public interface IRequestListener {
    void onComplete(JSONObject response);

    void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e);
}
