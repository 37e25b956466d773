/*
 * Wraps the moment HTTP calls for posts, comments, replies, likes and feeds into RxJava Singles,
 * and after a successful write it posts an event on the inherited event bus so that open screens
 * can update their lists without reloading. It also keeps the local interaction inbox.
 * handleNotify turns push commands into unread TInteractive records stored through
 * InteractiveProxy, and resolveInteractiveList turns stored records into display beans with
 * batched lookups of moments, comments, replies and users. Events from InteractiveProxy's own bus
 * are relayed or resolved and reposted here. Both subscriptions are set up once, in the private
 * constructor that only getInstance calls.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedInteractiveAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.Api;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.InteractiveCommentNotify;
import com.evdarex.datacenter.notify.InteractiveLikeMomentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyCommentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyReplyNotify;
import com.evdarex.datacenter.proxy.InteractiveProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.datacenter.repository.beans.MomentLikeListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

import org.greenrobot.eventbus.Subscribe;
import app.media.result.Optional;
import service.ServiceLocator;
import app.upload.Uploader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentsRepository extends BaseRepository implements INotifyHandler
{
    private static final String TAG = "MomentsRepository";

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to an object whose constructor, including its bus
     * registration, has not finished.
     */
    private static volatile MomentsRepository sInstance;

    private MomentsRepository()
    {
        InteractiveProxy.getInstance().getEventBus().register(this);

        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from building two instances, which would
     * register twice and handle every push twice.
     */
    public static MomentsRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MomentsRepository.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a local copy of the new moment from the request parameters and the content id that
     * the server returned, so that listeners can insert it at once. The time comes from
     * CommonRepository's server time and the like and comment counts start at zero. If no self
     * user is stored locally, no event is posted, but the caller still gets the response. Every
     * caller runs this inside a map after observeOn(mainThread), so the event is posted on the
     * main thread.
     */
    private void onMomentCreated(CreateParamsBean params, CreateBean response)
    {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null)
        {
            com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean detail = new com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean();
            detail.setUser(self);
            detail.setId(response.getContentId());
            detail.setType(params.getType());
            detail.setContent(params.getContent());
            detail.setImages(params.getImages());
            detail.setVideo(params.getVideo());
            detail.setAudio(params.getAudio());
            detail.setTime(CommonRepository.getInstance().getServerTime());
            detail.setLikeNum(0);
            detail.setCommentNum(0);
            detail.setIsLike(false);

            MomentInfoBean momentInfoBean = new MomentInfoBean();
            momentInfoBean.setContent(detail);
            getEventBus().post(new MomentCreatedEvent(momentInfoBean));
        }
    }

    /**
     * 获取互动列表
     *
     * @param interactiveList 互动列表
     * @return single with data
     */
    private Single<List<MomentInteractiveBaseBean>> resolveInteractiveList(List<TInteractive> interactiveList)
    {
        // An empty input returns an empty list at once and makes no network or user lookups.
        if (interactiveList.size() == 0)
        {
            return Single.just(new ArrayList<>());
        }

        // The first pass only gathers distinct ids, so each kind of object is fetched with one
        // batch request. The id fields mean different things per type. Type 0 (like) uses only
        // momentId. Type 1 (comment) puts the comment id in interactiveId. Type 2 (reply to a
        // comment) puts the comment id in srcId and the reply id in interactiveId. Type 3 (reply
        // to a reply) puts reply ids in both fields. For example, two type 1 records on moment 5
        // with comments 7 and 8 give momentIds {5} and commentIds {7, 8}.
        Set<Long> userIds = new HashSet<>();
        Set<Long> momentIds = new HashSet<>();
        Set<Long> commentIds = new HashSet<>();
        Set<Long> replyIds = new HashSet<>();
        for (TInteractive interactive : interactiveList)
        {
            userIds.add(interactive.getUserId());

            switch (interactive.getType())
            {
                case 0:
                    momentIds.add(interactive.getMomentId());
                    break;
                case 1:
                    momentIds.add(interactive.getMomentId());
                    commentIds.add(interactive.getInteractiveId());
                    break;
                case 2:
                    momentIds.add(interactive.getMomentId());
                    commentIds.add(interactive.getSrcId());
                    replyIds.add(interactive.getInteractiveId());
                    break;
                case 3:
                    momentIds.add(interactive.getMomentId());
                    replyIds.add(interactive.getSrcId());
                    replyIds.add(interactive.getInteractiveId());
                    break;
                // A single unknown type fails the whole resolution instead of being skipped, so
                // one bad stored record makes the entire page fail.
                default:
                    return Single.error(new Exception("Wrong type: " + interactive.getType()));
            }
        }

        // The slot positions are fixed: 0 holds moments, 1 comments, 2 replies and 3 users.
        // Single.just(true) fills an empty slot so that the indices stay stable. The map step
        // checks the same set sizes before it casts a slot, so a placeholder is never cast to a
        // bean type.
        List<Single<?>> parallels = new ArrayList<>(4);
        if (momentIds.size() > 0)
        {
            parallels.add(Api.find(new ArrayList<>(momentIds)));
        }
        else
        {
            parallels.add(Single.just(true));
        }
        if (commentIds.size() > 0)
        {
            parallels.add(com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.find(new ArrayList<>(commentIds)));
        }
        else
        {
            parallels.add(Single.just(true));
        }
        if (replyIds.size() > 0)
        {

            parallels.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.find(new ArrayList<>(replyIds)));
        }
        else
        {
            parallels.add(Single.just(true));
        }
        // User info is always requested, and the set is never empty here because every record
        // added its userId in the first pass.
        parallels.add(UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds)));

        // zip waits for all four sources and emits their results as an Object array in slot order.
        // If any single lookup fails, the whole resolution fails.
        return Single
                .zip(parallels, events -> events)
                .map(results -> {
                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean> momentIdToDetailMap = null;
                    // Each response array is indexed by id so that the second pass can look
                    // records up. An id that the server did not return leaves a null field on the
                    // built bean; it does not raise an error.
                    if (momentIds.size() > 0)
                    {
                        FindBean momentFindBean = (FindBean) results[0];
                        momentIdToDetailMap = new HashMap<>(momentFindBean.getContents().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean detail : momentFindBean.getContents())
                        {
                            momentIdToDetailMap.put(detail.getId(), detail);
                        }
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean> commentIdToDetailBeanMap = null;
                    if (commentIds.size() > 0)
                    {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean commentFindBean = (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean) results[1];
                        commentIdToDetailBeanMap = new HashMap<>(commentFindBean.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean detail : commentFindBean.getComments())
                        {
                            commentIdToDetailBeanMap.put(detail.getId(), detail);
                        }
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replyIdToDetailBeanMap = null;
                    if (replyIds.size() > 0)
                    {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean replyFindBean = (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean) results[2];
                        replyIdToDetailBeanMap = new HashMap<>(replyFindBean.getReplies().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail : replyFindBean.getReplies())
                        {
                            replyIdToDetailBeanMap.put(detail.getId(), detail);
                        }
                    }

                    // This is an unchecked cast. It works only because slot 3 always holds the
                    // getUserInfosPreferLocal Single. Reordering the parallels list would break
                    // this cast and the ones above it.
                    List<TUser> userInfos = (List<TUser>) results[3];
                    Map<Long, TUser> userIdToInfoMap = new HashMap<>(userInfos.size());
                    for (TUser userInfo : userInfos)
                    {
                        userIdToInfoMap.put(userInfo.getUserId(), userInfo);
                    }

                    // The second pass keeps the order of interactiveList and builds one bean per
                    // record. It reads the id fields with the same per-type meaning used in the
                    // first pass, so the two switches must change together.
                    List<MomentInteractiveBaseBean> beans = new ArrayList<>(interactiveList.size());
                    for (TInteractive interactive : interactiveList)
                    {
                        switch (interactive.getType())
                        {
                            case 0:
                            {
                                MomentInteractiveLikeMomentBean bean = new MomentInteractiveLikeMomentBean();
                                bean.setId(interactive.getId());
                                bean.setUser(userIdToInfoMap.get(interactive.getUserId()));
                                bean.setTime(interactive.getTime());
                                bean.setMoment(momentIdToDetailMap.get(interactive.getMomentId()));
                                beans.add(bean);
                                break;
                            }
                            case 1:
                            {
                                MomentInteractiveCommentBean bean = new MomentInteractiveCommentBean();
                                bean.setId(interactive.getId());
                                bean.setUser(userIdToInfoMap.get(interactive.getUserId()));
                                bean.setTime(interactive.getTime());
                                bean.setMoment(momentIdToDetailMap.get(interactive.getMomentId()));
                                bean.setComment(commentIdToDetailBeanMap.get(interactive.getInteractiveId()));
                                beans.add(bean);
                                break;
                            }
                            case 2:
                            {
                                MomentInteractiveReplyCommentBean bean = new MomentInteractiveReplyCommentBean();
                                bean.setId(interactive.getId());
                                bean.setUser(userIdToInfoMap.get(interactive.getUserId()));
                                bean.setTime(interactive.getTime());
                                bean.setMoment(momentIdToDetailMap.get(interactive.getMomentId()));
                                bean.setComment(commentIdToDetailBeanMap.get(interactive.getSrcId()));
                                bean.setReply(replyIdToDetailBeanMap.get(interactive.getInteractiveId()));
                                beans.add(bean);
                                break;
                            }
                            case 3:
                            {
                                MomentInteractiveReplyReplyBean bean = new MomentInteractiveReplyReplyBean();
                                bean.setId(interactive.getId());
                                bean.setUser(userIdToInfoMap.get(interactive.getUserId()));
                                bean.setTime(interactive.getTime());
                                bean.setMoment(momentIdToDetailMap.get(interactive.getMomentId()));
                                // For type 3, the replied-to reply and the new reply both come
                                // from the reply map, which is why the first pass put both srcId
                                // and interactiveId into replyIds.
                                bean.setSrcReply(replyIdToDetailBeanMap.get(interactive.getSrcId()));
                                bean.setReply(replyIdToDetailBeanMap.get(interactive.getInteractiveId()));
                                beans.add(bean);
                                break;
                            }
                            default:
                                // An exception thrown inside map is delivered as an error on the
                                // returned Single.
                                throw new Exception("Wrong type: " + interactive.getType());
                        }
                    }

                    return beans;
                });
    }

    /**
     * A text moment is sent as type 0 with an empty image array and no upload step.
     * onMomentCreated runs only after the server accepts the moment, and the server response is
     * passed through unchanged.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean> createTextMoment(String text)
    {
        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean params = new com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean();
        params.setType(0);
        params.setContent(text);
        params.setImages(new ImageBean[0]);
        return Api
                .create(params)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    onMomentCreated(params, response);

                    return response;
                });
    }

    /**
     * The images are uploaded first. If the upload fails, create is never called. The URLs are
     * paired with the infos by position, so urls.get(i) gets the width and height of infos.get(i);
     * this relies on the uploader returning URLs in input order. Image moments use type 0, the
     * same as text moments, and differ only in having a non-empty images array.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean> createImageMoment(String text, List<UploadInfoImageBean> infos)
    {
        return ServiceLocator
                .get(Uploader.class)
                .upload(infos, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(urls -> {
                    com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean params = new com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean();
                    params.setType(0);
                    params.setContent(text);
                    ImageBean[] images = new ImageBean[infos.size()];
                    for (int i = 0, count = infos.size(); i < count; i++)
                    {
                        UploadInfoImageBean info = infos.get(i);
                        ImageBean image = new ImageBean();
                        image.setUrl(urls.get(i));
                        image.setWidth(info.getWidth());
                        image.setHeight(info.getHeight());
                        images[i] = image;
                    }
                    params.setImages(images);
                    return Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(response -> {
                                onMomentCreated(params, response);

                                return response;
                            });
                });
    }

    /**
     * The video is uploaded first and then the moment is created as type 1 with the uploaded URL
     * and the local width, height and duration. After the server accepts it, the caller's info
     * object is changed so that its path holds the uploaded URL instead of the local one. This
     * happens only on success.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean> createVideoMoment(String text, UploadInfoVideoBean info)
    {
        return ServiceLocator
                .get(Uploader.class)
                .upload(info, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean params = new com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean();
                    params.setType(1);
                    params.setContent(text);
                    params.setImages(new ImageBean[0]);
                    VideoBean video = new VideoBean();
                    video.setUrl(url);
                    video.setWidth(info.getWidth());
                    video.setHeight(info.getHeight());
                    video.setDuration(info.getDuration());
                    params.setVideo(video);
                    return Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(response -> {
                                info.setPath(url);
                                onMomentCreated(params, response);

                                return response;
                            });
                });
    }

    /**
     * Follows the same path as the video flow but with type 2 and an audio bean that carries only
     * URL and duration. The caller's info path is replaced by the uploaded URL only once create
     * succeeds.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean> createAudioMoment(String text, UploadInfoAudioBean info)
    {
        return ServiceLocator
                .get(Uploader.class)
                .upload(info, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean params = new com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean();
                    params.setType(2);
                    params.setContent(text);
                    params.setImages(new ImageBean[0]);
                    AudioBean audio = new AudioBean();
                    audio.setUrl(url);
                    audio.setDuration(info.getDuration());
                    params.setAudio(audio);
                    return Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(response -> {
                                info.setPath(url);
                                onMomentCreated(params, response);

                                return response;
                            });
                });
    }

    /**
     * After the server creates the comment, a local comment with zero likes and replies and an
     * empty, mutable reply list is built from the text and the returned comment id. It is posted
     * under momentId so that an open detail page can add it. If there is no local self user,
     * nothing is posted, but the response still reaches the caller.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean> createComment(long momentId, String text)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .create(momentId, text)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (self != null)
                    {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean detail = new com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean();
                        detail.setUser(self);
                        detail.setId(response.getCommentId());
                        detail.setContent(text);
                        detail.setLikeNum(0);
                        detail.setReplyNum(0);
                        detail.setIsLike(false);
                        detail.setTime(CommonRepository.getInstance().getServerTime());

                        MomentCommentAndReplyListBean.CommentBean commentBean = new MomentCommentAndReplyListBean.CommentBean();
                        commentBean.setComment(detail);
                        commentBean.setReplies(new ArrayList<>());
                        getEventBus().post(new CommentCreatedEvent(momentId, commentBean));
                    }

                    return response;
                });
    }

    /**
     * A null replyId means a direct reply to the comment. A non-null replyId means a reply to
     * another reply, and then destUserId is looked up so the posted reply can name its target.
     * flatMap is used because that branch must wait for the lookup. If the lookup fails, the
     * returned Single fails even though the server has already created the reply, and no event is
     * posted.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean> createReply(long momentId, long commentId, Long replyId, long destUserId, String text)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api
                .create(commentId, replyId, text)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (self != null)
                    {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail = new com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean();
                        detail.setUser(self);
                        detail.setId(response.getReplyId());
                        detail.setContent(text);
                        // setLikeMum is the setter that the reply DetailBean exposes for its like
                        // count.
                        detail.setLikeMum(0);
                        detail.setIsLike(false);
                        detail.setTime(CommonRepository.getInstance().getServerTime());

                        if (replyId == null)
                        {
                            // 直接回复评论
                            detail.setTarget(null);
                            // replyId is null in this branch, so the event tells listeners that
                            // this reply hangs directly under the comment.
                            getEventBus().post(new ReplyCreatedEvent(momentId, commentId, replyId, detail));
                            return Single.just(response);
                        }
                        else
                        {
                            // 回复别人的回复
                            return UserRepository.getInstance()
                                    .getUserInfoPreferLocal(destUserId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(targetUser -> {
                                        detail.setTarget(targetUser);
                                        getEventBus().post(new ReplyCreatedEvent(momentId, commentId, replyId, detail));
                                        return response;
                                    });
                        }
                    }else
                    {
                        return Single.just(response);
                    }
                });
    }

    /**
     * Fetches one page of comments, then every reply of each comment on that page: lastId is null
     * and the count is Integer.MAX_VALUE, so replies are not paged. One reply request is made per
     * comment, in parallel. For example, a page of 3 comments makes 4 requests in total. An empty
     * page returns an empty list without any reply requests.
     */
    public Single<MomentCommentAndReplyListBean> getCommentAndReplyList(long momentId, Long lastId, int count)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .list(momentId, lastId, count)
                .flatMap(commentListBean -> {
                    if (commentListBean.getComments().length == 0)
                    {
                        MomentCommentAndReplyListBean bean = new MomentCommentAndReplyListBean();
                        bean.setComments(new ArrayList<>());
                        return Single.just(bean);
                    }
                    else
                    {
                        List<Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean>> parallels = new ArrayList<>(commentListBean.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean commentDetailBean : commentListBean.getComments())
                        {
                            // The parallels are added in the same order as the comments array,
                            // which is what lets the zip result at index i be matched with comment
                            // i below.
                            parallels.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.list(commentDetailBean.getId(), null, Integer.MAX_VALUE));
                        }
                        return Single
                                .zip(parallels, events -> events)
                                .map(results -> {
                                    List<MomentCommentAndReplyListBean.CommentBean> commentBeans = new ArrayList<>(commentListBean.getComments().length);
                                    for (int i = 0, length = commentListBean.getComments().length; i < length; i++)
                                    {
                                        MomentCommentAndReplyListBean.CommentBean commentBean = new MomentCommentAndReplyListBean.CommentBean();
                                        commentBean.setComment(commentListBean.getComments()[i]);
                                        // Arrays.asList returns a fixed-size list backed by the
                                        // response array, so later code cannot add replies to it
                                        // or remove them. Only the comments built in createComment
                                        // start with a growable list.
                                        commentBean.setReplies(Arrays.asList(((com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean) results[i]).getReplies()));
                                        commentBeans.add(commentBean);
                                    }
                                    MomentCommentAndReplyListBean bean = new MomentCommentAndReplyListBean();
                                    bean.setComments(commentBeans);
                                    return bean;
                                });
                    }
                });
    }

    /**
     * The like page is read first. Its distinct user ids are then fetched in one batch, local data
     * first, and joined back by userId. An empty page returns Collections.emptyList(), which
     * cannot be modified. The output keeps the server's like order, and a user missing from the
     * lookup leaves a null user on its LikeBean.
     */
    public Single<MomentLikeListBean> getLikeList(long momentId, Long lastId, int count)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api.likeList(momentId, lastId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    if (result.getUsers().isEmpty())
                    {
                        MomentLikeListBean bean = new MomentLikeListBean();
                        bean.setLikes(Collections.emptyList());
                        return Single.just(bean);
                    }
                    else
                    {
                        Set<Long> userIds = new HashSet<>();
                        for (LikeListBean.UserBean userBean : result.getUsers())
                        {
                            userIds.add(userBean.getUserId());
                        }
                        return UserRepository.getInstance()
                                .getUserInfosPreferLocal(new ArrayList<>(userIds))
                                .map(userInfoList -> {
                                    Map<Long, TUser> userIdToInfoMap = new HashMap<>(userInfoList.size());
                                    for (TUser user : userInfoList)
                                    {
                                        userIdToInfoMap.put(user.getUserId(), user);
                                    }
                                    List<MomentLikeListBean.LikeBean> likeBeans = new ArrayList<>(result.getUsers().size());
                                    for (LikeListBean.UserBean userBean : result.getUsers())
                                    {
                                        MomentLikeListBean.LikeBean likeBean = new MomentLikeListBean.LikeBean();
                                        likeBean.setId(userBean.getId());
                                        likeBean.setUser(userIdToInfoMap.get(userBean.getUserId()));
                                        likeBean.setTime(userBean.getTime());
                                        likeBeans.add(likeBean);
                                    }
                                    MomentLikeListBean bean = new MomentLikeListBean();
                                    bean.setLikes(likeBeans);
                                    return bean;
                                });
                    }
                });
    }

    /**
     * Loads a page of the followed-users feed, then asks the heartbeat status API which of the
     * distinct authors can be greeted. For example, with authors {1, 2} and a status list of [2],
     * only moments by user 2 get canHeartbeat true. An empty page returns at once and skips the
     * status call. Here getContents() is a List, while the recommend call returns an array.
     */
    public Single<List<MomentInfoBean>> getFocusMomentList(Long momentId, int count)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api
                .focus(momentId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    if (result.getContents().size() == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }
                    Set<Long> userIds = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : result.getContents())
                    {
                        userIds.add(content.getUser().getUserId());
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api
                            .status(new ArrayList<>(userIds))
                            .map(statusBean -> {
                                Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
                                List<MomentInfoBean> momentInfos = new ArrayList<>(result.getContents().size());
                                for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : result.getContents())
                                {
                                    MomentInfoBean momentInfoBean = new MomentInfoBean();
                                    momentInfoBean.setContent(content);
                                    momentInfoBean.setCanHeartbeat(heartbeatUserIds.contains(content.getUser().getUserId()));
                                    momentInfos.add(momentInfoBean);
                                }
                                return momentInfos;
                            });
                });
    }

    /**
     * Follows the same flow as the focus feed, but it pages by index instead of by last moment id,
     * and getContents() is an array.
     */
    public Single<List<MomentInfoBean>> getRecommendMomentList(int index, int count)
    {
        return Api.recommend(index, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    if (result.getContents().length == 0)
                    {
                        return Single.just(new ArrayList<>());
                    }
                    Set<Long> userIds = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : result.getContents())
                    {
                        userIds.add(content.getUser().getUserId());
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api
                            .status(new ArrayList<>(userIds))
                            .map(statusBean -> {
                                Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
                                List<MomentInfoBean> momentInfos = new ArrayList<>(result.getContents().length);
                                for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : result.getContents())
                                {
                                    MomentInfoBean momentInfoBean = new MomentInfoBean();
                                    momentInfoBean.setContent(content);
                                    momentInfoBean.setCanHeartbeat(heartbeatUserIds.contains(content.getUser().getUserId()));
                                    momentInfos.add(momentInfoBean);
                                }
                                return momentInfos;
                            });
                });
    }

    /**
     * Unlike the list methods, this does not switch to the main thread. If the lookup finds
     * nothing, it fails with an ApiException with code 1 and the localized "content deleted" text,
     * so callers can show the message directly. Only the first element is used.
     */
    public Single<MomentInfoBean> getMomentById(long momentId)
    {
        return Api.find(Collections.singletonList(momentId))
                .map(result -> {
                    if (result.getContents().length == 0)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_moment_content_deleted));
                    }

                    MomentInfoBean bean = new MomentInfoBean();
                    bean.setContent(result.getContents()[0]);
                    return bean;
                });
    }

    /**
     * Unlike the two feeds, no heartbeat lookup is done, so canHeartbeat keeps the MomentInfoBean
     * default. An empty page returns Collections.emptyList(), which cannot be modified.
     */
    public Single<List<MomentInfoBean>> getUserMomentList(long userId, Long momentId, int count)
    {
        return Api.list(userId, momentId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (result.getContents().length == 0)
                    {
                        return Collections.emptyList();
                    }
                    List<MomentInfoBean> momentInfos = new ArrayList<>(result.getContents().length);
                    for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : result.getContents())
                    {
                        MomentInfoBean momentInfoBean = new MomentInfoBean();
                        momentInfoBean.setContent(content);
                        momentInfos.add(momentInfoBean);
                    }
                    return momentInfos;
                });
    }

    /**
     * Passes straight through to the API, with no thread switch and no event.
     */
    public Single<CountBean> getUserMomentCount(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api.count(userId);
    }

    /**
     * Passes straight through to the API, with no thread switch and no event.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean> getUserHomeMoments(long userId)
    {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api.home(userId);
    }

    /**
     * The delete event is posted only after the server confirms, and on the main thread. A failed
     * delete leaves listeners untouched.
     */
    public Single<Optional> deleteMoment(long momentId)
    {
        return Api.delete(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new MomentDeletedEvent(momentId));
                    return result;
                });
    }

    /**
     * The API call needs only commentId. momentId is taken only so the CommentDeletedEvent can
     * tell listeners which moment's comment list to change.
     */
    public Single<Optional> deleteComment(long momentId, long commentId)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.delete(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new CommentDeletedEvent(momentId, commentId));
                    return result;
                });
    }

    /**
     * Only replyId is sent to the server. momentId and commentId are carried in the event so that
     * listeners can find the reply in their nested lists.
     */
    public Single<Optional> deleteReply(long momentId, long commentId, long replyId)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.delete(replyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new ReplyDeletedEvent(momentId, commentId, replyId));
                    return result;
                });
    }

    /**
     * The event carries the requested isLike value, not a count, so listeners must adjust their
     * own like counts.
     */
    public Single<Optional> likeMoment(long momentId, boolean isLike)
    {
        return Api.like(momentId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new MomentLikeEvent(momentId, isLike));
                    return result;
                });
    }

    /**
     * Unlike likeMoment, no event is posted here, so the screen that called it has to update its
     * own like state.
     */
    public Single<Optional> likeComment(long commentId, boolean isLike)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.like(commentId, isLike);
    }

    /**
     * Like likeComment, this posts no event and does not switch threads.
     */
    public Single<Optional> likeReply(long replyId, boolean isLike)
    {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.like(replyId, isLike);
    }

    /**
     * Reads one page of stored interaction records, then resolves them into display beans. An
     * empty page produces an empty list without any network calls.
     */
    public Single<List<MomentInteractiveBaseBean>> getInteractiveList(Long lastId, int count)
    {
        return InteractiveProxy.getInstance()
                .getListByPage(lastId, count)
                .flatMap(this::resolveInteractiveList);
    }

    /**
     * Resolves every stored record in one batch, so the lookup requests grow with the size of the
     * whole inbox.
     */
    public Single<List<MomentInteractiveBaseBean>> getAllInteractiveList()
    {
        return InteractiveProxy.getInstance()
                .getAll()
                .flatMap(this::resolveInteractiveList);
    }

    /**
     * These inbox methods pass straight through to InteractiveProxy and add no thread switch or
     * event of their own.
     */
    public Single<Integer> getUnreadInteractiveCount()
    {
        return InteractiveProxy.getInstance().getUnreadNum();
    }

    public Single<Boolean> markAllInteractiveRead()
    {
        return InteractiveProxy.getInstance().markAllRead();
    }

    public Single<Boolean> deleteAllInteractive()
    {
        return InteractiveProxy.getInstance().deleteAll();
    }

    public Single<Boolean> deleteInteractiveById(long id)
    {
        return InteractiveProxy.getInstance().deleteById(id);
    }

    /**
     * The proxy's Optional is unwrapped and its value cast to TInteractive, then resolved as a
     * one-element list. Because resolution builds exactly one bean per record, list.get(0) is
     * always present. An absent notice gives an empty Optional with no lookups.
     */
    public Single<Optional> getLastInteractive()
    {
        return InteractiveProxy.getInstance()
                .getLastSystemNotice()
                .flatMap(result -> {
                    if (result.isPresent())
                    {
                        return resolveInteractiveList(Collections.singletonList((TInteractive) result.get()))
                                .map(list -> Optional.of(list.get(0)));
                    }else
                    {
                        return Single.just(Optional.empty());
                    }
                });
    }

    /**
     * Each interaction command is parsed from the MQTT message with a new Gson instance. The
     * sender is cached through UserInfoProxy so that later resolution can find them locally, and
     * an unread TInteractive is stored whose type code and id fields match what
     * resolveInteractiveList expects. Both writes are fire-and-forget and only log their errors.
     */
    @Override
    public void handleNotify(int cmd, MQTTEvent event)
    {
        switch (cmd)
        {
            case Constants.TYPE_INTERACTIVE_LIKE_MOMENT:
            {
                // 点赞动态的通知
                InteractiveLikeMomentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveLikeMomentNotify.class);
                UserInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", throwable));

                TInteractive interactive = new TInteractive();
                interactive.setType(0);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // A like refers only to the moment, so both secondary ids stay null and resolution
                // reads only momentId.
                interactive.setInteractiveId(null);
                interactive.setSrcId(null);

                InteractiveProxy.getInstance()
                        .add(interactive)
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "InteractiveProxy add exception", throwable));
                break;
            }
            case Constants.TYPE_INTERACTIVE_COMMENT:
            {
                // 评论动态的通知
                InteractiveCommentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveCommentNotify.class);
                UserInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", throwable));

                TInteractive interactive = new TInteractive();
                interactive.setType(1);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // The comment id goes into interactiveId because type 1 resolution looks the
                // comment up by that field.
                interactive.setInteractiveId(notify.getData().getCommentId());
                interactive.setSrcId(null);

                InteractiveProxy.getInstance()
                        .add(interactive)
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "InteractiveProxy add exception", throwable));
                break;
            }
            case Constants.TYPE_INTERACTIVE_REPLY_COMMENT:
            {
                // 回复评论的通知
                InteractiveReplyCommentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveReplyCommentNotify.class);
                UserInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", throwable));

                TInteractive interactive = new TInteractive();
                interactive.setType(2);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // For type 2, the new reply id goes into interactiveId and the parent comment id
                // into srcId. This matches the comment map lookup on srcId and the reply map
                // lookup on interactiveId.
                interactive.setInteractiveId(notify.getData().getReplyId());
                interactive.setSrcId(notify.getData().getCommentId());

                InteractiveProxy.getInstance()
                        .add(interactive)
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "InteractiveProxy add exception", throwable));
                break;
            }
            case Constants.TYPE_INTERACTIVE_REPLY_REPLY:
            {
                // 评论回复的回复的通知
                InteractiveReplyReplyNotify notify = new Gson().fromJson(event.getMessage(), InteractiveReplyReplyNotify.class);
                UserInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", throwable));

                TInteractive interactive = new TInteractive();
                interactive.setType(3);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                interactive.setInteractiveId(notify.getData().getReplyId());
                // Both fields hold reply ids, which is why type 3 resolution reads both from the
                // reply map.
                interactive.setSrcId(notify.getData().getSrcReplyId());

                InteractiveProxy.getInstance()
                        .add(interactive)
                        .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "InteractiveProxy add exception", throwable));
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_CHANGE_BANNER:
            {
                // banner改变的通知
                getEventBus().post(new BannerChangedEvent(System.currentTimeMillis() / 1000));
                break;
            }


            // Commands not listed here are ignored without logging.
            default:
                break;
        }
    }

    /**
     * Reposts the same event object from InteractiveProxy's bus onto this repository's bus, so
     * screens subscribed only here still see unread-count changes.
     */
    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event)
    {
        getEventBus().post(event);
    }

    /**
     * The Disposable is not kept, which is what the CheckResult suppression covers. The new record
     * goes through the same resolution as the list methods, so listeners get a display-ready bean.
     * A resolution error is only logged and no event is posted.
     */
    @SuppressLint("CheckResult")
    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event)
    {
        resolveInteractiveList(Collections.singletonList(event.getData()))
                .map(list -> list.get(0))
                .subscribe(result -> getEventBus().post(new ResolvedInteractiveAddedEvent(result)),
                        throwable -> Log.e(TAG, "resolveInteractiveList exception", throwable));
    }

    /**
     * This reads and consumes the flag in one call. The first call returns false and stores true,
     * and every later call returns true. Callers should therefore call it once, at the moment they
     * decide whether to show the tip.
     */
    public boolean isLikeCommentTipShowed()
    {
        boolean showed = UserSettingInfoProxy.getInstance().isMomentLikeCommentTipShowed();
        if (!showed)
        {
            UserSettingInfoProxy.getInstance().setMomentLikeCommentTipShowed(true);
        }
        return showed;
    }
}
