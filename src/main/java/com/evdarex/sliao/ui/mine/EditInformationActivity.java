/*
 * Shows and edits the current user's profile: avatar, basic fields, a set of attribute choices,
 * tags, a recorded voice clip and a profile video section. On each resume, except the one right
 * after the avatar picker, refreshUserInfo fetches the user, the extended info and the video state
 * from the server together, and bindUserInfo fills the views from them. Edits open other screens,
 * come back through onSelected from RadioListDialog, or are saved directly through SelfRepository
 * and then followed by another refresh. Task hints come from the repository's task list and are
 * kept current through its event bus, and leaving the screen only finishes once every hint is
 * hidden. The voice clip plays through a MediaPlayer created on first use, while a one-second
 * CountDownTimer moves the seek bar.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.GenderPopupWindow;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;

import service.ServiceLocator;

import com.luck.picture.lib.entity.LocalMedia;
import app.error2.Playable;
import app.error2.TransferCallback;

import app.navigation.ActivityNavigator;
import app.media.picker.LifecycleBinder;
import app.dragsort.SpacingItemDecoration;
import app.upload.UploadFile;
import app.device.PermissionChecks;
import app.media.result.Optional;
import app.util2.CommonUtils;
import app.dialog2.CommonWhiteDialogFragment;
import app.dialog2.RadioListDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import dateutil.DateFormatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, as the RadioListDialog listener that delivers picked attribute
 * values to onSelected, and as the listener for the task-reminder dialog's two buttons.
 */
public class EditInformationActivity extends BaseActivity implements ThrottleClickListener, RadioListDialog.RadioListDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogListener {
    /**
     * Tag list adapter, created in onViewCreated and filled by bindUserInfo; bindUserInfo relies
     * on it existing, so it must not run before the views are set up.
     */
    private BaseQuickAdapter signAdapter;
    private CustomActionBar actionBar;
    private LinearLayout nicknameLayout;
    private TextView nicknameView;

    private TextView genderView;

    private LinearLayout birthdayLayout;
    private TextView birthdayView;
    private LinearLayout innerMonologueLayout;
    private TextView innerMonologueView;

    private LinearLayout hometownLayout;
    private TextView hometownView;

    private TextView regionView;
    private LinearLayout occupationLayout;
    private TextView occupationView;
    private LinearLayout heightLayout;
    private TextView heightView;
    private LinearLayout weightLayout;
    private TextView weightView;
    private LinearLayout bodyLayout;
    private TextView bodyView;
    private LinearLayout charmPartLayout;
    private TextView charmPartView;
    private LinearLayout yearIncomeLayout;
    private TextView yearIncomeView;
    private LinearLayout educationLayout;
    private TextView educationView;
    private LinearLayout emotionStateLayout;
    private TextView emotionStateView;
    private LinearLayout heartBeatTypeLayout;
    private TextView heartBeatTypeView;
    private ChildClickableLinearLayout personalitySignLayout;
    private RecyclerView personalitySignList;
    private TextView personalitySignEmptyView;
    private LinearLayout parentLayout;

    private LinearLayout liveSituationLayout;
    private TextView liveSituationView;
    private LinearLayout trialMarriageLayout;
    private TextView trialMarriageView;
    private LinearLayout acceptAppointmentLayout;
    private TextView acceptAppointmentView;
    private LinearLayout haveResidenceLayout;
    private TextView haveResidenceView;
    private LinearLayout haveCarLayout;
    private TextView haveCarView;
    private LinearLayout haveDrinkLayout;
    private TextView haveDrinkView;
    private LinearLayout haveSmokingLayout;
    private TextView haveSmokingView;

    private ConstraintLayout personalityVideoLayout;
    private TextView videoTipView;
    private CircleView videoCoverCircleView;
    private ImageView videoCoverView;
    private TextView myBodyView;
    /**
     * The user last bound by bindUserInfo. The video click reads its real-person flag, so it stays
     * null until the first refresh succeeds.
     */
    private TUser selfUser;
    /**
     * Set as soon as an editor is opened or a save succeeds, even if the user later changes
     * nothing; it is returned to the caller as the userEdit extra when leaving.
     */
    private boolean userEdited = false;
    /**
     * Assigned only in the gender-0 branch of bindUserInfo. The video click returns early while it
     * is null.
     */
    private MyBean myVideoBean;
    private ConstraintLayout voiceIdentifyLayout;
    private ImageView portraitView;
    private SeekBar progressSeekBar;
    /**
     * Voice record from onVoiceInfoLoaded. Its duration is in milliseconds: the seek bar max uses
     * it directly, and the label divides it by 1000.
     */
    private InfoBean.UserBean voiceUser;
    private TextView voiceIdentifyText;
    private ImageView playButton;
    private ImageView resetRecordView;
    private View voiceLayout;
    private View voiceEmptyLayout;
    /**
     * Created on first use by showRealPersonDialog and reused after that, so its listener is
     * attached only once.
     */
    private CommonWhiteDialog realPersonDialog;
    /**
     * Set when the avatar is clicked so that the next onResume skips its refresh, because the
     * picker returns to this activity.
     */
    private boolean skipNextRefresh = false;
    /**
     * Task hint views. Their visibility is the only record of open tasks, and finishIfNoTasks
     * reads it.
     */
    private TextView voiceTaskView;
    private TextView monologueTaskView;
    private TextView baseTaskView;
    private TextView moreInfoTaskView;
    private TextView userAvatarTaskView;
    private TextView userPersonalityTaskView;
    private TextView videoTaskView;

