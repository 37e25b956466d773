package app.family.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the family notice in full, with one button that closes it.
 */
public class NoticeDialogFragment extends DialogFragment {

    public static final String KEY_NOTICE = "notice";

    public static NoticeDialogFragment newInstance(String notice) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NOTICE, notice);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String notice = getArguments() == null ? null : getArguments().getString(KEY_NOTICE);
        return new AlertDialog.Builder(requireContext())
                .setMessage(notice == null ? "" : notice)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
