/*
 * Maps requests for app screens to explicit intents, fills their extras through each target
 * screen's bundle factory, and passes them to the shared ActivityStarter to start plainly, start
 * for a result, or launch through an ActivityResultLauncher. The constructor registers application
 * lifecycle callbacks that keep an ordered list of live activities, so the list only holds
 * activities created after this navigator was constructed. When a chat or call screen is created,
 * that list is used to finish an earlier screen of the same group, and everything opened after it,
 * before the new screen is recorded. Opening a user's home page first asks the repository for the
 * user's ban state. The page is then started only if the first returned user is not banned;
 * otherwise a message is sent through TransferCallback.
 */
package app.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.beauty.activities.FUChatActivity;
import com.evdarex.sliao.ui.call.view.CallMatchActivity;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.call.view.VideoMatchActivity;
import com.evdarex.sliao.ui.call.view.VoiceMatchActivity;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.rankList.RankListActivity;
import com.evdarex.sliao.ui.home.rankList.RankListRulerActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.GreetConversationsActivity;
import com.evdarex.sliao.ui.message.MessageHelpActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;
import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilyRankListActivity;
import com.evdarex.sliao.ui.message.family.FamilySearchActivity;
import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.evdarex.sliao.ui.message.square.SquareUserListActivity;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BagDetailActivity;
import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.CancellationActivity;
import com.evdarex.sliao.ui.mine.CoinDetailActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeDetailActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.mine.FeedbackActivity;
import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.evdarex.sliao.ui.mine.GuardianActivity;
import com.evdarex.sliao.ui.mine.ModifyCommonActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;
import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyBindCodeListActivity;
import com.evdarex.sliao.ui.mine.MyBlockListActivity;
import com.evdarex.sliao.ui.mine.MyIncomeActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.evdarex.sliao.ui.mine.MyYingShengkListActivity;
import com.evdarex.sliao.ui.mine.NewMessageSettingsActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.UserChatEditActivity;
import com.evdarex.sliao.ui.mine.UserShareActivity;
import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;
import com.evdarex.sliao.ui.mine.ViolationUserListActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.VoiceSubmitActivity;
import com.evdarex.sliao.ui.mine.WechatSettingActivity;
import com.evdarex.sliao.ui.mine.WxBuyDetailActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.evdarex.sliao.ui.user.UserBaseInformationActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.UserMedalWallActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.xinuo.qiyu.R;

import app.error2.ActivityCallback;
import app.error2.TransferCallback;

import service.ServiceLocator;

import starter.ActivityStarter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the ActivityCallback hook attachActivity by restarting at the splash screen. Most
 * other members each build one intent and hand it to the shared starter. The remaining members
 * maintain the activity list used to close chat and call screens.
 */
public final class ActivityNavigator implements ActivityCallback {

    /**
     * Created by getInstance on its first call and returned on later calls. The field is public
     * and non-final, so it can also be read directly.
     */
    public static ActivityNavigator instance;

    /**
     * Live activities in creation order. onActivityCreated appends, onActivityDestroyed removes,
     * and finishActivitiesFrom removes entries by index while finishing them. The order matters
     * because later entries are treated as screens opened on top of earlier ones.
     */
    public final List<Activity> activities = new LinkedList<>();
    /**
     * One group for all three chat screens. Creating any of them closes an earlier tracked screen
     * of any of the three types, not only the same type. For example, a family chat created over a
     * private chat finishes the private chat.
     */
    public final Class<? >[] chatActivities = new Class[]{
            SquareChatActivity.class, FamilyChatActivity.class, PrivateChatActivity.class
    };
    /**
     * Call rooms grouped the same way, so creating a video room closes an earlier tracked voice
     * room and the reverse.
     */
    public final Class<? >[] callActivities = new Class[]{
            CallVoiceRoomActivity.class, CallVideoRoomActivity.class
    };

