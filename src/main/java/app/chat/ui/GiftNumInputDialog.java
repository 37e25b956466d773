/*
 * Dialog that asks for a gift count and reports a valid positive number to its host. The host
 * context must implement GiftNumInputListener, which onAttach checks. Taps on the root layout hide
 * the keyboard and taps on confirm validate the input, both through throttled listeners that call
 * the static bridge methods.
 */
package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.error2.TransferCallback;
import com.xinuo.qiyu.R;

import service.ServiceLocator;
import com.blankj.utilcode.util.KeyboardUtils;

public class GiftNumInputDialog extends DialogFragment {

    public GiftNumInputDialog.GiftNumInputListener listener;
    
    public ConstraintLayout rootLayout;
    public EditText numberInput;
    public Button confirmButton;

    /**
     * Static entry points let the separate listener classes reach the private handlers.
     */
    public static void onConfirmClick(GiftNumInputDialog dialog, View view) {
        dialog.confirmGiftNum(view);
    }

    public static void onRootClick(GiftNumInputDialog dialog, View view) {
        dialog.hideKeyboard(view);
    }

    public static GiftNumInputDialog newInstance() {
        return new GiftNumInputDialog();
    }
    
    public interface GiftNumInputListener {
        void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the context.
            listener = (GiftNumInputDialog.GiftNumInputListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GiftNumInputlDialogListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_gift_num_input, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootLayout = view.findViewById(R.id.cl_root);
        this.numberInput = view.findViewById(R.id.et_input_num);
        this.confirmButton = view.findViewById(R.id.btn_confirm);

        this.rootLayout.setOnClickListener(new RootClickListener(this));
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(this.numberInput);
    }

    private void confirmGiftNum(View view) {
        // The text is trimmed, so " 3 " parses as 3. Empty input and text that Integer.parseInt
        // rejects, such as "abc" or "99999999999", which overflows int, both report the same input
        // prompt.
        String numStr = this.numberInput.getText().toString().trim();
        if (TextUtils.isEmpty(numStr)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_send_gift_num_input_toasty);
            return;
        }

        int num;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_send_gift_num_input_toasty);
            return;
        }
        // Zero and negatives, for example "-2", parse fine but get the separate zero-count
        // message.
        if (num <= 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_send_gift_num_input_toasty_num0);
            return;
        }

        // The keyboard is hidden and the dialog dismissed before the host is notified, so the host
        // receives the count after the dialog has been asked to close.
        KeyboardUtils.hideSoftInput(this.numberInput);
        this.dismiss();
        if (this.listener != null) {
            this.listener.onGiftNumInputDialogNum(this, num);
        }
    }
}
