/*
 * Runs a single-field editing screen whose mode is an integer code read from the launch extras or
 * a restored state bundle. onViewCreated sets up each mode: modes 1, 3, 5–13 and the default use
 * nameInput, while modes 2 and 4 use contextInput. It sets visibility, hint, input type, length
 * filter and counter, then wires the save, back and clear buttons and the two text watchers. On
 * save, most modes return the trimmed text through setResult and finish. Mode 9 stores it through
 * MoLiaoRepository instead. Modes 5–7 check the value against the range fetched by loadPriceInfo,
 * send it to the repository, and finish only after that call succeeds.
 */
package com.evdarex.sliao.ui.common;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.error2.TransferCallback;
import service.ServiceLocator;
import app.media.result.Optional;
import app.util2.NumberFormatter;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommonModifyActivity extends BaseActivity {
    /**
     * Each extra key is the class name plus a suffix; EXTRA_TITLE also serves as the result key in
     * mode 1.
     */
    public static final String EXTRA_REQ_CODE = CommonModifyActivity.class.getName() + ".req_code";
    public static final String EXTRA_TITLE = CommonModifyActivity.class.getName() + ".title";
    public static final String EXTRA_DATA = CommonModifyActivity.class.getName() + ".data";
    public EditText nameInput;
    public ImageView backButton;
    public ImageView clearButton;
    public TextView titleText, explainText;
    public TextView saveText;
    public LinearLayout titleLayout;
    public TextView textCountText, smallCountText;
    public LinearLayout contextLayout;
    public EditText contextInput;
    /**
     * Limit shown in the n/max counters; only modes 2, 4 and 8–13 assign it, so in the other modes
     * it stays 0.
     */
    public int maxLength;
    /**
     * Chat setting info cached by showPriceRange; it is null until loadPriceInfo's request
     * succeeds, and the submit methods skip their range check while it is null.
     */
    public InfoBean priceInfo;

    /**
     * Mode code from EXTRA_REQ_CODE; it picks the branch in both the setup switch and the save
     * handler.
     */
    public int type;
    /**
     * Caller-supplied title: modes 8–13 show it as the heading, and modes 3–7 use it as the result
     * extra key.
     */
    public String title;

    /**
     * Initial text for the field, or null to start empty.
     */
    public String data;

    /**
     * Builds the extras that initBeforeView reads back, meant to be handed to Intent.putExtras
     * when launching this activity.
     */
    public static Bundle createBundle(int reqCode, String title, String data) {
        final Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_REQ_CODE, reqCode);
        arguments.putString(EXTRA_TITLE, title);
        arguments.putString(EXTRA_DATA, data);
        return arguments;
    }

    @CallSuper
    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A restored state bundle holding a request code takes precedence over the launch extras.
        // If there is neither, args is null, so the activity must be launched with the
        // createArguments extras.
        final Bundle args = null != savedInstanceState && savedInstanceState.containsKey(EXTRA_REQ_CODE)
                ? savedInstanceState : getIntent().getExtras();
        // getInt yields 0 when the key is absent, which lands in the default branch of both
        // switches.
        type = args.getInt(EXTRA_REQ_CODE);
        title = args.getString(EXTRA_TITLE);
        data = args.getString(EXTRA_DATA);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        backButton = findViewById(R.id.iv_return);
        nameInput = findViewById(R.id.et_modify_name);
        clearButton = findViewById(R.id.iv_modify_clear);
        contextInput = findViewById(R.id.et_modify_context);
        titleLayout = findViewById(R.id.ll_active_title);
        contextLayout = findViewById(R.id.ll_input_context);
        titleText = findViewById(R.id.tv_title);
        saveText = findViewById(R.id.tv_save);
        textCountText = findViewById(R.id.tv_txt_num);
        explainText = findViewById(R.id.tv_input_explain);
        smallCountText = findViewById(R.id.tv_small_txt_num);

        // The setText calls in this switch run before the TextWatchers below are registered, so
        // they don't update any counter; branches that show a count write it by hand.
        switch (type) {
            case 1: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                titleText.setText(R.string.app_find_party_title);
                // LengthFilter also acts on setText, so initial data longer than 15 characters is
                // cut down to 15.
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                if (data != null) {
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 2: {
                maxLength = 150;
                contextInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                titleLayout.setVisibility(View.GONE);
                contextLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.app_find_party_context);
                if (data != null) {
                    contextInput.setText(data);
                }
                // Reads the field after the filter has acted: 200 characters of data become 150,
                // so the label reads 150/150.
                textCountText.setText(NumberFormatter.format("%d/%d", contextInput.getText().length(), maxLength));
            }
            break;
            case 3: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                titleText.setText(R.string.app_room_setting_slogan);
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if (data != null) {
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 4: {
                maxLength = 30;
                contextInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                titleLayout.setVisibility(View.GONE);
                contextLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.app_room_setting_context);
                if (data != null) {
                    contextInput.setText(data);
                    textCountText.setText(NumberFormatter.format("%d/%d", data.length(), maxLength));

                }
            }
            break;
            case 5: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.VISIBLE);
                // Starts the asynchronous fetch that fills explainText with the allowed range and
                // sets priceInfo; the field can be edited and saved before it completes.
                loadPriceInfo();
                nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleText.setText(R.string.app_activity_recharge_setting_letter_price_title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_price);
                // Sixteen digits is at most 9,999,999,999,999,999, which is below Long.MAX_VALUE,
                // so a digit-only entry fits the Long.parseLong calls in the submit methods.
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if (data != null) {
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 6: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.VISIBLE);
                loadPriceInfo();
                nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleText.setText(R.string.app_activity_recharge_setting_voice_price_title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_price);
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if (data != null) {
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 7: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.VISIBLE);
                loadPriceInfo();
                nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleText.setText(R.string.app_activity_recharge_setting_video_price_title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_price);
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if (data != null) {
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 8: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                smallCountText.setVisibility(View.VISIBLE);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                // Modes 8–13 take their heading from the caller instead of a string resource.
                titleText.setText(title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxLength = 6;
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // Starts at 0 because mode 8 never writes data into the field.
                smallCountText.setText(NumberFormatter.format("%d/%d", 0, maxLength));
            }
            break;
            case 9: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                smallCountText.setVisibility(View.VISIBLE);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                titleText.setText(title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxLength = 50;
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // With no break, mode 9 continues into the 10–12 block, whose settings are the
                // same, so the resulting setup is identical.
                smallCountText.setText(NumberFormatter.format("%d/%d", 0, maxLength));
            }
            case 10:
            case 11:
            case 12: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                smallCountText.setVisibility(View.VISIBLE);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                titleText.setText(title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxLength = 50;
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                smallCountText.setText(NumberFormatter.format("%d/%d", 0, maxLength));
            }
            break;
            case 13: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                smallCountText.setVisibility(View.VISIBLE);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                titleText.setText(title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxLength = 50;
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // Mode 13 is the only one of 8–13 that preloads data; its counter starts at the
                // data length, so a 12-character value gives 12/50.
                int length = 0;
                if (data != null) {
                    length = data.length();
                    nameInput.setText(data);
                    clearButton.setVisibility(View.VISIBLE);
                }
                smallCountText.setText(NumberFormatter.format("%d/%d", length, maxLength));

            }
            break;
            // Other codes, including 0 from missing extras, get a price-style layout with no range
            // fetch, and the save handler's default branch does nothing for them.
            default: {
                titleLayout.setVisibility(View.VISIBLE);
                contextLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.VISIBLE);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                titleText.setText(R.string.app_activity_recharge_setting_video_price_title);
                nameInput.setHint(R.string.app_activity_recharge_setting_please_input_price);
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

            }
            break;
        }

        // Every branch trims the input first, so whitespace-only text counts as empty and leads to
        // RESULT_CANCELED or no action.
        saveText.setOnClickListener(view -> {
            switch (type) {
                case 1: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra(EXTRA_TITLE, nameInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
                case 2: {
                    if (contextInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("modify_return_data", contextInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
                case 3: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        // Modes 3 and 4 use the caller's title as the extra key, so the caller has
                        // to read the result under the same string it passed as title.
                        intent.putExtra(title, nameInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
                case 4: {
                    if (contextInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra(title, contextInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
                // Price modes finish here only when the field is empty; otherwise finishing waits
                // for the repository call, and a range failure or error leaves the screen open.
                case 5: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        submitGeneralPrice(nameInput.getText().toString().trim());

                    }

                }
                break;
                case 6: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        submitVoicePrice(nameInput.getText().toString().trim());
                    }

                }
                break;
                case 7: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else {
                        submitVideoPrice(nameInput.getText().toString().trim());
                    }

                }
                break;
                case 8: {
                    final String name = nameInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        // Wrapping the value in a Bundle yields the same extra as calling putExtra
                        // with the key directly.
                        final Bundle bundle = new Bundle();
                        bundle.putString("modify_return_data", name);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();

                }
                break;
                // Mode 9 saves the text through the repository and sets no result, so the caller
                // gets Android's default RESULT_CANCELED even after a save.
                case 9: {
                    final String name = nameInput.getText().toString().trim();
                    if (!name.isEmpty()) {
                        MoLiaoRepository.getInstance().addCustomQuickWords(name);
                    }
                    finish();

                }
                break;
                case 10:
                case 11:
                case 12:
                // Mode 13 shares the 10–12 save path and returns under "modify_return_data".
                case 13: {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("modify_return_data", nameInput.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();

                }
                break;

                default:
                    break;
            }


        });
        // Back only finishes, so the caller receives RESULT_CANCELED unless a result was set
        // earlier.
        backButton.setOnClickListener(view -> finish());
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button becomes INVISIBLE rather than GONE when empty, so it keeps its
                // place in the row.
                if (!s.toString().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    clearButton.setEnabled(false);
                }
                // Counts the untrimmed text, so leading and trailing spaces count toward the shown
                // total.
                smallCountText.setText(NumberFormatter.format("%d/%d", s.toString().length(), maxLength));
            }
        });

        // Setting empty text fires the watcher above, which hides and disables this button and
        // resets the counter to 0/max.
        clearButton.setOnClickListener(view -> nameInput.setText(""));

        contextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the contextInput counter, the one modes 2 and 4 display.
                textCountText.setText(NumberFormatter.format("%d/%d", s.toString().length(), maxLength));
            }
        });


    }

    /**
     * Requests chat setting info and observes it on the main thread because showPriceRange touches
     * views. AutoDispose ends the subscription at the lifecycle event matching when it was made.
     * Errors go to the TransferCallback obtained from ServiceLocator.
     */
    public final void loadPriceInfo() {
        final MoLiaoRepository reps = MoLiaoRepository.getInstance();
        reps.getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        CommonModifyActivity.this)))
                .subscribe(this::showPriceRange,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * For modes 5–7, formats the matching min and max into the range string; for example, a
     * general range of 10 to 100 passes 10 and 100 as the two format arguments. It caches info for
     * the submit checks whatever the mode.
     */
    private void showPriceRange(@NonNull InfoBean info) {
        switch (type) {
            case 5:
                explainText.setText(NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_section), info.getGeneral().getMin(), info.getGeneral().getMax()));
                break;
            case 6:
                explainText.setText(NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_section), info.getVoice().getMin(), info.getVoice().getMax()));

                break;
            case 7:
                explainText.setText(NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_section), info.getVideo().getMin(), info.getVideo().getMax()));

                break;
            default:
                break;
        }
        priceInfo = info;
    }

    /**
     * The range check is inclusive: with min 10 and max 100, entries 5 and 101 show a message and
     * send nothing, while 10 and 100 go through. Success passes the repository result to
     * returnGeneralPrice; on error the screen stays open.
     */
    public final void submitGeneralPrice(@NonNull String price) {
        if (priceInfo != null) {
            if (Long.parseLong(price) < priceInfo.getGeneral().getMin() || Long.parseLong(price) > priceInfo.getGeneral().getMax()) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }

        final MoLiaoRepository reps = MoLiaoRepository.getInstance();
        reps.setChatGeneralPrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        CommonModifyActivity.this)))
                .subscribe(ret -> returnGeneralPrice(price, ret),
                        ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * ret is not read; the entered string itself is returned under the caller's title key before
     * finishing.
     */
    private void returnGeneralPrice(@NonNull String price, @NonNull Optional ret) {
        final Intent intent = new Intent();
        intent.putExtra(title, price);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same flow as submitGeneralPrice, checked against the voice range and sent with
     * setChatVoicePrice.
     */
    public final void submitVoicePrice(@NonNull String price) {
        if (priceInfo != null) {
            if (Long.parseLong(price) < priceInfo.getVoice().getMin() || Long.parseLong(price) > priceInfo.getVoice().getMax()) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }

        final MoLiaoRepository reps = MoLiaoRepository.getInstance();
        reps.setChatVoicePrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        CommonModifyActivity.this)))
                .subscribe(ret -> returnVoicePrice(price, ret),
                        ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * Returns the entered price under the title key and closes the screen once the voice price
     * request succeeds.
     */
    private void returnVoicePrice(@NonNull String price, @NonNull Optional ret) {
        final Intent intent = new Intent();
        intent.putExtra(title, price);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Same flow as submitGeneralPrice, checked against the video range and sent with
     * setChatVideoPrice.
     */
    public final void submitVideoPrice(@NonNull String price) {
        if (priceInfo != null) {
            if (Long.parseLong(price) < priceInfo.getVideo().getMin() || Long.parseLong(price) > priceInfo.getVideo().getMax()) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }

        final MoLiaoRepository reps = MoLiaoRepository.getInstance();
        reps.setChatVideoPrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        CommonModifyActivity.this)))
                .subscribe(ret -> returnVideoPrice(price, ret),
                        ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * Returns the entered price under the title key and closes the screen once the video price
     * request succeeds.
     */
    private void returnVideoPrice(@NonNull String price, @NonNull Optional ret) {
        final Intent intent = new Intent();
        intent.putExtra(title, price);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        // One layout serves every mode; onViewCreated only toggles and fills views inside it.
        return R.layout.app_activity_find_party_modify;
    }

    @Override
    public int getStatusBarId() {
        // View id handed to BaseActivity as this screen's status bar view.
        return R.id.vw_status;
    }
}
