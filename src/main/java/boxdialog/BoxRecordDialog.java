/*
 * Bottom dialog showing one box's owner and gift in a header, with a list of that box's open
 * records fetched from the server. newInstance stores the RoomGameBoxLogBean under "content";
 * onCreateDialog reads it back, binds the header, builds the row adapter and then starts loadLogs.
 * The response is delivered on the main thread and replaces the list through showLogs, and the
 * subscription is disposed at ON_DESTROY. The return button goes through a throttled listener
 * class into dispatchReturnClick, which dismisses the dialog.
 */
package boxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import app.util.ImageLoader;
import app.util2.NumberFormatter;
import app.error2.TransferCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import service.ServiceLocator;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Objects;

public class BoxRecordDialog extends DialogFragment {
    /**
     * Header data read from the arguments in onCreateDialog; null until then.
     */
    public RoomGameBoxLogBean logBean;
    public ImageView returnView;
    public ImageView avatarView;
    public TextView userNameView;
    public TextView gifNameView;
    public RecyclerView recordList;
    /**
     * Raw-typed adapter holding LogBean rows; it must exist before loadLogs runs, because showLogs
     * writes into it.
     */
    public BaseQuickAdapter adapter;

    public static BoxRecordDialog newInstance(RoomGameBoxLogBean logBean) {
        BoxRecordDialog dialog = new BoxRecordDialog();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateDialog.
        args.putSerializable("content", logBean);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.uikit_dialog_animation);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = win.getAttributes();
        if (null != params) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.f;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the dialog was not built through newInstance; a missing
        // "content" entry leaves logBean null and fails on the header lines below.
        logBean = (RoomGameBoxLogBean) requireArguments().getSerializable("content");
        View root = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_record, null);
        returnView = root.findViewById(R.id.iv_return);
        avatarView = root.findViewById(R.id.iv_user_avatar);
        userNameView = root.findViewById(R.id.tv_user_name);
        gifNameView = root.findViewById(R.id.tv_gif_name);
        recordList = root.findViewById(R.id.rv_record);
        // Clicks are filtered by the throttled listener, which calls back into
        // dispatchReturnClick.
        returnView.setOnClickListener(new BoxRecordReturnClickListener(BoxRecordDialog.this));
        ImageLoader.getInstance().loadAvatar(requireContext(), logBean.getPortrait(), avatarView,null);
        userNameView.setText(logBean.getNickName());
        gifNameView.setText(NumberFormatter.format(getString(R.string.app_room_dialog_box_gift_name_num), logBean.getGiftName(), 10));
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);
        // Each row shows the opener's nickname and open count, plus a success or a default result
        // text depending on getSuccess.
        adapter = new BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_box_record) {
            @Override
            public void convert(BaseViewHolder holder, OpenLogsBean.LogBean body) {
                holder.setText(R.id.tv_user_name, body.getUser().getNickName());
                holder.setText(R.id.tv_open_num, NumberFormatter.format(getString(R.string.app_room_dialog_box_open_user_num), body.getCount()));
                if(body.getSuccess()){
                    holder.setText(R.id.tv_result, getString(R.string.app_room_dialog_game_box_open_success));
                }else {
                    holder.setText(R.id.tv_result, getString(R.string.app_room_dialog_game_box_open_default));
                }
            }
        };
        recordList.setAdapter(adapter);
        // Started only after the adapter is attached, so the response always has a list to fill.
        loadLogs(logBean.getBoxId());
        return new AlertDialog
                .Builder(requireActivity())
                .setView(root)
                .create();
    }

    /**
     * Results are observed on the main thread so the adapter is touched only there; AutoDispose
     * drops the subscription at ON_DESTROY so a late reply cannot update a destroyed dialog, and
     * errors go to the TransferCallback from ServiceLocator.
     */
    public final void loadLogs(long boxId) {
        VoiceRoomRepository.getInstance()
                .boxOpenLogs(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BoxRecordDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showLogs, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Arrays.asList wraps the returned array as a fixed-size list, and setList replaces all rows
     * at once.
     */
    private void showLogs(OpenLogsBean openLogsBean) {
        adapter.setList(Arrays.asList(openLogsBean.getLogs()));
    }

    /**
     * Entry point for the throttled return button listener.
     */
    public static void dispatchReturnClick(BoxRecordDialog dialog, View v) {
        // Static bridge so the separate listener class can reach the private handler.
        dialog.onReturnClick(v);
    }

    private void onReturnClick(View v) {
        // Dismissing also ends the lifecycle, which disposes any pending log request.
        dismiss();
    }
}
