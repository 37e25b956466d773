/*
 * Shows a guild or family member list that the caller supplies, without fetching it. Tapping an
 * avatar opens that member's profile, and tapping the right-side area removes the member from the
 * guild. The type, list, own user id and guild id come from saved state or intent extras in
 * initBeforeView and are written back in onSaveInstanceState, so they survive recreation.
 * Pull-to-refresh only closes the header, and a successful removal deletes the row locally without
 * reloading.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;
import app.util2.NumberFormatter;
import app.media.result.Optional;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 公会/家族成员
 */
public class FamilyMembersActivity extends BaseActivity {
    /**
     * The keys carry the class name as a prefix, so they stay distinct from extras used by other
     * screens.
     */
    public static final String EXTRA_TYPE = FamilyMembersActivity.class.getName() + ".type";
    public static final String EXTRA_TUSER_LIST = FamilyMembersActivity.class.getName() + ".tUserList";
    public static final String EXTRA_SELF_ID = FamilyMembersActivity.class.getName() + ".selfId";
    public static final String EXTRA_GUILD_ID = FamilyMembersActivity.class.getName() + ".guildId";

    private CustomActionBar actionBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private int type;
    private ArrayList tUserList;
    private long selfId;
    private long guildId;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_members;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the values written by onSaveInstanceState take priority over the
        // launching intent's extras.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        type = bundle.getInt(EXTRA_TYPE);
        tUserList = bundle.getParcelableArrayList(EXTRA_TUSER_LIST);
        selfId = bundle.getLong(EXTRA_SELF_ID);
        guildId = bundle.getLong(EXTRA_GUILD_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, type);
        outState.putParcelableArrayList(EXTRA_TUSER_LIST, tUserList);
        outState.putLong(EXTRA_SELF_ID, selfId);
        outState.putLong(EXTRA_GUILD_ID, guildId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_family_members);

        actionBar.setStyle(getString(R.string.app_family_members_title));

        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // The whole list is supplied up front, so the footer starts in the no-more-data state and
        // never loads more.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        (adapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_members) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, TUser tUser) {
                bindItem(baseViewHolder, tUser);
            }

            private void bindItem(BaseViewHolder holder, TUser item) {
                ImageLoader.getInstance().loadAvatar(FamilyMembersActivity.this, item.getPortrait(), holder.getView(R.id.iv_notice), null);
                holder.setText(R.id.tv_family_member_name, item.getNickName());
                // The displayed id is the chat number when it is non-empty, and otherwise the
                // numeric user id.
                holder.setText(R.id.tv_family_member_id, NumberFormatter.format(FamilyMembersActivity.this.getString(R.string.app_mine_id), TextUtils.isEmpty(item.getChatNo()) ? String.valueOf(item.getUserId()) : item.getChatNo()));
                // The remove area is hidden on the user's own row. Type 1 then hides it on every
                // row, which turns removal off for that type.
                holder.setGone(R.id.ll_right, item.getUserId() == selfId);
                if (type == 1) {
                    holder.setGone(R.id.ll_right, true);
                }
            }
        }).setList(tUserList);

        adapter.addChildClickViewIds(R.id.ll_right);
        adapter.addChildClickViewIds(R.id.iv_notice);

        adapter.setOnItemChildClickListener(this::onMemberChildClick);

        recyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshContent) {
        // Ends the refresh animation after 1000 ms without reloading anything, since the data came
        // from the launching intent.
        refreshLayout.finishRefresh(1000);
    }

    private void onMemberChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.ll_right) {
            deleteMember(position);
        }
        else if (id == R.id.iv_notice) {
            ActivityNavigator.getInstance().openUserHome(this, ((TUser) this.adapter.getItem(position)).getUserId());
        }
    }

    /**
     * Removal starts on tap with no confirmation step. The member captured here is located again
     * when the result arrives.
     */
    private void deleteMember(int position) {
        // The member object is captured rather than relying on the position, because rows can move
        // while the request is pending.
        TUser member = (TUser) adapter.getData().get(position);
        VoiceRepository.getInstance().deleteGuildMember(guildId, member.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        rs -> {
                            // The position is looked up again with indexOf, which uses TUser's
                            // equals. If the member is no longer in the list, the result is -1 and
                            // nothing is removed.
                            int current = adapter.getData().indexOf(member);
                            if (current >= 0) {
                                onMemberDeleted(current, rs);
                            }
                        },
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void onMemberDeleted(int position, Optional rs) {
        // The row is removed from the adapter's backing list and then announced with
        // notifyItemRemoved, so the view animates the change instead of reloading.
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the first row with the new member count as its payload.
        adapter.notifyItemChanged(0, adapter.getData().size());
        if (adapter.getData().isEmpty()) {
            // Once the last member is removed, an empty view is installed if none with children
            // exists yet.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
        }
    }
}
