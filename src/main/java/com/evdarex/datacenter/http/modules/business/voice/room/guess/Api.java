/*
 * Maps each voice-room guessing-game action to one HTTP call returned as an RxJava Single,
 * building a new HttpBuilder per call from a path constant and a params map. answer, detail, like,
 * likeInfo and match use build with their bean class and emit that bean. The remaining nine
 * methods use buildOptional and expose only an Optional, so callers get no typed bean from them.
 * likeInfo and match send no parameters at all. Nothing is cached, shared or chained between
 * calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.AnswerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.PassBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ShowBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.StandUpBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public class Api
{
    /**
     * Every path shares the /api/voiceroom/play_guess/ prefix, and changing one constant moves
     * only that single action.
     */
    private static final String PATH_DETAIL = "/api/voiceroom/play_guess/detail";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/play_guess/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/play_guess/stand_up";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/play_guess/change_seat";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/play_guess/modify_seats";
    private static final String PATH_READY = "/api/voiceroom/play_guess/ready";
    private static final String PATH_CANCEL_READY = "/api/voiceroom/play_guess/cancel_ready";
    private static final String PATH_PASS = "/api/voiceroom/play_guess/pass";
    private static final String PATH_KICK = "/api/voiceroom/play_guess/kick";
    private static final String PATH_SHOW = "/api/voiceroom/play_guess/show";
    private static final String PATH_MATCH = "/api/voiceroom/play_guess/match";
    private static final String PATH_ANSWER = "/api/voiceroom/play_guess/answer";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/play_guess/like_info";
    private static final String PATH_LIKE = "/api/voiceroom/play_guess/like";

    /**
     * topicId is sent as an int next to roomId, and the parsed AnswerBean is emitted as is with no
     * follow-up request.
     */
    public static Single<AnswerBean> answer(long roomId, int topicId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("topicId", topicId);
        return HttpBuilder.newInstance()
                .url(PATH_ANSWER)
                .params(params)
                .build(AnswerBean.class);
    }

    /**
     * buildOptional receives CancelReadyBean.class, but the method's declared type is Optional
     * rather than that bean, so a caller reaches the parsed content only through the Optional.
     */
    public static Single<Optional> cancelReady(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_READY)
                .params(params)
                .buildOptional(CancelReadyBean.class);
    }

    public static Single<Optional> changeSeat(long roomId, int toSeatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // The parameter is called toSeatNo but is sent under the key seatNo, the same key that
        // sitDown uses.
        params.put("seatNo", toSeatNo);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_SEAT)
                .params(params)
                .buildOptional(ChangeSeatBean.class);
    }

    /**
     * detail is the only roomId-only call here that returns a typed bean instead of an Optional.
     */
    public static Single<DetailBean> detail(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * kick and like send identical roomId and userId params and differ only in path and in what
     * they return: an Optional here, a LikeBean there.
     */
    public static Single<Optional> kick(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    public static Single<LikeBean> like(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .build(LikeBean.class);
    }

    /**
     * No params call is made, so the request carries no parameters; the same holds for match
     * below.
     */
    public static Single<LikeInfoBean> likeInfo()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    public static Single<MatchBean> match()
    {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    public static Single<Optional> modifySeats(long roomId, int seats)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // The seat count is sent under the key num, not seats, so the server sees num=seats.
        params.put("num", seats);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEATS)
                .params(params)
                .buildOptional(ModifySeatsBean.class);
    }

    public static Single<Optional> pass(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PASS)
                .params(params)
                .buildOptional(PassBean.class);
    }

    public static Single<Optional> ready(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_READY)
                .params(params)
                .buildOptional(ReadyBean.class);
    }

    /**
     * show takes the same roomId and topicId as answer but returns only an Optional instead of an
     * AnswerBean.
     */
    public static Single<Optional> show(long roomId, int topicId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("topicId", topicId);
        return HttpBuilder.newInstance()
                .url(PATH_SHOW)
                .params(params)
                .buildOptional(ShowBean.class);
    }

    /**
     * seatNo is a boxed Integer so it can be null, in which case the key is omitted while isReady
     * is always sent. For example, sitDown(5, null, true) sends only roomId=5 and isReady=true.
     */
    public static Single<Optional> sitDown(long roomId, Integer seatNo, boolean isReady)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (seatNo != null)
        {
            params.put("seatNo", seatNo);
        }
        params.put("isReady", isReady);
        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    /**
     * standUp, like ready, pass and cancelReady, sends roomId alone and differs from them only in
     * path and bean class.
     */
    public static Single<Optional> standUp(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }
}
