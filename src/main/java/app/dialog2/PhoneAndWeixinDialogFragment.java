/*
 * Shows a bottom sheet offering two channels plus a cancel view, and reports the picked channel as
 * a boolean; each channel button is hidden when its label is null. newInstance stores the current
 * flag and the two labels, and onCreate copies them into fields. onCreateDialog inflates the
 * layout, shows or hides each button and marks the current channel selected, and onStart docks the
 * window to the bottom. The host Context, cast in onAttach, is the only listener: the phone button
 * reports false, the weixin button true, and cancel reports nothing.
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

import com.xinuo.qiyu.R;

import java.util.Objects;

public class PhoneAndWeixinDialogFragment extends DialogFragment {
   public TextView cancelView;
   public Button phoneButton;
   public Button weixinButton;
   /**
    * Its starting value comes from the arguments. onCreateDialog reads it once for the selection,
    * so later assignments do not redraw the buttons.
    */
   public boolean isWechat;
   public String titleFirst;
   public String titleSecond;
   public PhoneAndWeixinDialogFragment.PhoneAndWeixinDialogListener listener;

   /**
    * Callback interface.
    */
   public interface PhoneAndWeixinDialogListener {
      /**
       * Forwarded click.
       */
      void onChannelSelected(boolean isWechat);
   }

   /**
    * Phone click callback.
    */
   private void onPhoneClick(View view) {
      // The listener is told before isWechat changes and before dismiss(), so it still sees the old
      // value.
      listener.onChannelSelected(false);
      isWechat = false;
      dismiss();
   }

   /**
    * Weixin click callback.
    */
   private void onWeixinClick(View view) {
      listener.onChannelSelected(true);
      isWechat = true;
      dismiss();
   }

   /**
    * Cancel click callback.
    */
   private void onCancelClick(View view) {
      // Dismisses only, leaving isWechat unchanged and calling no listener.
      dismiss();
   }

   /**
    * Create instance.
    */
   public static PhoneAndWeixinDialogFragment newInstance(boolean isWechat, String title, String contact) {
      PhoneAndWeixinDialogFragment fragment = new PhoneAndWeixinDialogFragment();
      Bundle args = new Bundle();
      args.putBoolean("is_wechat", isWechat);
      args.putString("title_first", title);
      args.putString("title_second", contact);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      try {
         // Fails at attach time with a ClassCastException when the host does not implement the
         // interface.
         listener = (PhoneAndWeixinDialogListener) context;
      } catch (ClassCastException e) {
         throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = requireArguments();
      // getBoolean yields false for an absent key, which selects the phone button.
      isWechat = args.getBoolean("is_wechat");
      titleFirst = args.getString("title_first");
      titleSecond = args.getString("title_second");
   }

   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      Objects.requireNonNull(dialog);
      Window window = dialog.getWindow();
      window.setWindowAnimations(R.style.uikit_dialog_animation);
      window.setBackgroundDrawableResource(android.R.color.transparent);
      // Full width, wrap-content height, bottom gravity and a 0.8 dim; setAttributes applies the
      // edited values.
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutParams != null) {
         layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
         layoutParams.dimAmount = 0.8f;
         layoutParams.gravity = Gravity.BOTTOM;
         window.setAttributes(layoutParams);
      }
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      View view = View.inflate(getContext(), R.layout.app_dialog_find_phone_weixin, null);
      phoneButton = view.findViewById(R.id.btn_phone);
      weixinButton = view.findViewById(R.id.btn_weixin);
      cancelView = view.findViewById(R.id.tv_cancel);
      // When titleFirst is null the phone button is GONE. For example, newInstance(false, null,
      // "x") hides it, yet the block below still marks it selected.
      if (titleFirst != null) {
         phoneButton.setVisibility(View.VISIBLE);
         phoneButton.setText(titleFirst);
      } else {
         phoneButton.setVisibility(View.GONE);
      }
      if (titleSecond != null) {
         weixinButton.setVisibility(View.VISIBLE);
         weixinButton.setText(titleSecond);
      } else {
         weixinButton.setVisibility(View.GONE);
      }
      phoneButton.setOnClickListener(v -> onPhoneClick(v));
      weixinButton.setOnClickListener(v -> onWeixinClick(v));
      cancelView.setOnClickListener(v -> onCancelClick(v));
      // Selection ignores visibility, so the selected button may be hidden.
      if (isWechat) {
         weixinButton.setSelected(true);
         phoneButton.setSelected(false);
      } else {
         phoneButton.setSelected(true);
         weixinButton.setSelected(false);
      }
      return new AlertDialog.Builder(requireActivity())
              .setView(view)
              .create();
   }
}
