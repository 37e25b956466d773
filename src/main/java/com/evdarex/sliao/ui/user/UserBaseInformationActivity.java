/*
 * Shows a read-only profile page for the user whose id arrives in the launch bundle or the saved
 * state. Once onViewCreated has bound the views, loadUserInfo fetches the base user record and the
 * extended info from the server in parallel. showUserInfo then writes them into the text views,
 * and any view whose value is missing keeps its layout default. Tags go into a wrapping Flexbox
 * list through a quick adapter, and the region row's visibility depends on the gender of the
 * locally stored self user. Back navigation either finishes directly or, for the system back key,
 * returns RESULT_OK with a "userEdit" flag of false.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.user.click.UserBaseInfoClickListener;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import dateutil.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserBaseInformationActivity extends BaseActivity {

    /**
     * Key under which the viewed user's id travels, both in the launch bundle built by
     * createBundle and in the saved instance state.
     */
    public static final String EXTRA_USER_ID = UserBaseInformationActivity.class.getName() + ".userId";

    public CustomActionBar actionBar;
    public TextView nicknameText;
    public TextView genderText;
    public TextView birthdayText;
    public LinearLayout regionLayout;
    public View regionLine;//用户地区 根据 性别 是否显示
    public TextView regionText;
    public TextView innerMonologueText;
    public TextView hometownText;
    public TextView occupationText;
    public TextView heightText;
    public TextView weightText;
    public TextView charmText;
    public TextView incomeText;
    public TextView educationText;
    public TextView emotionText;
    public TextView heartBeatTypeText;
    public TextView personalitySignText;
    public TextView liveSituationText;
    public TextView trialMarriageText;
    public TextView acceptAppointmentText;
    public TextView haveResidenceText;
    public TextView haveCarText;
    public TextView haveDrinkText;
    public TextView haveSmokingText;
    public TextView bodyText;
    public TextView myBodyText;//标题显示
    public RecyclerView personalitySignList;
    /**
     * Id of the profile being shown; initBeforeView sets it and onSaveInstanceState writes it back
     * so it survives recreation.
     */
    public long userId;
    /**
     * Adapter for the tag list; it is created in onViewCreated and must exist before showUserInfo
     * calls setList on it.
     */
    public BaseQuickAdapter signAdapter;

    /**
     * Static forwarder to closeScreen; the view argument is passed through but never read.
     */
    public static void onBackClicked(UserBaseInformationActivity activity, View view){
        activity.closeScreen(view);
    }

    /**
     * Builds the extras for launching this screen, keyed by EXTRA_USER_ID, which initBeforeView
     * reads back.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        return bundle;
    }

    /**
     * Uses only the first entry of the extend-info list, matching the single id sent in the
     * request, so the list must hold at least one element; that element may itself be null, since
     * showUserInfo checks for it.
     */
    private void onUserInfoLoaded(Pair<TUser, List<TUserExtendInfo>>  pair){
        showUserInfo(pair.first,pair.second.get(0));
    }

    /**
     * Finishes without calling setResult, so unlike onBackPressed this path does not hand back the
     * "userEdit" extra.
     */
    private void closeScreen(View view) {
        finish();
    }


    public final void loadUserInfo(){
        // Single.zip subscribes to both server calls and emits once both succeed, pairing the
        // results via Pair::new; if either call fails, the error goes to the shared
        // TransferCallback and nothing is shown. Results move to the main thread before they touch
        // views, and AutoDispose ties the subscription to this activity's lifecycle so a late
        // response is dropped instead of being delivered after teardown.
        Single.zip(
                UserRepository.getInstance().getUserInfoFromServer(userId),
                UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)),
                Pair::new
        )
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(this::onUserInfoLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Each field is written only when its source is non-null, so absent values keep whatever the
     * layout or an earlier call set. When userExtendInfo is null, the hometown, region text and
     * every attribute row are skipped, and the tag placeholder is shown.
     */
    public final void showUserInfo(TUser user, TUserExtendInfo userExtendInfo) {
        actionBar.setStyle(user.getNickName());
        // A null or empty sign leaves the monologue text at its layout default.
        if(!TextUtils.isEmpty(user.getSign())) {
            innerMonologueText.setText(user.getSign());
        }
        nicknameText.setText(user.getNickName());

        // Gender 0 and 1 pick the female and male labels and also switch the tag-section title;
        // any other value shows the unknown label and leaves the title unchanged.
        if (user.getGender() == 0){
            genderText.setText(getString(R.string.app_common_female));
            myBodyText.setText(R.string.app_mine_edit_info_heart_my_beat_type);//女性
        }else if (user.getGender() == 1){
            genderText.setText(getString(R.string.app_common_male));
            myBodyText.setText(R.string.app_mine_edit_info_heart_beat_type);//男性
        }else {
            genderText.setText(getString(R.string.app_mine_edit_info_unknown));
        }
        // A missing birthday shows a fixed string resource instead of a formatted date.
        if (user.getBirthday() !=null){
            birthdayText.setText(DateFormatter.format(user.getBirthday(),getString(R.string.app_common_date_format)));
        }else{
            birthdayText.setText(R.string.app_activity_user_base_information);
        }
        if (user.getJob() != null){
            occupationText.setText(user.getJob());
        }
        //只有女生用户才显示定位
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The check reads the viewer's own gender from local storage, not the viewed profile's.
        // The region row and divider start hidden and are revealed only when that gender is 0;
        // with no local self record they stay hidden.
        if (selfUserInfo != null && selfUserInfo.getGender()==0){
            regionLayout.setVisibility(View.VISIBLE);
            regionLine.setVisibility(View.VISIBLE);
            if (userExtendInfo != null && userExtendInfo.getCity() != null){
                regionText.setText(userExtendInfo.getCity());
            }
        }
        if (userExtendInfo != null){
            if (userExtendInfo.getHometown() != null){
                hometownText.setText(userExtendInfo.getHometown());
            }
            // Attributes are parsed from their stored form into a bean, and a null bean skips
            // every attribute row; each attribute present contributes only its display name.
            UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributesInfoBean != null){
                if (userAttributesInfoBean.getHeight() != null){
                    heightText.setText(userAttributesInfoBean.getHeight().getName());
                }
                if (userAttributesInfoBean.getWeight() != null){
                    weightText.setText(userAttributesInfoBean.getWeight().getName());
                }
                if (userAttributesInfoBean.getBody() != null){
                    bodyText.setText(userAttributesInfoBean.getBody().getName());
                }
                if (userAttributesInfoBean.getCharm() != null){
                    charmText.setText(userAttributesInfoBean.getCharm().getName());
                }
                if (userAttributesInfoBean.getIncome() != null){
                    incomeText.setText(userAttributesInfoBean.getIncome().getName());
                }
                if (userAttributesInfoBean.getEducation() != null){
                    educationText.setText(userAttributesInfoBean.getEducation().getName());
                }
                if (userAttributesInfoBean.getLove() != null){
                    emotionText.setText(userAttributesInfoBean.getLove().getName());
                }
                if (userAttributesInfoBean.getHeartbeat() != null){
                    heartBeatTypeText.setText(userAttributesInfoBean.getHeartbeat().getName());
                }
                if (userAttributesInfoBean.getLive() != null){
                    liveSituationText.setText(userAttributesInfoBean.getLive().getName());
                }
                if (userAttributesInfoBean.getCohabitation() != null){
                    trialMarriageText.setText(userAttributesInfoBean.getCohabitation().getName());
                }
                if (userAttributesInfoBean.getAppointment() != null){
                    acceptAppointmentText.setText(userAttributesInfoBean.getAppointment().getName());
                }
                if (userAttributesInfoBean.getHouse() != null){
                    haveResidenceText.setText(userAttributesInfoBean.getHouse().getName());
                }
                if (userAttributesInfoBean.getCar() != null){
                    haveCarText.setText(userAttributesInfoBean.getCar().getName());
                }
                if (userAttributesInfoBean.getDrink() != null){
                    haveDrinkText.setText(userAttributesInfoBean.getDrink().getName());
                }
                if (userAttributesInfoBean.getSmoke() != null){
                    haveSmokingText.setText(userAttributesInfoBean.getSmoke().getName());
                }
            }

        }
        // A non-empty tag list swaps the placeholder text for the RecyclerView and replaces the
        // adapter's data. Otherwise the placeholder is shown and the list is hidden, without
        // clearing the adapter's earlier data.
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()){
            personalitySignText.setVisibility(View.GONE);
            personalitySignList.setVisibility(View.VISIBLE);
            signAdapter.setList(UserExtendInfoUtil.resolveUserTags(userExtendInfo.getTags()));
        }else {
            personalitySignText.setVisibility(View.VISIBLE);
            personalitySignList.setVisibility(View.GONE);
        }
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch intent so a recreated activity keeps its id; if the key
        // is absent, Bundle.getLong yields 0.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = extras.getLong(EXTRA_USER_ID);
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or it would
        // not reach the caller.
        Intent intent = new Intent();
        intent.putExtra("userEdit", false);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_base_information;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initBeforeView, which prefers this bundle when the activity is recreated.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Every view is bound before loadUserInfo runs at the end, since showUserInfo writes into
        // them when the result arrives.
        actionBar = findViewById(R.id.actionbar);
        nicknameText = findViewById(R.id.tv_nickname);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_birthday);
        regionLayout = findViewById(R.id.ll_region);
        regionLine = findViewById(R.id.vw_line_region);
        regionText = findViewById(R.id.tv_region);
        innerMonologueText = findViewById(R.id.tv_inner_monologue);
        hometownText = findViewById(R.id.tv_hometown);
        occupationText = findViewById(R.id.tv_occupation);
        heightText = findViewById(R.id.tv_height);
        weightText = findViewById(R.id.tv_weight);
        bodyText = findViewById(R.id.tv_body);
        charmText = findViewById(R.id.tv_charm_part);
        incomeText = findViewById(R.id.tv_year_income);
        educationText = findViewById(R.id.tv_education);
        emotionText = findViewById(R.id.tv_emotion_state);
        heartBeatTypeText = findViewById(R.id.tv_heart_beat_type);
        myBodyText = findViewById(R.id.tv_my_body);
        personalitySignList = findViewById(R.id.rv_personality_sign);
        personalitySignText = findViewById(R.id.tv_personality_sign);
        liveSituationText = findViewById(R.id.tv_live_situation);
        trialMarriageText = findViewById(R.id.tv_trial_marriage);
        acceptAppointmentText = findViewById(R.id.tv_accept_appointment);
        haveResidenceText = findViewById(R.id.tv_have_residence);
        haveCarText = findViewById(R.id.tv_have_car);
        haveDrinkText = findViewById(R.id.tv_have_drink);
        haveSmokingText = findViewById(R.id.tv_have_smoking);

        actionBar.setBackClickListener(new UserBaseInfoClickListener(this));
        // The region row and divider start hidden; showUserInfo reveals them only in the gender
        // case it checks.
        regionLayout.setVisibility(View.GONE);//默认隐藏
        regionLine.setVisibility(View.GONE);
        // Each item is cast to UserTagBean, matching what resolveUserTags supplies through
        // setList, and only its name is bound into the item layout's text view.
        signAdapter = new BaseQuickAdapter(R.layout.app_item_user_home_sign_txt) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindSignTag(holder, (UserTagBean) item);
            }

            public void bindSignTag(BaseViewHolder holder, UserTagBean item) {
                holder.setText(R.id.tv_user_sign,item.getName());
            }
        };
        // In Flexbox's integer constants, direction 0 is row, wrap 1 turns wrapping on, and 0 for
        // alignment and justification is flex-start. Tags therefore run left to right and break
        // onto new lines from the start edge.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.canScrollVertically();
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setAlignItems(0);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(0);
        personalitySignList.setLayoutManager(layoutManager);
        personalitySignList.setAdapter(signAdapter);
        // Loading starts last, once the views, adapter and layout manager are ready.
        loadUserInfo();
    }
}
