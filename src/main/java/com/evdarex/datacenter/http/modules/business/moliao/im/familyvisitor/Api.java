/*
 * Two calls on a family's visitor endpoints: one pages through the visitor list and one asks to
 * join the family. Both put their arguments into a JSON body, and a JSON error comes back as an
 * errored Single without a request being built.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

public class Api {

    private static final String PATH_LIST = "/api/family/visitor/list";

    /**
     * 获取游客列表
     *
     * @param familyId 公会Id
     * @param pageNo   页码
     * @param pageSize 每页大小
     * @return Single<ListBean>
     */
    public static Single<ListBean> list(long familyId, int pageNo, int pageSize) {
        // pageNo and pageSize are passed through without checks, so zero or negative values reach
        // the server as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        }catch (JSONException e){
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .jsonParams(jsonObject.toString())
                .build(ListBean.class);
    }

    private static final String PATH_JOIN = "/api/family/visitor/join";

    /**
     * 游客加入公会
     *
     * @param familyId 公会Id
     * @return Single<Optional>
     */
    public static Single<Optional> join(long familyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyId", familyId);
        }catch (JSONException e){
            return Single.error(e);
        }
        // buildOptional yields Single<Optional> rather than Single<JoinBean>, so the caller
        // receives the result wrapped in Optional instead of a typed JoinBean.
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(jsonObject.toString())
                .buildOptional(JoinBean.class);
    }
}
