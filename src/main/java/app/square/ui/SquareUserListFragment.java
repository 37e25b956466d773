/*
 * Shows a pageable list of users for picking, with a tick on each user in the selected list.
 * newInstance stores the flag and the starting selection as arguments, and onViewCreated reads
 * them back, builds the list and loads page 1. loadPage fetches 20 users at a time. applyUsers
 * drops the signed-in user, then replaces or extends the rows. Taps are passed to the
 * UserListener, and onUserChanged takes a user out of the selection and redraws that row.
 */
package app.square.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.user.UserCallback;
import app.user.UserListener;
import app.util.ImageLoader;

import base.BaseFragment;
import service.ServiceLocator;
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
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SquareUserListFragment extends BaseFragment implements UserCallback {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * Read from the arguments in onViewCreated and null before then; convert, onItemClick and
     * onUserChanged all rely on it.
     */
    public List selectedUsers;

    public int flag;
    /**
     * Must be set through setListener before any row is tapped, since onItemClick calls it without
     * a null check.
     */
    public UserListener listener;

    /**
     * Pages are 1-based; refresh resets to 1 and load-more advances it only once a page is applied.
     */
    public int page = 1;

    public void setListener(UserListener listener) {
        this.listener = listener;
    }

    public static SquareUserListFragment newInstance(int flag, ArrayList selectedUsers) {
        SquareUserListFragment fragment = new SquareUserListFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putParcelableArrayList("selection_users", selectedUsers);
        fragment.setArguments(args);
        return fragment;
    }

    public static List getSelectedUsers(SquareUserListFragment fragment) {
        return fragment.selectedUsers;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_square_user_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flag = requireArguments().getInt("flag");
        selectedUsers = requireArguments().getParcelableArrayList("selection_users");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_user);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Requests page + 1 while page itself stays put, so after a failed or skipped request the
        // next pull retries the same number.
        refreshLayout.setOnLoadMoreListener(content -> loadPage(page + 1));


        adapter = new BaseQuickAdapter(R.layout.app_item_square_user_list) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                TUser user = (TUser) item;
                ImageLoader.getInstance().loadAvatar(requireContext(), user.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, user.getNickName());
                holder.setGone(R.id.iv_is_vip, !user.isVip());
                // The tick follows membership in selectedUsers, so a row shows a new selection
                // state only after it is rebound with notifyItemChanged.
                holder.setImageResource(R.id.iv_select_icon, getSelectedUsers(SquareUserListFragment.this).contains(user) ?
                        R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadPage(page);
    }

    @Override
    public void onUserChanged(TUser user) {
        selectedUsers.remove(user);
        adapter.notifyItemChanged(adapter.getData().indexOf(user));
    }

    private void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout content) {
        page = 1;
        loadPage(page);
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TUser user = (TUser) this.adapter.getItem(position);
        // The selection is not changed here; the listener decides, and the row is rebound
        // afterwards to show what the list now holds.
        if (selectedUsers.contains(user)) {
            listener.onUserRemoved(user);
        } else {
            listener.onUserAdded(user);
        }
        this.adapter.notifyItemChanged(position);
    }


    public final void loadPage(final int page) {
        // Asks for type 1 when flag is 0 and type 0 otherwise, 20 per page. Results are handled on
        // the main thread, and the subscription is disposed at ON_DESTROY. finishLoading runs
        // after success and error alike, and errors go to the TransferCallback from
        // ServiceLocator.
        MoLiaoRepository.getInstance().getWorldUsers(flag == 0 ? 1 : 0, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> applyUsers(page, users), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void applyUsers(int page, List<TUser> users) {
        final SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Without local self info nothing is shown and page is not advanced.
        if (info == null) {
            return;
        }
        this.page = page;

        List<TUser> realUsers = new ArrayList<>(users.size());

        // Leave the signed-in user out of the list
        for (TUser user : users) {
            if (user.getUserId() != info.getUserId()) {
                realUsers.add(user);
            }
        }

        // Page 1 replaces the rows, as after a pull to refresh; later pages are appended.
        if (page == 1) {
            adapter.setList(realUsers);
        } else {
            adapter.addData(realUsers);
        }
        // Counts the raw result before the signed-in user is removed. For example, 20 users
        // including self show 19 rows and still allow load-more, while 19 users mark the end.
        refreshLayout.setNoMoreData(users.size() < 20);
    }

    private void finishLoading() {
        // Both are stopped because one loadPage serves both the refresh header and the load-more
        // footer.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }


}
