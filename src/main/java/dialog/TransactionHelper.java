package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.error2.TransferCallback;
import service.ServiceLocator;

/**
 * The dialog that applies to join a family that does not let everyone in: the user may write a
 * reason, and confirm sends the application.
 */
public class TransactionHelper extends DialogFragment {
    private static final String KEY_FAMILY_ID = "familyId";

    private Disposable applyDisposable;

    public static TransactionHelper newInstance(long familyId) {
        TransactionHelper dialog = new TransactionHelper();
        Bundle args = new Bundle();
        args.putLong(KEY_FAMILY_ID, familyId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EditText reasonInput = new EditText(requireContext());
        reasonInput.setSingleLine(false);
        reasonInput.setMaxLines(3);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_activity_family_detail_apply_family)
                .setView(reasonInput)
                .setNegativeButton(R.string.app_common_cancel, null)
                .setPositiveButton(R.string.app_common_confirm, null)
                .create();
        // The positive button is wired after show, so a failed request keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> apply(reasonInput.getText().toString().trim())));
        return dialog;
    }

    private void apply(String reason) {
        if (applyDisposable != null && !applyDisposable.isDisposed()) {
            return;
        }
        long familyId = requireArguments().getLong(KEY_FAMILY_ID);
        applyDisposable = MoLiaoRepository.getInstance()
                .applyJoinFamily(familyId, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_family_home_item_state_btn2);
                    dismissAllowingStateLoss();
                }, error -> ServiceLocator.get(TransferCallback.class).onError(error));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (applyDisposable != null) {
            applyDisposable.dispose();
        }
    }
}
