/*
 * Shows a full-width, bottom-anchored list of egg logs for one hammer type. Each row shows the
 * user's avatar and name, a gift icon, a formatted time and a 1-based rank number. onCreateDialog
 * reads the hammer type, builds the list and adapter, and then calls fetchEggLogs. That call loads
 * the logs, puts them into the adapter through showLogs and, on success or failure, installs an
 * empty view through updateEmptyView. Tapping an avatar opens that user's home page through
 * onItemChildClick, and onStart sizes and positions the window once the dialog exists.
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

import app.util.ImageLoader;
import app.error2.TransferCallback;
import service.ServiceLocator;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.sliao.util.TimeFormatter;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import app.navigation.ActivityNavigator;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class TodayRankDialog extends DialogFragment {
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * Set in onCreateDialog from the arguments before fetchEggLogs reads it; it is 0 if the key is
     * missing.
     */
    public int hammerType;

    /**
     * Runs from doFinally after success, error or disposal. It sets the empty layout only when
     * none exists or the existing one has no child, so a later call leaves an empty view that is
     * already in place untouched.
     */
    private void updateEmptyView() {
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Replaces the whole list with the fetched logs, so only the latest result is shown.
     */
    private void showLogs(VoiceRoomEggAllLogsBean p) {
        adapter.setList(p.getLogs());
    }

    /**
     * Only the avatar is registered as a child click view, so this runs for avatar taps; the item
     * at that position supplies the user id to open.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        VoiceRoomEggAllLogsBean.LogBean logBean = (VoiceRoomEggAllLogsBean.LogBean) adapter.getItem(position);

        ActivityNavigator.getInstance().openUserHome(getActivity(), logBean.getUser().getUserId());
    }

    public static TodayRankDialog newInstance(int hammerType) {
        TodayRankDialog todayRankDialog = new TodayRankDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hammerType", hammerType);
        todayRankDialog.setArguments(bundle);
        return todayRankDialog;
    }

    public final void fetchEggLogs() {
        // Results reach the main thread, then doFinally updates the empty view, and the
        // subscription is disposed at ON_DESTROY. The error handler is looked up from
        // ServiceLocator once, when this line subscribes.
        VoiceRoomRepository.getInstance()
                .eggAllLogs(this.hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::updateEmptyView)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showLogs, ServiceLocator.get(TransferCallback.class)::onError);
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attr = window.getAttributes();
        if (attr != null) {
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width, content height and BOTTOM gravity make the dialog sit along the screen's
            // bottom edge, with no dimming behind it.
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attr.dimAmount = 0f;
            attr.gravity = Gravity.BOTTOM;
            window.setAttributes(attr);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the dialog was created without arguments, for example without
        // newInstance.
        this.hammerType = requireArguments().getInt("hammerType");

        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_today_rank, null);
        recyclerView = contentView.findViewById(R.id.rv_egg_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_egg_rank_list) {
            @Override
            public void convert(BaseViewHolder holder, VoiceRoomEggAllLogsBean.LogBean item) {
                bindLogItem(holder, item);
            }

            public void bindLogItem(BaseViewHolder holder, VoiceRoomEggAllLogsBean.LogBean itemBean) {
                // The avatar falls back to the app_tx_moren mipmap while it loads; the gift icon
                // passes 0 instead.
                ImageLoader.getInstance().loadPlaceholderFill(requireContext(), itemBean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren, null);
                ImageLoader.getInstance().loadPlaceholderFill(requireContext(), itemBean.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_user_name, itemBean.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeFormatter.format(itemBean.getTime()));
                // The rank is the item's 1-based position found by indexOf, so the third log shows
                // 3; indexOf scans the data list on every bind.
                holder.setText(R.id.tv_rank_num, String.valueOf(adapter.getData().indexOf(itemBean) + 1));
            }
        };
        // Registering the avatar id is what lets the item-child listener receive taps on it; no
        // other row view is registered.
        adapter.addChildClickViewIds(R.id.iv_user_avatar);

        adapter.setOnItemChildClickListener(this::onItemChildClick);

        recyclerView.setAdapter(adapter);

        // Called last, after the adapter is attached, so showLogs and updateEmptyView always have
        // an adapter to update.
        fetchEggLogs();
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }
}
