/*
 * Gives RxJava access to conversation rows through DatabaseHelper, running each database call on
 * the io scheduler. Results come back as Single values that callers subscribe to.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TConversation;

import app.media.result.Optional;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class ConversationProxy extends BaseProxy {
    private static volatile ConversationProxy sInstance;

    public static ConversationProxy getInstance() {
        if (sInstance == null) {
            synchronized (ConversationProxy.class) {
                if (sInstance == null) {
                    sInstance = new ConversationProxy();
                }
            }
        }
        return sInstance;
    }

    private ConversationProxy() {
    }

    public Single<Optional<TConversation>> getById(String conversationId) {
        // The row is wrapped in Optional because a Single cannot emit null; a missing conversation
        // becomes an empty Optional.
        return Single.<Optional<TConversation>>create(emitter -> emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.conversationDao().selectById(conversationId))))).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> setVideoTipClosed(String conversationId, boolean videoTipClosed) {
        // An exception thrown inside create is routed to the Single's error path, so true is
        // emitted only after doDB returns.
        return Single.<Boolean>create(emitter -> {
            // This builds a fresh TConversation from just the id and the flag and passes it to
            // addOrUpdateList as a one-item list.
            DatabaseHelper.getInstance().doDB(db -> db.conversationDao().addOrUpdateList(Collections.singletonList(new TConversation(conversationId, videoTipClosed))));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
