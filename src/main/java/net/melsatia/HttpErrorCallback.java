/*
 * Receives the outcome of an HTTP request as one callback per case: a parsed JSON response, a JSON
 * parse error, an HTTP status failure, no network, and I/O, malformed URL, connect or read timeout
 * errors, plus onError for any other exception.
 */
package net.melsatia;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.open.utils.HttpUtils;

public interface HttpErrorCallback {
    void onJsonResponse(JSONObject response);

    void onJsonParseError(JSONException e);

    void onError(Exception e);

    void onFailureResult(HttpUtils.HttpStatusException failureResponse);

    void onResult(HttpUtils.NetworkUnavailableException successResponse);

    void onIoError(IOException e);


    void onMalformedUrl(MalformedURLException e);

    void onConnectTimeout(ConnectTimeoutException e);

    void onReadTimeout(SocketTimeoutException e);

}
