/*
 * Holds storage credentials, bucket, endpoint, object key prefix and expiration, filled in by Gson
 * from a call-recording reply and exposed only through getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WebRtcRecordStsBean
{
    /**
     * alternate lets Gson accept either key spelling, for example accessKeyId or AccessKeyId; if
     * both appear in one JSON object, the last one read wins.
     */
    @SerializedName(value = "accessKeyId", alternate = "AccessKeyId")
    @Keep
    private String accessKeyId;
    @SerializedName(value = "accessKeySecret", alternate = "AccessKeySecret")
    @Keep
    private String accessKeySecret;
    /**
     * These four fields have no SerializedName, so their JSON keys must match the field names
     * exactly.
     */
    @Keep
    private String bucket;
    @Keep
    private String endpoint;
    @Keep
    private String expiration;
    @Keep
    private String objectPrefix;
    @SerializedName(value = "securityToken", alternate = "SecurityToken")
    @Keep
    private String securityToken;

    public String getAccessKeyId()
    {
        return accessKeyId;
    }

    public String getAccessKeySecret()
    {
        return accessKeySecret;
    }

    public String getBucket()
    {
        return bucket;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public String getExpiration()
    {
        return expiration;
    }

    public String getObjectPrefix()
    {
        return objectPrefix;
    }

    public String getSecurityToken()
    {
        return securityToken;
    }

    /**
     * Prints only bucket, endpoint, objectPrefix and expiration; the key id, secret and token are
     * left out of the string.
     */
    @Override
    public String toString()
    {
        return "WebRtcRecordStsBean{" +
                "bucket=" + bucket +
                ", endpoint=" + endpoint +
                ", objectPrefix=" + objectPrefix +
                ", expiration=" + expiration +
                "}";
    }
}
