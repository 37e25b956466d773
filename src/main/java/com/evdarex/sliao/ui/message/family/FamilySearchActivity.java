/*
 * Looks up a family by the numeric id the user types and opens that family's detail screen. A text
 * watcher enables the search button only while the input parses as a long. The click handler
 * parses the input again and requests the family detail from the repository. Results are observed
 * on the main thread and auto-disposed at ON_DESTROY. Success opens the detail screen, and
 * failures go to the TransferCallback obtained from ServiceLocator.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FamilySearchActivity extends BaseActivity {

    public EditText searchInput;

    public Button searchButton;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_search;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        findViewById(R.id.iv_return).setOnClickListener(this::onBackClicked);
        searchInput = findViewById(R.id.et_search_user);
        searchButton = findViewById(R.id.btn_search);
        // Keeps the button state in step with the input. For example, "123" enables it with the
        // active background, while "", "12a" or a number too large for a long (over 19 digits)
        // disables it with the idle background.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String queryStr = s.toString();
                if (TextUtils.isEmpty(queryStr)) {
                    searchButton.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                    searchButton.setEnabled(false);
                } else {
                    try {
                        // The parsed value is discarded. The call only tests whether the text is a
                        // valid long, and a leading minus, as in "-5", passes.
                        Long.parseLong(queryStr);
                    } catch (NumberFormatException e) {
                        searchButton.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                        searchButton.setEnabled(false);
                        return;
                    }
                    searchButton.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                    searchButton.setEnabled(true);
                }
            }
        });
        searchButton.setOnClickListener(this::onSearchClicked);
    }

    /**
     * The input is checked again because this handler can also be reached through the static
     * onSearchClicked, whatever state the button is in.
     */
    private void onSearchClicked(View v) {
        String queryStr = searchInput.getText().toString();
        if (TextUtils.isEmpty(queryStr)) {
            return;
        }
        final long queryFamilyId;
        try {
            queryFamilyId = Long.parseLong(queryStr);
        } catch (NumberFormatException e) {
            return;
        }
        // The request is tied to this activity's ON_DESTROY, so a response arriving after the
        // screen is destroyed does not navigate.
        MoLiaoRepository.getInstance()
                .getFamilyDetail(queryFamilyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(family -> openFamilyDetail(queryFamilyId, family), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Navigation happens only on the success path, so an id the lookup rejects never opens a
     * detail screen. The id passed on is the one parsed from the input.
     */
    private void openFamilyDetail(long familyId, MoLiaoFamilyDetailBean family) {
        ActivityNavigator.getInstance().openFamilyDetail(FamilySearchActivity.this, familyId);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Static forwarders that let outside code trigger the private back handler on the given
     * activity.
     */
    public static void onBackClicked(FamilySearchActivity activity, View view) {
        activity.onBackClicked(view);
    }

    /**
     * Static forwarder to the private search handler, which performs its own input checks.
     */
    public static void onSearchClicked(FamilySearchActivity activity, View view) {
        activity.onSearchClicked(view);
    }
}