    /**
     * Opens the camera-style picker when isCamera is true, otherwise the single-image album
     * picker, and sends the chosen image to the matching result handler. Both pickers are tied to
     * ON_DESTROY, so a pending pick is disposed with the activity.
     */
    private void choosePortrait(boolean isCamera) {

        // Stops the Playable service before the picker opens. The doFinally in each branch starts
        // it again, on success, on error or on disposal alike.
        ServiceLocator.get(Playable.class).stop();
        if (isCamera) {
            // Camera path: pickImagesLimited, then onCameraPortraitResult; dismissUploadLoading
            // does the restart.
            ServiceLocator.get(LifecycleBinder.class)
                    .getForActivity(EditInformationActivity.this)
                    .pickImagesLimited()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissUploadLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(EditInformationActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            this::onCameraPortraitResult,
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        } else {
            // Album path: pickSingleImage, then onAlbumPortraitResult; dismissLoading does the
            // restart, and its body is the same as dismissUploadLoading.
            ServiceLocator.get(LifecycleBinder.class)
                    .getForActivity(EditInformationActivity.this)
                    .pickSingleImage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(EditInformationActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            this::onAlbumPortraitResult,
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        }

    }

    /**
     * Shows a hint for every task that is not complete and hides all the others. It runs at
     * startup and again whenever the repository posts a change event.
     */
    private void updateTaskVisibility(List<MoLiaoUserInfoTaskInfoBean> tasks) {
        // Every view is hidden first, so a task missing from the list, or dropped from a later
        // list, never keeps a stale hint.
        voiceTaskView.setVisibility(View.GONE);
        monologueTaskView.setVisibility(View.GONE);
        baseTaskView.setVisibility(View.GONE);
        moreInfoTaskView.setVisibility(View.GONE);
        userAvatarTaskView.setVisibility(View.GONE);
        userPersonalityTaskView.setVisibility(View.GONE);
        videoTaskView.setVisibility(View.GONE);
        // Task types not listed below fall to the default branch and are ignored. If two tasks
        // share a type, the later one in the list sets the text and visibility.
        for (MoLiaoUserInfoTaskInfoBean task : tasks) {
            switch (task.getType()) {
                // For example, a type 16 task with isComplete false puts its content on
                // voiceTaskView and shows it; the same task with isComplete true leaves the view
                // hidden.
                case 16:
                    voiceTaskView.setText(task.getContent());
                    voiceTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 18:
                    monologueTaskView.setText(task.getContent());
                    monologueTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 19:
                    baseTaskView.setText(task.getContent());
                    baseTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 20:
                    moreInfoTaskView.setText(task.getContent());
                    moreInfoTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 30:
                    userAvatarTaskView.setText(task.getContent());
                    userAvatarTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 34:
                    userPersonalityTaskView.setText(task.getContent());
                    userPersonalityTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 36:
                    videoTaskView.setText(task.getContent());
                    videoTaskView.setVisibility(task.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decides what leaving the screen does. With every hint hidden the activity finishes;
     * otherwise the reminder dialog is shown and its buttons decide.
     */
    private void finishIfNoTasks() {
        if (voiceTaskView.getVisibility() == View.GONE && monologueTaskView.getVisibility() == View.GONE
                && baseTaskView.getVisibility() == View.GONE && moreInfoTaskView.getVisibility() == View.GONE
                && userAvatarTaskView.getVisibility() == View.GONE && userPersonalityTaskView.getVisibility() == View.GONE
                && videoTaskView.getVisibility() == View.GONE) {
            finish();
            return;
        }
        // At least one task is still open, so the user is asked before leaving.
        showRedTaskDialog();
    }

    /**
     * Sets a field's text, falling back to a placeholder string when info is null or empty. For
     * example, setInfoText(null, genderView) shows the placeholder, while setInfoText("abc", v)
     * shows "abc".
     */
    private void setInfoText(String info, final TextView textView) {
        textView.setText(TextUtils.isEmpty(info) ? getString(R.string.app_mine_edit_info_txt_null) : info);
        // The color follows the same emptiness test, so placeholders always get the accent color
        // and real values the dark text color.
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(info) ? "#ffa159f2" : "#ff222222"));
    }

    /**
     * Opens the radio-list dialog for attribute key with the current label preselected. The choice
     * comes back through onSelected with the same key.
     */
    private void showAttributePicker(int key, String currentValue) {
        final String TAG = "user_base_info";
        // The tag lookup stops a second dialog from stacking up while one is already showing, for
        // instance after a quick double tap or when a restored fragment is present.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            RadioListDialog attributeListDialog = RadioListDialog.newInstance(key, currentValue);
            attributeListDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Prompts the user to complete real-person verification before uploading a video, creating the
     * dialog once and showing the cached one on later calls.
     */
    private void showRealPersonDialog() {
        if (realPersonDialog != null) {
            realPersonDialog.show();
        } else {
            realPersonDialog = new CommonWhiteDialog(this);
            // The title and content strings are read through the application context, not this
            // activity.
            realPersonDialog.setTitle(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            realPersonDialog.setContent(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            realPersonDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    // The dialog is dismissed before navigating, so it is not left on screen
                    // behind the verification screen.
                    ActivityNavigator.getInstance().openMyRealAuthentication(EditInformationActivity.this);
                }
            });
            realPersonDialog.show();
        }
    }

    /**
     * Asks whether to leave while profile tasks are still open. The button callbacks arrive in the
     * two commonWhiteDialogFragment methods below.
     */
    private void showRedTaskDialog() {
        final String TAG = "user_red_task";
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            // Arguments in order: the leading flag, title, content, confirm label and cancel
            // label, with null as the last argument.
            CommonWhiteDialogFragment noticeMessageDialog = CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_mine_edit_user_task_dialog_title),
                    getString(R.string.app_mine_edit_user_task_dialog_title_context),
                    getString(R.string.app_mine_edit_user_task_dialog_title_confirm),
                    getString(R.string.app_mine_edit_user_task_dialog_title_cancel),
                    null);
            noticeMessageDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Cancel leaves the screen. The result intent was already set by the back handler before the
     * dialog appeared.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        finish();
    }

    /**
     * Confirm does nothing here, so the activity stays open and the user can carry on with the
     * tasks.
     */
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
    }

    /**
     * The minimum gap between accepted clicks, read by ClickThrottle.
     */
    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * Reloads everything bindUserInfo needs. The local copy of the self user only supplies the
     * user id for the extended-info request.
     */
    private void refreshUserInfo() {
        TUser oldUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a locally stored self user there is no id to query, so nothing is refreshed.
        if (oldUser == null) {
            return;
        }

        // zip emits only once all three requests succeed. If any one of them fails, the error goes
        // to TransferCallback and the views keep their previous content.
        Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(oldUser.getUserId())),
                MoLiaoRepository.getInstance().getMyVideoInfo(),
                (user, userExtendInfo, myVideo) -> new Object[]{user, userExtendInfo, myVideo})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> onUserInfoLoaded(result),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Fetches the voice record for this user only and hands the result to onVoiceInfoLoaded. This
     * chain uses AutoDispose's default scope for the lifecycle, unlike refreshUserInfo, which is
     * bound to ON_DESTROY.
     */
    private void loadVoiceInfo(TUser user) {
        VoiceRepository.getInstance()
                .getVoiceIdentifyInfo(Collections.singletonList(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        result -> onVoiceInfoLoaded(result),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Binds the activity to LifecycleBinder before the view is created, so choosePortrait can
     * later get its picker through getForActivity.
     */
    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    /**
     * Built on the first hometown click and reused after that, so the picker keeps its last
     * selection.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView pickerView;
    /**
     * Written by the picker callback each time a choice is confirmed.
     */
    private String selectedProvince;
    private String selectedCity;

    /**
     * Builds the province/city picker from the two data lists. options2Items holds, at each
     * province index, that province's city list.
     */
    private void showHometownPicker() {
        List<List<PickerProvinceCityBean>> options2Items = PickerProvinceCityBean.getPickerCityData(false);
        List<PickerProvinceCityBean> options1Items = PickerProvinceCityBean.getPickerProvinceData(false);

        // The callback receives indices: options1 picks the province, and options2 picks the city
        // inside that province's list.
        pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                    selectedProvince = options1Items.get(options1).getProvinceAndCityName();
                    selectedCity = options2Items.get(options1).get(options2).getProvinceAndCityName();

                    // Municipalities are saved without the city part
                    if (selectedProvince.contains(getString(R.string.app_user_home_city_beijing)) || selectedProvince.contains(getString(R.string.app_user_home_city_shanghai))
                            || selectedProvince.contains(getString(R.string.app_user_home_city_chongqing)) || selectedProvince.contains(getString(R.string.app_user_home_city_tianjin))) {
                        saveRegion(selectedProvince);
                    } else {
                        // For other provinces, province "A" with city "B" is saved as "A-B".
                        saveRegion(selectedProvince + "-" + selectedCity);
                    }
                })
                .setContentTextSize(20)
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0)
                .build();
        // The first list feeds the first wheel; the nested list feeds the second wheel for
        // whichever province is selected.
        pickerView.setPicker(options1Items, options2Items);
        pickerView.show();
    }

