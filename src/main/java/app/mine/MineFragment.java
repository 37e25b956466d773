/*
 * Runs the signed-in user's own profile page. On the first resume after its view exists, it looks
 * up every view, routes most clicks through one throttled handler, draws cached local profile, VIP
 * and visitor data, and registers on two repository event buses. Each later resume fetches
 * profile, follow counts and task state from the server again. Server replies and bus events feed
 * the update methods, which redraw the views. Online status follows a report-then-reload cycle
 * coordinated by reloadAfterReport and lastRefreshTime. onDestroyView unregisters and clears the
 * init guard so a recreated view is wired again.
 */
package app.mine;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;

import base.BaseFragment;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.ui.mine.model.HeaderEditTipBean;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.xinuo.qiyu.R;

import app.manager.LoadingManager;
import app.manager.ToastManager;

import app.util.ClickThrottle;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util.ThrottleClickListener;

import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import app.error2.TransferCallback;

import permission.PermissionApi;
import permission.PermissionRequest;

import app.config.DownloadableResources;

import app.util2.NumberFormatter;

import app.gesture.PageScrollListener;
import app.gesture.SwipeGestureListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own ThrottleClickListener: most views wired in init share this instance, so their
 * clicks pass through onClick to ClickThrottle and are handled by view id in onThrottleClick.
 */
public class MineFragment extends BaseFragment implements ThrottleClickListener {

   /**
    * Receives page swipes from the gesture detector built in init. It may be null, and init reads
    * it at each swipe, so a later setListener still takes effect.
    */
   public PageScrollListener listener;
   /**
    * Guards init() so view lookup, click wiring and event bus registration happen only once per
    * fragment view, on the first onResume after the view is created.
    */
   public boolean initialized = false;

   public boolean hasSwitch = false;


   public ImageView moreImage;//更多

   public View taskRedPacketView;//任务红包

   public ImageView avatarImage; // 用户头像

   /**
    * Filled with "ID:" plus the user id by loadOnlineState, not by updateUserInfo.
    */
   public TextView idText; // 用户ID

   public TextView nicknameText; // 用户昵称

   public ImageView onlineStatusImage; // 用户状态

   public ImageView wealthLevelImage; // 财富等级

   public ImageView charmLevelImage; // 魅力等级

   public TextView charmLevelText;


   public LinearLayout ageBadgeLayout;

   public ImageView ageIconImage;

   public TextView ageText;

   public TextView fansNumText; // 粉丝数量

   public TextView focusNumText; // 关注数量

   /**
    * Shows the same counts as fansNumText and focusNumText, but showFocusInfo writes them here as
    * plain numbers without the templates.
    */
   public TextView fansCountText; // 粉丝数量

   public TextView focusCountText; // 关注数量


   public TextView moneyNumText; // 金币数量

   public TextView incomeNumText; // 收益数量

   public View userInfoLayout; // 用户信息

   public LinearLayout knapsackLayout;//我的背包

   public LinearLayout taskLayout;//我的任务

   public View gradeLayout; // 等级
   public View giftExchangeView; // 礼包兑换

   public View matchRecordView; // 匹配记录
   public LinearLayout guardLayout;
   public LinearLayout authenticationLayout;//实名认证

   public LinearLayout incomeLayout;//我的收益


   public TextView viewFocusButton; // 查看关注

   public TextView viewFansButton; // 查看粉丝

   public TextView rechargeButton; // 充值中心

   public TextView exchangeButton; // 收益兑换

   public LinearLayout editProfileLayout; // 编辑资料
   public LinearLayout beautySettingLayout; // 美颜设置

   public LinearLayout inviteLayout; // 我的邀请
   public View shareAppLayout; // 分享APP
   public LinearLayout visitorLayout; // 访客记录

   public View vipLayout; // vip
   public LinearLayout vipBannerLayout; // vip
   public ImageView vipTagImage; // vip
   public TextView vipTagText; // vip
   public LinearLayout settingLayout; // 设置

   public TextView blockButton; // 黑名单
   public LinearLayout customerLayout;//客服


   /**
    * Opens the same customer service call as customerLayout.
    */
   public View onlineCustomerLayout;//在线客服

    public View rechargeLayout;
    public LinearLayout weatherLayout;

   /**
    * Visible only while the new-visitor count is above zero.
    */
   public View visitorDotView;// 有新访客


   public View redDotView;//红点

   /**
    * Wall-clock millis of the last finished online-state request, set after success or failure; 0
    * means none has finished yet. onUserInfoLoaded uses it to skip a state fetch within 30 s of
    * the previous one.
    */
   public long lastRefreshTime = 0;