    /**
     * Registers one lifecycle listener on the application obtained from Utils.getApp(). Each
     * construction registers another listener, and each listener fills the list of the navigator
     * that created it.
     */
    public ActivityNavigator() {
        // Opening a chat or call screen closes an earlier one of the same kind and every screen above it.
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Fires as each activity is created, before it is shown, so stale chat or call screens
            // are closed before the new one appears.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The group check runs before the add, so the new activity is not yet in the list
                // and cannot finish itself. Example: with the list [Main, PrivateChat, UserHome],
                // creating a SquareChat finishes UserHome and PrivateChat, leaves [Main], and then
                // appends SquareChat to give [Main, SquareChat].
                if (isInstanceOfAny(chatActivities, activity)) {
                    finishActivitiesFrom(chatActivities);
                } else if (isInstanceOfAny(callActivities, activity)) {
                    // Call rooms follow the same rule. An activity in neither group is only
                    // appended, and nothing is finished.
                    finishActivitiesFrom(callActivities);
                }
                // Appended last so that list order follows creation order, which
                // finishActivitiesFrom relies on.
                activities.add(activity);
            }

            // These callbacks are required by the interface and left empty. Only creation and
            // destruction change the list.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes by equality. If finishActivitiesFrom already dropped this activity when
                // finishing it, List.remove finds nothing and the list is unchanged.
                activities.remove(activity);
            }
        });
    }

    /**
     * Lazy creation without synchronization. The first call also registers the lifecycle listener,
     * so activities created before that call are not tracked.
     */
    public static ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    @Override
    public void attachActivity(Activity activity){
        // NEW_TASK together with CLEAR_TASK finishes the activities already in that task before
        // the splash screen starts. This means back cannot return to the screen that triggered the
        // hook. The passed activity serves as the intent's context.
        Intent i = new Intent(activity, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * CLEAR_TOP finishes the screens above an existing MainActivity. SINGLE_TOP lets that existing
     * instance receive the new intent instead of being recreated. The first bundle argument is
     * false, whereas openMainAfterLogin passes its isNew flag.
     */
    public void openMain(Activity activity, int tabIndex, int itemId) {
        Intent i = new Intent(activity, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtras(MainActivity.createBundle(false, tabIndex, itemId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMainWithTab(Activity activity, int tabIndex) {
        // Passes -1 as the item id. openMainDefault passes -1 for the tab as well, matching what
        // openMainAfterLogin sends for both.
        openMain(activity, tabIndex, -1);
    }

    public void openMainDefault(Activity activity) {
        openMainWithTab(activity, -1);
    }

    /**
     * Unlike openMain, this starts MainActivity in a cleared new task, so the activities left in
     * that task are gone and back does not return to the caller. isNew goes into the bundle with
     * -1 for both tab and item.
     */
    public void openMainAfterLogin(Activity activity, boolean isNew) {
        Intent i = new Intent(activity, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(MainActivity.createBundle(isNew, -1, -1));
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * An implicit ACTION_VIEW intent, so the system chooses the handler for the URI, for example a
     * browser for http links. openWeb instead keeps the page inside WebActivity.
     */
    public void openUrl(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * Opens the user's home page unless the user is banned.
     */
    public void openUserHome(Activity activity, long userId) {
        // Two subscription paths. For a LifecycleOwner, AutoDispose ties the request to the
        // ON_DESTROY event, which disposes it there so its result handler does not run once the
        // activity is destroyed. Any other activity subscribes without that scope. Both paths
        // observe on the main thread, route errors to TransferCallback.onError, and hand the
        // result to methods with identical ban checks.
        if (activity instanceof LifecycleOwner) {
            ((SingleSubscribeProxy) MoLiaoRepository.getInstance()
                    .banState(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY))))
                    .subscribe((Consumer<BanStateBean>) banState -> openUserHome(activity, userId, banState),
                            (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            // No lifecycle scope on this path: the subscription ends only when the single emits
            // its ban state or fails.
            MoLiaoRepository.getInstance()
                    .banState(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(banState -> openUserHomeAfterBanCheck(activity, userId, banState), ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * Static, so it can run without the shared instance. Only index 0 of the returned users is
     * read, which lines up with the single-id list sent by openUserHome. A banned user produces
     * the ban message through TransferCallback.onState and no navigation.
     */
    public static void openUserHome(Activity activity, long userId, BanStateBean banState) {
        if (banState.getUsers()[0].getBanned()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_message_user_is_ban);
        } else {
            Intent i = new Intent(activity, UserHomeActivity.class);
            // The bundle carries the same id that was checked for a ban.
            i.putExtras(UserHomeActivity.createBundle(userId));
            ActivityStarter.getInstance().start(activity, i);
        }
    }

    public void openAccountSettings(Activity activity) {
        Intent i = new Intent(activity, AccountSettingsActivity.class);
        // A plain start with no extras. This two-step pattern repeats through most of the openers
        // below.
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openAuthentication(Activity activity) {
        // The same screen as openAuthenticationWithFlag, but with no bundle at all.
        Intent i = new Intent(activity, AuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyBindCodeList(Activity activity) {
        Intent i = new Intent(activity, MyBindCodeListActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyBackpack(Activity activity) {
        Intent i = new Intent(activity, MyBackpackActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openBagDetail(Activity activity) {
        Intent i = new Intent(activity, BagDetailActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openViolationUserList(Activity activity) {
        Intent i = new Intent(activity, ViolationUserListActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }
    
    public void openMyBlockList(Activity activity) {
        Intent i = new Intent(activity, MyBlockListActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }
    public void openMyVipActivity(Activity activity) {
        Intent i = new Intent(activity, MyVipActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }



    public void openNewMessageSettings(Activity activity) {
        Intent i = new Intent(activity, NewMessageSettingsActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openNotificationSettings(Activity activity) {
        Intent i = new Intent(activity, NotificationSettingsActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openWechatSetting(Activity activity) {
        Intent i = new Intent(activity, WechatSettingActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openModifyPwd(Activity activity) {
        Intent i = new Intent(activity, ModifyPwdActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCoinExchangeDetail(Activity activity) {
        Intent i = new Intent(activity, CoinExchangeDetailActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCoinExchange(Activity activity) {
        Intent i = new Intent(activity, CoinExchangeActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyIncome(Activity activity) {
        Intent i = new Intent(activity, MyIncomeActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openDiamondCoinDetail(Activity activity) {
        Intent i = new Intent(activity, CoinDetailActivity.class);
        // Both coin detail openers share CoinDetailActivity and differ only in the extras. This
        // one passes type 1 with the diamond title, and openCoinDetailLiaobi passes type 2. The
        // titles are read from the application's string resources, not from the activity's.
        i.putExtras(CoinDetailActivity.createBundle(1, Utils.getApp().getString(R.string.app_coin_detail_title_diamond)));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCoinDetailLiaobi(Activity activity) {
        Intent i = new Intent(activity, CoinDetailActivity.class);
        // Type 2 pairs with the liaobi title string; type 1 belongs to openDiamondCoinDetail.
        i.putExtras(CoinDetailActivity.createBundle(2, Utils.getApp().getString(R.string.app_coin_detail_title_liaobi)));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openModifyUserSign(Activity activity) {
        Intent i = new Intent(activity, ModifyUserSignActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * requestCode is a boxed Integer so that null can select a plain start. Any non-null value,
     * including 0, goes to startForResult unchanged.
     */
    public void openCommonModify(Activity activity, int type, Integer requestCode, String titleStr, String contentStr) {
        Intent i = new Intent(activity, CommonModifyActivity.class);
        i.putExtras(CommonModifyActivity.createBundle(type, titleStr, contentStr));
        // null means the caller wants no result back.
        if(requestCode == null){
            ActivityStarter.getInstance().start(activity, i);
        } else {
            ActivityStarter.getInstance().startForResult(activity, i, requestCode);
        }
    }


    /**
     * 个人基本信息设置
     * @param activity
     */
    public void openEditInformation(Activity activity) {
        Intent i = new Intent(activity, EditInformationActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openKnapsackGiftExchange(Activity activity) {
        Intent i = new Intent(activity, KnapsackGiftExchangeActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * 设置修改个人基本信息
     * @param activity
     * @param requestCode
     */
    public void openEditInformationForResult(Activity activity, int requestCode) {
        // Same screen as openEditInformation, but started for a result with the caller's request
        // code.
        Intent i = new Intent(activity, EditInformationActivity.class);
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openAuthenticationWithFlag(Activity activity,boolean f) {
        Intent i = new Intent(activity, AuthenticationActivity.class);
        // f is stored through AuthenticationActivity.createBundle, and its value is also written
        // to the debug log.
        i.putExtras(AuthenticationActivity.createBundle(f));
        Log.d("跳转","跳转赋值"+f);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openRechargeSetting(Activity activity) {
        Intent i = new Intent(activity, RechargeSettingActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openSetting(Activity activity) {
        Intent i = new Intent(activity, SettingActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * 实名认证
     * @param activity
     */
    public void openMyRealAuthentication(Activity activity) {
        Intent i = new Intent(activity, MyRealAuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyAuthentication(Activity activity) {
        Intent i = new Intent(activity, MyAuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    //跳动认证设置
    public void openAuthenticationWithCourse(Activity activity, boolean f,int couse) {
        Intent i = new Intent(activity, AuthenticationActivity.class);
        // Starts from the same bundle that openAuthenticationWithFlag builds, then adds couse
        // under the key realNameCouse. The put happens before putExtras, so both values are copied
        // into the intent.
        Bundle b = AuthenticationActivity.createBundle(f);
        b.putInt("realNameCouse",couse);
        i.putExtras(b);
        Log.d("跳转","跳转赋值"+f);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyRealRGAuthentication(Activity activity, int realManCouse) {
        Intent i = new Intent(activity, MyRealRGAuthenticationActivity.class);
        // realManCouse is sent as an extra under the key realManCouse.
        i.putExtra("realManCouse",realManCouse);
        // The same realManCouse value doubles as the request code, so a value of 3 goes out as
        // both extra 3 and request code 3.
        ActivityStarter.getInstance().startForResult(activity, i,realManCouse);
    }

    public void openEditCommonModify(Activity activity, int type, String title, String data) {
        // Targets ModifyCommonActivity rather than CommonModifyActivity, and never starts for a
        // result.
        Intent i = new Intent(activity, ModifyCommonActivity.class);
        i.putExtras(ModifyCommonActivity.createBundle(type, title, data));
        ActivityStarter.getInstance().start(activity, i);
    }


    /**
     * 用户分享
     * @param activity
     */
    public void openUserShare(Activity activity) {
        Intent i = new Intent(activity, UserShareActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * 私聊设置
     *
     * @param activity
     */
    public void openUserChatEdit(Activity activity, long userId) {
        Intent i = new Intent(activity, UserChatEditActivity.class);
        i.putExtras(UserChatEditActivity.createBundle(userId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openAboutUs(Activity activity) {
        Intent i = new Intent(activity, AboutUsActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFeedback(Activity activity) {
        Intent i = new Intent(activity, FeedbackActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openUserBaseInformation(Activity activity, long userId) {
        Intent i = new Intent(activity, UserBaseInformationActivity.class);
        i.putExtras(UserBaseInformationActivity.createBundle(userId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openUserAlbumEdit(Activity activity, long userId) {
        Intent i = new Intent(activity, UserAlbumEditActivity.class);
        // false is passed as the isOpenPic flag. openUserAlbumEditWithFlag lets the caller choose
        // it.
        i.putExtras(UserAlbumEditActivity.createBundle(userId,false));
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * 跳转相册
     * @param activity
     * @param userId
     * @param isOpenPic
     */
    public void openUserAlbumEditWithFlag(Activity activity, long userId,boolean isOpenPic) {
        Intent i = new Intent(activity, UserAlbumEditActivity.class);
        i.putExtras(UserAlbumEditActivity.createBundle(userId,isOpenPic));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openUserMedalWall(Activity activity, long userId) {
        Intent i = new Intent(activity, UserMedalWallActivity.class);
        i.putExtras(UserMedalWallActivity.createBundle(userId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openUserUploadVideo(Activity activity, boolean isOpenPicture) {
        Intent i = new Intent(activity, UserUploadVideoActivity.class);
        i.putExtras(UserUploadVideoActivity.createBundle(isOpenPicture));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMessageNotice(Activity activity) {
        Intent i = new Intent(activity, MessageNoticeActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMessageInteraction(Activity activity) {
        Intent i = new Intent(activity, MessageInteractionActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMessageHelp(Activity activity) {
        Intent i = new Intent(activity, MessageHelpActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openGuardian(Activity activity) {
        Intent i = new Intent(activity, GuardianActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openGreetSetting(Activity activity) {
        Intent i = new Intent(activity, GreetSettingActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openGreetConversations(Activity activity) {
        Intent i = new Intent(activity, GreetConversationsActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openWebPage(Activity activity, String url) {
        // Forwards to openWeb with a null title.
        openWeb(activity, url, null);
    }

    public void openWeb(Activity activity, String url, String title) {
        Intent i = new Intent(activity, WebActivity.class);
        i.putExtras(WebActivity.createBundle(url, title));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openRecharge(Activity activity, Long otherUserId){
        Intent i = new Intent(activity, RechargeActivity.class);
        // otherUserId is a boxed Long, so null can be passed through to the bundle.
        i.putExtras(RechargeActivity.createBundle(otherUserId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openHomeFamily(Activity activity) {
        Intent i = new Intent(activity, HomeFamilyActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilyApplyList(Activity activity, long familyId) {
        Intent i = new Intent(activity, FamilyApplyListActivity.class);
        i.putExtras(FamilyApplyListActivity.createBundle(familyId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilySetting(Activity activity, long familyId) {
        Intent i = new Intent(activity, FamilySettingActivity.class);
        i.putExtras(FamilySettingActivity.createBundle(familyId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilyChat(Activity activity, long familyZoneId, String familyName) {
        Intent i = new Intent(activity, FamilyChatActivity.class);
        // Creating FamilyChatActivity triggers the chat-group rule in the lifecycle listener,
        // which finishes an earlier tracked chat screen and everything above it.
        i.putExtras(FamilyChatActivity.createBundle(familyZoneId, familyName));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openSquareChat(Activity activity, String squareId) {
        Intent i = new Intent(activity, SquareChatActivity.class);
        // SquareChatActivity is in the chat group too, so starting it closes an earlier tracked
        // chat screen of any of the three types.
        i.putExtras(SquareChatActivity.createBundle(squareId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCreateFamily(Activity activity) {
        Intent i = new Intent(activity, CreateFamilyActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilyDetail(Activity activity, long familyId) {
        Intent i = new Intent(activity, FamilyDetailActivity.class);
        i.putExtras(FamilyDetailActivity.createBundle(familyId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openPrivateChat(Activity activity, long otherUserId, boolean isGreetChat) {
        Intent i = new Intent(activity, PrivateChatActivity.class);
        // A private chat also belongs to the chat group. isGreetChat only travels in the bundle;
        // the group rule applies either way.
        i.putExtras(PrivateChatActivity.createBundle(otherUserId, isGreetChat));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openVoiceMatch(Activity activity, boolean autoMatch) {
        Intent i = new Intent(activity, VoiceMatchActivity.class);
        // Both match screens use CallMatchActivity's bundle factory. The voice match passes type
        // 1, and openVideoMatch passes type 2.
        i.putExtras(CallMatchActivity.createBundle(1, autoMatch));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openVideoMatch(Activity activity, boolean autoMatch) {
        Intent i = new Intent(activity, VideoMatchActivity.class);
        // Type 2 selects the video variant in the shared match bundle, mirroring type 1 in
        // openVoiceMatch.
        i.putExtras(CallMatchActivity.createBundle(2, autoMatch));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openVideoPlayerDetailed(Activity activity, VideoPlayerBean videoPlayer) {
        Intent i = new Intent(activity, VideoPlayerDetailedActivity.class);
        i.putExtras(VideoPlayerDetailedActivity.createBundle(videoPlayer));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCallVoiceRoom(Activity activity, TUser otherUser, int callId, int callerType, boolean isCaller) {
        Intent i = new Intent(activity, CallVoiceRoomActivity.class);
        // A call room: its creation finishes an earlier tracked voice or video room and the
        // screens above it.
        i.putExtras(CallVoiceRoomActivity.createBundle(otherUser, callId, callerType, isCaller));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCallVideoRoom(Activity activity, TUser otherUser, int callId, int callerType, boolean isCaller) {
        Intent i = new Intent(activity, CallVideoRoomActivity.class);
        // Same group as the voice room, so a video room replaces a tracked voice room.
        i.putExtras(CallVideoRoomActivity.createBundle(otherUser, callId, callerType, isCaller));
        ActivityStarter.getInstance().start(activity, i);
    }


    public void openSquareUserList(Activity activity, int requestCode, ArrayList<TUser> users) {
        Intent i = new Intent(activity, SquareUserListActivity.class);
        i.putExtras(SquareUserListActivity.createBundle(users));
        // The user list goes in through the bundle, and requestCode is handed to startForResult.
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openFamilySendGiftUserList(Activity activity,
                                           int requestCode,
                                           long familyId,
                                           ArrayList<TUser> onlineUsers) {
        Intent i = new Intent(activity, FamilySendGiftUserListActivity.class);
        i.putExtras(FamilySendGiftUserListActivity.createBundle(familyId, onlineUsers));
        // Started for a result, like openSquareUserList, with the family id and online users
        // bundled together.
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openFamilyMemberList(Activity activity, long familyId, boolean canOperate, boolean needSelect) {
        Intent i = new Intent(activity, FamilyMemberListActivity.class);
        i.putExtras(FamilyMemberListActivity.createBundle(familyId, canOperate, needSelect));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilyRankList(Activity activity, long familyId) {
        Intent i = new Intent(activity, FamilyRankListActivity.class);
        i.putExtras(FamilyRankListActivity.createBundle(familyId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFamilySearch(Activity activity) {
        Intent i = new Intent(activity, FamilySearchActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }


    public void openDynamicRelease(Activity activity) {
        Intent i = new Intent(activity, DynamicReleaseActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openDynamicRecordVoice(Activity activity, int requestCode, String recordPath) {
        Intent i = new Intent(activity, DynamicRecordVoiceActivity.class);
        i.putExtras(DynamicRecordVoiceActivity.createBundle(recordPath));
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openDynamicDetail(Activity activity, long dynamicId, boolean needCommentLocation) {
        Intent i = new Intent(activity, DynamicDetailActivity.class);
        i.putExtras(DynamicDetailActivity.createBundle(dynamicId, needCommentLocation));
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * An overload for callers using the Activity Result API: the launcher handles the result
     * instead of a request code.
     */
    public void openDynamicDetail(Activity activity, ActivityResultLauncher<Intent> launcher, long dynamicId, boolean needCommentLocation) {
        Intent i = new Intent(activity, DynamicDetailActivity.class);
        i.putExtras(DynamicDetailActivity.createBundle(dynamicId, needCommentLocation));
        ActivityStarter.getInstance().launch(activity, launcher, i);
    }

    public void openReportDefault(Activity activity, long userId) {
        // Passes a null reportType. openReport takes a boxed Integer so the type can be omitted.
        openReport(activity, userId, null);
    }

    public void openReport(Activity activity, long userId, Integer reportType) {
        Intent i = new Intent(activity, ReportActivity.class);
        i.putExtras(ReportActivity.createBundle(userId, reportType));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginSetSex(Activity activity) {
        Intent i = new Intent(activity, LoginSetSexActivity.class);
        // The empty createBundle variant. openLoginSetSexWithInfo prefills sex, head image and
        // nickname instead.
        i.putExtras(LoginSetSexActivity.createBundle());
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginSetSexWithInfo(Activity activity, int sex, String headImage, String nickName) {
        Intent i = new Intent(activity, LoginSetSexActivity.class);
        i.putExtras(LoginSetSexActivity.createBundle(sex, headImage, nickName));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginCode(Activity activity, String phone) {
        Intent i = new Intent(activity, LoginCodeActivity.class);
        i.putExtras(LoginCodeActivity.createBundle(phone));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginPhoneAndPasswordDefault(Activity activity, boolean canPop) {
        // Keeps the current task, with isNew false and no forbidden data, and only canPop comes
        // from the caller.
        openLoginPhoneAndPasswordFull(activity, false, canPop,null);
    }

    public void openLoginPhoneAndPassword(Activity activity, boolean isNew,LoginForbiddenException.Data data) {
        // Unlike openLoginPhoneAndPasswordFull, this clears the task and passes false for canPop,
        // so the login screen starts a fresh task.
        Intent i = new Intent(activity, LoginPhoneAndPasswordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(LoginPhoneAndPasswordActivity.createBundle(isNew, false,data));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginPhoneAndPasswordFull(Activity activity, boolean isNew, boolean canPop,LoginForbiddenException.Data data) {
        Intent i = new Intent(activity, LoginPhoneAndPasswordActivity.class);
        // No task flags here, so the login screen opens on top of the current stack.
        i.putExtras(LoginPhoneAndPasswordActivity.createBundle(isNew, canPop,data));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openLoginForbidden(Activity activity, LoginForbiddenException.Data data) {
        // Sends forbidden-login data through the task-clearing login path with isNew false.
        openLoginPhoneAndPassword(activity,false,data);
    }

    public void openLoginForgetPassword(Activity activity) {
        Intent i = new Intent(activity, LoginForgetPasswordActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openBindPhone(Activity activity, int bindPhoneType, String nickName, String iD) {
        Intent i = new Intent(activity, BindPhoneActivity.class);
        i.putExtras(BindPhoneActivity.createBundle(bindPhoneType, nickName, iD));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFuChat(Activity activity) {
        Intent i = new Intent(activity, FUChatActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openBeautyChat(Activity activity) {
        // Delegates to openFuChat.
        openFuChat(activity);
    }

    public void openVoiceSubmit(Activity activity, String path, long duration, int requestCode) {
        // Multiplies by a long before bundling, so a duration of 15 is sent as 15000, and the
        // product is computed in long arithmetic.
        Intent i = new Intent(activity, VoiceSubmitActivity.class);
        // duration is passed on in milliseconds
        i.putExtras(VoiceSubmitActivity.createBundle(path, duration * 1000L));
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openVoiceIdentify(Activity activity) {
        Intent i = new Intent(activity,VoiceIdentifyActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyYingShengkList(Activity activity) {
        Intent i = new Intent(activity,MyYingShengkListActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyVisitorList(Activity activity) {
        // Same plain start as the other no-extra screens, with both statements written on one
        // line.
        Intent i = new Intent(activity, MyVisitorListActivity.class);        ActivityStarter.getInstance().start(activity, i);
    }

    public void openCancellation(Activity activity) {
        Intent i = new Intent(activity, CancellationActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openMyLevel(Activity activity, int index) {
        Intent i = new Intent(activity, MyLevelActivity.class);
        // index is passed into MyLevelActivity's bundle unchanged.
        i.putExtras(MyLevelActivity.createBundle(index));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openBindCode(Activity activity) {
        Intent i = new Intent(activity, BindCodeActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }
//    我的跳转
    public static void openWxBuyDetail(Activity activity) {
        Intent i = new Intent(activity,WxBuyDetailActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openYouthMode(Activity activity) {
        Intent intent = new Intent(activity, YouthModeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openSetYouthModePwdNew(Activity activity) {
        Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        // Mode 0 with a null password. openSetYouthModePwd sends mode 1 with the supplied
        // password.
        intent.putExtras(SetYouthModePwdActivity.createBundle(0,null));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openSetYouthModePwd(Activity activity, String password) {
        Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        intent.putExtras(SetYouthModePwdActivity.createBundle(1,password));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openSetPwd(Activity activity) {
        Intent intent = new Intent(activity, SetPwdActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Has the same body as the static three-argument openUserHome. The non-lifecycle subscription
     * in openUserHome calls this one, so both entry paths apply the identical ban check.
     */
    public static void openUserHomeAfterBanCheck(Activity activity, long userId, BanStateBean banState) {
        if (banState.getUsers()[0].getBanned()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_message_user_is_ban);
        } else {
            Intent i = new Intent(activity, UserHomeActivity.class);
            i.putExtras(UserHomeActivity.createBundle(userId));
            ActivityStarter.getInstance().start(activity, i);
        }
    }

    public void openUserDynamic(Activity activity, long userId) {
        Intent i = new Intent(activity, UserDynamicActivity.class);
        i.putExtras(UserDynamicActivity.createBundle(userId));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openRoomGoldenEggDefault(Activity activity, boolean clear) {
        // clear is forwarded as aloneMode, with a bet quick index of 0.
        openRoomGoldenEgg(activity, clear, 0);
    }

    public void openRoomGoldenEgg(Activity activity, boolean aloneMode, int betQuickIndex) {
        Intent i = new Intent(activity, RoomGoldenEggActivity.class);
        i.putExtras(RoomGoldenEggActivity.createBundle(aloneMode, betQuickIndex));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openRoomUserScreen(Activity activity, int requestCode, HomeScreenBean screen) {
        Intent i = new Intent(activity, RoomUserScreenActivity.class);
        i.putExtras(RoomUserScreenActivity.createBundle(screen));
        // The current screen bean goes into the bundle, and requestCode goes to startForResult.
        ActivityStarter.getInstance().startForResult(activity, i, requestCode);
    }

    public void openRankListRuler(Activity activity, int index) {
        Intent i = new Intent(activity, RankListRulerActivity.class);
        i.putExtras(RankListRulerActivity.createBundle(index));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openUserTask(Activity activity) {
        Intent i = new Intent(activity, UserTaskActivity.class);
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openRankList(Activity activity, int index) {
        Intent i = new Intent(activity, RankListActivity.class);
        i.putExtras(RankListActivity.createBundle(index));
        ActivityStarter.getInstance().start(activity, i);
    }

    public void openFansFollow(Activity activity, int index) {
        Intent i = new Intent(activity, FansFollowActivity.class);
        i.putExtras(FansFollowActivity.createBundle(index));
        ActivityStarter.getInstance().start(activity, i);
    }

    /**
     * Declining the real-name check closes the authentication screen.
     */
    public void onRealAuthenticationConfirmCancel(Activity activity) {
        // Finishes only the given activity. No other tracked screen is touched, and
        // onActivityDestroyed drops it from the list later.
        activity.finish();
    }

    /**
     * Returns true at the first class whose isInstance accepts o, so subclasses match as well. An
     * empty array, or a null o, gives false.
     */
    public final boolean isInstanceOfAny(Class<?>[] classes, Object o) {
        for (Class<?> clazz : classes) {
            if (clazz.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the first tracked activity of one of the given classes and every activity opened after it.
     */
    public final void finishActivitiesFrom(Class<?>[] classes) {
        // size is read once. The outer loop returns straight after the removal pass, so it never
        // indexes the shortened list.
        int size = activities.size();

        // Scans from oldest to newest, so the earliest matching activity becomes the cut point,
        // and no entry before it matches.
        for (int i = 0; i < size; i++) {
            Activity activity = activities.get(i);
            if (isInstanceOfAny(classes, activity)) {
                // Walks from the end down to i, so each removal leaves the lower indexes in place.
                // Example: with size 4 and a match at index 1, indexes 3, 2 and then 1 are
                // removed, leaving only index 0.
                for (int j = size - 1; j >= i; j--) {
                    Activity a = activities.get(j);
                    // An activity that is already finishing is not finished again, but it is still
                    // removed below.
                    if (!a.isFinishing()) {
                        a.finish();
                    }
                    // Removed immediately rather than in onActivityDestroyed, so the activity
                    // appended next in onActivityCreated lands right after the untouched entries.
                    // The later destroy callback then finds nothing to remove.
                    activities.remove(j);
                }
                // One pass covers the first match and everything after it, including any later
                // member of the same group.
                return;
            }
        }
    }
}
