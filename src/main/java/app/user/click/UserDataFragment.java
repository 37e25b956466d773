/*
 * Shows one user's profile: a signature, wrapped label rows, personality tags, an editable remark
 * and a four-column gift wall. onViewCreated binds the views, builds the three adapters, wires the
 * remark editor, and starts the remark and gift-wall loads. onResume then reloads the profile
 * every time, so the adapters must already exist by the first resume. Profile data arrives as a
 * zipped Pair of the user record and its extended-info list, which bindUserInfo turns into rows.
 * Every request reports its errors through the TransferCallback service.
 */
package app.user.click;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.chat.ui.GiftConfirmDialog;
import app.dialog2.InputDialog;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import app.util.ClickThrottle;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util.ThrottleClickListener;
import app.util2.NumberFormatter;

import base.BaseFragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.user.bean.UserBaseInfoBean;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.util.ImageFilterUtil;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UserDataFragment
extends BaseFragment {
   public TextView signText;
   public LinearLayout signLayout;
   public LinearLayout remarkLayout;
   public RecyclerView baseInfoList;
   public TextView personalitySignText;
   public ChildClickableLinearLayout baseInfoLayout;
   public RecyclerView personalitySignList;
   public LinearLayout personalitySignLayout;
   public RecyclerView giftWallList;
   public TextView giftWallTitle;
   public TextView remarkText;
   public BaseQuickAdapter baseInfoAdapter;
   public BaseQuickAdapter personalitySignAdapter;
   public BaseQuickAdapter giftWallAdapter;
   /**
    * Read from the "user_id" argument in onCreate; every load, the remark update and the gift
    * dialog use it.
    */
   public long userId;
   /**
    * Reused as the backing list of baseInfoAdapter; bindUserInfo clears it first, so repeated
    * resumes never duplicate rows.
    */
   public final List<UserBaseInfoBean> items = new ArrayList<UserBaseInfoBean>();

   /**
    * Static accessors that let the anonymous remark listeners reach this fragment's state.
    */
   public static TextView getRemarkText(UserDataFragment fragment) {
      return fragment.remarkText;
   }

   public static long getUserId(UserDataFragment fragment) {
      return fragment.userId;
   }

   /**
    * Keeps only gifts with a positive count, in their original order; for counts 3, 0 and -1 only
    * the first gift survives.
    */
   public static List filterOwnedGifts(UserGiftWallInfoBean info) {
      List<UserGiftWallInfoBean.GiftBean> gifts = info.getGifts();
      ArrayList<UserGiftWallInfoBean.GiftBean> ownedGifts = new ArrayList<UserGiftWallInfoBean.GiftBean>();
      for (UserGiftWallInfoBean.GiftBean gift : gifts) {
         if (gift.getNum() <= 0) continue;
         ownedGifts.add(gift);
      }
      return ownedGifts;
   }

   /**
    * Swaps the wall's contents, then shows or hides the title and the grid together. With an empty
    * list both are set to View.GONE (8); otherwise both are View.VISIBLE (0).
    */
   private void updateGiftWall(List giftWallGifts) {
      this.giftWallAdapter.setList(giftWallGifts);
      int visFlag = giftWallGifts.size() > 0 ? 0 : 8;
      this.giftWallTitle.setVisibility(visFlag);
      visFlag = giftWallGifts.size() > 0 ? 0 : 8;
      this.giftWallList.setVisibility(visFlag);
   }

   /**
    * The view is ignored; this opens the base-information screen for the displayed userId.
    */
   private void openUserDialog(View view) {
      ActivityNavigator.getInstance().openUserBaseInformation(this.requireActivity(), this.userId);
   }

   /**
    * A null remark leaves the current text untouched.
    */
   private void showRemark(UserRemarkBean localRemark) {
      if (localRemark != null) {
         this.remarkText.setText(localRemark.getContext());
      }
   }

   /**
    * Restarts the Playable service. onGiftClick calls this from doFinally, so it runs whether the
    * shop lookup succeeds or fails.
    */
   public static void dismissLoading() {
      ServiceLocator.get(Playable.class).start();
   }

   /**
    * Shows only the first shop item. The request asked for a single gift id, and the count shown
    * comes from the wall entry, not from the shop item.
    */
   private void showGiftDetail(UserGiftWallInfoBean.GiftBean gift, List detailedGifts) {
      GiftShopItemBean shopGift = (GiftShopItemBean)detailedGifts.get(0);
      this.showGiftDialog(shopGift, gift.getNum());
   }

   /**
    * Looks up the tapped gift's shop entry with discount and opens its detail dialog on the main
    * thread.
    */
   private void onGiftClick(BaseQuickAdapter adapter, View view, int pos) {
      final UserGiftWallInfoBean.GiftBean gift = (UserGiftWallInfoBean.GiftBean)this.giftWallAdapter.getItem(pos);
      // Returning before stop() keeps the Playable stop paired with the restart in doFinally; a
      // gift without data stops nothing.
      if (gift.getGift() == null) {
         return;
      }
      // Playable is stopped for the length of the lookup.
      ServiceLocator.get(Playable.class).stop();

      ((SingleSubscribeProxy) ShopRepository.getInstance().getGiftShopItemWithDiscountById(Collections.singletonList(gift.getGift().getGiftId()))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(UserDataFragment::dismissLoading)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
              .subscribe((Consumer<List>) gifts -> UserDataFragment.this.showGiftDetail(gift, gifts),
                      (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
   }

   /**
    * The only way to supply the "user_id" argument that onCreate needs; the key must match on both
    * sides.
    */
   public static UserDataFragment newInstance(long userId) {
      UserDataFragment fragment = new UserDataFragment();
      Bundle bundler = new Bundle();
      bundler.putLong("user_id", userId);
      fragment.setArguments(bundler);
      return fragment;
   }

   @Override
   public int getLayoutResId() {
      return R.layout.app_fragment_user_data;
   }

   @Override
   public View getCustomView() {
      return null;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requireArguments throws if the fragment was created without arguments.
      this.userId = this.requireArguments().getLong("user_id");
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reloads the profile on each resume so edits made elsewhere show up on return.
      this.loadUserInfo();
   }

   /**
    * Expects info.first to be the TUser and info.second its list of extended infos. Rows are added
    * in a fixed order: age, job, hometown, city, then each present attribute in turn. For example,
    * a user with a birthday and a job but no extended data gets exactly two rows.
    */
   public final void bindUserInfo(Pair info) {
      TUser users = (TUser)info.first;
      this.items.clear();
      // An empty or null signature hides the whole signature block instead of showing a blank.
      if (!TextUtils.isEmpty(users.getSign())) {
         this.signLayout.setVisibility(0);
         this.signText.setText(users.getSign());
      } else {
         this.signLayout.setVisibility(8);
      }
      // The row is gated on the birthday being set, but its text comes from getAge, formatted with
      // the age pattern.
      if (users.getBirthday() != null) {
         UserBaseInfoBean baseInfoBean = new UserBaseInfoBean();
         baseInfoBean.setTitle(this.getString(R.string.app_user_home_user_age));
         baseInfoBean.setContext(NumberFormatter.format(this.getString(R.string.app_common_format_age), users.getAge()));
         this.items.add(baseInfoBean);
      }
      if (users.getJob() != null) {
         UserBaseInfoBean baseInfoBean = new UserBaseInfoBean();
         baseInfoBean.setTitle(this.getString(R.string.app_user_home_user_job));
         baseInfoBean.setContext(users.getJob());
         this.items.add(baseInfoBean);
      }
      // Only the first extended-info entry is used, and it may be null, in which case every
      // extended row and the tags are skipped.
      TUserExtendInfo userExtend = (TUserExtendInfo)((List)info.second).get(0);
      if (userExtend != null) {
         UserBaseInfoBean baseInfoBean;
         if (userExtend.getHometown() != null) {
            baseInfoBean = new UserBaseInfoBean();
            baseInfoBean.setTitle(this.getString(R.string.app_user_home_user_hometown));
            baseInfoBean.setContext(userExtend.getHometown());
            this.items.add(baseInfoBean);
         }
         // The city row depends on the locally stored self user, not on the profile being shown:
         // it needs that record to exist with gender value 0, and the city to be set.
         TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         if (selfInfo != null && selfInfo.getGender() == 0 && userExtend.getCity() != null) {
            baseInfoBean = new UserBaseInfoBean();
            baseInfoBean.setTitle(this.getString(R.string.app_user_home_user_city));
            baseInfoBean.setContext(userExtend.getCity());
            this.items.add(baseInfoBean);
         }
         // Attributes are decoded from the extended info's raw attribute data; each non-null
         // attribute adds one row showing its name.
         UserAttributesInfoBean attributesInfo = UserExtendInfoUtil.resolveUserAttributes(userExtend.getAttributes());
         if (attributesInfo != null) {
            UserBaseInfoBean baseInfoBean2;
            if (attributesInfo.getHeight() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_height));
               baseInfoBean2.setContext(attributesInfo.getHeight().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getWeight() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_weight));
               baseInfoBean2.setContext(attributesInfo.getWeight().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getBody() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_body));
               baseInfoBean2.setContext(attributesInfo.getBody().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getCharm() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_charm_part));
               baseInfoBean2.setContext(attributesInfo.getCharm().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getIncome() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_year_income));
               baseInfoBean2.setContext(attributesInfo.getIncome().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getEducation() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_education));
               baseInfoBean2.setContext(attributesInfo.getEducation().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getLove() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               baseInfoBean2.setTitle(this.getString(R.string.app_user_home_user_love_state));
               baseInfoBean2.setContext(attributesInfo.getLove().getName());
               this.items.add(baseInfoBean2);
            }
            if (attributesInfo.getHeartbeat() != null) {
               baseInfoBean2 = new UserBaseInfoBean();
               // The title resource is chosen by the displayed user's gender value: 0 picks one
               // string, anything else the other.
               baseInfoBean2.setTitle(this.getString(users.getGender() == 0 ? R.string.app_mine_edit_info_heart_my_beat_type : R.string.app_mine_edit_info_heart_beat_type));
               baseInfoBean2.setContext(attributesInfo.getHeartbeat().getName());
               this.items.add(baseInfoBean2);
            }
         }
      }
      // The field list itself is handed to the adapter, which is why bindUserInfo clears it rather
      // than replacing it.
      this.baseInfoAdapter.setList(this.items);
      // The tag block is visible only when tags exist and are non-empty; otherwise it is hidden
      // and the tag adapter keeps its old list.
      if (userExtend != null && userExtend.getTags() != null && !userExtend.getTags().isEmpty()) {
         this.personalitySignLayout.setVisibility(0);
         this.personalitySignAdapter.setList(UserExtendInfoUtil.resolveUserTags(userExtend.getTags()));
      } else {
         this.personalitySignLayout.setVisibility(8);
      }
   }

   /**
    * Both requests must succeed: Single.zip pairs the user record with the extended-info list, and
    * a failure in either goes to onError with nothing bound. With no end event given, AutoDispose
    * ends this subscription at the event that matches the one it was made in, here ON_PAUSE.
    */
   public final void loadUserInfo() {
      ((SingleSubscribeProxy) Single.zip(UserRepository.getInstance()
                    .getUserInfoFromServer(this.userId),
              UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(this.userId)),
              Pair::new).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
               .subscribe((Consumer<Pair>) info-> UserDataFragment.this.bindUserInfo(info), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
   }

   /**
    * Fetches the gift wall, drops gifts the user does not own off the main thread via
    * filterOwnedGifts, then updates the grid; the subscription is disposed at ON_DESTROY.
    */
   public final void loadGiftWall() {
      ((SingleSubscribeProxy) UserRepository.getInstance().userGiftWallInfo(this.userId).map(UserDataFragment::filterOwnedGifts)
              .observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
              .subscribe((Consumer<List>) gifts -> UserDataFragment.this.updateGiftWall((List<UserGiftWallInfoBean.GiftBean>) gifts),
                      (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
   }

   /**
    * Opens at most one gift detail dialog at a time, keyed by the tag "show_gift_detail_dialog".
    */
   public final void showGiftDialog(GiftShopItemBean gift, int giftCount) {
      if (this.requireActivity().getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog") == null) {
         TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
         // isSelf is true only when a local self record exists and its id equals the displayed
         // userId.
         boolean isSelf = selfInfo != null && this.userId == selfInfo.getUserId();
         GiftConfirmDialog goodsData = GiftConfirmDialog.newInstance(0, giftCount, gift, this.userId, isSelf, false);
         // showNow commits at once, so a quick second tap already finds the tag and is ignored.
         goodsData.showNow(this.requireActivity().getSupportFragmentManager(), "show_gift_detail_dialog");
      }
   }

   /**
    * Order matters here: views are bound first, then the adapters are built, and only then does
    * loadGiftWall run, because updateGiftWall writes into giftWallAdapter.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.signText = (TextView)this.findViewById(R.id.tv_user_sign);
      this.signLayout = (LinearLayout)this.findViewById(R.id.ll_user_sign_txt);
      this.remarkLayout = (LinearLayout)this.findViewById(R.id.ll_user_remark_txt);
      this.baseInfoList = (RecyclerView)this.findViewById(R.id.rv_user_base_info);
      this.personalitySignText = (TextView)this.findViewById(R.id.tv_personality_sign);
      this.baseInfoLayout = (ChildClickableLinearLayout)this.findViewById(R.id.ll_user_base_info);
      this.personalitySignList = (RecyclerView)this.findViewById(R.id.rv_personality_sign);
      this.personalitySignLayout = (LinearLayout)this.findViewById(R.id.ll_personality_sign);
      this.giftWallList = (RecyclerView)this.findViewById(R.id.rv_red_gift);
      this.giftWallTitle = (TextView)this.findViewById(R.id.tv_gift_wall_title);
      this.remarkText = (TextView)this.findViewById(R.id.tv_user_remark);
      this.baseInfoLayout.setChildClickable(false);
      this.baseInfoLayout.setOnClickListener(new HostDelegateClickListener(this));
      // Tapping the remark row opens a text-input dialog; confirming sends the new remark to the
      // server.
      this.remarkLayout.setOnClickListener(new ThrottleClickListener() {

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
            InputDialog inputDialog = new InputDialog();
            inputDialog.setTitle("修改备注");
            inputDialog.setListener(new InputDialog.InputDialogListener() {

               // Cancel only closes the dialog; the shown remark stays as it was.
               @Override
               public void onCancel(InputDialog inputDialog) {
                  inputDialog.dismiss();
               }


               @Override
               public void onConfirm(InputDialog inputDialog) {
                  String inputText = inputDialog.getInputText();
                  // Empty input shows a prompt and keeps the dialog open, with no request made.
                  if (inputText.isEmpty()) {
                     ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_dialog_please_enter);
                     return;
                  }
                  ((SingleSubscribeProxy)UserRepository.getInstance().updateUserRemark(UserDataFragment.getUserId(UserDataFragment.this), inputText).observeOn(AndroidSchedulers.mainThread())
                          .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserDataFragment.this, Lifecycle.Event.ON_DESTROY))))
                          .subscribe((Consumer<HashMap>)(updateResult) ->
                                  {
                                     // The shown text changes and the dialog closes only on a
                                     // non-null result; otherwise the dialog stays open with the
                                     // typed text.
                                     if (updateResult != null) {
                                        UserDataFragment.getRemarkText(UserDataFragment.this).setText(inputText);
                                        inputDialog.dismiss();
                                     }
                                  }, (Consumer<Throwable>)ServiceLocator.get(TransferCallback.class)::onError);
               }
            });
            // Shown through the parent fragment manager under the tag "MyInputDialog1".
            inputDialog.show(UserDataFragment.this.getParentFragmentManager(), "MyInputDialog1");

         }
      });
      // The stored remark is loaded once per view creation and shown by showRemark.
      UserDataFragment userDataFragment = this;
      ((SingleSubscribeProxy) UserRepository.getInstance().getUserRemark(userDataFragment.userId).observeOn(AndroidSchedulers.mainThread())
              .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(userDataFragment, Lifecycle.Event.ON_DESTROY))))
              .subscribe((Consumer<UserRemarkBean>) remark -> UserDataFragment.this.showRemark(remark),
                      (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
      // Each base-info row renders as its title, a space, then its content, both in the same dark
      // colour; for example, title "Job" and content "Teacher" give "Job Teacher".
      this.baseInfoAdapter = new BaseQuickAdapter<UserBaseInfoBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
         @Override
         public void convert(BaseViewHolder holder, UserBaseInfoBean userBaseInfoBean) {
            TextView signText = (TextView)holder.getView(R.id.tv_user_sign);
            SpanTextBuilder.with(signText).append(userBaseInfoBean.getTitle()).setForegroundColor(Color.parseColor("#1C1C1E")).append(" " + userBaseInfoBean.getContext()).setForegroundColor(Color.parseColor("#1C1C1E")).create();
         }
      };
      // Rows flow left to right and wrap onto new lines (flex direction 0, wrap 1), aligned to the
      // start.
      FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.requireContext());
      layoutManager.canScrollVertically();
      layoutManager.setFlexDirection(0);
      layoutManager.setFlexWrap(1);
      layoutManager.setAlignItems(0);
      layoutManager.setJustifyContent(0);
      layoutManager.setAlignItems(0);
      this.baseInfoList.setLayoutManager(layoutManager);
      this.baseInfoList.setAdapter(this.baseInfoAdapter);
      // Tags reuse the row layout but show only the tag name, drawn with a gradient border and
      // pink text.
      this.personalitySignAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
         @Override
         public void convert(BaseViewHolder holder, UserTagBean userTagBean) {
            TextView signText = (TextView)holder.getView(R.id.tv_user_sign);
            signText.setText(userTagBean.getName());
            signText.setBackground(UserDataFragment.this.getResources().getDrawable(R.drawable.gradient_border_shape));
            signText.setTextColor(Color.parseColor("#FF4DCA"));
         }
      };
      FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this.requireContext());
      layoutManager2.canScrollVertically();
      layoutManager2.setFlexDirection(0);
      layoutManager2.setFlexWrap(1);
      layoutManager2.setAlignItems(0);
      layoutManager2.setJustifyContent(0);
      layoutManager2.setAlignItems(0);
      this.personalitySignList.setLayoutManager(layoutManager2);
      this.personalitySignList.setAdapter(this.personalitySignAdapter);
      // Four gifts per row.
      this.giftWallList.setLayoutManager(new GridLayoutManager(this.requireActivity(), 4));
      (this.giftWallAdapter = new BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder>(R.layout.app_item_gift_wall){

         @Override
         public void convert(BaseViewHolder holder, UserGiftWallInfoBean.GiftBean data) {
            ImageView icon = (ImageView)holder.getView(R.id.iv_gift);
            // An item without gift data returns before any binding, so the holder's views keep
            // whatever they showed before.
            if (data.getGift() == null) {
               return;
            }
            holder.setText(R.id.tv_gift_name, data.getGift().getName());
            holder.setText(R.id.tv_gift_num, NumberFormatter.format("x%d", data.getNum()));
            ImageLoader.getInstance().loadPlaceholderFill(getContext(), data.getGift().getIcon(), icon, 0, null);
            // A count of zero greys the icon (filter 3, 30% alpha), greys the name and hides the
            // count; any other count restores full colour and shows the count.
            if (data.getNum() == 0) {
               ImageFilterUtil.setFilter(icon, 3);
               icon.setAlpha(0.3f);
               holder.setTextColor(R.id.tv_gift_name, Color.parseColor("#999999"));
               holder.setVisible(R.id.tv_gift_num, false);
            } else {
               ImageFilterUtil.setFilter(icon, 0);
               icon.setAlpha(1.0f);
               holder.setTextColor(R.id.tv_gift_name, Color.parseColor("#1C1C1E"));
               holder.setVisible(R.id.tv_gift_num, true);
            }
         }
      }).setOnItemClickListener((adapter, view1, position) -> this.onGiftClick((BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder>)adapter, view1, position));
      this.giftWallList.setAdapter(this.giftWallAdapter);
      // Started only after the adapter is attached, so the result always has a target.
      this.loadGiftWall();
   }

   /**
    * Static bridge that lets code outside the class trigger the private openUserDialog.
    */
   public static void onProfileClick(UserDataFragment userDataFragment, View view) {
      userDataFragment.openUserDialog(view);
   }
}