   /**
    * True while the reload that follows an online-state report is pending.
    */
   private boolean reloadAfterReport = false;

   /**
    * The listener is kept only in a field, not in fragment arguments; the null checks in init's
    * swipe wrapper cover an instance that has none.
    */
   public static MineFragment newInstance(PageScrollListener listener) {
      MineFragment fragment = new MineFragment();
      fragment.setListener(listener);
      return fragment;
   }

   @Override
   public int getThrottleTime() {
      return ClickThrottle.defaultThrottleTime(this);
   }

   @Override
   public int getLayoutResId() {
      return R.layout.app_fragment_mine;
   }

   public void setListener( PageScrollListener listener) {
      this.listener = listener;
   }

   @Override
   public View getStatusBarView() {
      return findViewById(R.id.vw_status);
   }




   /**
    * init runs before super.onResume and before loadUserData, so every view field used below is
    * bound before any refresh or dialog touches it.
    */
   @Override
   public void onResume() {
      if (!initialized) {
         initialized = true;
         init();
      }

      super.onResume();
      // The server refresh runs on every resume, unlike the coin and income counts, which load
      // only from init.
      loadUserData();
      // While the repository still returns an upload-avatar task, each resume opens the edit tip
      // dialog; confirming it opens edit profile through openEditProfile.
      MoLiaoUploadAvatarTaskInfo uploadAvatarTaskInfo = MoLiaoRepository.getInstance().getUploadAvatarTask();
      if (uploadAvatarTaskInfo != null) {
         HeaderEditTipBean bean = new HeaderEditTipBean();
         bean.setTitle(uploadAvatarTaskInfo.getTitle());
         bean.setRewardDesc(uploadAvatarTaskInfo.getRewardDesc());
         showHeaderEditTip(bean);
      }

      // The red dot shows only while the repository reports the service as not opened.
      redDotView.setVisibility(MoLiaoRepository.getInstance().isServiceOpened()?View.GONE:View.VISIBLE);
   }

   public final void showHeaderEditTip(HeaderEditTipBean bean) {
      HeaderEditTipDialog dialog = new HeaderEditTipDialog(requireActivity(), bean);
      dialog.setOnConfirmListener(this::openEditProfile);
      dialog.show();
   }

