/*
 * Shows a full-width bottom dialog for choosing between two states, coded 1 and 2, and reports the
 * choice to an OnlineStateListener. newInstance stores the current state in the arguments,
 * onCreate copies it into selectedState, and onCreateDialog, which runs later, highlights the
 * matching row. Picking a row calls the listener, records the new state and dismisses, while the
 * cancel text only dismisses.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import java.util.Objects;

public class OnlineStateDialog extends DialogFragment {
    /**
     * Must be set before a row is clicked, since both click handlers call it directly.
     */
    public OnlineStateListener listener;
    public int selectedState;
    public TextView cancelView;
    public View onlineView;
    public View wuraoView;

    /**
     * The listener is called before selectedState changes, so reading selectedState inside the
     * callback still gives the previous value.
     */
    private void onOnlineClick(View view) {
        listener.onOnlineSelected(this, 1);
        selectedState = 1;
        dismiss();
    }

    private void onWuraoClick(View view) {
        listener.onWuraoSelected(this, 2);
        selectedState = 2;
        dismiss();
    }

    /**
     * The state goes under the key "title_second", which onCreate reads back, so both places must
     * use the same key.
     */
    public static OnlineStateDialog newInstance(Integer status) {
        OnlineStateDialog onlineStateDialog = new OnlineStateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("title_second", status);
        onlineStateDialog.setArguments(bundle);
        return onlineStateDialog;
    }

    /**
     * Only 1 and 2 change a background, and neither row is reset, so any other value leaves both
     * rows as laid out.
     */
    public final void highlightState(int status) {
        switch (status) {
            case 1://在线
                onlineView.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
            case 2://勿扰
                wuraoView.setBackgroundResource(R.drawable.app_solid_wurao_select_bg_corners_20dp);
                break;
        }
    }

    public void setListener(OnlineStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws unless arguments were set, as newInstance does.
        selectedState = requireArguments().getInt("title_second");
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //设置window背景
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //设置dialog宽高
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full-width, bottom-aligned window with content height and the background dimmed at
            // 0.8.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_select_online_state, null);
        cancelView = view.findViewById(R.id.tv_cancel);
        onlineView = view.findViewById(R.id.ll_online);
        wuraoView = view.findViewById(R.id.ll_wurao);
        onlineView.setOnClickListener(view1 -> {
            onOnlineClick(view1);
        });
        wuraoView.setOnClickListener(view1 -> {
            onWuraoClick(view1);
        });
        cancelView.setOnClickListener(view1 -> dismiss());
        // Uses the value read in onCreate, which the fragment runs before onCreateDialog.
        highlightState(selectedState);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    public interface OnlineStateListener {
        void onWuraoSelected(OnlineStateDialog onlineStateDialog, int selectionType);

        void onOnlineSelected(OnlineStateDialog onlineStateDialog, int selectionType);
    }
}
