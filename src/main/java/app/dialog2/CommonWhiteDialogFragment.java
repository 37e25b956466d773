/*
 * Shows a centered white dialog with a title, content text and confirm and cancel buttons, and
 * passes each button click to a list of listeners. newInstance stores the four texts and an
 * is_activity flag. onAttach rebuilds the listener list from either the host activity or the
 * activity's fragments, depending on that flag. onCreateDialog then reads the texts and wires the
 * buttons, and onStart sizes and centers the window.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CommonWhiteDialogFragment extends DialogFragment {
   public TextView titleView;
   public TextView contentView;
   public Button confirmButton;
   public Button cancelButton;
   public String title;
   public String content;
   public String confirmText;
   public String cancelText;

   /**
    * Rebuilt on every onAttach. It holds either the host activity alone or each attached fragment
    * that implements the listener, in the order getFragments returns them.
    */
   public final List<CommonWhiteDialogFragment.CommonWhiteDialogListener> listeners = new ArrayList<>();

   /**
    * Callback interface.
    */
   public interface CommonWhiteDialogListener {
      /**
       * Forwarded click.
       */
      void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog);

      /**
       * Forwarded click.
       */
      void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog);
   }

   /**
    * Cancel click callback.
    */
   private void onCancelClick(View view) {
      // dismiss() runs before any listener is told, and confirm keeps the same order.
      dismiss();
      for (CommonWhiteDialogFragment.CommonWhiteDialogListener listener : listeners) {
         listener.commonWhiteDialogFragmentCancelClick(this);
      }
   }

   /**
    * Confirm click callback.
    */
   private void onConfirmClick(View view) {
      dismiss();
      // Every listener receives the same fragment instance. If one listener throws, the loop stops
      // and later listeners are not told.
      for (CommonWhiteDialogFragment.CommonWhiteDialogListener listener : listeners) {
         listener.commonWhiteDialogFragmentConfirmClick(this);
      }
   }

   /**
    * Create instance.
    */
   public static CommonWhiteDialogFragment newInstance(boolean isActivity, String title, String content, String confirmText, String cancelText, @Nullable Bundle extra) {
      // isActivity chooses where onAttach finds listeners: true requires the host activity to
      // implement the interface, false collects matching fragments instead.
      CommonWhiteDialogFragment fragment = new CommonWhiteDialogFragment();
      Bundle args = new Bundle();
      args.putString("title", title);
      args.putBoolean("is_activity", isActivity);
      args.putString("content", content);
      args.putString("confirm", confirmText);
      args.putString("cancel", cancelText);
      args.putBundle("extra", extra);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // requireArguments throws IllegalStateException when the fragment was created without
      // arguments.
      if (requireArguments().getBoolean("is_activity")) {
         try {
            // Clearing before the cast means a repeated attach never adds the activity twice, and
            // a failed cast leaves the list empty when the exception propagates.
            listeners.clear();
            CommonWhiteDialogFragment.CommonWhiteDialogListener listener = (CommonWhiteDialogFragment.CommonWhiteDialogListener) context;
            listeners.add(listener);
         } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomBoxDialogListener");
         }
      } else {
         // Only fragments in the activity's support FragmentManager are scanned, not their child
         // fragments. If none match, the list stays empty and the buttons only dismiss.
         List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
         listeners.clear();
         for (Fragment fragment : fragments) {
            if (fragment instanceof CommonWhiteDialogFragment.CommonWhiteDialogListener) {
               CommonWhiteDialogFragment.CommonWhiteDialogListener listener = (CommonWhiteDialogFragment.CommonWhiteDialogListener) fragment;
               listeners.add(listener);
            }
         }
      }
   }



   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      Objects.requireNonNull(dialog);
      Window window = dialog.getWindow();
      window.setWindowAnimations(R.style.uikit_dialog_animation);
      window.setBackgroundDrawableResource(android.R.color.transparent);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutParams != null) {
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         // DensityUtils.dp2px converts 311 dp to pixels, giving a fixed width whatever the screen
         // size, centered with a lighter 0.5 dim.
         layoutParams.width = DensityUtils.dp2px(311.0f);
         layoutParams.dimAmount = 0.5f;
         layoutParams.gravity = Gravity.CENTER;
         window.setAttributes(layoutParams);
      }
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);
      titleView = view.findViewById(R.id.tv_title);
      contentView = view.findViewById(R.id.tv_content);
      confirmButton = view.findViewById(R.id.btn_confirm);
      cancelButton = view.findViewById(R.id.btn_cancel);
      // The texts are read here rather than in onCreate, so these fields stay null until the
      // dialog is built.
      Bundle arg = getArguments();
      title = arg.getString("title");
      content = arg.getString("content");
      confirmText = arg.getString("confirm");
      cancelText = arg.getString("cancel");

      cancelButton.setOnClickListener(v -> onCancelClick(v));
      confirmButton.setOnClickListener(v -> onConfirmClick(v));
      // Title and content are set only as a pair; if either is null, both keep the layout's text.
      if (title != null && content != null) {
         titleView.setText(title);
         contentView.setText(content);
      }
      // A null button label keeps the layout's default text.
      if (cancelText != null) {
         cancelButton.setText(cancelText);
      }
      if (confirmText != null) {
         confirmButton.setText(confirmText);
      }
      return new AlertDialog.Builder(requireActivity())
              .setView(view)
              .create();
   }
}
