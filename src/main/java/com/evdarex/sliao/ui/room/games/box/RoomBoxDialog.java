/*
 * Shows a bottom-anchored dialog that lists voice-room treasure boxes in a horizontal, paged list,
 * with a popup to switch between four list types and with actions to open a box or view its
 * record. Every list type asks the repository for twenty items at a time and uses the last item's
 * id as a cursor. onBoxesLoaded replaces or appends depending on whether that cursor is null, and
 * each loader's finish callback stops refresh or load-more depending on the cursor it sent.
 * Opening a box runs a coin check, the repository call, and then a lookup of the user's own
 * profile to fill in the winner before the row is redrawn. The caller of newInstance chooses
 * whether the host activity or its fragments receive the dialog's events, and onAttach resolves
 * them.
 */
package com.evdarex.sliao.ui.room.games.box;

import com.uber.autodispose.AutoDispose;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.util.TextHighlightUtils;
import com.evdarex.sliao.util.TouchAreaExpander;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.TextEllipsizer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.error2.TransferCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;


import service.ServiceLocator;

import app.util2.NumberFormatter;

/**
 * Every request is observed on the main thread and disposed at ON_DESTROY, so callbacks touch
 * views and fields only on the UI thread.
 */
public class RoomBoxDialog extends DialogFragment {
    public Button typeButton;
    public ImageView explainIcon;
    public RecyclerView boxList;
    public Button encapsulationButton;
    public SmartRefreshHorizontal refreshLayout;
    /**
     * Raw adapter whose items are VoiceRoomBoxPageInfoBean; convert casts each item, so any other
     * item type fails during binding.
     */
    public BaseQuickAdapter adapter;
    public RoomBoxSelectPopup popup;

    public Long lastBoxId; //最后一条的id，如果不为null，可加载更多

    /**
     * Record last sent to listeners by onBoxItemClicked; it is rebuilt on every tap that does not
     * flip a card.
     */
    public RoomGameBoxLogBean selectedLog;

    /**
     * Chooses which loader refresh and load-more call; only 0 to 3 have a branch, so any other
     * value makes both do nothing.
     */
    public int boxType = 0;

    // 全部宝箱 - 0
    // 可开宝箱 - 1
    // 我的创建 - 2
    // 我的试开 - 3

    public Long coinNum;

    /**
     * Receivers of dialog events, rebuilt in onAttach each time the fragment attaches; if the list
     * is empty, taps do only their own UI work.
     */
    public final List<RoomBoxDialogListener> listeners = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The flag is kept in the arguments so it survives fragment re-creation; onAttach reads it
     * back to choose listeners.
     */
    public static RoomBoxDialog newInstance(boolean isActivity) {
        RoomBoxDialog roomBoxDialog = new RoomBoxDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_activity", isActivity);
        roomBoxDialog.setArguments(bundle);
        return roomBoxDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box, null);
        typeButton = view.findViewById(R.id.btn_select_box_type);
        explainIcon = view.findViewById(R.id.iv_box_explain);
        boxList = view.findViewById(R.id.rv_box);
        encapsulationButton = view.findViewById(R.id.btn_encapsulation);
        refreshLayout = view.findViewById(R.id.srl_refresh);

        TouchAreaExpander.expandTouchArea(typeButton, 10);

        typeButton.setOnClickListener(this::onBoxTypeClick);
        explainIcon.setOnClickListener(this::notifyNotice);

