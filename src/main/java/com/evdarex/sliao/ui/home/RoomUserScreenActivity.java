/*
 * Lets the user edit a HomeScreenBean of user filters (gender, authentication, real person, age
 * range, province and city) and look up users by typed text. The bean comes from the intent extras
 * or the saved state under EXTRA_USER_SCREEN and is held in screenBean. Every picker or dialog
 * callback writes into screenBean and refreshes its label: grey 0xFF999999 when the filter is
 * unset, dark 0xFF242A38 when it is set. Confirm and reset both return the bean as RESULT_OK and
 * finish. Numeric search text opens one user's profile, while other text fills the RecyclerView
 * with matches found by name.
 */
package com.evdarex.sliao.ui.home;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.bean.PickerAgeBean;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;
import app.util2.NumberFormatter;
import app.home2.HomeViewHolder;
import app.home2.TypedAdapter;
import app.dialog2.ChoiceDialogFragment;
import app.dialog2.PhoneAndWeixinDialogFragment;
import service.ServiceLocator;
import json.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Acts as the listener for both dialog kinds. onChannelSelected receives the gender dialog result.
 * onChoiceChanged receives results from both ChoiceDialogFragment instances and tells them apart
 * by fragment tag.
 */
public class RoomUserScreenActivity extends BaseActivity implements PhoneAndWeixinDialogFragment.PhoneAndWeixinDialogListener, ChoiceDialogFragment.ChoiceDialogListener {

