/*
 * Relays WebRTC call signaling and recording events to the server. These cover SDP offers, answers
 * and ICE candidates addressed to toUserId, join and leave notices per channel, audit images,
 * recorded segment keys and a final recording report. Each sender builds an org.json JSONObject
 * body, returns any JSONException as Single.error, and parses the reply through buildOptional with
 * Object as the type. getRecordSts differs: it reads WebRtcRecordStsBean and carries callId in the
 * URL with no JSON body. No state is held, so the order of offer, answer and ICE calls is whatever
 * the caller's WebRTC session produces.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class WebRtcSignalingApi
{

    private static final String PATH_SIGNALING_OFFER = "/sys/webrtc/signaling/offer",
            PATH_SIGNALING_ANSWER = "/sys/webrtc/signaling/answer",
            PATH_SIGNALING_ICE = "/sys/webrtc/signaling/ice",
            PATH_CALL_JOINED = "/sys/webrtc/call/joined",
            PATH_CALL_LEFT = "/sys/webrtc/call/left",
            PATH_RECORD_COMPLETE = "/sys/webrtc/call/record/complete",
            PATH_CALL_AUDIT = "/sys/webrtc/call/audit",
            PATH_RECORD_SEGMENT = "/sys/webrtc/call/record/segment",
            PATH_RECORD_STS = "/sys/webrtc/call/record/sts";

    /**
     * Android's JSONObject.put removes the key when the value is null, so a null sdp sends a body
     * with no sdp key rather than sdp:null.
     */
    public static Single<Optional> sendSdpOffer(long callId, String sdp, long toUserId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("sdp", sdp);
            jsonParams.put("toUserId", toUserId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_SIGNALING_OFFER)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * Uses the same body shape as sendSdpOffer; only the path differs.
     */
    public static Single<Optional> sendSdpAnswer(long callId, String sdp, long toUserId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("sdp", sdp);
            jsonParams.put("toUserId", toUserId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_SIGNALING_ANSWER)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * sdpMLineIndex and sdpMid are the standard WebRTC fields that tie a candidate to a media
     * section. All five values go into one flat JSON object.
     */
    public static Single<Optional> sendIceCandidate(long callId,
                                                    String candidate,
                                                    int sdpMLineIndex,
                                                    String sdpMid,
                                                    long toUserId)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("candidate", candidate);
            jsonParams.put("sdpMLineIndex", sdpMLineIndex);
            jsonParams.put("sdpMid", sdpMid);
            jsonParams.put("toUserId", toUserId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_SIGNALING_ICE)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * userId is an int here while callId stays long, so a caller holding a long user id must
     * narrow it before this call.
     */
    public static Single<Optional> notifyCallJoined(long callId, int userId, String channel)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("userId", userId);
            jsonParams.put("channel", channel);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_CALL_JOINED)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * Mirrors notifyCallJoined with the same three fields, sent to PATH_CALL_LEFT.
     */
    public static Single<Optional> notifyCallLeft(long callId, int userId, String channel)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("userId", userId);
            jsonParams.put("channel", channel);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_CALL_LEFT)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * ossKeys becomes a JSON array in list order; for example, a list of a and b is sent as
     * ["a","b"]. fileSize and durationMs go in as JSON numbers next to recordToken.
     */
    public static Single<Optional> notifyRecordComplete(long callId,
                                                        int userId,
                                                        String recordToken,
                                                        List<String> ossKeys,
                                                        long fileSize,
                                                        long durationMs)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("userId", userId);
            jsonParams.put("recordToken", recordToken);
            jsonParams.put("ossKeys", new JSONArray(ossKeys));
            jsonParams.put("fileSize", fileSize);
            jsonParams.put("durationMs", durationMs);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_RECORD_COMPLETE)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * fromRemote is sent as a JSON true or false alongside callId and imageUrl.
     */
    public static Single<Optional> reportCallAudit(long callId, String imageUrl, boolean fromRemote)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("imageUrl", imageUrl);
            jsonParams.put("fromRemote", fromRemote);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_CALL_AUDIT)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * Sends one segment key per request, whereas notifyRecordComplete sends a list of keys in a
     * single array.
     */
    public static Single<Optional> reportRecordSegment(long callId, String ossKey)
    {
        final JSONObject jsonParams = new JSONObject();
        try
        {
            jsonParams.put("callId", callId);
            jsonParams.put("ossKey", ossKey);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_RECORD_SEGMENT)
                .jsonParams(jsonParams.toString())
                .buildOptional(Object.class);
    }

    /**
     * callId is joined into the query string, so callId 42 gives the path ending ?callId=42. No
     * JSON body is set, method(0) is passed to HttpBuilder as given, and the reply is parsed as
     * WebRtcRecordStsBean inside an Optional.
     */
    public static Single<Optional> getRecordSts(long callId)
    {
        return HttpBuilder
                .newInstance()
                .url(PATH_RECORD_STS + "?callId=" + callId)
                .method(0)
                .buildOptional(WebRtcRecordStsBean.class);
    }
}
