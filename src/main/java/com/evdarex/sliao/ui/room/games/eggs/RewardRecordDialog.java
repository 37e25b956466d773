/*
 * Shows a paged list of golden-egg reward log entries for one hammer type in a bottom sheet with
 * pull-to-refresh and load-more. onCreateDialog reads the hammer type, wires the refresh layout
 * and adapter, and starts the first load. loadLogs requests a page from VoiceRoomRepository.
 * appendLogs either replaces or extends the adapter and moves the lastId cursor.
 * updateRefreshState then stops whichever spinner the request belonged to. The shared lastId field
 * decides whether a page replaces or extends the list.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.sliao.util.TimeFormatter;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import service.ServiceLocator;
import app.util.DensityUtils;
import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

public class RewardRecordDialog extends DialogFragment {

    private static final String ARG_HAMMER_TYPE = "hammerType";
    public int hammerType;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public BaseQuickAdapter adapter;

    /**
     * Paging cursor: null means the next load is the first page and replaces the list. Otherwise
     * it holds the id of the last entry from the most recent full page.
     */
    public Long lastId = null;

    /**
     * The argument is the cursor that the request was sent with, not the current field. So a
     * request sent with null stops the refresh header, and any other request stops the load-more
     * footer.
     */
    private void updateRefreshState(Long lastId) {
        if (lastId == null)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    private void onLogsLoaded(VoiceRoomEggLogsBean voiceRoomEggLogsBean) {
        appendLogs(voiceRoomEggLogsBean.getLogs());
    }

    /**
     * Clearing the cursor makes appendLogs replace the list, and it makes the finished request
     * stop the refresh header instead of the footer.
     */
    private void onRefresh(@NonNull RefreshLayout content) {
        lastId = null;
        loadLogs(lastId);
    }


    /**
     * Only the avatar view is registered for child clicks, so this opens the home page of the user
     * in the tapped log entry.
     */
    private void onItemChildClick(BaseQuickAdapter adapterItem, View view, int position) {
        VoiceRoomEggLogsBean.LogBean item = (VoiceRoomEggLogsBean.LogBean) adapterItem.getItem(position);
        ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser().getUserId());
    }

    /**
     * The hammer type travels in the fragment arguments and is read back in onCreateDialog before
     * the first load.
     */
    public static RewardRecordDialog newInstance(int hammerType) {
        RewardRecordDialog fragment = new RewardRecordDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_HAMMER_TYPE, hammerType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parameter shadows the field, so the doFinally lambda sees the cursor this request
     * started with even after appendLogs has moved the field. The subscription is disposed at
     * ON_DESTROY, and errors go to the shared TransferCallback.
     */
    public final void loadLogs(Long lastId) {
        // 分页获取砸蛋奖励记录，每页 20 条
        VoiceRoomRepository
                .getInstance()
                .eggLogs(lastId, 20,  hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateRefreshState(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onLogsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Example: the first load returns 20 entries, so setList replaces the list, lastId becomes the
     * id of entry index 19, and load-more stays enabled. The next load returns 7 entries, so
     * addData appends them, no-more-data is set, and lastId is left unchanged. An empty first page
     * clears the list and disables load-more.
     */
    public final void appendLogs(@NonNull List logs) {
        if (lastId == null)
            adapter.setList(logs);
        else
            adapter.addData(logs);

        // A page shorter than the requested 20 is taken as the end of the log. Index 19 is read
        // only when at least 20 entries arrived.
        if (logs.size() < 20) {
            refreshLayout.setNoMoreData(true);
        } else {
            lastId = ((VoiceRoomEggLogsBean.LogBean)logs.get(19)).getId();
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 设置对话框的动画，底部显示动画
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置对话框显示的位置为底部
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            // 设置对话框显示的位置为底部
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // hammerType must be set before loadLogs is called below, because every request filters by
        // it.
        hammerType = requireArguments().getInt(ARG_HAMMER_TYPE);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_prize_reward, null);
        //recyclerView初始化
        recyclerView = (view.findViewById(R.id.rv_reward_record));
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this.requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this.requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more sends the current cursor, which appendLogs set from the previous full page.
        refreshLayout.setOnLoadMoreListener(content -> loadLogs(lastId));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Binds each entry to the user avatar as a 47dp square with a default placeholder image.
        // It also binds the nickname, the formatted time and the gift icon, and the gift icon uses
        // placeholder 0.
        adapter = new BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_reward_record) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, VoiceRoomEggLogsBean.LogBean item) {
                bindItem(helper, item);
            }

            public void bindItem(BaseViewHolder helper, VoiceRoomEggLogsBean.LogBean item) {
                ImageLoader.getInstance().loadSizedFill(requireContext(), item.getUser().getPortrait(),
                        helper.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, DensityUtils.dp2px(47), DensityUtils.dp2px(47), null);
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setText(R.id.tv_time, TimeFormatter.formatTime(item.getTime()));
                ImageLoader.getInstance().loadPlaceholderFill(requireContext(), item.getGift().getIcon(), helper.getView(R.id.iv_gift_icon), 0, null);
            }
        };
        // Registering the avatar id is what lets onItemChildClick fire; taps elsewhere on a row do
        // nothing.
        adapter.addChildClickViewIds(R.id.iv_user_header);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
        // Resetting the cursor first makes this initial load replace the adapter contents and stop
        // the refresh header when it finishes.
        lastId = null;
        loadLogs(lastId);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

}