    /**
     * Fills every view from the three refresh results. Fields that come back null are left as they
     * are, except nickname, job, region, hometown and gender, which fall back to the placeholder.
     */
    private void bindUserInfo(TUser user, TUserExtendInfo userExtendInfo, MyBean myVideo) {
        selfUser = user;
        // Only gender 0 shows the video section and records the video state; for other values the
        // section is hidden and myVideoBean is not updated.
        if (user.getGender() == 0) {
            personalityVideoLayout.setVisibility(View.VISIBLE);
            myVideoBean = myVideo;

            // States 0 and 3 show only the tip view, state 1 shows the tip with the auditing text,
            // state 2 shows the cover image, and any other value leaves the views unchanged.
            switch (myVideo.getState()) {
                case 0:
                    videoTipView.setVisibility(View.VISIBLE);
                    videoCoverCircleView.setVisibility(View.GONE);
                    break;
                case 1:
                    videoTipView.setVisibility(View.VISIBLE);
                    videoCoverCircleView.setVisibility(View.GONE);
                    videoTipView.setText(R.string.app_common_auditing);
                    break;
                case 2:
                    videoTipView.setVisibility(View.GONE);
                    videoCoverCircleView.setVisibility(View.VISIBLE);
                    // The cover is loaded from the video's own URL through loadEncodedUrl.
                    ImageLoader.getInstance().loadEncodedUrl(EditInformationActivity.this, myVideo.getVideo().getUrl(), videoCoverView, 0, null);
                    break;
                case 3:
                    videoTipView.setVisibility(View.VISIBLE);
                    videoCoverCircleView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            personalityVideoLayout.setVisibility(View.GONE);
        }
        // The voice record is requested on its own here, so the voice section can fill in after
        // the other fields.
        loadVoiceInfo(user);
        ImageLoader.getInstance().loadAvatar(EditInformationActivity.this, user.getPortrait(), portraitView, null);
        // Gender 0 is shown with the female string and gender 1 with the male string; both also
        // set the heading text on myBodyView.
        if (user.getGender() == 0) {
            myBodyView.setText(R.string.app_mine_edit_info_heart_my_beat_type);

            setInfoText(getString(R.string.app_common_female), genderView);
        } else if (user.getGender() == 1) {
            myBodyView.setText(R.string.app_mine_edit_info_heart_beat_type);
            setInfoText(getString(R.string.app_common_male), genderView);
        } else {
            // Any other gender value shows the placeholder.
            setInfoText(null, genderView);
        }
        setInfoText(user.getNickName(), nicknameView);
        // The sign and the birthday are only written when present, so the layout's default text
        // stays otherwise.
        if (!TextUtils.isEmpty(user.getSign())) {
            setInfoText(user.getSign(), innerMonologueView);
        }
        if (user.getBirthday() != null) {
            // The birthday is formatted with the pattern from the app_common_date_format string.
            setInfoText(DateFormatter.format(user.getBirthday(), getString(R.string.app_common_date_format)), birthdayView);
        }
        setInfoText(user.getJob(), occupationView);
        // A missing extended-info record becomes an empty string, which setInfoText turns into the
        // placeholder.
        setInfoText((userExtendInfo == null ? "" : userExtendInfo.getCity()), regionView);
        setInfoText((userExtendInfo == null ? "" : userExtendInfo.getHometown()), hometownView);

        if (userExtendInfo != null) {
            // The attributes come back as a resolved bean, and it may be null, in which case every
            // attribute view keeps its current text.
            UserAttributesInfoBean attributeInfo = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (attributeInfo != null) {
                // Each attribute overwrites its view only when present; absent ones keep whatever
                // they showed before, including a value just chosen in onSelected.
                if (attributeInfo.getHeight() != null) {
                    setInfoText(attributeInfo.getHeight().getName(), heightView);
                }
                if (attributeInfo.getWeight() != null) {
                    setInfoText(attributeInfo.getWeight().getName(), weightView);
                }
                if (attributeInfo.getBody() != null) {
                    setInfoText(attributeInfo.getBody().getName(), bodyView);
                }
                if (attributeInfo.getCharm() != null) {
                    setInfoText(attributeInfo.getCharm().getName(), charmPartView);
                }
                if (attributeInfo.getIncome() != null) {
                    setInfoText(attributeInfo.getIncome().getName(), yearIncomeView);
                }
                if (attributeInfo.getEducation() != null) {
                    setInfoText(attributeInfo.getEducation().getName(), educationView);
                }
                if (attributeInfo.getLove() != null) {
                    setInfoText(attributeInfo.getLove().getName(), emotionStateView);

                }
                if (attributeInfo.getHeartbeat() != null) {
                    setInfoText(attributeInfo.getHeartbeat().getName(), heartBeatTypeView);
                }
                if (attributeInfo.getLive() != null) {
                    setInfoText(attributeInfo.getLive().getName(), liveSituationView);
                }
                if (attributeInfo.getCohabitation() != null) {
                    setInfoText(attributeInfo.getCohabitation().getName(), trialMarriageView);
                }
                if (attributeInfo.getAppointment() != null) {
                    setInfoText(attributeInfo.getAppointment().getName(), acceptAppointmentView);
                }
                if (attributeInfo.getHouse() != null) {
                    setInfoText(attributeInfo.getHouse().getName(), haveResidenceView);
                }
                if (attributeInfo.getCar() != null) {
                    setInfoText(attributeInfo.getCar().getName(), haveCarView);
                }
                if (attributeInfo.getDrink() != null) {
                    setInfoText(attributeInfo.getDrink().getName(), haveDrinkView);
                }
                if (attributeInfo.getSmoke() != null) {
                    setInfoText(attributeInfo.getSmoke().getName(), haveSmokingView);
                }
            }
        }

        // The tag list is shown only when there is at least one tag; otherwise the empty hint
        // replaces it.
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()) {
            signAdapter.setList(UserExtendInfoUtil.resolveUserTags(userExtendInfo.getTags()));
            personalitySignEmptyView.setVisibility(View.GONE);
            personalitySignList.setVisibility(View.VISIBLE);
        } else {
            personalitySignEmptyView.setVisibility(View.VISIBLE);
            personalitySignList.setVisibility(View.GONE);
            // The adapter is cleared as well, so tags from an earlier refresh do not linger inside
            // the hidden list.
            signAdapter.setList(new ArrayList<UserTagBean>());
        }


    }

