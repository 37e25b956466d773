/*
 * Shows a bottom sheet with two choice buttons, an optional third "all" button and a cancel view,
 * and reports which one the user picks. newInstance packs the starting choice and three labels
 * into the argument bundle, and onCreate copies them into fields. onCreateDialog then inflates the
 * layout, labels the buttons and marks the current choice, and onStart positions and styles the
 * window. The host Context, cast in onAttach, is the single listener and receives 1, 2 or -1 for
 * the first, second and all buttons; cancel only dismisses.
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

public class ChoiceDialogFragment extends DialogFragment {
   public TextView cancelView;
   public Button firstButton;
   public Button secondButton;
   public Button allButton;
   /**
    * Holds 1 for the first button, 2 for the second and -1 for all; selectChoice treats any value
    * other than 1 or 2 like -1.
    */
   public int choice;
   public String titleFirst;
   public String titleSecond;
   public String allText;
   /**
    * Assigned in onAttach, which the fragment lifecycle runs before the dialog views exist, so it
    * is in place by the time a click handler calls it.
    */
   public ChoiceDialogFragment.ChoiceDialogListener listener;

   /**
    * Callback interface.
    */
   public interface ChoiceDialogListener {
      /**
       * Forwarded click.
       */
      void onChoiceChanged(ChoiceDialogFragment dialog, int choice);
   }

   /**
    * First choice click callback.
    */
   private void onFirstClick(View view) {
      // The listener is told before choice changes and before dismiss(). The other choice buttons keep
      // this order.
      listener.onChoiceChanged(ChoiceDialogFragment.this, 1);
      choice = 1;
      dismiss();
   }

   /**
    * Second choice click callback.
    */
   private void onSecondClick(View view) {
      listener.onChoiceChanged(ChoiceDialogFragment.this, 2);
      choice = 2;
      dismiss();
   }

   /**
    * All choice click callback.
    */
   private void onAllClick(View view) {
      listener.onChoiceChanged(ChoiceDialogFragment.this, -1);
      choice = -1;
      dismiss();
   }

   /**
    * Cancel click callback.
    */
   private void onCancelClick(View view) {
      // Cancel leaves choice unchanged and calls no listener.
      dismiss();
   }

   /**
    * Create instance.
    */
   public static ChoiceDialogFragment newInstance(int choice, String allText, String title, String contact) {
      // These keys must match the ones read in onCreate; a null allText is stored as null and
      // later hides the all button.
      ChoiceDialogFragment fragment = new ChoiceDialogFragment();
      Bundle args = new Bundle();
      args.putInt("is_wechat", choice);
      args.putString("is_all", allText);
      args.putString("title_first", title);
      args.putString("title_second", contact);
      fragment.setArguments(args);
      return fragment;
   }

   /** Select button by the given choice; any choice other than 1 or 2 selects the all button. */
   public final void selectChoice(int choice) {
      // Exactly one of the three buttons ends up selected. For example, a choice of 0, which
      // getInt returns for an absent key, falls to default and selects allButton even when that
      // button is GONE.
      switch (choice) {
         default:
            firstButton.setSelected(false);
            allButton.setSelected(true);
            secondButton.setSelected(false);
            break;
         case 1:
            firstButton.setSelected(true);
            allButton.setSelected(false);;
            secondButton.setSelected(false);
            break;
         case 2:
            firstButton.setSelected(false);
            allButton.setSelected(false);;
            secondButton.setSelected(true);
            break;
      }
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      try {
         // A host that does not implement the interface fails here with a ClassCastException, not
         // later when a button is clicked.
         listener = (ChoiceDialogListener) context;
      } catch (ClassCastException e) {
         throw new ClassCastException(context.toString() + " must implement PhoneAndWeixinDialogListener");
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = requireArguments();
      // Reading the arguments in onCreate sets the fields before onCreateDialog uses them, because
      // the lifecycle calls onCreateDialog afterwards. requireArguments throws
      // IllegalStateException when the fragment has no arguments.
      choice = args.getInt("is_wechat");
      allText = args.getString("is_all");
      titleFirst = args.getString("title_first");
      titleSecond = args.getString("title_second");
   }

   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      // Throws NullPointerException when the fragment has no dialog.
      Objects.requireNonNull(dialog);
      Window window = dialog.getWindow();
      window.setWindowAnimations(R.style.uikit_dialog_animation);
      window.setBackgroundDrawableResource(android.R.color.transparent);
      // Full width, wrap-content height, bottom gravity and a 0.8 dim together make a bottom sheet
      // over a strongly dimmed screen; setAttributes applies the edited values.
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
      // The super result is discarded, and the returned dialog is a new AlertDialog that wraps the
      // inflated view.
      super.onCreateDialog(savedInstanceState);
      View view = View.inflate(getContext(), R.layout.app_dialog_common_double_choice, null);
      allButton = view.findViewById(R.id.btn_all);
      firstButton = view.findViewById(R.id.btn_title1);
      secondButton = view.findViewById(R.id.btn_title2);
      cancelView = view.findViewById(R.id.tv_cancel);
      // A null label keeps the layout's default text.
      if (titleFirst != null) {
         firstButton.setText(titleFirst);
      }
      if (titleSecond != null) {
         secondButton.setText(titleSecond);
      }
      // The all button is shown only when a label was supplied. Otherwise it is GONE, but
      // selectChoice can still mark it selected.
      if (allText != null) {
         allButton.setText(allText);
         allButton.setVisibility(View.VISIBLE);
      } else {
         allButton.setVisibility(View.GONE);
      }
      firstButton.setOnClickListener(v -> onFirstClick(v));
      secondButton.setOnClickListener(v -> onSecondClick(v));
      allButton.setOnClickListener(v -> onAllClick(v));
      cancelView.setOnClickListener(v -> onCancelClick(v));
      // Runs after every view is found, so the initial selection matches the choice read in
      // onCreate.
      selectChoice(choice);
      return new AlertDialog.Builder(requireActivity())
              .setView(view)
              .create();
   }
}