        encapsulationButton.setOnClickListener(this::notifyCreate);
        refreshLayout.setOnRefreshListener(this::onRefreshBoxes);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreBoxes);

        // 设置 RecyclerView 的布局管理器为水平布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        boxList.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter(R.layout.app_item_room_games_box) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, Object o) {
                convertBox(holder, (VoiceRoomBoxPageInfoBean) o);
            }

            public void convertBox(@NonNull BaseViewHolder holder, @NonNull VoiceRoomBoxPageInfoBean item) {
                // Clears the gift icon first because holders are recycled; only the opened state
                // loads a gift icon below, so other states would otherwise keep an image from an
                // earlier row.
                ImageLoader.getInstance().loadResource(requireContext(), 0, holder.getView(R.id.iv_gift_icon), null);
                int state = item.getBox().getState(); // 宝箱状态: 0未开启 1已开启 2退回
                switch(state) {
                    case 0:
                        ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_game_box, holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#25FFE3"));
                        holder.setText(R.id.tv_box_state, NumberFormatter.format(getString(R.string.app_room_dialog_box_open_man_num), item.getBox().getOpenUsers()));
                        holder.setText(R.id.tv_gift_name_num, NumberFormatter.format(getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        holder.setText(R.id.tv_use_gift, NumberFormatter.format(getString(R.string.app_room_dialog_box_open_use_gift), item.getBox().getGift().getName()));
                        // The price is cast to int for display, dropping any fraction.
                        holder.setText(R.id.tv_open_price, String.valueOf((int)item.getBox().getPrice()));
                        break;
                    case 1:
                        ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_dialog_box_open, holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#EEEEEE"));
                        // The winner's nickname is cut to 5 characters plus an ellipsis, and that
                        // same shortened string is passed for highlighting so it matches the text
                        // inside the formatted sentence.
                        String nickName = TextEllipsizer.ellipsize(item.getBox().getWinner().getNickName(), 5, "…");
                        String text = NumberFormatter.format(getString(R.string.app_room_dialog_box_gift_get_user), nickName);
                        holder.setText(R.id.tv_box_state, TextHighlightUtils.buildHighlightedText(text, nickName, Color.parseColor("#25FFE3")));
                        holder.setText(R.id.tv_gift_name_num, NumberFormatter.format(getString(R.string.app_room_dialog_box_gift_get), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        ImageLoader.getInstance().loadPlaceholderFill(requireContext(), item.getBox().getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                        break;
                    case 2:
                        ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_game_box_return, holder.getView(R.id.iv_box_state), null);
                        holder.setText(R.id.tv_box_state, R.string.app_room_dialog_box_open_no);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#FFFFE825"));
                        holder.setText(R.id.tv_gift_name_num, NumberFormatter.format(getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        break;
                }

                ImageLoader.getInstance().loadAvatar(requireContext(), item.getBox().getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, TextEllipsizer.ellipsize(item.getBox().getUser().getNickName(), 5, "…"));
                // Every bind resets the row to its front face (normal panel visible, open panel
                // gone, not selected), so a card flipped before recycling does not appear flipped
                // at another position.
                holder.setGone(R.id.ll_normal, false);
                holder.setGone(R.id.ll_open_box, true);
                holder.itemView.setSelected(false);
            }
        };
        // Only taps on the open-box area count as child clicks; other taps on the row go to the
        // item click listener.
        adapter.addChildClickViewIds(R.id.rl_open_box); // 子view点击事件
        adapter.setOnItemChildClickListener((adapter, view1, position) -> onBoxChildClicked(adapter, view1, position));
        adapter.setOnItemClickListener((adapter, view1, position) -> onBoxItemClicked(adapter, view1, position));
        boxList.setAdapter(adapter);
        // First page of all boxes, matching the default boxType 0.
        loadAll(null);

        // The cursor is cleared after the request starts, but the response arrives later on the
        // main thread, so onBoxesLoaded still sees null and replaces the list.
        lastBoxId = null;

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void onBoxTypeClick(View view) {
        showSelectPopup();
    }

    private void notifyNotice(View view) {
        for (RoomBoxDialogListener listener : listeners) {
            listener.roomBoxDialogNotice();
        }
    }

    private void notifyCreate(View view) {
        for (RoomBoxDialogListener listener : listeners) {
            listener.roomBoxDialogCreate();
        }
    }

    private void onRefreshBoxes(RefreshLayout content) {
        // Clearing the cursor first makes onBoxesLoaded replace the list instead of appending to
        // it.
        lastBoxId = null;
        switch (boxType) {
            case 0:
                loadAll(null);
                break;
            case 1:
                loadOpenable(null);
                break;
            case 2:
                loadMyCreated(null);
                break;
            case 3:
                loadMyOpened(null);
                break;
        }

    }

    private void onLoadMoreBoxes(RefreshLayout content) {
        // Passes the cursor that onBoxesLoaded saved from the previous full page, so the response
        // is appended.
        switch (boxType) {
            case 0:
                loadAll(lastBoxId);
                break;
            case 1:
                loadOpenable(lastBoxId);
                break;
            case 2:
                loadMyCreated(lastBoxId);
                break;
            case 3:
                loadMyOpened(lastBoxId);
        }
    }

    private void onBoxChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // Child click on a row's open-box area.
        VoiceRoomBoxPageInfoBean boxInfo = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
        // 金币不足时通知，否则开箱
        if (coinNum != null && boxInfo.getBox().getPrice() > coinNum){
            for (RoomBoxDialogListener listener : listeners) {
                listener.roomBoxDialogNotEnoughMoney();
            }
        }else {
            openBox(boxInfo.getBox().getId(), position, boxInfo);
        }
    }

    private void onBoxItemClicked(BaseQuickAdapter adapter, View view, int position){
        VoiceRoomBoxPageInfoBean boxInfo = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Flips the card only for an unopened box created by someone else, and only when the local
        // profile is available; own boxes, opened or returned boxes, and a missing profile all
        // fall through to sending a record.
        if (boxInfo.getBox().getState() == 0 && selfInfo != null && selfInfo.getUserId() != boxInfo.getBox().getUser().getUserId()) {
            flipCard(view);
        }else {
            // The record carries the box creator's details, not the winner's.
            selectedLog = new RoomGameBoxLogBean();
            selectedLog.setBoxId(boxInfo.getBox().getId());
            selectedLog.setNickName(boxInfo.getBox().getUser().getNickName());
            selectedLog.setPortrait(boxInfo.getBox().getUser().getPortrait());
            selectedLog.setUserId(boxInfo.getBox().getUser().getUserId());
            selectedLog.setGiftName(boxInfo.getBox().getGift().getName());
            for (RoomBoxDialogListener listener : listeners) {
                listener.roomBoxDialogRecord(selectedLog);
            }
        }
    }

    // 翻转卡片
    public final void flipCard(View view){
        // 获取 View 对象
        LinearLayout ll_normal = view.findViewById(R.id.ll_normal);
        // Both panels are looked up inside the tapped row. The normal panel is shown or hidden
        // before the exit animation, while the open panel changes only after the enter animation
        // ends.
        LinearLayout ll_openBox = view.findViewById(R.id.ll_open_box);

        // 加载动画xml文件
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_exit);
        // 设置监听动画
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The enter animation is loaded only when the exit one ends, so the two play one
                // after the other on the same view.
                Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_enter);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Selected marks the back face; the flag changes only here at the very
                        // end, so a tap during the animations still sees the old face.
                        if (view.isSelected()) {
                            ll_openBox.setVisibility(View.GONE);
                            view.setSelected(false); // 背面到正面
                        } else {
                            ll_openBox.setVisibility(View.VISIBLE);
                            view.setSelected(true); // 正面到背面
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 当前为背面时显示正面布局，否则隐藏
        if (view.isSelected()) {
            ll_normal.setVisibility(View.VISIBLE);
        }else {
            ll_normal.setVisibility(View.GONE);
        }

        view.startAnimation(animation);

    }

    public final void openBox(long boxId, int position, VoiceRoomBoxPageInfoBean currentBoxInfo) {
        // The position and bean captured now are used to update the row when the result arrives.
        VoiceRoomRepository.getInstance().boxOpen(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(item -> onBoxOpened(currentBoxInfo, position, item), e -> onBoxOpenFailed(e));
    }

    private void onBoxOpened(VoiceRoomBoxPageInfoBean currentBoxInfo, int position, VoiceRoomBoxOpenBean item) {
        // A positive gift count means the box was won, so the local bean is marked opened with the
        // returned gift. Zero or less only shows the failure message and leaves the row unchanged.
        if (item.getGiftNum() > 0){
            VoiceRoomBoxInfoBean boxInfo = currentBoxInfo.getBox();
            boxInfo.setGift(item.getGift());
            boxInfo.setGiftNum(item.getGiftNum());
            boxInfo.setState(1);
            currentBoxInfo.setBox(boxInfo);
            // The row is redrawn only in applyWinner, after the winner is set, because the
            // opened-state binding reads the winner's nickname.
            loadWinner(position, currentBoxInfo);
            ServiceLocator.get(TransferCallback.class).onSuccess(NumberFormatter.format(getString(R.string.app_room_dialog_game_box_open_obtain), item.getGift().getName()));
        }else {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_game_box_open_fail);
        }

    }

    /**
     * After the error is reported, the first page of the selected type is reloaded.
     */
    private void onBoxOpenFailed(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
        lastBoxId = null;
        onRefreshBoxes(refreshLayout);
    }

    // 首次加载结束刷新，否则结束加载更多
    private void onAllLoadFinished(Long lastId) {
        // doFinally calls this after both success and error, so the indicator stops even when a
        // request fails.
        if (lastId == null) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onOpenableLoadFinished(Long lastId) {
        // Same rule as onAllLoadFinished, for the openable list.
        if (lastId == null) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onMyCreatedLoadFinished(Long lastId) {
        if (lastId == null) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onMyOpenedLoadFinished(Long lastId) {
        if (lastId == null) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Decides replace or append from the field lastBoxId, not from the request's cursor, and then
     * advances the cursor. A page of exactly 20 stores the id of item 20 (index 19) and allows
     * more; 0 to 19 items mark the end and keep the old cursor. An empty first page clears the
     * list.
     */
    public final void onBoxesLoaded(List<VoiceRoomBoxPageInfoBean> items) {
        if (lastBoxId == null) {
            adapter.setList(items);
        } else {
            adapter.addData(items);
        }
        // 20 matches the page size that every loader requests.
        if (items.size() < 20) {
            refreshLayout.setNoMoreData(true);
        }else {
            refreshLayout.setNoMoreData(false);
            lastBoxId = items.get(19).getId();
        }
    }

    /**
     * Resets to the first page of all boxes; boxType and the type button's text are left
     * unchanged.
     */
    public void refresh() {
        lastBoxId = null;
        loadAll(null);
    }

    public final void loadAll(Long lastId) {
        // Errors go to the shared TransferCallback, and doFinally then stops the matching
        // indicator.
        VoiceRoomRepository.getInstance().boxAll(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onAllLoadFinished(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBoxesLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    // 获取自己的用户信息作为开箱者
    public final void loadWinner(int position, VoiceRoomBoxPageInfoBean currentBoxInfo) {
        // Prefers the locally stored profile; the result becomes the winner shown on the opened
        // row.
        SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userInfo -> applyWinner(currentBoxInfo, position, userInfo), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void applyWinner(VoiceRoomBoxPageInfoBean currentBoxInfo, int position, TUser userInfo) {
        VoiceRoomBoxInfoBean boxInfo = currentBoxInfo.getBox();
        boxInfo.setWinner(userInfo);
        currentBoxInfo.setBox(boxInfo);
        // Replaces the item at the position captured when the open button was tapped.
        adapter.setData(position, currentBoxInfo);
    }

    public final void loadMyCreated(Long id) {
        // Same paging as loadAll, for boxes the user created.
        VoiceRoomRepository.getInstance().boxMyCreated(id, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onMyCreatedLoadFinished(id))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBoxesLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void loadMyOpened(Long id) {
        // Same paging as loadAll, for boxes the user opened.
        VoiceRoomRepository.getInstance().boxMyOpened(id, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onMyOpenedLoadFinished(id))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBoxesLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void loadOpenable(Long id) {
        // Same paging as loadAll, for boxes the user can open.
        VoiceRoomRepository.getInstance().boxOpenable(id, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onOpenableLoadFinished(id))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBoxesLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    // 加载自己的金币数
    public final void loadCoinNum() {
        // updateCoinNum only stores the value for the coin check; nothing on screen shows it.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateCoinNum, ServiceLocator.get(TransferCallback.class)::onError);
    }

    //更新金币数
    private void updateCoinNum(CoinNumBean coinNumBean) {
        coinNum = coinNumBean.getNum();
    }

    public final void showSelectPopup() {
        // The popup and its listener are created once and reused. Each choice updates the button
        // text and boxType, clears the cursor so the list is replaced, and loads that type's first
        // page.
        if (popup == null) {
            popup = new RoomBoxSelectPopup(this);
            popup.setListener(new RoomBoxSelectPopup.SelectListener() {
                @Override
                public void onAllSelected(int textId) {
                    typeButton.setText(textId);
                    boxType = 0;
                    lastBoxId = null;
                    loadAll(null);
                }

                @Override
                public void onCanOpenSelected(int textId) {
                    typeButton.setText(textId);
                    lastBoxId = null;
                    loadOpenable(null);
                    // Unlike onAllSelected, boxType is set after the load call; this still works
                    // because the loaders take no type and their response arrives later.
                    boxType = 1;
                }

                @Override
                public void onMyCreateSelected(int textId) {
                    typeButton.setText(textId);
                    lastBoxId = null;
                    loadMyCreated(null);
                    boxType = 2;
                }

                @Override
                public void onMyTryOpenSelected(int textId) {
                    typeButton.setText(textId);
                    lastBoxId = null;
                    loadMyOpened(null);
                    boxType = 3;
                }
            });

            // 设置popupWindow位置
            popup.setPopupGravity(Gravity.BOTTOM);
            popup.setOffsetY(DensityUtils.dp2px(0.0F));
            popup.setOffsetX(DensityUtils.dp2px(0.0F));
            popup.setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false).setBackgroundColor(0);
        }
        popup.showPopupWindow(typeButton);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // requireArguments throws if the dialog was not created through newInstance.
        boolean isActivity = requireArguments().getBoolean("is_activity");
        if (isActivity) {
            try {
                // Cleared on each attach so re-attaching does not register the same host twice.
                listeners.clear();
                RoomBoxDialogListener listener = (RoomBoxDialogListener) context;
                listeners.add(listener);
            } catch (ClassCastException e) {
                // A host activity that does not implement the interface fails at attach time with
                // a message naming it.
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else {
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            // Every fragment currently in the activity's fragment manager that implements the
            // interface becomes a listener; there may be none.
            List<Fragment> fragmentList = fragmentManager.getFragments();
            listeners.clear();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof RoomBoxDialogListener) {
                    RoomBoxDialogListener listener = (RoomBoxDialogListener) fragment;
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is reloaded on every resume, so the coin check uses a recent value.
        loadCoinNum();
    }

    /**
     * Events sent to each registered listener: the explain icon, the create button, a record for a
     * tapped box, and an open attempt that costs more than the balance.
     */
    public interface RoomBoxDialogListener {
        void roomBoxDialogNotice();

        void roomBoxDialogCreate();

        void roomBoxDialogRecord(RoomGameBoxLogBean bean);

        void roomBoxDialogNotEnoughMoney();
    }

    /**
     * Static forwarders that let code outside this class trigger the private click handlers of a
     * given dialog.
     */
    public static void onCreateClicked(RoomBoxDialog dialog, View view) {
        dialog.notifyCreate(view);
    }

    public static void onNoticeClicked(RoomBoxDialog dialog, View view) {
        dialog.notifyNotice(view);
    }

    public static void onBoxTypeClicked(RoomBoxDialog dialog, View view) {
        dialog.onBoxTypeClick(view);
    }
}
