/*
 * Lets the user pick family members as gift recipients and returns the picks to the caller.
 * familyId and the starting selection arrive through createBundle extras or saved state, and are
 * saved again on recreation. Members load in pages of 20: refresh reloads page 1, load-more asks
 * for the next page, and onMembersLoaded replaces or appends rows while leaving out the current
 * user. Tapping a member row toggles it in selectedUsers, and tapping an avatar in the horizontal
 * strip removes it. Both handlers update the list first, then notify the affected rows. Confirm
 * hands the list back under "user_list_data" with RESULT_OK.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import service.ServiceLocator;
import app.util2.NumberFormatter;
import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FamilySendGiftUserListActivity extends BaseActivity {
    /**
     * Used for both the launch extras and the saved state, so initBeforeView reads either source
     * the same way.
     */
    public static final String familyIdKey = FamilySendGiftUserListActivity.class.getName() + ".family_id";
    public static final String selectionUsersKey = FamilySendGiftUserListActivity.class.getName() + ".selection_users";

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView userRecyclerView;
    public BaseQuickAdapter userAdapter;
    public RecyclerView selectedRecyclerView;
    public BaseQuickAdapter selectedAdapter;
    public Button confirmButton;

    public long familyId;
    /**
     * Holds TUser items. It is passed as selectedAdapter's data, and the toggle and remove
     * handlers change it directly and then notify selectedAdapter at the changed index.
     */
    public ArrayList selectedUsers;
    /**
     * One-based index of the last page applied to the list. Only onMembersLoaded and refresh
     * change it.
     */
    public int pageIndex = 1;

    public static Bundle createBundle(long familyId, ArrayList selectedUsers) {
        Bundle arg = new Bundle();
        arg.putLong(familyIdKey, familyId);
        arg.putParcelableArrayList(selectionUsersKey, selectedUsers);
        return arg;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_send_gift_user_list;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent. When neither exists, familyId stays 0 and
        // selectedUsers stays null.
        final Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            familyId = args.getLong(familyIdKey);
            selectedUsers = args.getParcelableArrayList(selectionUsersKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(familyIdKey, familyId);
        outState.putParcelableArrayList(selectionUsersKey, selectedUsers);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        userRecyclerView = findViewById(R.id.rv_user);
        selectedRecyclerView = findViewById(R.id.rv_selection_user);
        confirmButton = findViewById(R.id.btn_confirm);

        actionBar.setLeftStyle(getString(R.string.app_family_send_gift_list));

        // The header serves pull-to-refresh and the footer serves load-more. Both are stopped
        // together in stopRefreshing.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);

        (userAdapter = new BaseQuickAdapter(R.layout.app_item_square_user_list) {
            @Override
            public void convert(BaseViewHolder helper, Object o) {
                bindUser(helper, (TUser) o);
            }

            // The selection icon reflects whether selectedUsers contains this item. The VIP badge
            // is hidden for non-VIP users.
            public void bindUser(BaseViewHolder helper, TUser item) {
                ImageLoader.getInstance().loadAvatar(FamilySendGiftUserListActivity.this, item.getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getNickName());
                helper.setGone(R.id.iv_is_vip, !item.isVip());
                helper.setImageResource(R.id.iv_select_icon, selectedUsers.contains(item) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        }).setOnItemClickListener(this::toggleUserSelection);
        // The member list scrolls vertically, while the selection strip below scrolls
        // horizontally.
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userRecyclerView.setAdapter(userAdapter);

        (selectedAdapter = new BaseQuickAdapter(R.layout.app_item_square_user_list_selection_user, selectedUsers) {
            @Override
            public void convert(BaseViewHolder helper, Object o) {
                bindUser(helper, (TUser) o);
            }

            public void bindUser(BaseViewHolder helper, TUser item) {
                ImageLoader.getInstance().loadAvatar(FamilySendGiftUserListActivity.this, item.getPortrait(), helper.getView(R.id.iv_user_avatar), null);
            }
        }).setOnItemClickListener(this::removeSelectedUser);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(selectedAdapter);

        confirmButton.setOnClickListener(this::returnSelectedUsers);
        // The first load uses pageIndex, which starts at 1.
        loadMembers(pageIndex);
    }

    /**
     * Called from doFinally, so it runs on success, error or disposal. Ending both the load-more
     * and refresh animations covers whichever gesture started the load.
     */
    private void stopRefreshing() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * The page index is passed in rather than read from the field, so a late response is applied
     * as the page that was actually requested.
     */
    private void onMembersLoaded(int pageIndex, MoLiaoFamilyMemberListBean beans) {
        final SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Without local self info, the whole page is dropped and pageIndex is not advanced.
        if (selfInfo == null) {
            return;
        }
        // The current user is left out of the list
        final List<TUser> users = new ArrayList<>(beans.getMembers().size());
        for (MoLiaoFamilyMemberListBean.MemberBean bean : beans.getMembers()) {
            if (bean.getUser().getUserId() != selfInfo.getUserId()) {
                users.add(bean.getUser());
            }
        }
        // pageIndex advances only when a page arrives, so a failed load-more asks for the same
        // page again next time.
        this.pageIndex = pageIndex;
        if (pageIndex == 1) {
            userAdapter.setList(users);
        } else {
            userAdapter.addData(users);
        }
        // The size check uses the unfiltered count. A full page of 20 that includes the current
        // user shows 19 rows but still allows more, while a page of 13 marks the end.
        refreshLayout.setNoMoreData(beans.getMembers().size() >= 20 ? false : true);
    }

    private void onRefreshRequested(RefreshLayout refreshableLayout) {
        pageIndex = 1;
        loadMembers(pageIndex);
    }

    /**
     * Leaves pageIndex unchanged. onMembersLoaded updates it once the page arrives.
     */
    private void onLoadMoreRequested(RefreshLayout refreshableLayout) {
        // Asks for the page after the last loaded one; after page 1, load-more asks for page 2.
        loadMembers(pageIndex + 1);
    }

    /**
     * Matches by userId rather than by object. A new pick is appended and notified at the last
     * index, and an existing pick is removed at its index. For example, with [A, B] selected,
     * tapping B removes index 1 and notifies removal at 1. Afterwards the tapped row's icon and
     * the confirm count are refreshed.
     */
    private void toggleUserSelection(BaseQuickAdapter adapter, View view, int position) {
        final TUser item = (TUser) userAdapter.getItem(position);
        int selectedIndex = -1;
        for (int i = 0, len = selectedUsers.size(); i < len; i++) {
            if (((TUser) selectedUsers.get(i)).getUserId() == item.getUserId()) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex == -1) {
            selectedUsers.add(item);
            selectedAdapter.notifyItemInserted(selectedUsers.size() - 1);
        } else {
            selectedUsers.remove(selectedIndex);
            selectedAdapter.notifyItemRemoved(selectedIndex);
        }
        userAdapter.notifyItemChanged(position);
        updateConfirmText();
    }

    /**
     * Removes the tapped avatar from selectedUsers by userId, then looks for the same id among the
     * loaded members to refresh that row's icon. If the member is not on a loaded page, no row is
     * refreshed.
     */
    private void removeSelectedUser(BaseQuickAdapter adapter, View view, int position) {
        final TUser item = (TUser) selectedAdapter.getItem(position);
        for (int i = 0, len = selectedUsers.size(); i < len; i++) {
            if (((TUser) selectedUsers.get(i)).getUserId() == item.getUserId()) {
                selectedUsers.remove(i);
                selectedAdapter.notifyItemRemoved(i);
                break;
            }
        }
        for (int i = 0, len = userAdapter.getData().size(); i < len; i++) {
            TUser user = (TUser) userAdapter.getData().get(i);
            if (user.getUserId() == item.getUserId()) {
                userAdapter.notifyItemChanged(i);
                break;
            }
        }
        updateConfirmText();
    }

    private void returnSelectedUsers(View v) {
        // A non-null but empty selection still returns RESULT_OK with an empty list. A null
        // selection finishes without setting a result.
        if (selectedUsers != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("user_list_data", selectedUsers);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The page size of 20 must match the threshold in onMembersLoaded. The lambda captures the
     * requested page index, not the field.
     */
    public final void loadMembers(int pageIndex) {
        MoLiaoRepository.getInstance()
                .getFamilyMemberList(familyId, pageIndex, 20, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::stopRefreshing)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans -> onMembersLoaded(pageIndex, beans), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Formats the confirm label with the current number of selected users.
     */
    public final void updateConfirmText() {
        confirmButton.setText(NumberFormatter.format(getString(R.string.app_family_send_gift_confirm), selectedUsers.size()));
    }

    /**
     * Static forwarder to the private confirm handler on the given activity.
     */
    public static void onConfirmClicked(FamilySendGiftUserListActivity activity, View view) {
        activity.returnSelectedUsers(view);
    }
}
