/*
 * Edits one text field of the signed-in user's profile, chosen by an int type: 0 nickname, 1
 * signature, 2 occupation. The type, title and current value arrive in a Bundle built by
 * createBundle, are kept across recreation through onSaveInstanceState, and onViewCreated uses the
 * type to set the hint, the length limit and which save method the action-bar menu calls. Each
 * save trims the text, rejects it if empty, and sends it to SelfRepository.modifySelfUserInfo in
 * its own argument slot with null in the other seven. The screen then closes when the call emits a
 * result. A clear icon is shown only while the field holds text.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.ServiceLocator;

import app.error2.TransferCallback;

import strings.StringUtils;

/**
 * 修改昵称、签名或职业页面
 */
public class ModifyCommonActivity extends BaseActivity {

    /**
     * Class-name prefixes keep these extras distinct from other keys in the same Bundle.
     */
    public static final String TYPE_KEY = ModifyCommonActivity.class.getName() + ".Type";
    public static final String TITLE_KEY = ModifyCommonActivity.class.getName() + ".title";
    public static final String DATA_KEY = ModifyCommonActivity.class.getName() + ".data";

    public CustomActionBar actionBar;
    public EditText editText;
    public ImageView clearIcon;

    /**
     * Current value shown for editing; may be null, in which case the field starts empty.
     */
    public String data;
    public int type;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modify_nickname;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent extras so the type, title and data survive recreation.
        Bundle arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        type = arguments.getInt(TYPE_KEY);
        data = arguments.getString(DATA_KEY);
        title = arguments.getString(TITLE_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, type);
        outState.putString(DATA_KEY, data);
        outState.putString(TITLE_KEY, title);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        editText = findViewById(R.id.et_modify_name);
        clearIcon = findViewById(R.id.iv_clear);

        // Types other than 0, 1 and 2 get no save menu, no hint and no length limit.
        switch (type) {
            case 0: {
                actionBar.setStyleAndMenu(title, getString(R.string.app_common_save), v -> saveNickname());
                editText.setHint(R.string.app_mine_modify_nickname_input);
                // Nickname limited to 8 characters; signature and occupation below allow 20.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                if (data != null) {
                    editText.setText(data);
                    // The length filter also truncates the text given to setText, so the cursor is
                    // capped at the limit, e.g. a 12-character nickname is shown as 8 characters
                    // with the cursor at 8.
                    editText.setSelection(Math.min(data.length(), 8));
                }
                break;
            }
            case 1: {
                actionBar.setStyleAndMenu(title, getString(R.string.app_common_save), v -> saveSign());
                editText.setHint(R.string.app_mine_modify_sign_input);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (data != null) {
                    editText.setText(data);
                    editText.setSelection(Math.min(data.length(), 20));
                }
                break;
            }
            case 2: {
                actionBar.setStyleAndMenu(title, getString(R.string.app_common_save), v -> saveOccupation());
                editText.setHint(R.string.app_mine_modify_occupation_input);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (data != null) {
                    editText.setText(data);
                    editText.setSelection(Math.min(data.length(), 20));
                }
                break;
            }
        }

        // Called after the initial setText so the clear icon starts in the right state.
        bindClearButton(editText, clearIcon);

    }

    /**
     * Builds the extras read by initBeforeView; the keys must stay in step with it.
     */
    public static Bundle createBundle(int type, String title, String data) {
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE_KEY, type);
        arguments.putString(DATA_KEY, data);
        arguments.putString(TITLE_KEY, title);
        return arguments;
    }

    public void bindClearButton(EditText editText, View clearButton) {
        // The initial state is set here because the watcher below only reacts to later edits;
        // INVISIBLE keeps the icon's layout space.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        clearButton.setOnClickListener(v -> clearText(editText, v));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text through the icon lands here with length 0 and hides the icon
                // again.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void clearText(EditText editText, View view) {
        // Setting empty text fires afterTextChanged, which hides the clear icon.
        editText.setText("");
        editText.requestFocusFromTouch();
    }

    public final void saveNickname() {
        final String name = editText.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_nickname_input);
            return;
        }
        // Only the nickname goes through the sensitive-word check; the signature and occupation
        // saves skip it.
        if (SensitiveWordUtil.getInstance().contains(name)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_input_sensitive_word);
            return;
        }
        // Nickname is the first of the eight arguments.
        SelfRepository.getInstance().modifySelfUserInfo(name, null, null, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onNicknameSaved, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Closes the screen whatever Boolean the call emits; errors go to TransferCallback instead.
     */
    private void onNicknameSaved(Boolean success) {
        finish();
    }

    public final void saveSign() {
        final String sign = editText.getText().toString().trim();
        if (StringUtils.isEmpty(sign)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_sign_input);
            return;
        }
        // Signature is the fourth of the eight arguments.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, null, sign, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSignSaved, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onSignSaved(Boolean success) {
        finish();
    }

    public final void saveOccupation() {
        final String occupation = editText.getText().toString().trim();
        if (StringUtils.isEmpty(occupation)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_occupation_input);
            return;
        }
        // Occupation is the seventh of the eight arguments.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, null, null, null, null, occupation, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onOccupationSaved, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onOccupationSaved(Boolean success) {
        finish();
    }

}
