/*
 * Client calls for the greeting feature: reading the config, stored texts, audios and images,
 * adding each kind, deleting by id, starting, stopping and reading info. Every method sends a JSON
 * string body to one fixed path through a fresh HttpBuilder. Calls without arguments pass an empty
 * object, "{}". Most return a Single of the decoded bean, but delete and stop go through
 * buildOptional and yield Optional. Methods that take arguments turn a JSONException into an error
 * Single instead of throwing it.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddAudioBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddImageBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddTextBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StopBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {
    private static final String PATH_CONFIG = "/api/user/greet/config";
    private static final String PATH_TEXTS = "/api/user/greet/texts";
    private static final String PATH_AUDIOS = "/api/user/greet/audios";
    private static final String PATH_IMAGES = "/api/user/greet/images";
    private static final String PATH_ADD_TEXT = "/api/user/greet/add_text";
    private static final String PATH_ADD_AUDIO = "/api/user/greet/add_audio";
    private static final String PATH_ADD_IMAGE = "/api/user/greet/add_image";
    private static final String PATH_DELETE = "/api/user/greet/delete";
    private static final String PATH_START = "/api/user/greet/start";
    private static final String PATH_STOP = "/api/user/greet/stop";
    private static final String PATH_INFO = "/api/user/greet/info";

    public static Single<ConfigBean> config(){
        // A new empty JSONObject serialises to "{}", and that string is what jsonParams receives
        // for this call.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }

    public static Single<TextsBean> texts(){
        return HttpBuilder.newInstance()
                .url(PATH_TEXTS)
                .jsonParams(new JSONObject().toString())
                .build(TextsBean.class);
    }

    public static Single<AudiosBean> audios(){
        return HttpBuilder.newInstance()
                .url(PATH_AUDIOS)
                .jsonParams(new JSONObject().toString())
                .build(AudiosBean.class);
    }

    public static Single<ImagesBean> images(){
        return HttpBuilder.newInstance()
                .url(PATH_IMAGES)
                .jsonParams(new JSONObject().toString())
                .build(ImagesBean.class);
    }

    public static Single<AddTextBean> addText(String text){
        JSONObject jsonParams = new JSONObject();
        try {
            // A null text makes put drop the key, so the body becomes "{}".
            jsonParams.put("text", text);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_TEXT)
                .jsonParams(jsonParams.toString())
                .build(AddTextBean.class);
    }

    public static Single<AddAudioBean> addAudio(String url, long duration){
        JSONObject jsonParams = new JSONObject();
        try {
            // No unit conversion happens here. duration is sent as the long the caller passes, and
            // a null url is dropped from the body.
            jsonParams.put("url", url);
            jsonParams.put("duration", duration);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_AUDIO)
                .jsonParams(jsonParams.toString())
                .build(AddAudioBean.class);
    }

    public static Single<AddImageBean> addImage(String url, int width, int height){
        JSONObject jsonParams = new JSONObject();
        try {
            // width and height are sent as given, with no check for zero or negative values. For
            // example, a 720 by 1280 image sends url, width 720 and height 1280.
            jsonParams.put("url", url);
            jsonParams.put("width", width);
            jsonParams.put("height", height);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_IMAGE)
                .jsonParams(jsonParams.toString())
                .build(AddImageBean.class);
    }

    public static Single<Optional> delete(long id){
        JSONObject jsonParams = new JSONObject();
        try {
            // The id is the only field. The reply goes through buildOptional with DeleteBean, so
            // the Single's type is Optional rather than DeleteBean.
            jsonParams.put("id", id);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .jsonParams(jsonParams.toString())
                .buildOptional(DeleteBean.class);
    }

    public static Single<StartBean> start(){
        // Takes no arguments and decodes the reply as StartBean. The matching stop call returns
        // Optional instead.
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .jsonParams(new JSONObject().toString())
                .build(StartBean.class);
    }

    public static Single<Optional> stop(){
        // Like delete, this is built with buildOptional, so subscribers receive Optional rather
        // than a StopBean-typed value.
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .jsonParams(new JSONObject().toString())
                .buildOptional(StopBean.class);
    }

    public static Single<InfoBean> info(){
        // Sends "{}" and decodes the reply as InfoBean.
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }
}
