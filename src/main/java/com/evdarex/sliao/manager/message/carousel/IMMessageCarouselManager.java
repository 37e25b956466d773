package com.evdarex.sliao.manager.message.carousel;

import android.app.Activity;
import android.text.TextUtils;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.ui.home.widget.HomeFloatingButton;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayDeque;

import app.im.ChatImSdk;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Collects the private messages received while logged in, as carousel entries for the home
 * floating button: each flip of the button shows the next entry. Collecting starts at login and
 * stops, with the entries dropped, at logout.
 */
public class IMMessageCarouselManager implements HomeFloatingButton.Listener {
    /**
     * Only the latest messages are kept.
     */
    private static final int MAX_MESSAGES = 20;

    private static IMMessageCarouselManager sInstance;

    private final ArrayDeque<MessageWrapper> mMessages = new ArrayDeque<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private boolean mEnabled;

    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onMessageReceived(V2TIMMessage message) {
            super.onMessageReceived(message);
            // Own messages and group messages are not shown.
            if (message.isSelf() || TextUtils.isEmpty(message.getUserID())) {
                return;
            }
            addMessage(message);
        }
    };

    private IMMessageCarouselManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static IMMessageCarouselManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMMessageCarouselManager();
        }
        return sInstance;
    }

    private void addMessage(V2TIMMessage message) {
        CharSequence brief = ChatImSdk.getInstance().resolveMessageBrief(message);
        mDisposables.add(UserRepository.getInstance()
                .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getUserID()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (!mEnabled) {
                        return;
                    }
                    if (mMessages.size() >= MAX_MESSAGES) {
                        mMessages.pollFirst();
                    }
                    mMessages.addLast(new MessageWrapper(user.getUserId(), user.getNickName(), user.getPortrait(), brief));
                }, e -> {
                    // A sender that cannot be loaded is left out of the carousel.
                }));
    }

    /**
     * The oldest entry not shown yet, or null when there is none.
     */
    public MessageWrapper next() {
        return mMessages.pollFirst();
    }

    @Override
    public void onClick(HomeFloatingButton hfb, MessageWrapper message) {
        // A tap opens the chat with the sender of the entry on show.
        if (message != null && hfb.getContext() instanceof Activity) {
            ActivityNavigator.getInstance().openPrivateChat((Activity) hfb.getContext(), message.getUserId(), false);
        }
    }

    @Override
    public MessageWrapper onFlipAnimEnd(HomeFloatingButton hfb, MessageWrapper message) {
        MessageWrapper next = next();
        if (next != null) {
            hfb.setMessage(next);
        }
        return next;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        TUIKit.addIMEventListener(mIMEventListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mEnabled = false;
        TUIKit.removeIMEventListener(mIMEventListener);
        mDisposables.clear();
        mMessages.clear();
    }
}
