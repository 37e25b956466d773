/*
 * Drives one conversation list screen by wiring an optional pull-to-refresh layout and a
 * RecyclerView to a diffing adapter fed from the MoLiaoRepository singleton. conversationType
 * picks which repository list is loaded and which change event updates the adapter. When a filter
 * is present, every list passes through it before reaching setDiffNewData. A lifecycle observer
 * reloads the list and registers on the repository event bus at ON_RESUME, then unregisters at
 * ON_PAUSE, so events only reach the list while it is resumed. Item clicks and the long-press
 * popup send pin, delete or open-chat requests; their RxJava subscriptions are disposed at
 * ON_DESTROY.
 */
package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.BaseConversationAdapter;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.CustomConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.ui.widget.MsgOptPopup;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Objects;

import json.JsonUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ConversationListPresenter {
    public final LifecycleOwner lifecycleOwner;
    // 0: 全部, 1: 打招呼, 2: 亲密, 3: 自定义
    public final int conversationType;
    public final BaseConversationAdapter adapter;
    /**
     * May be null, in which case repository lists reach the adapter unchanged.
     */
    public final ConversationFilter filter;

    /**
     * Shapes each list before display; it receives this presenter so one filter can serve several
     * presenters.
     */
    public interface ConversationFilter {
        List filter(ConversationListPresenter presenter, List conversations);

        /**
         * Called only on an intimacy-type presenter (type 2) when greet or custom conversations
         * change, since those events carry no intimacy list.
         */
        default void onRefreshRequested() {
        }
    }

    /**
     * refreshLayout and listener may be null, but recyclerView and lifecycleOwner are dereferenced
     * unconditionally.
     */
    public ConversationListPresenter(Activity activity, LifecycleOwner lifecycleOwner, SmartRefreshLayout refreshLayout,
                                     RecyclerView recyclerView, int conversationType, RefreshListener listener,
                                     ConversationFilter filter) {
        this.lifecycleOwner = lifecycleOwner;
        this.conversationType = conversationType;
        this.filter = filter;
        // Without a refresh layout there is no pull-to-refresh, and listener is never invoked.
        if (refreshLayout != null) {
            ClassicsHeader classicsHeader = new ClassicsHeader(activity);
            classicsHeader.setEnableLastTime(false);
            refreshLayout.setRefreshHeader(classicsHeader);
            refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
            // Marks load-more as finished up front; the footer only ever shows its no-more-data
            // state.
            refreshLayout.setNoMoreData(true);
            refreshLayout.setOnRefreshListener(refreshContent -> refreshConversations(listener, lifecycleOwner, refreshContent));
        }

        adapter = new BaseConversationAdapter(R.layout.app_item_message) {
        };
        // cl_content takes both click and long click: a tap opens the chat and a long press shows
        // the option popup.
        adapter.addChildLongClickViewIds(R.id.cl_content);
        adapter.addChildClickViewIds(R.id.cl_content, R.id.tv_top, R.id.tv_delete);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(activity, adapter, view, position));
        // setDiffNewData relies on this callback to compute per-item changes instead of rebinding
        // the whole list.
        adapter.setDiffCallback(new ConversationDiffCallback());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> onItemChildLongClick(adapter, view, position));
        // Registered last, after the adapter is attached. If the owner is already resumed,
        // addObserver replays ON_RESUME straight away, which reloads the list and joins the event
        // bus at once.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> onLifecycleChanged(source, event));
    }

    /**
     * DiffUtil item callback: identity comes from the conversation id, and content equality from
     * the fields the row displays.
     */
    public static class ConversationDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return isSameContent((MoLiaoConversation) oldItem, (MoLiaoConversation) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return isSameConversation((MoLiaoConversation) oldItem, (MoLiaoConversation) newItem);
        }

        public boolean isSameConversation(MoLiaoConversation oldItem, MoLiaoConversation newItem) {
            return oldItem.getConversationId().equals(newItem.getConversationId());
        }

        /**
         * Example: if an item's unread count goes from 0 to 3 with the same id, the row is treated
         * as the same item with changed content and is rebound in place rather than removed and
         * reinserted.
         */
        public boolean isSameContent(MoLiaoConversation oldItem, MoLiaoConversation newItem) {
            boolean sameContent = oldItem.getUnreadNum() == newItem.getUnreadNum()
                    && oldItem.isTop() == newItem.isTop()
                    && Objects.equals(oldItem.getTime(), newItem.getTime())
                    && Objects.equals(oldItem.getBrief(), newItem.getBrief());
            // The old item decides the branch, and the new item's c2c or group part is read
            // without a null check. Both items with the same id must therefore be of the same
            // kind.
            if (oldItem.getC2c() != null) {
                sameContent = sameContent
                        && Objects.equals(oldItem.getC2c().getUser().getPortrait(), newItem.getC2c().getUser().getPortrait())
                        && Objects.equals(oldItem.getC2c().getUser().getShowName(), newItem.getC2c().getUser().getShowName())
                        && Objects.equals(oldItem.getC2c().getLocation(), newItem.getC2c().getLocation())
                        && oldItem.getC2c().isOnline() == newItem.getC2c().isOnline()
                        && Objects.equals(oldItem.getC2c().getIntimacy(), newItem.getC2c().getIntimacy());
            } else {
                sameContent = sameContent
                        && oldItem.getGroup().getLevel() == newItem.getGroup().getLevel()
                        && oldItem.getGroup().isAtMine() == newItem.getGroup().isAtMine()
                        && Objects.equals(oldItem.getGroup().getName(), newItem.getGroup().getName())
                        && Objects.equals(oldItem.getGroup().getAvatar(), newItem.getGroup().getAvatar());
            }
            return sameContent;
        }
    }

    public BaseConversationAdapter getAdapter() {
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationsChanged(ConversationsChangedEvent event) {
        // Only the all-conversations presenter applies this list; presenters of other types ignore
        // it.
        if (conversationType == 0) {
            adapter.setDiffNewData(filter != null ? filter.filter(this, event.getData()) : event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreetConversationsChanged(GreetConversationsChangedEvent event) {
        if (conversationType == 1) {
            adapter.setDiffNewData(filter != null ? filter.filter(this, event.getData()) : event.getData());
        }

        // An intimacy presenter does not display greet data and only asks its filter to refresh.
        if(conversationType == 2){
            if(filter!=null){
                filter.onRefreshRequested();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyConversationsChanged(IntimacyConversationsChangedEvent event) {
        if (conversationType == 2) {
            adapter.setDiffNewData(filter != null ? filter.filter(this, event.getData()) : event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomConversationsChanged(CustomConversationsChangedEvent event) {
        // Every registered presenter sets this repository flag, whatever its type, before deciding
        // whether to apply the list.
        MoLiaoRepository.getInstance().setCustomConversationsChanged(true);
        if (conversationType == 3) {
            adapter.setDiffNewData(filter != null ? filter.filter(this, event.getData()) : event.getData());
        }

        if(conversationType == 2){
            if(filter!=null){
                filter.onRefreshRequested();
            }
        }
    }

    /**
     * The listener is notified before the repository refresh is subscribed. The emitted Boolean is
     * ignored on success.
     */
    private void refreshConversations(RefreshListener listener, LifecycleOwner lifecycleOwner,
                                      RefreshLayout refreshContent) {
        if (listener != null) {
            listener.onRefresh(this);
        }
        // Scoped to ON_DESTROY, so the refresh layout is not touched after the owner is destroyed.
        MoLiaoRepository.getInstance()
                .refreshConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(flag -> onRefreshSuccess(refreshContent, flag),
                        throwable -> onRefreshError(refreshContent, throwable));
    }

    public static void onRefreshSuccess(RefreshLayout refreshContent, Boolean flag) {
        refreshContent.finishRefresh();
    }

    public static void onRefreshError(RefreshLayout refreshContent, Throwable throwable) {
        // Ends the refresh immediately, marked as unsuccessful, and keeps the no-more-data state.
        refreshContent.finishRefresh(0, false, Boolean.TRUE);
        // Errors go to whichever TransferCallback the ServiceLocator provides.
        ServiceLocator.get(TransferCallback.class).onError(throwable);
    }

    /**
     * The pin button sends the inverse of the current isTop value. Delete acts only on one-to-one
     * (c2c) conversations, so group rows ignore it.
     */
    private void onItemChildClick(Activity activity, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_top) {
            MoLiaoConversation conversation = (MoLiaoConversation) adapter.getItem(position);
            if (conversation.getC2c() != null) {
                modifyC2cConversationTop(conversation.getC2c().getUser().getUserId(), !conversation.isTop());
            } else {
                modifyGroupConversationTop(conversation.getGroup().getGroupId(), !conversation.isTop());
            }
        } else if (view.getId() == R.id.tv_delete) {
            MoLiaoConversation conversation = (MoLiaoConversation) adapter.getItem(position);
            if (conversation.getC2c() != null) {
                deleteC2cConversation(conversation.getC2c().getUser().getUserId());
            }
        } else if (view.getId() == R.id.cl_content) {
            MoLiaoConversation conversation = (MoLiaoConversation) adapter.getItem(position);
            if (conversation.getC2c() != null) {
                ActivityNavigator.getInstance().openPrivateChat(activity, conversation.getC2c().getUser().getUserId(), false);
            } else {
                ActivityNavigator.getInstance().openFamilyChat(activity, conversation.getGroup().getGroupId(), conversation.getGroup().getName());
            }
        }
    }

    /**
     * Group rows get no popup, yet the long press is still reported as consumed by returning true.
     */
    private boolean onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        MoLiaoConversation moLiaoConversation = (MoLiaoConversation) adapter.getItem(position);
        if (moLiaoConversation.getC2c() != null) {
            showOptionPopup(view, moLiaoConversation);
        }
        return true;
    }

    /**
     * Registration on resume and removal on pause always pair up. The reload on resume picks up
     * changes that arrived while the bus was unregistered.
     */
    private void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            reloadConversations();
            MoLiaoRepository.getInstance().getEventBus().register(this);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            MoLiaoRepository.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * The success value is discarded, so this method itself never edits the adapter; errors are
     * forwarded to TransferCallback.
     */
    public final void modifyC2cConversationTop(long userId, boolean top) {
        MoLiaoRepository.getInstance()
                .modifyC2CConversationTop(userId, top)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void modifyGroupConversationTop(long groupId, boolean top) {
        MoLiaoRepository.getInstance()
                .modifyGroupConversationTop(groupId, top)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Removes a one-to-one conversation by user id; like the pin calls, it relies on the
     * repository for list changes.
     */
    public final void deleteC2cConversation(long userId) {
        MoLiaoRepository.getInstance()
                .deleteC2CConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Returns without showing anything when no item is given.
     */
    public final void showOptionPopup(View view, MoLiaoConversation item) {
        if (item == null) {
            return;
        }
        MsgOptPopup popup = new MsgOptPopup(view.getContext());
        popup.setTopText(item.isTop());
        popup.setOnMsgOptListener(new MsgOptPopup.OnMsgOptListener() {
            @Override
            public void onDeleteClick() {
                if (item != null && item.getC2c() != null) {
                    deleteC2cConversation(item.getC2c().getUser().getUserId());
                } else {
                    // Reached only for conversations without a c2c part; it logs the item as JSON
                    // and closes the popup without deleting.
                    Log.d("有问题", "对象:" + JsonUtils.toJson(item));
                }
                Log.d("点击", "点击了删除~");
                popup.dismiss();
            }

            @Override
            public void onTopClick() {
                // Same toggle rule as the pin button: the request sends the opposite of the item's
                // current isTop.
                if (item.getC2c() != null) {
                    modifyC2cConversationTop(item.getC2c().getUser().getUserId(), !item.isTop());
                } else {
                    modifyGroupConversationTop(item.getGroup().getGroupId(), !item.isTop());
                }
                popup.dismiss();
            }
        });

        // The popup is anchored at the view's horizontal midpoint, 20 px below its top edge in
        // window coordinates. For example, a 720 px wide view whose top sits at y=300 shows the
        // popup at (360, 320).
        final int x = view.getWidth() / 2;
        int location[] = new int[2];
        view.getLocationInWindow(location);//获取在窗口内的坐标 (左上角)
        int top  = location[1] + 20;
        popup.showPopupWindow(x, top);
    }

    /**
     * Synchronous reload from the repository's cached lists; the default branch covers type 0 and
     * any unknown type.
     */
    public void reloadConversations() {
        List<MoLiaoConversation> conversations;
        switch (conversationType) {
            case 1:
                conversations = MoLiaoRepository.getInstance().getGreetConversations();
                break;
            case 2:
                //加载亲密
                conversations = MoLiaoRepository.getInstance().getIntimacyConversations();
                break;
            case 3:
                conversations = MoLiaoRepository.getInstance().getCustomConversations();
                break;
            default:
                conversations = MoLiaoRepository.getInstance().getConversations();
                break;
        }
        // Applied through the same diff path as event updates, so rows that are unchanged are not
        // rebound.
        adapter.setDiffNewData(filter != null ? filter.filter(this, conversations) : conversations);
    }

    /**
     * Invoked at the start of each pull-to-refresh, before the repository refresh runs.
     */
    public interface RefreshListener {
        void onRefresh(ConversationListPresenter presenter);
    }
}
