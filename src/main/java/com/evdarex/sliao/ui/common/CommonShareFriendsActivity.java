/*
 * Shows a paged, vertical list of users from UserRepository.getFocusesList for the signed-in user
 * and lets the viewer tick several of them before sharing a party or a room. Launch extras or
 * saved state set the share type and its content, and for a party the owner is also loaded into
 * user. Pages are requested twenty at a time with nextUserId as a cursor: null asks for the first
 * page and replaces the list, and a value appends to it. Row taps update selectedUserIds, and the
 * confirm button passes that list to shareParty or shareRoom.
 */
package com.evdarex.sliao.ui.common;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.SingleSubscribeProxy;

import app.util.DensityUtils;
import app.util.ImageLoader;

import app.error2.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CommonShareFriendsActivity extends BaseActivity {
    /**
     * Keys used both for the launch intent extras and for the saved instance state, so one read
     * path in initBeforeView serves both.
     */
    public static final String EXTRA_TYPE = CommonShareFriendsActivity.class.getName() + ".type";
    public static final String EXTRA_CONTENT = CommonShareFriendsActivity.class.getName() + ".content";
    public ImageView returnIcon;
    public TextView myPartyView;
    public RecyclerView peopleList;
    public SmartRefreshLayout refreshLayout;
    /**
     * 0 means a party is shared and sharedParty is used; any other value means a room and
     * sharedRoom is used.
     */
    public int shareType;
    public SharePartyBean sharedParty;
    public ShareRoomBean sharedRoom;
    /**
     * Owner of the shared party, filled asynchronously by loadUser; it stays null for rooms and
     * until that request returns.
     */
    public TUser user;
    public BaseQuickAdapter adapter;
    /**
     * Stays null when no local self info exists at startup.
     */
    public Long selfUserId;
    /**
     * Holds boxed Long user ids in the order they were ticked; the adapter reads it to redraw
     * check marks on recycled rows.
     */
    public final List selectedUserIds = new ArrayList();
    public final int pageSize = 20;
    /**
     * Paging cursor: the id of the last user on the most recent full page, or null when the next
     * response should replace the list rather than append to it.
     */
    public Long nextUserId;

    private void setUser(TUser user) {
        this.user = user;
    }

    /**
     * Runs from doFinally, so it runs after both success and error. The refresh layout's own
     * state tells whether a refresh or a load-more is to be finished.
     */
    private void finishLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The empty view is installed here rather than in onViewCreated, so it does not appear
        // while the first page is still loading; once the layout has children it is left alone.
        if(adapter.getEmptyLayout()==null || adapter.getEmptyLayout().getChildCount()==0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refresh) {
        // The result is posted to the main thread, so it arrives after this method returns and
        // nextUserId is already null; onFriendsLoaded then replaces the list instead of appending.
        loadFriends(null);
        nextUserId = null;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TUser item = (TUser)adapter.getItem(position);
        int viewId = view.getId();
        if (viewId == R.id.ll_select) {
            // Toggle the selection mark and keep the selected id list in sync
            View selectIcon = view.findViewById(R.id.iv_select);
            if (selectIcon.isSelected())  {
                selectIcon.setSelected(false);
                // Ids are compared as primitive longs, and only the first match is removed.
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (((Long)selectedUserIds.get(i)).longValue() == item.getUserId()) {
                        selectedUserIds.remove(i);
                        break;
                    }
                }
            } else {
                selectIcon.setSelected(true);
                selectedUserIds.add(Long.valueOf(item.getUserId()));
            }
        }
        else if (viewId == R.id.iv_user_header) {
            // Tapping the avatar opens that user's home screen instead of toggling selection.
            ActivityNavigator.getInstance().openUserHome(this, item.getUserId());
        }
    }

    /**
     * Fetches the party owner, preferring a local copy, and stores it through setUser on the main
     * thread; errors go to the shared TransferCallback, and the subscription is disposed at
     * ON_DESTROY.
     */
    public final void loadUser(Long userId) {
        ((SingleSubscribeProxy)UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                .subscribe((Consumer<TUser>) (loadedUser) -> {
                    setUser(loadedUser);
                }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * userId is the cursor: null for the first page, otherwise the last id already shown. Whether
     * the request succeeds or fails, doFinally ends the refresh or load-more spinner.
     */
    public final void loadFriends(Long userId) {
        ((SingleSubscribeProxy)UserRepository.getInstance().getFocusesList(selfUserId, userId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    finishLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                .subscribe((Consumer<List<TUser>>) (list) -> {
                    onFriendsLoaded(list);
                }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void onFriendsLoaded(List<TUser> list) {
        // nextUserId is null only for the first page or right after a refresh, so those pages
        // replace the list; later pages are appended.
        if (nextUserId == null) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        // A short page ends paging: with pageSize 20, a response of 7 users turns off load-more,
        // while 20 users set the cursor to the 20th user's id for the next request.
        if (list.size() < pageSize) {
            refreshLayout.setNoMoreData(true);
        } else {
            nextUserId = list.get(pageSize - 1).getUserId();
        }
    }

    public final void shareRoom(List userIds, long roomId, String roomName, String cover) {

    }

    public final void shareParty(List userIds, TUser user, long partyId, String partyName, String cover) {

    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent, so after recreation the values written by
        // onSaveInstanceState are used; without saved state the intent extras must be present.
        Bundle data = savedInstanceState;
        if (savedInstanceState == null) {
            data = getIntent().getExtras();
        }
        shareType = data.getInt(EXTRA_TYPE);
        if (shareType == 0) {
            sharedParty = data.getParcelable(EXTRA_CONTENT);
            if (sharedParty != null) {
                // Only parties need the owner's profile, which is later passed to shareParty.
                loadUser(sharedParty.getUserId());
            }
        } else {
            sharedRoom = data.getParcelable(EXTRA_CONTENT);
        }
        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (info != null) {
            selfUserId = info.getUserId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_common_share_friends;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that initBeforeView reads, so the activity can rebuild its share
        // target.
        outState.putInt(EXTRA_TYPE, shareType);
        if (shareType == 0) {
            outState.putParcelable(EXTRA_CONTENT, sharedParty);
        } else {
            outState.putParcelable(EXTRA_CONTENT, sharedRoom);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIcon = (ImageView)findViewById(R.id.iv_return);
        myPartyView = (TextView)findViewById(R.id.tv_my_party);
        peopleList = (RecyclerView)findViewById(R.id.rv_people);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.srl_refresh);
        returnIcon.setOnClickListener(v -> {
            finish();
        });
        myPartyView.setOnClickListener(v -> {
            // With nothing ticked, a message is shown through TransferCallback and nothing is
            // shared.
            if (selectedUserIds.size() == 0) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_share_people);
            } else {
                if (shareType == 0) {
                    shareParty(selectedUserIds, user, sharedParty.getPartyId(), sharedParty.getPartyName(), sharedParty.getPartyCover());
                } else {
                    shareRoom(selectedUserIds, sharedRoom.getRoomId(), sharedRoom.getRoomName(), sharedRoom.getCover());
                }
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener((refreshlayout) -> {
            onRefresh(refreshlayout);
        });
        refreshLayout.setOnLoadMoreListener((refreshlayout) -> {
            // Continues from the cursor set by the last full page.
            loadFriends(nextUserId);
        });
        // 1 is the vertical orientation; false keeps items in normal top-to-bottom order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        peopleList.setLayoutManager(layoutManager);
        (adapter = new BaseQuickAdapter(R.layout.app_item_find_share_friends) {
            @Override
            public void convert(BaseViewHolder holder, Object data) {
                TUser item = (TUser) data;
                // The avatar is loaded at 52dp square with a default placeholder image.
                ImageLoader.getInstance().loadSizedFill(CommonShareFriendsActivity.this, item.getPortrait(), (ImageView)holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, DensityUtils.dp2px(52.0F), DensityUtils.dp2px(52.0F), null);
                holder.setText(R.id.tv_user_name, item.getNickName());
                // Selection is redrawn from selectedUserIds rather than kept in the view, because
                // rows are recycled.
                holder.getView(R.id.iv_select).setSelected(selectedUserIds.contains(Long.valueOf(item.getUserId())));
                ImageLoader.getInstance().loadResource(this.getContext(), FamilyLevelIcons.getInstance().getCharmLevelIcon(item.getCharmLvl()), (ImageView)holder.getView(R.id.iv_charmc_level), null);
                ImageLoader.getInstance().loadResource(this.getContext(), FamilyLevelIcons.getInstance().getWealthLevelIcon(item.getLevel()), (ImageView)holder.getView(R.id.iv_wealth_level), null);
            }
        }).addChildClickViewIds(R.id.ll_select, R.id.iv_user_header);
        adapter.setOnItemChildClickListener((adapter, view, position)-> {
            onItemChildClick(adapter, view, position);
        });
        peopleList.setAdapter(adapter);
        // Reset the cursor before the first request so its result replaces the list.
        nextUserId = null;
        loadFriends(null);
    }
}