    /**
     * Called by RadioListDialog with the key given to showAttributePicker and the chosen label.
     */
    @Override
    public void onSelected(int key, String value) {
        userEdited = true;
        // The refresh starts asynchronously, so the switch below shows the chosen label right
        // away, and the server data overwrites it when the refresh finishes.
        refreshUserInfo();
        // Keys must match those used in onThrottleClick: 0 height, 1 weight, 2 charm part, 3
        // income, 4 education, 5 emotion state, 6 heartbeat type, 7 to 13 the lifestyle fields, 14
        // body. Any other key only triggers the refresh.
        switch (key) {
            case 0:
                setInfoText(value, heightView);
                break;
            case 1:
                setInfoText(value, weightView);
                break;
            case 2:
                setInfoText(value, charmPartView);
                break;
            case 3:
                setInfoText(value, yearIncomeView);
                break;
            case 4:
                setInfoText(value, educationView);
                break;
            case 5:
                setInfoText(value, emotionStateView);
                break;
            case 6:
                setInfoText(value, heartBeatTypeView);
                break;
            case 7:
                setInfoText(value, liveSituationView);
                break;
            case 8:
                setInfoText(value, trialMarriageView);
                break;
            case 9:
                setInfoText(value, acceptAppointmentView);
                break;
            case 10:
                setInfoText(value, haveResidenceView);
                break;
            case 11:
                setInfoText(value, haveCarView);
                break;
            case 12:
                setInfoText(value, haveDrinkView);
                break;
            case 13:
                setInfoText(value, haveSmokingView);
                break;
            // Body uses key 14 even though it sits among the first rows of the screen.
            case 14:
                setInfoText(value, bodyView);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_edit_information;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Puts the userEdit flag into the result before anything else, because a result set after
     * finish would not reach the caller. finishIfNoTasks then either finishes or shows the
     * reminder.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("userEdit", userEdited);
        setResult(RESULT_OK, intent);
        finishIfNoTasks();
    }

    /**
     * Looks up every view, makes this activity the click listener for each editable row, sets up
     * the tag list, then shows the current tasks and subscribes to task changes.
     */
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        parentLayout = findViewById(R.id.llParent);
        actionBar = findViewById(R.id.actionbar);

        portraitView = findViewById(R.id.iv_portrait);
        nicknameView = findViewById(R.id.tv_nickname);
        genderView = findViewById(R.id.tv_gender);
        birthdayView = findViewById(R.id.tv_birthday);
        innerMonologueView = findViewById(R.id.tv_inner_monologue);
        nicknameLayout = findViewById(R.id.ll_nickname);
        birthdayLayout = findViewById(R.id.ll_birthday);
        innerMonologueLayout = findViewById(R.id.ll_inner_monologue);
        personalityVideoLayout = findViewById(R.id.cl_personality_video);
        videoTipView = findViewById(R.id.tv_video_tip);
        videoCoverCircleView = findViewById(R.id.ccv_video_cover);
        videoCoverView = findViewById(R.id.iv_video_cover);
        voiceIdentifyLayout = findViewById(R.id.cl_voice_identify);
        progressSeekBar = findViewById(R.id.sb_progress);
        voiceIdentifyText = findViewById(R.id.tv_voice_identify);
        playButton = findViewById(R.id.iv_ed_play);
        resetRecordView = findViewById(R.id.iv_reset_record);
        voiceLayout = findViewById(R.id.gp_voice);
        voiceEmptyLayout = findViewById(R.id.gp_voice_empty);

        hometownLayout = findViewById(R.id.ll_hometown);
        hometownView = findViewById(R.id.tv_hometown);
        regionView = findViewById(R.id.tv_region);
        occupationLayout = findViewById(R.id.ll_occupation);
        occupationView = findViewById(R.id.tv_occupation);
        heightLayout = findViewById(R.id.ll_height);
        heightView = findViewById(R.id.tv_height);
        weightLayout = findViewById(R.id.ll_weight);
        weightView = findViewById(R.id.tv_weight);
        bodyLayout = findViewById(R.id.ll_body);
        bodyView = findViewById(R.id.tv_body);
        myBodyView = findViewById(R.id.tv_my_body);
        charmPartLayout = findViewById(R.id.ll_charm_part);
        charmPartView = findViewById(R.id.tv_charm_part);
        yearIncomeLayout = findViewById(R.id.ll_year_income);
        yearIncomeView = findViewById(R.id.tv_year_income);
        educationLayout = findViewById(R.id.ll_education);
        educationView = findViewById(R.id.tv_education);
        emotionStateLayout = findViewById(R.id.ll_emotion_state);
        emotionStateView = findViewById(R.id.tv_emotion_state);
        heartBeatTypeLayout = findViewById(R.id.ll_heart_beat_type);
        heartBeatTypeView = findViewById(R.id.tv_heart_beat_type);
        personalitySignLayout = findViewById(R.id.ll_personality_sign);
        personalitySignList = findViewById(R.id.rv_personality_sign);
        personalitySignEmptyView = findViewById(R.id.tv_personality_sign);
        liveSituationLayout = findViewById(R.id.ll_live_situation);
        liveSituationView = findViewById(R.id.tv_live_situation);
        trialMarriageLayout = findViewById(R.id.ll_trial_marriage);
        trialMarriageView = findViewById(R.id.tv_trial_marriage);
        acceptAppointmentLayout = findViewById(R.id.ll_accept_appointment);
        acceptAppointmentView = findViewById(R.id.tv_accept_appointment);
        haveResidenceLayout = findViewById(R.id.ll_have_residence);
        haveResidenceView = findViewById(R.id.tv_have_residence);
        haveCarLayout = findViewById(R.id.ll_have_car);
        haveCarView = findViewById(R.id.tv_have_car);
        haveDrinkLayout = findViewById(R.id.ll_have_drink);
        haveDrinkView = findViewById(R.id.tv_have_drink);
        haveSmokingLayout = findViewById(R.id.ll_have_smoking);
        haveSmokingView = findViewById(R.id.tv_have_smoking);
        voiceTaskView = findViewById(R.id.tv_voice_task);
        videoTaskView = findViewById(R.id.tv_video_task);
        monologueTaskView = findViewById(R.id.tv_monologue_task);
        baseTaskView = findViewById(R.id.tv_base_task);
        moreInfoTaskView = findViewById(R.id.tv_more_info_task);
        userPersonalityTaskView = findViewById(R.id.tv_user_personality_task);
        userAvatarTaskView = findViewById(R.id.tv_user_avatar_task);
        // All of these rows go through onClick and so through ClickThrottle; a row that is not
        // registered here never reaches onThrottleClick.
        portraitView.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        innerMonologueLayout.setOnClickListener(this);
        resetRecordView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        hometownLayout.setOnClickListener(this);
        occupationLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        bodyLayout.setOnClickListener(this);
        charmPartLayout.setOnClickListener(this);
        yearIncomeLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        emotionStateLayout.setOnClickListener(this);
        heartBeatTypeLayout.setOnClickListener(this);
        personalitySignLayout.setOnClickListener(this);
        liveSituationLayout.setOnClickListener(this);
        trialMarriageLayout.setOnClickListener(this);
        acceptAppointmentLayout.setOnClickListener(this);
        haveResidenceLayout.setOnClickListener(this);
        haveCarLayout.setOnClickListener(this);
        haveDrinkLayout.setOnClickListener(this);
        haveSmokingLayout.setOnClickListener(this);
        personalityVideoLayout.setOnClickListener(this);
        voiceIdentifyLayout.setOnClickListener(this);

        actionBar.setStyle(getString(R.string.app_mine_edit_info_title));
        // The action bar's back button repeats the onBackPressed steps, so both paths return the
        // same result and run the same task check.
        actionBar.setBackClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("userEdit", userEdited);
            setResult(RESULT_OK, intent);
            finishIfNoTasks();
        });

        // Child views of the tag row take no clicks, so a tap on a tag reaches the row's own
        // listener and opens the sign editor.
        personalitySignLayout.setChildClickable(false);
        // Each tag shows its name. When it carries a color string, that color is used for a
        // rounded outline and the text; Color.parseColor throws IllegalArgumentException on a
        // malformed string.
        signAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_edit_sign_txt) {
            @Override
            public void convert(BaseViewHolder holder, UserTagBean item) {
                TextView tagView = holder.getView(R.id.tv_user_sign);
                tagView.setText(item.getName());
                if (item.getColor() != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    // The outline is 1 dp wide and the corner radius is 25 dp, both converted to
                    // pixels.
                    drawable.setStroke(DensityUtils.dp2px(1.0F), Color.parseColor(item.getColor()));
                    drawable.setCornerRadius(DensityUtils.dp2px(25.0F));
                    tagView.setBackground(drawable);
                    tagView.setTextColor(Color.parseColor(item.getColor()));
                }
            }
        };
        // The flow layout wraps tags onto new lines, and the decoration puts 8 dp between them.
        personalitySignList.setLayoutManager(new FlowLayoutManager());
        personalitySignList.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(8.0F)));
        personalitySignList.setAdapter(signAdapter);

        // The list currently held by the repository is shown at startup; later changes arrive
        // through onMoLiaoUserInfoTasksChanged.
        updateTaskVisibility(MoLiaoRepository.getInstance().getUserInfoTaskList());
        // Registered on the repository's own bus. onDestroyView unregisters it, and the two calls
        // must stay paired.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The user's intent to play. It can be true before the player is prepared, and
     * onPlayerPrepared then starts playback.
     */
    private boolean isPlaying;
    /**
     * Prepared only after prepareAsync completes; start and pause are called only while this is
     * true.
     */
    private boolean isPlayerPrepared;
    /**
     * Null until the first play tap, and set back to null after an error or in onDestroyView.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Releases the broken player and drops it, so the next togglePlayback creates a fresh one.
     */
    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        mediaPlayer = null;
        isPlayerPrepared = false;
        // Returning false makes MediaPlayer go on to call the completion listener, which resets
        // the button, the seek bar and the timer.
        return false;
    }

    /**
     * Resets the controls to the idle state: play icon, progress 0 and the full duration label.
     * The player itself is kept for the next play.
     */
    private void onPlayerCompletion(MediaPlayer mp) {
        isPlaying = false;
        playButton.setImageResource(R.mipmap.app_icon_record_play_sm);
        progressSeekBar.setMax((int) voiceUser.getDuration());
        progressSeekBar.setProgress(0);
        voiceIdentifyText.setText(TimeFormatter.formatDuration(voiceUser.getDuration() / 1000));
        stopProgressTimer();
    }

    /**
     * Handles a play tap made before preparation finished: if isPlaying is still true, playback
     * starts from the beginning along with the timer.
     */
    private void onPlayerPrepared(MediaPlayer mp) {
        isPlayerPrepared = true;
        if (isPlaying) {
            mp.start();
            startProgressTimer(0);
        }
    }

    /**
     * Every click goes through ClickThrottle using the time from getThrottleTime; the per-view
     * handling is in onThrottleClick.
     */
    @Override
    public void onClick(final View v) {
        ClickThrottle.throttleClick(this, v);
    }

    /**
     * Dispatches on the view id. Most branches open another screen or a picker and set userEdited,
     * while attribute rows open showAttributePicker and wait for onSelected.
     */
    @Override
    public void onThrottleClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_portrait) {
            // The avatar flow opens other screens and returns here, and the refresh that would
            // follow is skipped once.
            skipNextRefresh = true;
            Log.e("touxiang", "touxiang ---->");
            showAvatarPicker();
        } else if (id == R.id.iv_reset_record) {
//            重录
            ActivityNavigator.getInstance().openVoiceIdentify(EditInformationActivity.this);
            userEdited = true;

        } else if (id == R.id.cl_voice_identify) {
            // The voice row only opens recording when there is no clip yet; with a clip present,
            // the play and re-record buttons handle it.
            if (voiceUser == null || TextUtils.isEmpty(voiceUser.getUrl())) {
                ActivityNavigator.getInstance().openVoiceIdentify(EditInformationActivity.this);
                userEdited = true;
            }
        } else if (id == R.id.iv_ed_play) {
            // There is nothing to play until onVoiceInfoLoaded has set voiceUser.
            if (voiceUser == null) {
                return;
            }
            togglePlayback();
        } else if (id == R.id.ll_nickname) {
            // Edit type 0 is used for the nickname, 1 for the sign and 2 for the occupation, each
            // with the current text.
            ActivityNavigator.getInstance().openEditCommonModify(EditInformationActivity.this, 0, getString(R.string.app_mine_modify_nickname_title), nicknameView.getText().toString());

            userEdited = true;
        } else if (id == R.id.ll_gender) {
            GenderPopupWindow genderPopupWindow = new GenderPopupWindow(EditInformationActivity.this);
            genderPopupWindow.setOnGenderClickListener(v1 -> onGenderPicked(genderPopupWindow, v1));
            genderPopupWindow.showPopupWindow();

            userEdited = true;
        } else if (id == R.id.ll_birthday) {
            // Dates later than now cannot be picked; the chosen date goes through onBirthdayPicked
            // and is saved.
            com.bigkoo.pickerview.view.TimePickerView birthdayPicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(EditInformationActivity.this, (date, view1) -> {
                onBirthdayPicked(date, view1);
            }).setRangeDate(null, Calendar.getInstance()).build();
            // When the birthday label is empty, the default string is parsed instead, so the
            // picker always gets an initial date.
            birthdayPicker.setDate(TimeFormatter.parseDate(TextUtils.isEmpty(birthdayView.getText().toString()) ? getString(R.string.app_login_set_sex_set_your_start_data) : birthdayView.getText().toString()));
            birthdayPicker.show();

            userEdited = true;
        } else if (id == R.id.ll_inner_monologue) {
            // When the label shows the placeholder, null is passed so the editor does not treat
            // the placeholder as existing text.
            ActivityNavigator.getInstance().openEditCommonModify(EditInformationActivity.this, 1, getString(R.string.app_mine_modify_sign_title_1), (innerMonologueView.getText().toString().isEmpty() || innerMonologueView.getText().toString().equals(getString(R.string.app_mine_edit_info_txt_null))) ? null : innerMonologueView.getText().toString());
            userEdited = true;
        } else if (id == R.id.ll_hometown) {
            // The picker is built once and reused after that.
            if (pickerView == null) {
                showHometownPicker();
            } else {
                pickerView.show();
            }
        } else if (id == R.id.ll_occupation) {
            ActivityNavigator.getInstance().openEditCommonModify(EditInformationActivity.this, 2, getString(R.string.app_mine_modify_occupation_title), (occupationView.getText().toString().isEmpty() || occupationView.getText().toString().equals(getString(R.string.app_mine_edit_info_txt_null))) ? null : occupationView.getText().toString());
            userEdited = true;
        } else if (id == R.id.ll_height) {
            // Each key here must match the case in onSelected that writes the same view.
            showAttributePicker(0, heightView.getText().toString());
        } else if (id == R.id.ll_weight) {
            showAttributePicker(1, weightView.getText().toString());
        } else if (id == R.id.ll_body) {
            showAttributePicker(14, bodyView.getText().toString());
        } else if (id == R.id.ll_charm_part) {
            showAttributePicker(2, charmPartView.getText().toString());
        } else if (id == R.id.ll_year_income) {
            showAttributePicker(3, yearIncomeView.getText().toString());
        } else if (id == R.id.ll_education) {
            showAttributePicker(4, educationView.getText().toString());
        } else if (id == R.id.ll_emotion_state) {
            showAttributePicker(5, emotionStateView.getText().toString());
        } else if (id == R.id.ll_heart_beat_type) {
            showAttributePicker(6, heartBeatTypeView.getText().toString());
        } else if (id == R.id.ll_personality_sign) {
            ActivityNavigator.getInstance().openModifyUserSign(EditInformationActivity.this);
            userEdited = true;
        } else if (id == R.id.ll_live_situation) {
            showAttributePicker(7, liveSituationView.getText().toString());
        } else if (id == R.id.ll_trial_marriage) {
            showAttributePicker(8, trialMarriageView.getText().toString());
        } else if (id == R.id.ll_accept_appointment) {
            showAttributePicker(9, acceptAppointmentView.getText().toString());
        } else if (id == R.id.ll_have_residence) {
            showAttributePicker(10, haveResidenceView.getText().toString());
        } else if (id == R.id.ll_have_car) {
            showAttributePicker(11, haveCarView.getText().toString());
        } else if (id == R.id.ll_have_drink) {
            showAttributePicker(12, haveDrinkView.getText().toString());
        } else if (id == R.id.ll_have_smoking) {
            showAttributePicker(13, haveSmokingView.getText().toString());
        } else if (id == R.id.cl_personality_video) {
            // Nothing happens until a gender-0 bind has recorded the video state.
            if (myVideoBean == null) {
                return;
            }
            // States 0 and 3 go on to the real-person check, state 1 shows the under-review
            // message, state 2 opens the upload screen with false, and any other state does
            // nothing.
            switch (myVideoBean.getState()) {
                case 0:
                case 3:
                    break;
                case 1:
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_video_checking_toasty);
                    return;
                case 2:
                    ActivityNavigator.getInstance().openUserUploadVideo(EditInformationActivity.this, false);
                    return;
                default:
                    return;
            }
            // Uploading with true is only allowed for verified users; others see the verification
            // prompt.
            if (selfUser.getIsRealPerson()) {
                ActivityNavigator.getInstance().openUserUploadVideo(EditInformationActivity.this, true);
            } else {
                showRealPersonDialog();
            }
        }
    }

    /**
     * Releases the player and stops the timer, so neither outlives the view, then removes the
     * subscription made in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopProgressTimer();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Runs every time the screen returns from an editor, which is how those edits show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skip a single refresh after the avatar picker was opened
        if (skipNextRefresh) {
            skipNextRefresh = false;
        } else {
            refreshUserInfo();
        }
    }

    /**
     * Pauses playback when the screen is no longer visible, going through togglePlayback so the
     * icon, the flag and the timer stay consistent.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isPlaying) {
            togglePlayback();
        }
    }

    /**
     * Delivered on the main thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoUserInfoTasksChanged(MoLiaoUserInfoTasksChangedEvent event) {
        updateTaskVisibility(event.getData());
    }

    /**
     * Sends only the birthday in the sixth argument, as milliseconds; the other fields are null.
     */
    private void saveBirthday(long birthday) {
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, null, null, null, birthday, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        it -> onBirthdaySaved(it),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * A false result is ignored: no refresh happens and userEdited is not set.
     */
    private void onBirthdaySaved(Boolean o) {
        if (o) {
            refreshUserInfo();
            userEdited = true;
        }
    }

    /**
     * Sends only the gender in the third argument: 1 from the male row, 0 from the female row.
     */
    private void saveGender(int gender) {
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, gender, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        it -> onGenderSaved(it),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Same as onBirthdaySaved: only a true result refreshes the screen and marks the profile as
     * edited.
     */
    private void onGenderSaved(Boolean o) {
        if (o) {
            refreshUserInfo();
            userEdited = true;
        }
    }

    /**
     * Saves the region string built by the hometown picker as the first argument to
     * modifySelfExtend.
     */
    private void saveRegion(String region) {
        SelfRepository.getInstance()
                .modifySelfExtend(region, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        it -> onRegionSaved(region, it),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * The label is updated whenever the call completes without error, whatever the Boolean result
     * is.
     */
    private void onRegionSaved(String region, Boolean o) {
        hometownView.setText(region);
    }

    /**
     * The popup closes after a choice or a cancel; taps on other views inside it leave it open.
     */
    private void onGenderPicked(GenderPopupWindow genderPopupWindow, View v) {
        if (v.getId() == R.id.ll_male) {
            saveGender(1);
            genderPopupWindow.dismiss();
        } else if (v.getId() == R.id.ll_female) {
            saveGender(0);
            genderPopupWindow.dismiss();
        } else if (v.getId() == R.id.ll_cancel) {
            genderPopupWindow.dismiss();
        }
    }

    /**
     * The picked Date is converted to epoch milliseconds before saving.
     */
    private void onBirthdayPicked(Date date, View v) {
        saveBirthday(DateFormatter.toMillis(date));
    }

    /**
     * Lets the user choose camera or album; each choice runs the storage permission flow first and
     * starts the picker only from that flow's callback.
     */
    private void showAvatarPicker() {
        CameraImageSelector imageSelector = new CameraImageSelector(EditInformationActivity.this, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera() {
                // The two choices differ only in the third argument to requestStorageFlow.
                PermissionChecks.requestStorageFlow(EditInformationActivity.this, false, true, () -> {
                    pickFromCamera();
                });
            }

            @Override
            public void onImages() {
                PermissionChecks.requestStorageFlow(EditInformationActivity.this, false, false, () -> {
                    pickFromAlbum();
                });
            }

            private void pickFromCamera() {
                choosePortrait(true);
            }

            private void pickFromAlbum() {
                choosePortrait(false);
            }
        });
        imageSelector.show();
    }

    /**
     * An empty Optional means no image came back, and nothing changes.
     */
    private void onCameraPortraitResult(Optional<LocalMedia> optional) {
        if (!optional.isPresent()) {
            return;
        }
        UploadFile image = UploadImageBeans.toUploadInfoImageBean(optional.get());
        // The local file is shown at once, and the upload runs in the background; a successful
        // upload needs no further step here, and errors go to TransferCallback.
        ImageLoader.getInstance().loadPathDefault(this, image.getLocalPath(), portraitView, null);
        SelfRepository.getInstance().modifySelfPortrait(image)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Runs from doFinally in the camera path and starts Playable again after choosePortrait
     * stopped it.
     */
    private static void dismissUploadLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Same steps as the camera result: return on empty, show the local file, then upload it.
     */
    private void onAlbumPortraitResult(Optional<LocalMedia> optional) {
        if (!optional.isPresent()) {
            return;
        }
        UploadFile image = UploadImageBeans.toUploadInfoImageBean(optional.get());
        ImageLoader.getInstance().loadPathDefault(this, image.getLocalPath(), portraitView, null);
        SelfRepository.getInstance().modifySelfPortrait(image)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Runs from doFinally in the album path and starts Playable again.
     */
    private static void dismissLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * The array order is fixed by the zip in refreshUserInfo: user, extended-info list, video. The
     * list was requested for one id, so its first entry is used.
     */
    private void onUserInfoLoaded(Object[] result) {
        bindUserInfo((TUser) result[0], ((List<TUserExtendInfo>) result[1]).get(0), (MyBean) result[2]);
    }

    /**
     * The one active progress timer; startProgressTimer and stopProgressTimer replace and clear
     * it.
     */
    private CountDownTimer progressTimer;

    /**
     * Runs the timer for the part of the clip still to play. For a 10000 ms clip at percent 0.3,
     * it runs for 7000 ms.
     */
    private void startProgressTimer(double percent) {
        stopProgressTimer();
        long duration = (long) (voiceUser.getDuration() * (1 - percent));
        progressTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick adds 1000 ms to the bar and shows the remaining time in seconds. For
                // example, at progress 3000 of 10000 the label gets 7.
                progressSeekBar.setProgress(progressSeekBar.getProgress() + 1000);
                voiceIdentifyText.setText(TimeFormatter.formatDuration((voiceUser.getDuration() - progressSeekBar.getProgress()) / 1000));
            }

            @Override
            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Uses only the first user in the response, since only one id was requested. A clip with an
     * empty URL shows the empty state.
     */
    private void onVoiceInfoLoaded(InfoBean info) {
        voiceUser = info.getUsers()[0];
        if (!TextUtils.isEmpty(voiceUser.getUrl())) {
            voiceIdentifyText.setText(TimeFormatter.formatDuration(voiceUser.getDuration() / 1000));
            // The seek bar works in milliseconds so that the timer's 1000 ms steps line up with
            // it.
            progressSeekBar.setMax((int) voiceUser.getDuration());
            progressSeekBar.setProgress(0);
            voiceEmptyLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceEmptyLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        }
    }

    // Creates the player on first use, then switches between playing and paused
    private void togglePlayback() {
        // The data source URL is set only when the player is created, so a clip recorded again
        // later plays the old URL until the player is released.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                // requireNonNull throws NullPointerException when no API config is stored locally;
                // the clip path is joined to the file server URL.
                String url = CommonUtils.joinUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), voiceUser.getUrl());
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
            mediaPlayer.setOnCompletionListener(mp -> onPlayerCompletion(mp));
            mediaPlayer.setOnPreparedListener(mp -> onPlayerPrepared(mp));
            // Preparation runs asynchronously; onPlayerPrepared sets the flag and starts playback
            // if play is still wanted.
            mediaPlayer.prepareAsync();
        }
        // Pausing flips the flag and the icon even before preparation finishes, so a tap made
        // while preparing cancels the pending start.
        if (isPlaying) {
            isPlaying = false;
            if (isPlayerPrepared) {
                mediaPlayer.pause();
            }
            playButton.setImageResource(R.mipmap.app_icon_record_play_sm);
            stopProgressTimer();
        } else {
            // Before preparation, only the flag and the icon change, and onPlayerPrepared does the
            // actual start.
            isPlaying = true;
            if (isPlayerPrepared) {
                mediaPlayer.start();
                // The fraction already played sets how long the timer runs. For example, position
                // 4000 of 10000 gives 0.4, so the timer runs for 6000 ms.
                startProgressTimer((double) mediaPlayer.getCurrentPosition() / 1D / (double) mediaPlayer.getDuration());
            }
            playButton.setImageResource(R.mipmap.app_icon_record_reset_sm);
        }
    }

    /**
     * Routes an external back-button click through onBackPressed, so it sets the same result and
     * runs the same task check.
     */
    public static void onBackButtonClicked(EditInformationActivity activity, View view) {
        activity.onBackPressed();
    }
}