    /**
     * Key for the filter bean in the start extras, in the saved instance state and in the result
     * intent, so the caller reads the edited bean back under the same key it sent.
     */
    public static final String EXTRA_USER_SCREEN = RoomUserScreenActivity.class.getName() + ".user_screen";
    public static final String EXTRA_PREFIX = RoomUserScreenActivity.class.getName() + "_";
    /**
     * Used as the fragment tag of the gender dialog in showGenderDialog.
     */
    public static final String EXTRA_PHONE_WECHAT = EXTRA_PREFIX + "phone_wechat";
    /**
     * Fragment tag of the authentication dialog, which onChoiceChanged also compares against to
     * route the choice.
     */
    public static final String EXTRA_IS_AUTHENTICATION = EXTRA_PREFIX + "is_authentication";
    /**
     * Fragment tag of the real-person dialog, which onChoiceChanged also compares against to route
     * the choice.
     */
    public static final String EXTRA_REAL_PERSON = EXTRA_PREFIX + "real_person";
    public LinearLayout genderLayout;
    //性别
    public TextView genderText;
    //认证
    public LinearLayout authenticationLayout;
    public TextView authenticationText;
    //真人
    public LinearLayout realPersonLayout;
    public TextView realPersonText;
    //年龄
    public LinearLayout ageLayout;
    public TextView ageText;
    //所在地
    public LinearLayout cityLayout;
    public TextView cityText;
    //确定
    public Button confirmButton;
    public EditText searchEdit;
    public Button searchButton;
    public Button resetButton;
    public RecyclerView searchList;
    public ImageView searchIcon;
    public TypedAdapter userAdapter;
    /**
     * The only filter state on this screen. It is mutated in place by every callback and sent back
     * on confirm or reset. It must be non-null by onViewCreated, which reads it without a check.
     */
    public HomeScreenBean screenBean;
    /**
     * Created on the first tap on the location row and reused afterwards, so wheel positions carry
     * over between openings.
     */
    public OptionsPickerView provincePicker;
    /**
     * Created on the first tap on the age row and reused afterwards.
     */
    public OptionsPickerView agePicker;
    //认证
    public int authenticationIndex = -1;
    //真人
    public int realPersonIndex = -1;
    /**
     * Scratch values set by onProvinceCitySelected and then copied into screenBean; null means
     * that level is not filtered.
     */
    public String selectedProvince;//选中的省
    public String selectedCity;//选中的城市
    /**
     * Bound to the main looper so searchUser, which touches views and the adapter, runs on the UI
     * thread whatever thread posts the message.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Message 10000 runs searchUser on the main thread, where it reads searchEdit. Other
            // message codes are ignored.
            switch (message.what) {
                case 10000:
                    searchUser();
                    break;
            }
        }
    };

    /**
     * Builds the start extras for this screen; initBeforeView reads the bean back from them under
     * the same key.
     */
    public static Bundle createBundle(HomeScreenBean screen) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_USER_SCREEN, screen);
        return args;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent, so edits made before a recreation are kept instead of
        // reverting to the bean first passed in. Either bundle must carry the bean.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        screenBean = bundle.getParcelable(EXTRA_USER_SCREEN);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited bean so initBeforeView restores it after recreation.
        outState.putParcelable(EXTRA_USER_SCREEN, screenBean);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The back arrow finishes without setResult, so the caller gets the default
        // RESULT_CANCELED and none of the edits.
        findViewById(R.id.iv_return).setOnClickListener(this::closeScreen);
        genderLayout = findViewById(R.id.ll_screen_gender);
        genderText = findViewById(R.id.tv_gender);
        authenticationLayout = findViewById(R.id.ll_user_authentication);
        authenticationText = findViewById(R.id.tv_user_authentication);
        realPersonLayout = findViewById(R.id.ll_real_person);
        realPersonText = findViewById(R.id.tv_real_person);
        ageLayout = findViewById(R.id.ll_user_age);
        ageText = findViewById(R.id.tv_user_age);
        cityLayout = findViewById(R.id.ll_user_city);
        cityText = findViewById(R.id.tv_user_city);
        confirmButton = findViewById(R.id.btn_confirm);
        searchEdit = findViewById(R.id.et_search_user);
        searchButton = findViewById(R.id.btn_search);
        resetButton = findViewById(R.id.btn_reset);
        searchList = findViewById(R.id.search_list);
        searchIcon = findViewById(R.id.iv_search);

        // Each bound item is cast to TUser and each holder to HomeViewHolder, so only lists of
        // TUser may be passed to setItems.
        userAdapter = new TypedAdapter() {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
                bindUser((HomeViewHolder) holder, position, (TUser) item);
            }

            @Override
            public int getLayoutRes(int viewType) {
                return R.layout.app_item_my_contact_search;
            }

            public void bindUser(HomeViewHolder holder, int position, TUser item) {
                TUser user = item;
                View itemLayout = holder.itemView.findViewById(R.id.ll_item);
                TextView conversationTitle = holder
                        .itemView
                        .findViewById(R.id.conversation_title);
                TextView subTitle = holder.itemView.findViewById(R.id.conversation_sub_title);
                ImageView imageView = holder.itemView.findViewById(R.id.ivAvatar);
                conversationTitle.setText(user.getNickName());
                subTitle.setText(user.getUserId() + "");
                ImageLoader.getInstance().loadAvatar(RoomUserScreenActivity.this, user.getPortrait(), imageView, null);
                // A row tap opens the user's home page directly, with no gender check like the one
                // in openUserProfile.
                itemLayout.setOnClickListener(v -> openProfile(user, v));
            }

            private void openProfile(TUser user, View view) {
                ActivityNavigator.getInstance().openUserHome(RoomUserScreenActivity.this, user.getUserId());
            }
        };
        searchList.setAdapter(userAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        ageLayout.setOnClickListener(this::showAgePicker);
        cityLayout.setOnClickListener(this::showProvincePicker);
        // 性别 0 为女
        genderText.setText(screenBean.getUserGender() == 0 ?
                getString(R.string.app_common_female) :
                getString(R.string.app_common_male));
        // Authentication is a three-state Boolean: null shows the "all" text, true certified,
        // false not certified.
        authenticationText.setText(screenBean.getUserAuthentication() == null ?
                getString(R.string.app_home_user_screen_age_all) : (screenBean.getUserAuthentication() ?
                getString(R.string.app_common_certified) :
                getString(R.string.app_common_not_certified)));
        authenticationText.setTextColor(screenBean.getUserAuthentication() == null ?
                0xFF999999 : 0xFF242A38);

        realPersonText.setText(screenBean.getRealPerson() == null ?
                getString(R.string.app_home_user_screen_age_all) : (screenBean.getRealPerson() ?
                getString(R.string.app_common_certified) :
                getString(R.string.app_common_not_certified)));
        realPersonText.setTextColor(screenBean.getRealPerson() == null ?
                0xFF999999 : 0xFF242A38);
        // Location colour depends on the province only, because a city is never set without a
        // province.
        cityText.setTextColor(TextUtils.isEmpty(screenBean.getProvince()) ?
                0xFF999999 : 0xFF242A38);
        ageText.setTextColor(screenBean.getUserAgeStart() == null ?
                0xFF999999 : 0xFF242A38);
        // Three label cases. With no province the label shows "all". With a province and no city
        // it shows only the province. With both, province "A" and city "B" give "A-B".
        if (TextUtils.isEmpty(screenBean.getProvince())) {
            cityText.setText(getString(R.string.app_home_user_screen_age_all));
        } else if (TextUtils.isEmpty(screenBean.getUserCity())) {
            cityText.setText(screenBean.getProvince());
        } else {
            cityText.setText(screenBean.getProvince().concat("-").concat(screenBean.getUserCity()));
        }
        //选择的年龄
        if (screenBean.getUserAgeStart() == null) {
            ageText.setText(getString(R.string.app_home_user_screen_age_all));
        } else {
            // Start and end ages are formatted as a range; for example 20 and 30 become "20~30".
            ageText.setText(NumberFormatter.format("%d~%d",
                    screenBean.getUserAgeStart(),
                    screenBean.getUserAgeEnd()));
        }
        genderLayout.setOnClickListener(this::showGenderPicker);
        authenticationLayout.setOnClickListener(this::showAuthenticationPicker);
        realPersonLayout.setOnClickListener(this::showRealPersonPicker);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入账号或者名字发生改变之后 开启搜索按钮;变为准备就绪状态
                String inputTextStr = editable.toString();
                // The button is first disabled on every change, so it ends up enabled only when
                // the checks below pass.
                searchButton.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                searchButton.setEnabled(false);
                // Empty text leaves the button disabled.
                if (TextUtils.isEmpty(inputTextStr)) {

                    return;
                }
                // Numeric input must be at least 6 characters. "12345" keeps the button disabled
                // and "123456" enables it. Text that Long.valueOf rejects, such as "abc" or a
                // number too long for a long, throws; the exception is swallowed and the button is
                // enabled.
                try {
                    //可能传过来的是长串数字
                    Long aLong = Long.valueOf(inputTextStr);
                    if (aLong != null) {
                        if (inputTextStr.length() < 6) {
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // Reached for non-numeric text or numbers of 6 or more characters.
                searchButton.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                searchButton.setEnabled(true);
            }
        });
        // The search icon has no enabled state, so it can start a lookup for input that leaves the
        // search button disabled, for example "123".
        searchIcon.setOnClickListener(this::lookupUserFromSearchBar);
        searchButton.setOnClickListener(this::lookupUser);
        resetButton.setOnClickListener(this::resetFilters);
        confirmButton.setOnClickListener(this::confirmFilters);
    }

    /**
     * Runs the keyword search with the current text and does nothing when it is empty. Results are
     * handed to showSearchResult on the main thread and errors to the TransferCallback from
     * ServiceLocator. AutoDispose disposes the subscription at ON_DESTROY, so no result reaches
     * the adapter after the activity is gone.
     */
    public final void searchUser() {


        String inputStr = searchEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        UserRepository.getInstance()
                .searchUser(inputStr, 1, Integer.MAX_VALUE, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(
                                AndroidLifecycleScopeProvider.from(this,
                                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showSearchResult,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Copies the users into a new list. A null or empty user list becomes an empty list, which
     * clears the results shown before.
     */
    private void showSearchResult(SearchBean searchBean) {
        // Logs the whole response as JSON under the tag "TAG".
        Log.d("TAG", "onViewCreated: 当前用户"+ JsonUtils.toJson(searchBean));
        List<TUser> userList = new ArrayList<>();
        if (searchBean.getUsers() != null && searchBean.getUsers().size() > 0) {
            userList.addAll(searchBean.getUsers());
        }
        userAdapter.setItems(userList);
    }

    /**
     * The tag lookup keeps repeated taps from stacking a second dialog. The same tag later routes
     * the choice in onChoiceChanged. The "all" text is passed as the first option, next to the
     * given positive and negative labels.
     */
    public final void showAuthenticationDialog(int currentChoice,
                                               String positive,
                                               String negative) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(EXTRA_IS_AUTHENTICATION) == null) {
            ChoiceDialogFragment.newInstance(
                    currentChoice,
                    getString(R.string.app_home_user_screen_age_all),
                    positive,
                    negative).show(getSupportFragmentManager(), EXTRA_IS_AUTHENTICATION);
        }
    }

    /**
     * Shows the two-option gender dialog unless one with this tag is already showing; the pick
     * comes back through onChannelSelected.
     */
    public final void showGenderDialog(boolean isCheckPositive, String p, String n) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(EXTRA_PHONE_WECHAT) == null) {
            PhoneAndWeixinDialogFragment.newInstance(
                    isCheckPositive,
                    p,
                    n).show(getSupportFragmentManager(), EXTRA_PHONE_WECHAT);
        }
    }

    /**
     * Same pattern as showAuthenticationDialog, under its own tag so onChoiceChanged can tell the
     * two results apart.
     */
    public final void showRealPersonDialog(int currentChoice,
                                           String positive,
                                           String negative) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(EXTRA_REAL_PERSON) == null) {
            ChoiceDialogFragment.newInstance(
                    currentChoice,
                    getString(R.string.app_home_user_screen_age_all),
                    positive,
                    negative).show(getSupportFragmentManager(), EXTRA_REAL_PERSON);
        }
    }

    /**
     * Decides between an id lookup and a name lookup. Any text Long.valueOf accepts counts as an
     * id, so "10086" fetches user 10086 and opens that profile. Any other text, for example "abc",
     * is sent as a one-element name list and the matches replace the list shown.
     */
    private void lookupUser(View view) {
        String inputStr = searchEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        boolean isIdAccount = false;
        try {
            //可能传过来的是长串数字
            Long aLong = Long.valueOf(inputStr);
            if (aLong != null) {
                isIdAccount = true;
            }
        } catch (Exception e) {

        }

        if (!isIdAccount) {
            //按名字查询
            UserRepository.getInstance()
                    .getUserInfosFromServerByNames(Arrays.asList(inputStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(
                                    AndroidLifecycleScopeProvider.from(RoomUserScreenActivity.this,
                                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::showSearchUsers, ServiceLocator.get(TransferCallback.class)::onError);

        } else {
            // parseLong cannot throw here, since the same string has already parsed above.
            UserRepository.getInstance()
                    .getUserInfoFromServer(Long.parseLong(inputStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(RoomUserScreenActivity.this,
                                    Lifecycle.Event.ON_DESTROY)))
                    .subscribe(user -> {
                                openUserProfile(user);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * A null result becomes an empty list, so an unmatched name clears the list instead of leaving
     * old rows.
     */
    private void showSearchUsers(List<TUser> users) {
        Log.d("TAG", "onViewCreated: 当前用户" + JsonUtils.toJson(users));
        if (users == null) {
            users = new ArrayList<>();
        }

        userAdapter.setItems(users);
    }

    /**
     * A null user is ignored. When the locally cached self user exists and has the same gender as
     * the found user, a not-found message goes through TransferCallback.onSuccess and no page
     * opens. For example, two users with gender 0 are blocked. Without a cached self user the
     * profile always opens.
     */
    private void openUserProfile(TUser user) {
        if (user != null) {
            TUser currentUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (currentUser != null) {
                if (user.getGender() == currentUser.getGender()) {
                    ServiceLocator.get(TransferCallback.class).onSuccess("该用户不存在!");
                    return;
                }
            }
            ActivityNavigator.getInstance().openUserHome(RoomUserScreenActivity.this, user.getUserId());
        }
    }

    /**
     * Puts every filter back to its default and at once returns the result and finishes, so reset
     * acts like a confirm with cleared filters.
     */
    private void resetFilters(View view) {
        // 当前登录用户
        TUser currentUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        //性别 与本人性别相反
        screenBean.setUserGender(currentUser != null &&
                currentUser.getGender() == 0 ? 1 : 0);
        //认证
        screenBean.setUserAuthentication(null);
        //真人
        screenBean.setRealPerson(null);
        //年龄
        screenBean.setUserAgeStart(null);
        screenBean.setUserAgeEnd(null);
        //所在地
        screenBean.setUserCity(null);
        screenBean.setProvince(null);
        ageText.setText(getString(R.string.app_home_user_screen_age_all));
        cityText.setText(getString(R.string.app_home_user_screen_age_all));
        authenticationText.setText(getString(R.string.app_home_user_screen_age_all));
        realPersonText.setText(getString(R.string.app_home_user_screen_age_all));
        genderText.setText(screenBean.getUserGender() == 0 ?
                getString(R.string.app_common_female) :
                getString(R.string.app_common_male));
        //回显
        Intent intent = new Intent();
        // Same key as the incoming extras, so the caller unpacks the result the way it built the
        // request.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_USER_SCREEN, screenBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the bean with all edits made on this screen.
     */
    private void confirmFilters(View view) {
        //回显
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_USER_SCREEN, screenBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the age picker with two independent wheels over the same age list and no third wheel,
     * then shows it at once. The selection listener keeps the two wheels ordered while the user
     * scrolls. Only called once, by showAgePicker, which reuses the picker later.
     */
    public final void initAgePicker() {
        //条件选择器
        agePicker = new OptionsPickerBuilder(this,
                this::onAgeSelected)
                .setOptionsSelectChangeListener((options1,
                    options2,
                    options3) -> {
                    // Without this step the second wheel could rest below the first and produce a
                    // range such as 40 to 20.
                    linkAgeWheels(options1, options2, options3);
                })
                .setItemVisibleCount(5).setSelectOptions(0, 0)
                .build();
        // Both wheels get the same list, so index i means the same age entry on either wheel,
        // which onAgeSelected relies on.
        agePicker.setNPicker(
                PickerAgeBean.getAgeBeanData(),
                PickerAgeBean.getAgeBeanData(),
                null);
        agePicker.show();
    }

    /**
     * Keeps the age range ordered. When the first wheel is at 0 (all), the second is forced to 0.
     * Otherwise the second wheel can never sit below the first, so options1 = 3 and options2 = 1
     * becomes (3, 3).
     */
    private void linkAgeWheels(int options1,
                               int options2,
                               int options3) {
        if (options1 == 0) {
            agePicker.setSelectOptions(options1, 0);
        } else {
            agePicker.setSelectOptions(options1, Math.max(options2, options1));
        }
    }

    /**
     * Index 0 on the first wheel means no age filter and clears both bounds. Equal indexes show
     * one age: options 2 and 2 give the text of entry 2 alone. Different indexes give
     * "entry2~entry5" for options 2 and 5. The stored bounds are the entries' ids, not their
     * positions.
     */
    private void onAgeSelected(int options1, int options2, int options3, View v) {
        // Holds the age entries, indexed by the same wheel positions as the lists given to
        // setNPicker.
        List<PickerAgeBean> cityBeanData = PickerAgeBean.getAgeBeanData();
        //返回的分别是三个级别的选中位置
        ageText.setText(options1 == 0 ?
                getString(R.string.app_home_user_screen_age_all) :
                (options1 == options2 ?
                        cityBeanData.get(options1).getContext() :
                        cityBeanData.get(options1).getContext() + "~" + cityBeanData.get(options2).getContext()));
        screenBean.setUserAgeStart(options1 == 0 ?
                null : cityBeanData.get(options1).getId());
        // The end stays null only when the second wheel is at 0, which linkAgeWheels allows only
        // together with a first wheel at 0.
        screenBean.setUserAgeEnd(options2 == 0 ?
                null : cityBeanData.get(options2).getId());
        // Colour follows the start bound alone, like the initial colouring in onViewCreated.
        ageText.setTextColor(screenBean.getUserAgeStart() == null ?
                0xFF999999 : 0xFF242A38);
    }

    /**
     * The first tap builds and shows the picker; later taps only show the existing one.
     */
    private void showProvincePicker(View view) {
        if (provincePicker == null) {
            initProvincePicker();
        } else {
            provincePicker.show();
        }
    }

    /**
     * Loads the province list and, for each province index, its city list, then builds a linked
     * two-level picker whose second wheel is cityBeanData.get(province index). The initial
     * selection is province 0 and city 1. The picker is shown immediately and kept in
     * provincePicker for later taps.
     */
    public final void initProvincePicker() {
        List<List<PickerProvinceCityBean>> cityBeanData = PickerProvinceCityBean.getPickerCityData(true);
        List<PickerProvinceCityBean> provinceBeanData = PickerProvinceCityBean.getPickerProvinceData(true);
        provincePicker = new OptionsPickerBuilder(
                this,
                (options1, options2, options3, v) ->
                        onProvinceCitySelected(provinceBeanData, cityBeanData,
                                options1, options2, options3, v))
                .setContentTextSize(20)
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0)
                .build();
        // The two-list form makes the wheels linked, so city positions are relative to the
        // selected province.
        provincePicker.setPicker(provinceBeanData, cityBeanData);
        provincePicker.show();
    }

    /**
     * Maps the wheel positions to a location filter. Province 0 clears both fields. City 0 keeps
     * the whole province. Otherwise the city is added as "province-city", except for provinces
     * whose name contains one of four municipality strings. For those only the province is kept
     * and the city is dropped.
     */
    private void onProvinceCitySelected(
            List<PickerProvinceCityBean> provinceBeanData,
            List<List<PickerProvinceCityBean>> cityBeanData,
            int options1,
            int options2,
            int options3, View v) {
        if (options1 == 0) {
            selectedProvince = null;
            selectedCity = null;
            cityText.setText(getString(R.string.app_home_user_screen_age_all));
        } else if (options2 == 0) {
            selectedProvince = provinceBeanData.get(options1).getProvinceAndCityName();
            cityText.setText(selectedProvince);
            selectedCity = null;
        } else {
            selectedProvince = provinceBeanData.get(options1).getProvinceAndCityName();
            //当级联第二级是北京或者上海，重庆 天津等 的时候，就不用显示行
            if (selectedProvince.contains(getString(R.string.app_user_home_city_beijing)) ||
                    selectedProvince.contains(getString(R.string.app_user_home_city_shanghai)) ||
                    selectedProvince.contains(getString(R.string.app_user_home_city_chongqing)) ||
                    selectedProvince.contains(getString(R.string.app_user_home_city_tianjin))) {
                cityText.setText(selectedProvince);
                selectedCity = null;
            } else {
                //添加级联的城市
                selectedCity = cityBeanData.get(options1).get(options2).getProvinceAndCityName();
                cityText.setText(selectedProvince.concat("-").concat(selectedCity));
            }
        }
        // Nulls are copied too, so picking "all" clears a location chosen before.
        screenBean.setProvince(selectedProvince);
        screenBean.setUserCity(selectedCity);
        cityText.setTextColor(TextUtils.isEmpty(screenBean.getProvince()) ?
                0xFF999999 : 0xFF242A38);
    }

    /**
     * Leaves without setResult, so the caller keeps its previous filters.
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * Passes the last chosen index so the dialog can show the current choice; it starts at -1
     * before any choice.
     */
    private void showRealPersonPicker(View view) {
        showRealPersonDialog(realPersonIndex,
                getString(R.string.app_common_certified),
                getString(R.string.app_common_not_certified));
    }

    /**
     * Same id-or-name decision as lookupUser, but wired to the search icon and reporting through
     * showLookupUsers and openUserProfileFromLookup.
     */
    private void lookupUserFromSearchBar(View view) {
        String inputStr = searchEdit.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        boolean isIdAccount = false;
        try {
            //可能传过来的是长串数字
            Long aLong = Long.valueOf(inputStr);
            if (aLong != null) {
                isIdAccount = true;
            }
        } catch (Exception e) {

        }

        if (!isIdAccount) {
            //按名字查询
            UserRepository.getInstance()
                    .getUserInfosFromServerByNames(Arrays.asList(inputStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(
                                    AndroidLifecycleScopeProvider.from(RoomUserScreenActivity.this,
                                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::showLookupUsers,
                            ServiceLocator.get(TransferCallback.class)::onError);

        } else {
            UserRepository.getInstance()
                    .getUserInfoFromServer(Long.parseLong(inputStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider.from(RoomUserScreenActivity.this,
                                    Lifecycle.Event.ON_DESTROY)))
                    .subscribe(user -> {
                                openUserProfileFromLookup(user);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * A null result becomes an empty list, clearing earlier rows.
     */
    private void showLookupUsers(List<TUser> users) {
        Log.d("TAG", "onViewCreated: 当前用户" + JsonUtils.toJson(users));
        if (users == null) {
            users = new ArrayList<>();
        }

        userAdapter.setItems(users);
    }

    /**
     * Same gender check as openUserProfile: a user of the caller's own gender gets the not-found
     * message instead of a profile page.
     */
    private void openUserProfileFromLookup(TUser user) {
        if (user != null) {
            TUser currentUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (currentUser != null) {
                if (user.getGender() == currentUser.getGender()) {
                    ServiceLocator.get(TransferCallback.class).onSuccess("该用户不存在!");
                    return;
                }
            }
            ActivityNavigator.getInstance().openUserHome(RoomUserScreenActivity.this, user.getUserId());
        }
    }

    /**
     * Builds the picker lazily on the first tap, which also shows it; later taps reuse it.
     */
    private void showAgePicker(View view) {
        if (agePicker == null) {
            initAgePicker();
        } else {
            agePicker.show();
        }
    }

    /**
     * Passes the last chosen index, -1 until a choice is made.
     */
    private void showAuthenticationPicker(View view) {
        showAuthenticationDialog(authenticationIndex,
                getString(R.string.app_common_certified),
                getString(R.string.app_common_not_certified));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_screen;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Routes a dialog result by fragment tag and keeps the index for the next opening of that
     * dialog. Tags other than the two filter tags are ignored.
     */
    @Override
    public void onChoiceChanged(ChoiceDialogFragment choiceDialogFragment, int choice) {
        String tag = choiceDialogFragment.getTag();
        if (tag.equals(EXTRA_IS_AUTHENTICATION)) {
            authenticationIndex = choice;
            applyAuthenticationFilter(choice);
        } else if (tag.equals(EXTRA_REAL_PERSON)) {
            realPersonIndex = choice;
            applyRealPersonFilter(choice);
        }
    }

    /**
     * Choice 1 sets true and choice 2 sets false. Any other value, such as 0 or -1, clears the
     * filter to null and shows "all". The colour is updated after the switch so every branch gets
     * it.
     */
    public final void applyRealPersonFilter(int choice) {
        switch (choice) {
            case 1:
                screenBean.setRealPerson(true);
                realPersonText.setText(R.string.app_common_certified);
                break;
            case 2:
                screenBean.setRealPerson(false);
                realPersonText.setText(R.string.app_common_not_certified);
                break;
            default:
                screenBean.setRealPerson(null);
                realPersonText.setText(getString(R.string.app_home_user_screen_age_all));
                break;
        }
        realPersonText.setTextColor(screenBean.getRealPerson() == null ? 0xFF999999 : 0xFF242A38);
    }

    /**
     * Same mapping as applyRealPersonFilter: 1 gives certified, 2 not certified, anything else
     * null, which shows "all".
     */
    public final void applyAuthenticationFilter(int choice) {
        switch (choice) {
            case 1:
                screenBean.setUserAuthentication(true);
                authenticationText.setText(R.string.app_common_certified);
                break;
            case 2:
                screenBean.setUserAuthentication(false);
                authenticationText.setText(R.string.app_common_not_certified);
                break;
            default:
                screenBean.setUserAuthentication(null);
                authenticationText.setText(R.string.app_home_user_screen_age_all);
                break;
        }
        authenticationText.setTextColor(screenBean.getUserAuthentication() == null ? 0xFF999999 : 0xFF242A38);
    }

    /**
     * The current gender is read from the label text, not from screenBean. The first argument is
     * true when the label equals the female string; male and female are passed as the two option
     * labels.
     */
    private void showGenderPicker(View view) {
        showGenderDialog(genderText.getText().toString().equals(getString(R.string.app_common_female)),
                getString(R.string.app_common_male),
                getString(R.string.app_common_female));
    }


    /**
     * Keeps the convention 0 = female, 1 = male used in onViewCreated and resetFilters, and
     * updates label and bean together.
     */
    @Override
    public void onChannelSelected(boolean isFemale) {
        genderText.setText(isFemale ?
                getString(R.string.app_common_female) :
                getString(R.string.app_common_male));
        screenBean.setUserGender(isFemale ? 0 : 1);
    }

    /**
     * Static entry points that let code holding an activity reference reach the private click
     * handlers; each one delegates unchanged.
     */
    public static void onAgeClick(RoomUserScreenActivity activity, View view) {
        activity.showAgePicker(view);
    }

    public static void onProvinceClick(RoomUserScreenActivity activity, View view) {
        activity.showProvincePicker(view);
    }

    public static void onGenderClick(RoomUserScreenActivity activity, View view) {
        activity.showGenderPicker(view);
    }

    public static void onAuthenticationClick(RoomUserScreenActivity activity, View view) {
        activity.showAuthenticationPicker(view);
    }

    public static void onRealPersonClick(RoomUserScreenActivity activity, View view) {
        activity.showRealPersonPicker(view);
    }

    /**
     * Runs the search-icon lookup path, which ignores the search button's enabled state.
     */
    public static void onLookupClick(RoomUserScreenActivity activity, View view) {
        activity.lookupUserFromSearchBar(view);
    }

    /**
     * Runs the search-button lookup path.
     */
    public static void onSearchClick(RoomUserScreenActivity activity, View view) {
        activity.lookupUser(view);
    }

    /**
     * Resets the filters and also finishes the activity with RESULT_OK.
     */
    public static void onResetClick(RoomUserScreenActivity activity, View view) {
        activity.resetFilters(view);
    }

    public static void onConfirmClick(RoomUserScreenActivity activity, View view) {
        activity.confirmFilters(view);
    }

    /**
     * Closes the screen without setting a result.
     */
    public static void onBackClick(RoomUserScreenActivity activity, View view) {
        activity.closeScreen(view);
    }
}
