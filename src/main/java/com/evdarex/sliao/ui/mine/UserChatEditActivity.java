/*
 * Shows and edits one other user's chat settings. The user id comes from saved state or intent
 * extras and drives every request. On view creation it zips ten repository requests into one array
 * and fills the nickname and avatar from it, loads the remark separately, and wires click handlers
 * for pinning, remark editing, reporting, clearing the conversation, the yingsheng dialog and
 * blocking. Each Rx chain delivers on the main thread and is auto-disposed with the activity
 * lifecycle. The yingsheng and block confirmations stop the shared Playable before their request
 * and restart it in doFinally.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.dialog2.InputDialog;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import app.util.ImageLoader;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.user.UserGuardianActivity;
import com.evdarex.sliao.ui.widget.CommonDarkDialog;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserChatEditActivity extends BaseActivity {

    /**
     * The extra key is built from another activity's class name plus ".userId"; createBundle
     * writes it and initBeforeView and onSaveInstanceState use it, so all three depend on this one
     * constant.
     */
    public static final String USER_GUARDIAN_ACTIVITY = UserGuardianActivity.class.getName();
    public static final String EXTRA_USER_ID = USER_GUARDIAN_ACTIVITY + ".userId";


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_chat_edit;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * The user whose settings are shown; set in initBeforeView, saved in onSaveInstanceState so it
     * survives recreation, and passed to every request and navigation below.
     */
    public long userId;
    /**
     * View references are assigned in onViewCreated; bindUserInfo only reaches nickNameText and
     * avatarImage through a result queued by observeOn(mainThread), so they are set by then.
     */
    public IosLikeToggleButton dingzhiToggle;
    public TextView beishuText;
    public LinearLayout remarkLayout;
    public TextView nickNameText;
    public ImageView avatarImage;
    public LinearLayout yingshengLayout;
    public View yingshengView;
    public LinearLayout blacklistLayout;

    /**
     * Builds the extras a caller passes when starting this activity; the user id is the only value
     * it carries.
     */
    public static Bundle createBundle(long userId) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId);
        return args;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent so a recreated activity keeps its user; the activity
        // must be started with extras, and a missing key makes getLong return 0.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = bundle.getLong(EXTRA_USER_ID);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The order of this list is a contract: bindUserInfo reads results by position, index 0 as
        // InfoBean and index 1 as TUser, so inserting or reordering entries breaks those casts.
        List<Single<?>> singles = new LinkedList<>();
        singles.add(VoiceRepository.getInstance().getVoiceIdentifyInfo(Collections.singletonList(userId)));
        singles.add(UserRepository.getInstance().getUserInfoFromServer(userId));
        singles.add(UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)));
        singles.add(MoLiaoRepository.getInstance().getUserLikeCount(userId));
        singles.add(MoLiaoRepository.getInstance().getUserHeartbeatCount(userId));
        singles.add(MoLiaoRepository.getInstance().getUserHomeMedal(userId));
        singles.add(MoLiaoRepository.getInstance().getUserShowGuardSetting(userId));
        singles.add(MoLiaoRepository.getInstance().getGuardUsers(userId, 1, 1));
        singles.add(MoLiaoRepository.getInstance().getUserHeartbeatList(Collections.singletonList(userId)));
        singles.add(MoLiaoRepository.getInstance().getUserCallRequirement(userId));
        // zip waits for all ten Singles and emits one array in list order; if any single request
        // fails, the whole zip errors to TransferCallback and bindUserInfo never runs. The scope
        // provider without an event disposes at the lifecycle event matching the one it was
        // subscribed in.
        Single.zip(singles, UserChatEditActivity::asArray)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindUserInfo, ServiceLocator.get(TransferCallback.class)::onError);
        dingzhiToggle = findViewById(R.id.toggle_dingzhi);
        beishuText = findViewById(R.id.tv_edit_beishu);
        remarkLayout = findViewById(R.id.ll_beizhu);
        nickNameText = findViewById(R.id.tv_edit_user_nick_name);
        avatarImage = findViewById(R.id.iv_avatar);
        yingshengLayout = findViewById(R.id.ll_yingsheng);
        yingshengView = findViewById(R.id.view_yingsheng);
        blacklistLayout = findViewById(R.id.ll_lahei);
        // Each toggle change sends the new state straight to the server through
        // setConversationTop; the toggle is not reverted if that request fails.
        dingzhiToggle.setOnToggleChanged(this::setConversationTop);


        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        // The yingsheng row and its divider are visible only when a local self user exists with
        // gender 0; with no local user they stay hidden.
        yingshengLayout.setVisibility(user!=null&&user.getGender()==0?View.VISIBLE:View.GONE);
        if (yingshengView != null) {
            yingshengView.setVisibility(user!=null&&user.getGender()==0?View.VISIBLE:View.GONE);
        }

        yingshengLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes the confirmed request use action 0.
                showYingshengDialog(true);
            }
        });

        blacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockDialog(true);
            }
        });

        // selfUser is read again here and also gates the getYingsheng request at the end of this
        // method.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        yingshengLayout.setVisibility(selfUser!=null&&selfUser.getGender()==0?View.VISIBLE:View.GONE);
        if (yingshengView != null) {
            yingshengView.setVisibility(selfUser!=null&&selfUser.getGender()==0?View.VISIBLE:View.GONE);
        }

        findViewById(R.id.fl_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openUserHome(UserChatEditActivity.this, userId);
            }
        });

        findViewById(R.id.tv_edit_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser();
            }
        });

        findViewById(R.id.tv_edit_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses this dialog and then deletes the whole C2C conversation
                // with userId; cancelling or dismissing only closes it.
                CommonDarkDialog commonDarkDialog = new CommonDarkDialog(UserChatEditActivity.this);
                commonDarkDialog.setTitle(R.string.app_common_dialog_title);
                commonDarkDialog.setContent(getString(R.string.app_room_clear_count));
                commonDarkDialog.setOnDismissListener(dialog -> {
                    if (commonDarkDialog != null) {
                        commonDarkDialog.dismiss();
                    }
                });
                commonDarkDialog.setListener(new CommonDarkDialog.CommonDarkListener() {
                    @Override
                    public void onCancel(@NonNull CommonDarkDialog dialog) {
                        if (commonDarkDialog != null) {
                            commonDarkDialog.dismiss();
                        }
                    }

                    @Override
                    public void onConfirm(@NonNull CommonDarkDialog dialog) {
                        if (commonDarkDialog != null) {
                            commonDarkDialog.dismiss();
                        }
                        deleteConversation(UserChatEditActivity.this, userId);
                    }
                });
                commonDarkDialog.show();
            }
        });

        // The remark is loaded on its own rather than inside the zip, so it can appear even when
        // one of the ten zipped requests fails.
        UserRepository.getInstance().getUserRemark(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showRemark, ServiceLocator.get(TransferCallback.class)::onError);

        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog inputDialog = new InputDialog();
                inputDialog.setTitle("修改备注");
                inputDialog.setListener(new InputDialog.InputDialogListener() {
                    @Override
                    public void onCancel(@NonNull InputDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(@NonNull InputDialog dialog) {
                        String text = dialog.getInputText();
                        // An empty input shows a prompt and keeps the dialog open; whitespace-only
                        // text is not empty and is sent as is.
                        if (text.isEmpty()) {
                            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_dialog_please_enter);
                            return;
                        }


                        // The dialog closes and the label updates only when the server returns a
                        // non-null result; on error the dialog stays open and the error goes to
                        // TransferCallback.
                        UserRepository.getInstance().updateUserRemark(userId, text)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserChatEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(d -> {
                                    if (d != null) {
                                        beishuText.setText(text);
                                        dialog.dismiss();
                                    }
                                }, ServiceLocator.get(TransferCallback.class)::onError);
                    }
                });
                inputDialog.show(getSupportFragmentManager(), "MyInputDialog1");
            }
        });

        // Runs only with a local self user; doFinally calls Playable.start after either success or
        // error, and the result goes to handleYingshengResult.
        if (selfUser != null) {
            Api.getYingsheng( selfUser.getUserId(), userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> ServiceLocator.get(Playable.class).start())
                    .doOnError(error -> ignoreError(error))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(UserChatEditActivity::handleYingshengResult, ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * Zipper for Single.zip: passes the array of all results through unchanged, in the order the
     * Singles were added.
     */
    public static Object[] asArray(Object[] os) {

        return os;
    }

    /**
     * Exits early when no local self user exists. Otherwise the local variable is replaced by the
     * zipped user at index 1, and that user's nickname and portrait are shown; results after index
     * 1 are not read here.
     */
    public final void bindUserInfo(Object[] objects) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        if (user == null) {
            return;
        }


        int index = 0;
        InfoBean voiceInfo = (InfoBean) objects[index++];

        user = (TUser) objects[index++];
        nickNameText.setText(user.getNickName());
        ImageLoader.getInstance()
                .loadAvatar(UserChatEditActivity.this, user.getPortrait(), avatarImage, null);
    }

    /**
     * A null bean leaves the remark label unchanged.
     */
    private void showRemark(UserRemarkBean userRemarkBean) {

        if (userRemarkBean != null) {
            beishuText.setText(userRemarkBean.getContext());
        }
    }

    public static void ignoreError(Throwable e) {
    }

    /**
     * A non-null result that is not a Boolean would throw ClassCastException from this cast.
     */
    public static void handleYingshengResult(Object result) {
        // The result is expected to be a Boolean
        if (result != null) {
            ((Boolean) result).booleanValue();
        }
    }

    /**
     * Opens the default report screen for the viewed user.
     */
    public final void reportUser() {
        ActivityNavigator.getInstance().openReportDefault(this, userId);
    }

    /**
     * Asks for confirmation, then calls setYingsheng with action 0 when isBlock is true and 1 when
     * false. On confirm it dismisses, returns silently without a local self user, stops playback,
     * and restarts it in doFinally whether the request succeeds or fails; an error shows a failure
     * dialog and also reaches TransferCallback.
     */
    public final void showYingshengDialog(boolean isBlock) {
        CommonDarkDialog commonDarkDialog = new CommonDarkDialog(this);
        commonDarkDialog.setTitle(R.string.app_common_dialog_title);
        commonDarkDialog.setContent(getString(R.string.app_room_yingsheng_list_count));
        commonDarkDialog.setOnDismissListener(dialog -> {
            if (commonDarkDialog != null) {
                commonDarkDialog.dismiss();
            }
        });
        commonDarkDialog.setListener(new CommonDarkDialog.CommonDarkListener() {
            @Override
            public void onCancel(@NonNull CommonDarkDialog dialog) {
                if (commonDarkDialog != null) {
                    commonDarkDialog.dismiss();
                }
            }

            @Override
            public void onConfirm(@NonNull CommonDarkDialog dialog) {

                if (commonDarkDialog != null) {
                    commonDarkDialog.dismiss();
                }

                // For example, the row click passes true, so action is 0.
                int action = isBlock?0:1;

                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user == null) {
                    return;
                }
                // Stopping comes after the null check, so every stop is paired with the doFinally
                // start below.
                ServiceLocator.get(Playable.class).stop();
                Api.setYingsheng(user.getUserId(),userId,action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> resumePlayback())
                        .doOnError(error -> showError(error))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserChatEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(result -> onYingshengResult(result), ServiceLocator.get(TransferCallback.class)::onError);
            }

            // Called from doFinally, so playback restarts on success, error and disposal alike.
            private void resumePlayback() {
                ServiceLocator.get(Playable.class).start();
            }

            private void showError(Throwable throwable) {
                CommonDarkDialog commonDarkDialog = new CommonDarkDialog(UserChatEditActivity.this);

                commonDarkDialog.setContent("操作失败了");
                commonDarkDialog.show();
            }

            private void onYingshengResult(Object result) {
            }
        });
        commonDarkDialog.show();
    }

    /**
     * Asks for confirmation, then calls addToBlock for userId. Unlike showYingshengDialog it
     * neither checks for a local self user nor dismisses before the request; the dialog stays open
     * until handleBlockResult runs on success.
     */
    public final void showBlockDialog(boolean isBlock) {
        CommonDarkDialog commonDarkDialog = new CommonDarkDialog(this);
        commonDarkDialog.setTitle(R.string.app_apply_dialog_join_block_title);
        commonDarkDialog.setContent(getString(R.string.app_apply_dialog_join_block));
        commonDarkDialog.setOnDismissListener(dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        commonDarkDialog.setListener(new CommonDarkDialog.CommonDarkListener() {
            @Override
            public void onCancel(@NonNull CommonDarkDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(@NonNull CommonDarkDialog dialog) {
                // Playback is stopped for the duration of the request and restarted by
                // resumePlayback in doFinally.
                ServiceLocator.get(Playable.class).stop();

                Api.addToBlock(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> resumePlayback())
                        .doOnError(error -> showError(error))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserChatEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(result -> handleBlockResult(dialog, result), ServiceLocator.get(TransferCallback.class)::onError);
            }

            private void resumePlayback() {
                ServiceLocator.get(Playable.class).start();
            }

            // Shown on error in addition to TransferCallback.onError, so the user sees this
            // failure dialog on top of the still-open confirmation.
            private void showError(Throwable throwable) {
                CommonDarkDialog commonDarkDialog = new CommonDarkDialog(UserChatEditActivity.this);
                commonDarkDialog.setTitle(R.string.app_apply_dialog_join_block_title);

                commonDarkDialog.setContent("操作失败了");
                commonDarkDialog.show();
            }

            // Dismisses the confirmation, then on a non-null result records the blocked user in
            // shared static fields of UserOPT for other code to read.
            private void handleBlockResult(CommonDarkDialog commonDarkDialog, Object result) {
                if (commonDarkDialog != null) {
                    commonDarkDialog.dismiss();
                }


                if (result == null) {
                    return;
                }

                // For example userId 42 stores "42" in DEL_RETURN and 42L in DEL_USER_ID.
                String ret = userId + "";
                UserOPT.DEL_RETURN = ret;
                UserOPT.DEL_USER_ID = userId;
            }
        });
        commonDarkDialog.show();
    }

    /**
     * Logs the new flag and sends it to the server; a success result is ignored and errors go to
     * TransferCallback.
     */
    public final void setConversationTop(boolean top) {
        com.blankj.utilcode.util.LogUtils.d("dingzhi------>Onclick" + top);
        MoLiaoRepository.getInstance().modifyC2CConversationTop(userId, top)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserChatEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Static helper so the anonymous dialog listener can call into the activity instance it is
     * given.
     */
    public static void deleteConversation(UserChatEditActivity chatEditActivity, long userId) {
        chatEditActivity.deleteC2CConversation2(userId);
    }

    /**
     * Deletes the C2C conversation with the given user; success is ignored, and the activity stays
     * open afterward.
     */
    public final void deleteC2CConversation2(long userId) {
        MoLiaoRepository.getInstance().deleteC2CConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserChatEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }
}
