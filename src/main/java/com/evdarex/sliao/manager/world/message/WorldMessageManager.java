/*
 * Loads pages of world-chat history and turns them into SDK message objects with sender profiles
 * attached. loadMessages submits the work to a RequestQueue. loadMessagesInternal fetches entries
 * from the repository starting at the given message's sequence number, parses each entry's JSON
 * content with Gson, and passes the list to convertServerMessage. That method looks up all
 * distinct senders in one batch and wraps each entry in a WorldV2TIMMessage. The registered
 * listener sees every loaded page before the caller does.
 */
package com.evdarex.sliao.manager.world.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.RequestQueue;


public class WorldMessageManager {
    private static WorldMessageManager sInstance;
    private final RequestQueue mTaskManager = new RequestQueue();
    private WorldMessageManagerListener mListener;

    private WorldMessageManager() {

    }

    public static WorldMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldMessageManager();
        }
        return sInstance;
    }

    /**
     * Keeps the input order. An entry whose sender is "administrator", or whose profile the lookup
     * does not return, gets a null user. Example: entries from accounts A, A and "administrator"
     * give the set {id of A}, one lookup, and a null user only on the third entry.
     */
    private Single<List<WorldV2TIMMessage>> convertServerMessage(List<WorldServerMessageBean> messageList) {
        // An empty page needs no user lookup.
        if (messageList.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        // A set, so repeated senders are looked up once.
        Set<Long> userIdSet = new HashSet<>();
        for (WorldServerMessageBean item : messageList) {
            if (!"administrator".equals(item.getContent().getFrom_Account())) {
                userIdSet.add(IDConverterUtil.getUserIdByIMId(item.getContent().getFrom_Account()));
            }
        }
        // Every sender is "administrator", so the repository is not queried.
        if (userIdSet.size() == 0) {
            List<WorldV2TIMMessage> messages = new ArrayList<>(messageList.size());
            for (WorldServerMessageBean item : messageList) {
                messages.add(new WorldV2TIMMessage(item, null));
            }
            return Single.just(messages);
        } else {
            return UserRepository
                    .getInstance()
                    .getUserInfosPreferLocal(new ArrayList<>(userIdSet))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(userList -> {
                        // Profiles are indexed by user ID so each entry is matched without
                        // rescanning the returned list.
                        Map<Long, TUser> userMap = new HashMap<>(userList.size());
                        for (TUser user : userList) {
                            userMap.put(user.getUserId(), user);
                        }
                        List<WorldV2TIMMessage> messages = new ArrayList<>(messageList.size());
                        for (WorldServerMessageBean item : messageList) {
                            messages.add(new WorldV2TIMMessage(item, "administrator".equals(item.getContent().getFrom_Account()) ? null : userMap.get(IDConverterUtil.getUserIdByIMId(item.getContent().getFrom_Account()))));
                        }
                        return messages;
                    });
        }
    }

    private Single<List<V2TIMMessage>> loadMessagesInternal(V2TIMMessage lastMessage, int count) {
        // Captured before the request so the listener is told which cursor this page was requested
        // with. Null means the first page.
        final Long lastMessageSeq = lastMessage == null ? null : lastMessage.getSeq();
        return MoLiaoRepository
                .getInstance()
                .loadWorldMessages(lastMessage == null ? null : lastMessage.getSeq(), count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    List<WorldServerMessageBean> messages = new ArrayList<>(bean.getMessages().size());
                    for (MessageHistoryBean.MessageBean item : bean.getMessages()) {
                        WorldServerMessageBean messageBean = new WorldServerMessageBean();
                        messageBean.setId(item.getId());
                        // A Gson with default settings maps JSON keys to ContentBean field names
                        // exactly as written.
                        messageBean.setContent(new Gson().fromJson(item.getContent(), WorldServerMessageBean.ContentBean.class));
                        messageBean.setRecall(item.isRecall());
                        messages.add(messageBean);
                    }
                    return convertServerMessage(messages)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(messageList -> {
                                // The copy into a V2TIMMessage list compiles because
                                // WorldV2TIMMessage is a V2TIMMessage subtype.
                                ArrayList<V2TIMMessage> result = new ArrayList<>(messageList);
                                // The listener runs on the main thread before the subscriber
                                // receives the same list.
                                if (mListener != null) {
                                    mListener.onHistoryMessageLoaded(lastMessageSeq, result);
                                }
                                return result;
                            });
                });
    }

    public Single<List<V2TIMMessage>> loadMessages(V2TIMMessage lastMessage, int count) {
        // Passes a supplier rather than a built Single, so the request is created whenever the
        // queue invokes it.
        return mTaskManager.submit(() -> loadMessagesInternal(lastMessage, count));
    }

    /**
     * Holds one listener. A new call replaces the previous one, and null removes it.
     */
    public void setListener(WorldMessageManagerListener listener) {
        mListener = listener;
    }

    public interface WorldMessageManagerListener {
        void onHistoryMessageLoaded(Long prevMessageSeq, List<V2TIMMessage> messageList);
    }
}
