/*
 * Shows a popup of four list-type labels anchored to a view; a tap on any label passes that
 * label's string resource to the single SelectListener and then dismisses the popup. onViewCreated
 * finds and wires the labels once the layout set in the constructor exists.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.xinuo.qiyu.R;

import razerdp.basepopup.BasePopupWindow;

public class RoomBoxSelectPopup extends BasePopupWindow {
    public TextView tvAllBox;
    public TextView tvCanOpen;
    public TextView tvMyCreateBox;
    public TextView tvMyTryOpen;

    /**
     * Must be set through setListener before any label is tapped, because each click handler calls
     * it without a null check.
     */
    public RoomBoxSelectPopup.SelectListener listener;

    public RoomBoxSelectPopup(Fragment fragment) {
        super(fragment);
        setContentView(R.layout.app_widget_room_treasure_box_popup);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);

        tvAllBox = contentView.findViewById(R.id.tv_all_box);
        tvCanOpen = contentView.findViewById(R.id.tv_can_open);
        tvMyCreateBox = contentView.findViewById(R.id.tv_my_create_box);
        tvMyTryOpen = contentView.findViewById(R.id.tv_my_try_open);

        tvAllBox.setOnClickListener(this::onAllClicked);
        tvCanOpen.setOnClickListener(this::onCanOpenClicked);
        tvMyCreateBox.setOnClickListener(this::onMyCreateClicked);
        tvMyTryOpen.setOnClickListener(this::onMyTryOpenClicked);
    }

    private void onAllClicked(View view) {
        // The dialog uses this resource id as the new text of its type button.
        listener.onAllSelected(R.string.app_room_dialog_games_box_all);
        dismiss();
    }

    private void onCanOpenClicked(View view) {
        listener.onCanOpenSelected(R.string.app_room_dialog_games_box_can_open);
        dismiss();
    }

    private void onMyCreateClicked(View view) {
        listener.onMyCreateSelected(R.string.app_room_dialog_games_box_my_create);
        dismiss();
    }

    private void onMyTryOpenClicked(View view) {
        listener.onMyTryOpenSelected(R.string.app_room_dialog_games_box_my_try_open);
        dismiss();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per label, each receiving the string resource of the tapped label.
     */
    public interface SelectListener {

        void onMyCreateSelected(@StringRes int textId);

        void onMyTryOpenSelected(@StringRes int textId);

        void onCanOpenSelected(@StringRes int textId);

        void onAllSelected(@StringRes int textId);
    }
}