   /**
    * Unregisters from both buses that init registered on and clears the guard. The next onResume
    * on a new view then looks up views and registers again, instead of keeping references to
    * destroyed views.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      SelfRepository.getInstance().getEventBus().unregister(this);
      MoLiaoRepository.getInstance().getEventBus().unregister(this);
      initialized = false;
   }


   /**
    * Order matters. Views are looked up before listeners are set and before the local-data updates
    * near the end. updateUserInfo runs before the ll_recharge check, so that check decides the
    * row's first visibility.
    */
   public final void init() {
      setLightStatusBar(true);
      // The anonymous PageScrollListener forwards swipes to the listener field as read at call
      // time and drops them when it is null.
      final GestureDetector detector = new GestureDetector(
            requireContext(), new SwipeGestureListener(new PageScrollListener() {
         @Override
         public void onPreviousPage() {
            if (listener != null) {
               listener.onPreviousPage();
            }
         }

         @Override
         public void onNextPage() {
            if (listener != null) {
               listener.onNextPage();
            }
         }
      }));
      findViewById(R.id.ssl_scroll).setOnTouchListener((v, event) -> onScrollTouch(detector, v, event));

      userInfoLayout = findViewById(R.id.fl_user_info);
      shareAppLayout = findViewById(R.id.ll_share_app);
      incomeLayout = findViewById(R.id.ll_my_income);//我的收益
      idText = findViewById(R.id.tv_1);//ID
      knapsackLayout = findViewById(R.id.ll_my_knapsack);//我的背包
      rechargeLayout = findViewById(R.id.ll_my_recharge);//我的充值
      taskLayout=findViewById(R.id.ll_my_task);//我的任务
      gradeLayout = findViewById(R.id.ll_my_grade);//我的等级
      authenticationLayout = findViewById(R.id.ll_authentication);//实名认证
      vipLayout = findViewById(R.id.cl_vip);//meVIP
      vipBannerLayout = findViewById(R.id.ll_vip_banner);//meVIP
      vipTagImage = findViewById(R.id.iv_vip_tag);
      vipTagText = findViewById(R.id.tv_vip_tag);
      inviteLayout = findViewById(R.id.ll_my_invite);
      settingLayout = findViewById(R.id.ll_setting);//设置
      visitorLayout = findViewById(R.id.ll_visitor);//访客
      moreImage = findViewById(R.id.iv_me_more);//更多
      editProfileLayout = findViewById(R.id.ll_edit_profile);//编辑资料
      beautySettingLayout = findViewById(R.id.ll_beauty_setting);//美颜设置
      incomeNumText = findViewById(R.id.tv_income_num);//金额
      viewFocusButton = findViewById(R.id.btn_view_focus);//关注
      viewFansButton = findViewById(R.id.btn_view_fans);//粉丝
      rechargeButton = findViewById(R.id.btn_recharge);//充值
      exchangeButton = findViewById(R.id.btn_exchange);//兑换
      // The visitor entry gets its own throttled listener instead of this one. It opens the
      // visitor list, then asks the repository to reset the new-visitor count. The reset is tied
      // to the activity's ON_DESTROY, so it is not cancelled when only this fragment's view goes
      // away.
      visitorLayout.setOnClickListener(new ThrottleClickListener() {
         @Override
         public int getThrottleTime() {
            return ClickThrottle.defaultThrottleTime(this);
         }

         @Override
         public void onClick(View v) {
            ClickThrottle.throttleClick(this, v);
         }

         @Override
         public void onThrottleClick(View v) {
            ActivityNavigator.getInstance().openMyVisitorList(requireActivity());
            /* 点击进来消除红点*/
            MoLiaoRepository.getInstance().resetSelfNewVisitors()
                  .observeOn(AndroidSchedulers.mainThread())
                  .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                  .subscribe(Functions.emptyConsumer(),(Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
         }
      });//访客
      visitorDotView = findViewById(R.id.vw_visitor_pot);
      avatarImage = findViewById(R.id.iv_avatar);
      nicknameText = findViewById(R.id.tv_nickname);
      onlineStatusImage = findViewById(R.id.tv_online_status);
      wealthLevelImage = findViewById(R.id.iv_wealth_level);
      charmLevelImage = findViewById(R.id.iv_charmc_level);
      charmLevelText=findViewById(R.id.tv_charmc_level);
      ageBadgeLayout = findViewById(R.id.ll_age_badge);
      ageIconImage = findViewById(R.id.iv_age_icon);
      ageText = findViewById(R.id.tv_age);
      fansNumText = findViewById(R.id.tv_fans_num);//粉丝按钮
      focusNumText = findViewById(R.id.tv_focus_num);//关注按钮
      fansCountText = findViewById(R.id.tv_fans_num_1);
      focusCountText = findViewById(R.id.tv_focus_num_1);
      moneyNumText = findViewById(R.id.tv_fans_num_money);//金币数量
      blockButton = findViewById(R.id.tv_block_btn);
      matchRecordView = findViewById(R.id.ll_match_record);
      customerLayout = findViewById(R.id.ll_customer);//客服
      giftExchangeView = findViewById(R.id.ll_my_gift_exchange);//礼包兑换
      guardLayout=findViewById(R.id.ll_my_guard);//守护
      taskRedPacketView = findViewById(R.id.tv_task_red_packet);//任务红包
      onlineCustomerLayout = findViewById(R.id.cl_online_customer);//在线客服

      redDotView=findViewById(R.id.vw_red_dot);

      weatherLayout=findViewById(R.id.ll_weather);

      userInfoLayout.setOnClickListener(this);
      weatherLayout.setOnClickListener(this);
      fansNumText.setOnClickListener(this);//粉丝按钮
      focusNumText.setOnClickListener(this);//关注按钮
      incomeLayout.setOnClickListener(this);//我的收益
      knapsackLayout.setOnClickListener(this);//我的背包
      gradeLayout.setOnClickListener(this);//我的等级
      authenticationLayout.setOnClickListener(this);//实名认证
      settingLayout.setOnClickListener(this);//设置
      matchRecordView.setOnClickListener(this);//匹配记录
      customerLayout.setOnClickListener(this);//客服
      taskLayout.setOnClickListener(this);
      vipLayout.setOnClickListener(this);//MeVIP
      viewFocusButton.setOnClickListener(this);
      viewFansButton.setOnClickListener(this);
      rechargeButton.setOnClickListener(this);
      exchangeButton.setOnClickListener(this);
      editProfileLayout.setOnClickListener(this);//编辑资料
      beautySettingLayout.setOnClickListener(this);//美颜设置
      vipBannerLayout.setOnClickListener(this);//vip
      moreImage.setOnClickListener(this);//更多
      inviteLayout.setOnClickListener(this);
      giftExchangeView.setOnClickListener(this);
      onlineCustomerLayout.setOnClickListener(this);
      rechargeLayout.setOnClickListener(this);
      guardLayout.setOnClickListener(this);
      wealthLevelImage.setOnClickListener(this);
      charmLevelImage.setOnClickListener(this);//点击查看等级
      shareAppLayout.setOnClickListener(this);
      onlineStatusImage.setOnClickListener(this);
      // Draws from locally cached data first, so the page is filled before any server reply
      // arrives.
      updateVisitorDot(MoLiaoRepository.getInstance().getNewVisitorNum());
      updateUserInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
      updateVipTag(SelfRepository.getInstance().getSelfVipInfoFromLocal());
      // Registering here instead of in onResume, together with the guard, registers each bus once
      // per view; onDestroyView undoes both registrations.
      SelfRepository.getInstance().getEventBus().register(this);

      TUser launchUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
      // The recharge row is shown only for a local user with gender 0 who is flagged as a real
      // person; with no local user it is hidden.
      if (launchUser != null && launchUser.getGender() == 0 && launchUser.getIsRealPerson()) {
         findViewById(R.id.ll_recharge).setVisibility(View.VISIBLE);
      } else {
         findViewById(R.id.ll_recharge).setVisibility(View.GONE);
      }
      // ll_recharge and ll_my use method references instead of this listener, so their clicks
      // bypass ClickThrottle; both open recharge.
      findViewById(R.id.ll_recharge).setOnClickListener(this::onRechargeClick);
      findViewById(R.id.ll_my).setOnClickListener(this::onMyClick);
      MoLiaoRepository.getInstance().getEventBus().register(this);
      // Within this class only init calls loadWealthInfo, so coin and income counts load once per
      // view.
      loadWealthInfo();

   }





   /**
    * Fires four independent requests, each bound to this fragment's lifecycle through AutoDispose.
    * User info, follow counts and task state are handled here; the VIP reply is dropped by an
    * empty consumer. Every error goes to the located TransferCallback.
    */
   public final void loadUserData() {
      SelfRepository.getInstance().getSelfUserInfoFromServer()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::onUserInfoLoaded, (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
      SelfRepository.getInstance().getSelfVipInfoFromServer()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Functions.emptyConsumer(), (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
      SelfRepository.getInstance().getSelfFocusInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::showFocusInfo, (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
      MoLiaoRepository.getInstance().isUserInfoTaskComplete()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::updateTaskRedPacket, (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
   }

   /**
    * Type 1 fills the coin count and type 2, in loadIncomeNum, fills the income count. Failures of
    * either go to the ignore handlers and are dropped.
    */
   public final void loadMoneyNum() {
      SelfRepository.getInstance().getSelfCoinNum(1)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::showMoneyNum, (Throwable e)-> ignoreCoinError(e));

   }

   public final void loadIncomeNum() {
      SelfRepository.getInstance().getSelfCoinNum(2)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::showIncomeNum, (Throwable e)-> ignoreIncomeError(e));
   }

   /**
    * Shows the task red packet while the task is not complete. The value must be non-null because
    * it is unboxed.
    */
   private void updateTaskRedPacket(Boolean complete) {
      taskRedPacketView.setVisibility(complete ? View.GONE : View.VISIBLE);
   }



   /**
    * Type 0 titles the dialog with the novice string; every other type uses the welfare string.
    */
   public final void showExchangeSuccessDialog(int type, String giftId) {
      ExchangeCardGiftBagSuccessDialog dialog = new ExchangeCardGiftBagSuccessDialog(requireActivity(), getString(type== 0?R.string.app_exchange_novice:R.string.app_exchange_welfare), giftId);
      dialog.show();
   }

   /**
    * Fills two pairs of views from the same counts: the num texts through the formatted string
    * templates, the count texts as plain numbers.
    */
   private void showFocusInfo(FocusInfoBean bean) {
      fansNumText.setText(NumberFormatter.format(getString(R.string.app_fans_follow_fans_value), bean.getFansNum()));
      focusNumText.setText(NumberFormatter.format(getString(R.string.app_fans_follow_follow_value), bean.getFocusNum()));
      fansCountText.setText(""+bean.getFansNum());
      focusCountText.setText(""+bean.getFocusNum());
   }

   /**
    * Counts above 100000 are shown in units of 10000 with two decimals and a trailing w. For
    * example, 123456 becomes 12.3456 and then "12.35w", while exactly 100000 stays "100000". The
    * text goes through SpanTextBuilder with font size 14; a null bean or unbound view leaves it
    * unchanged.
    */
   private void showMoneyNum(CoinNumBean bean) {
      if (moneyNumText != null && bean != null) {
         long number = bean.getNum();
         String text;
         if (number > 100000) {
            text = NumberFormatter.format("%.2fw", number * 1.0 / 10000);
         } else {
            text = String.valueOf(number);
         }
         SpanTextBuilder.with(moneyNumText)
               .append(text)
               .setFontSize(14, true)
               .create();
      }
   }

   /**
    * Uses the same 100000 threshold and w format as showMoneyNum, but sets plain text without the
    * span builder.
    */
   private void showIncomeNum(CoinNumBean bean) {
      if (incomeNumText != null && bean != null) {
         long number = bean.getNum();
         if(number > 100000){
            incomeNumText.setText(NumberFormatter.format("%.2fw", number * 1.0 / 10000));
         }else {
            incomeNumText.setText(String.valueOf(number));
         }
      }
   }

   /**
    * Coin and income load failures end here with no message, unlike the other requests, whose
    * errors go to TransferCallback.
    */
   public static void ignoreCoinError(Throwable e) {
      // Ignore
   }

   public static void ignoreIncomeError(Throwable e) {
      // Ignore
   }

   /**
    * An OnTouchListener that returns true stops the scroll view's own onTouchEvent for that event.
    * So a touch the detector reports as handled is not scrolled, while other touches scroll
    * normally.
    */
   public static boolean onScrollTouch(GestureDetector detector, View v, MotionEvent event) {
      return detector.onTouchEvent(event);
   }

   /**
    * Fetches online state without a loading dialog on the first load, or when more than 30000 ms
    * have passed since the last finished fetch. For example, a last fetch at 10000 and now 35000
    * differ by 25000, so the fetch is skipped. The user passed in must be non-null.
    */
   private void onUserInfoLoaded(TUser user) {
      if (lastRefreshTime == 0
            || System.currentTimeMillis() - lastRefreshTime > 30000) {
         loadOnlineState(user.getUserId(), false);
      }
   }

   private void onRechargeClick(View v) {
      ActivityNavigator.getInstance().openRecharge(getActivity(), null);
   }

   /**
    * When phone permission is granted, the data center's third-party setup runs before
    * authentication opens; a denial only shows a toast.
    */
   private void onAuthResult(boolean passed) {
      if (passed) {
         DataCenter.getInstance().initThirdAfterPrivacyAgreed(null);
         ActivityNavigator.getInstance().openAuthentication(requireActivity());
      } else {
         ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
      }
   }

   private void onBeautyPermissionResult(boolean pass) {
      ActivityNavigator.getInstance().openBeautyChat(requireActivity());
   }

   private void onMyClick(View v) {
      ActivityNavigator.getInstance().openRecharge(getActivity(), null);
   }

   private void openEditProfile() {
      ActivityNavigator.getInstance().openEditInformation(requireActivity());
   }

   /**
    * Any count above zero shows the dot; zero or a negative count hides it.
    */
   public final void updateVisitorDot(int num) {
      visitorDotView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
   }

   /**
    * doFinally reloads the state, with a loading dialog, after both success and failure. If the
    * server still reports offline while MQTT is connected, applyOnlineState does not report again
    * for that reload.
    */
   public final void updateMyOnlineState() {
      UserRepository.getInstance().updMyOnlineState()
            .doFinally(this::reloadOnlineState)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Functions.emptyConsumer(), (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
   }

   /**
    * A null user leaves every view as it is. Every call hides ll_recharge; only init's check,
    * which runs after its first call, can make the row visible.
    */
   public final void updateUserInfo(TUser user) {
      if (user == null) {
         return;
      }
      findViewById(R.id.ll_recharge).setVisibility(View.GONE);
      // Gender 0 shows the ll_my row in place of the VIP banner; any other value shows the banner
      // and hides ll_my.
      if (user.getGender() == 0) {
         vipBannerLayout.setVisibility(View.GONE);
         findViewById(R.id.ll_my).setVisibility(View.VISIBLE);
      } else {
         vipBannerLayout.setVisibility(View.VISIBLE);
         findViewById(R.id.ll_my).setVisibility(View.GONE);
      }
       /* 用户侧邀请码入口开关*/
      TextView zhqText=(TextView) findViewById(R.id.yqzq);
      // The invite switch is fetched on each user-info update and bound to the activity's
      // lifecycle, not the fragment's. Its value is read with Boolean.parseBoolean on toString, so
      // anything but "true" in any letter case counts as off.
      UserRepository.getInstance().getInviteSwitch()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
            .subscribe((HashMap map) -> {
               if(map!=null && map.get("switch")!=null){
                  try {
                     boolean bvl = Boolean.parseBoolean(map.get("switch").toString());
                     // Off hides share and income, relabels the entry and replaces the invite
                     // click listener with ComingSoonClickListener. On only makes income visible.
                     // Any exception in this block is swallowed.
                     if(!bvl){
                        shareAppLayout.setVisibility(View.GONE);
                        incomeLayout.setVisibility(View.GONE);
                        zhqText.setText("福利中心");
                        inviteLayout.setOnClickListener(new ComingSoonClickListener(this));
                     }else{
                        incomeLayout.setVisibility(View.VISIBLE);
                     }
                  }catch (Exception e){

                  }
               }

            },(Throwable e) -> ignoreInviteSwitchError(e));
      ImageLoader.getInstance().loadAvatar(requireContext(), user.getPortrait(), avatarImage, null);
      nicknameText.setText(user.getNickName());
      charmLevelText.setVisibility(View.GONE);
       if (user.getGender() == 0) {//女
          ageBadgeLayout.setBackgroundResource(R.drawable.yx_bdg_age_pill_f);
          ageIconImage.setImageResource(R.drawable.yx_bdg_age_icon_f);
          ageText.setTextColor(0xFFFF97DC);
       } else {//男
          ageBadgeLayout.setBackgroundResource(R.drawable.yx_bdg_age_pill_m);
          ageIconImage.setImageResource(R.drawable.yx_bdg_age_icon_m);
          ageText.setTextColor(0xFF0095FF);
       }
      // A null age shows 18.
      ageText.setText(String.valueOf(user.getAge() == null ? 18 : user.getAge()));

      // FamilyLevelIcons maps the wealth level and the charm level to icon resources, which are
      // then loaded into the two level images.
      ImageLoader.getInstance().loadResource(requireContext(), FamilyLevelIcons.getInstance().getWealthLevelIcon(user.getLevel()), wealthLevelImage, null);
      ImageLoader.getInstance().loadResource(requireContext(), FamilyLevelIcons.getInstance().getCharmLevelIcon(user.getCharmLvl()), charmLevelImage, null);

   }

   public static void ignoreInviteSwitchError(Throwable e){
   }

   /**
    * These handlers run on the main thread, so they may touch views directly. They receive events
    * only between init's registration and onDestroyView.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
      updateVisitorDot(event.getNum());
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
      // 用户信息发生变化
      updateUserInfo(event.getData());
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onVipChanged(VipChangedEvent event) {
      // vip信息发生变化
      updateVipTag(event.getValue());
   }

   /**
    * The level-detail reply is dropped by an empty consumer, and only its errors are reported. The
    * coin and income loads start right away without waiting for it.
    */
   public final void loadWealthInfo() {
      SelfRepository.getInstance()
            .getSelfLevelDetail()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Functions.emptyConsumer(), (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
      loadMoneyNum();
      loadIncomeNum();
   }

   /**
    * 刷新用户的VIP信息
    *
    * @param value vip值
    */
   public final void updateVipTag(InfoBean value) {
      // Gender 0, or no local user, leaves the tag untouched. Otherwise a missing bean, vip 0, or
      // an expiry at or before server time shows the no-VIP tag; an expiry within 604800000 ms (7
      // days) shows will-expire; a later expiry shows the discount tag. For example, 3 days left
      // is 259200000 ms, which gives will-expire.
      TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
      if (user == null || user.getGender() == 0) {
         return;
      }
      if (value == null || value.getVip() == 0 || value.getExpireTime() <= CommonRepository.getInstance().getServerTime()) {
         // 非VIP
         ImageLoader.getInstance().loadResource(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagImage, null);
         vipTagText.setTextColor(0xFFF8E9B3);
         vipTagText.setText(R.string.app_mine_vip_tag_no_vip);
         return;
      }
      if (value.getExpireTime() - CommonRepository.getInstance().getServerTime() <= 7 * 24 * 60 * 60 * 1000L) {
         // 即将到期
         ImageLoader.getInstance().loadResource(requireActivity(), R.mipmap.app_mine_vip_tag_bg_00, vipTagImage, null);
         vipTagText.setTextColor(0xFFBE7B36);
         vipTagText.setText(R.string.app_mine_vip_tag_will_expire);
         return;
      }
      // 正常使用中
      ImageLoader.getInstance().loadResource(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagImage, null);
      vipTagText.setTextColor(0xFFF8E9B3);
      vipTagText.setText(R.string.app_mine_vip_tag_discount);
   }

   /**
    * Every view wired with this instance goes through ClickThrottle, and onThrottleClick handles
    * the click by view id.
    */
   @Override
   public void onClick(View v) {
      ClickThrottle.throttleClick(this, v);
   }

   /**
    * Dispatches on view id; an id not listed does nothing. The fans-follow page gets 1 for follow
    * and 2 for fans. The level page gets 0 from the wealth icon or weather row, and 1 from the
    * charm icon or grade row.
    */
   @Override
   public void onThrottleClick(View v) {
      if (v.getId() == R.id.btn_view_focus) {
         ActivityNavigator.getInstance().openFansFollow(getActivity(), 1);
      } else if (v.getId() == R.id.btn_view_fans) {
         ActivityNavigator.getInstance().openFansFollow(getActivity(), 2);
      } else if (v.getId() == R.id.btn_recharge) {
         ActivityNavigator.getInstance().openRecharge(requireActivity(),null);
      } else if (v.getId() == R.id.btn_exchange) {
         ActivityNavigator.getInstance().openCoinExchange(getActivity());
      } else if (v.getId() == R.id.ll_edit_profile) {
         ActivityNavigator.getInstance().openEditInformation(requireActivity());
      } else if (v.getId() == R.id.ll_beauty_setting) {
         // The beauty screen needs the downloadable resources. If they are not loaded, a state
         // message is shown and no permission is requested.
         if (!ServiceLocator.get(DownloadableResources.class).isLoaded()){
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
            return;
         }
         ServiceLocator.get(PermissionApi.class).requestByName("CAMERA", "STORAGE", "MICROPHONE")
               .observeOn(AndroidSchedulers.mainThread())
               .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
               .subscribe(this::onBeautyPermissionResult,(Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
      } else if (v.getId() == R.id.fl_user_info) {
         TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         if (user == null) {
            return;
         }
         ActivityNavigator.getInstance().openUserHome(getActivity(), user.getUserId());
      } else if (v.getId() == R.id.tv_fans_num) {
         ActivityNavigator.getInstance().openFansFollow(getActivity(), 2);
      } else if (v.getId() == R.id.tv_focus_num) {
         ActivityNavigator.getInstance().openFansFollow(getActivity(), 1);
      } else if (v.getId() == R.id.ll_match_record) {
         TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         // With no local user, the gender extra defaults to 1.
         startActivity(new Intent(getActivity(), MatchRecordActivity.class).putExtra(MatchRecordActivity.GENDER_KEY, user == null ? 1 : user.getGender()));
      } else if (v.getId() == R.id.ll_my_income) {
         //先判断是否实名认证
         TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         // Users not flagged as real or not certified go to coin exchange. Certified real users,
         // and the case with no local user, go to income.
         if (user != null && (!user.getIsRealPerson() || !user.getIsCertified())) {
            ActivityNavigator.getInstance().openCoinExchange(getActivity());
         } else {
            ActivityNavigator.getInstance().openMyIncome(getActivity());
         }
      } else if (v.getId() == R.id.ll_my_knapsack) {
         //我的背包
         ActivityNavigator.getInstance().openMyBackpack(getActivity());
      } else if (v.getId() == R.id.ll_my_task) {
         //我的任务
         ActivityNavigator.getInstance().openUserTask(requireActivity());
      } else if (v.getId() == R.id.ll_my_grade) {
         //我的等级
         ActivityNavigator.getInstance().openMyLevel(getActivity(), 1);
      } else if (v.getId() == R.id.ll_authentication) {
         //实名认证
         ServiceLocator.get(PermissionApi.class).request(new PermissionRequest("PHONE", false, false))
               .observeOn(AndroidSchedulers.mainThread())
               .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
               .subscribe(this::onAuthResult, Throwable::printStackTrace);
      } else if (v.getId() == R.id.ll_customer) {
         //客服
         CustomerServiceHelper.getInstance().openCustomerService(requireActivity(), null);
      } else if (v.getId() == R.id.ll_setting || v.getId() == R.id.iv_me_more) {
         //设置
         ActivityNavigator.getInstance().openSetting(getActivity());
      } else if (v.getId() == R.id.cl_vip || v.getId() == R.id.ll_vip_banner) {
         //meVIP
         ActivityNavigator.getInstance().openMyVipActivity(requireActivity());
      } else if (v.getId() == R.id.ll_my_invite || v.getId() == R.id.ll_share_app) {
         TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         if (user == null) {
            return;
         }
         // Uncertified users get a NeedCertifyEvent posted on the verify repository's bus instead
         // of the share screen; with no local user the click is ignored.
         if(user.getIsCertified()) {
            ActivityNavigator.getInstance().openUserShare(requireActivity());
         }else{
            //发布需要实名事件
            VerifyRepository.getInstance().getEventBus().post(new NeedCertifyEvent());
         }
      } else if (v.getId() == R.id.ll_my_gift_exchange) {
         showExchangeCardDialog();
      } else if (v.getId() == R.id.cl_online_customer) {
         //在线客服
         CustomerServiceHelper.getInstance().openCustomerService(requireActivity(), null);
      } else if (v.getId() == R.id.ll_my_recharge) {
         ActivityNavigator.getInstance().openRecharge(requireActivity(), null);
      } else if (v.getId() == R.id.iv_wealth_level || v.getId() == R.id.ll_weather) {
         ActivityNavigator.getInstance().openMyLevel(getActivity(), 0);
      }else if(v.getId() == R.id.iv_charmc_level){
         ActivityNavigator.getInstance().openMyLevel(getActivity(), 1);
      }else if(v.getId() == R.id.ll_my_guard){
         ActivityNavigator.getInstance().openGuardian(requireActivity());
      } else if (v.getId() == R.id.tv_online_status){
         // Tapping the status icon reports the online state, then reloads it with a loading
         // dialog.
         updateMyOnlineState();
      }

   }

   public final void showExchangeCardDialog() {
      ExchangeCardGiftBagDialog dialog = new ExchangeCardGiftBagDialog(requireActivity());
      dialog.setListener(new ExchangeCardGiftBagDialog.ExchangeListener() {
         @Override
         public void onExchanged(int type, String id) {
            /* type 0:新人礼包*/
            TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // A type 0 redemption by a gender-0 user shows a state message instead of the success
            // dialog; every other case shows the dialog.
            if (type == 0 && (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0)) {
               ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_task_female_new_user);
               return;
            }
            showExchangeSuccessDialog(type, id);
         }

         @Override
         public void onDismissed() {

         }
      });
      dialog.show();
   }
   /**
    * 显示加载框并重新获取自己的在线状态
    */
   private void reloadOnlineState() {
      // The flag is set before the reload starts, so the first applyOnlineState to run reads it as
      // a post-report reply.
      reloadAfterReport = true;
      loadOnlineState(null, true);
   }

   /**
    * A null userId falls back to the local user, and if there is none the method returns without a
    * request. The loading dialog is shown only after that check, so each shown dialog is paired
    * with the hide in recordRefreshTime, which doFinally runs on success, error or disposal.
    */
   public final void loadOnlineState(Long userId, boolean show) {
      if (userId == null) {
         TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         if (user == null) {
            return;
         }
         userId = user.getUserId();
      }
      if (show){
         LoadingManager.getInstance().showLoading();
      }
      // The ID label is written from the resolved id each time a state fetch starts.
      idText.setText("ID:" + userId);
      final Long finalUserId = userId;
      Api.getState(Collections.singletonList(userId))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> recordRefreshTime(show))
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(bean -> applyOnlineState(finalUserId, bean), (Throwable e)-> ServiceLocator.get(TransferCallback.class).onError(e));
   }

   /**
    * Runs from doFinally, so the timestamp advances and the loading dialog closes even when the
    * state request fails.
    */
   private void recordRefreshTime(boolean show) {
      lastRefreshTime = System.currentTimeMillis();
      if (show){
         LoadingManager.getInstance().hideLoading();
      }
   }

   private void applyOnlineState(Long finalUserId, StateBean bean) {
      // The flag is read and cleared together, so it applies to one reply only.
      boolean afterReport = reloadAfterReport;
      reloadAfterReport = false;
      // Only entries matching the requested id change the icon; a reply without that id leaves the
      // icon as it is.
      for (StateBean.OnlineBean i : bean.getOnlines()) {
         if (finalUserId.equals(i.getUserId())) {
            //更新在线状态
            if (i.getOnline()){
               onlineStatusImage.setImageResource(R.mipmap.app_ic_online);
            }else {
               onlineStatusImage.setImageResource(R.mipmap.app_ic_offline);
               //显示离线但MQTT仍连接时重新上报在线状态
               if(!afterReport && VerifyRepository.getInstance().getUserMQTTOnline()!=null && VerifyRepository.getInstance().getUserMQTTOnline().isConnected()){
                  this.updateMyOnlineState();
               }
            }
         }
      }
   }

}
