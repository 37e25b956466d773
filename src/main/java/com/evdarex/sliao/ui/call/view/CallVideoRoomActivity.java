/*
 * Runs the screen for a one-to-one video call: it reads the peer user and two type codes from the
 * launch extras or saved state, picks the call view model class from those codes, and in
 * onViewModelCreate wires the view model's LiveData values to the views and buttons. initView must
 * run before onViewModelCreate, because the observers and setupView use the containers and drag
 * helper it looks up. Going back shrinks the call into an EasyFloat window tagged TAG: reduceVideo
 * moves the video into the float, and echoVideoView moves it back when the float is dismissed. The
 * fields calling and end, and the static now timer, carry that hand-off between the activity and
 * the float. The file also sets up the beauty-filter pipeline and shows the box, gift, hang-up and
 * recharge dialogs by fragment tag.
 */
package com.evdarex.sliao.ui.call.view;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import boxdialog.BoxNoticeDialog;
import boxdialog.BoxRecordDialog;
import boxdialog.CreateBoxDialog;

import app.chat.ui.GiftDiscountController;
import app.chat.ui.GiftNumInputDialog;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import app.dialog2.CommonWhiteDialogFragment;

import display.ImageOptions;

import app.error2.Playable;
import app.error2.TransferCallback;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import app.im.AgoraVoiceSdk;
import app.im.VoiceSdkRouter;
import app.im.WebRtcVoiceSdk;

import app.navigation.ActivityNavigator;


import service.ServiceLocator;

import starter.ActivityStarter;
import app.util.DensityUtils;
import app.util.DragListener;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;

import beauty.EffectSwitcher;
import com.faceunity.nama.listener.FURendererListener;
import com.faceunity.core.enumeration.FUAIProcessorEnum;
import com.faceunity.nama.FURenderer;

import com.faceunity.nama.ui.FaceUnityView;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.beauty.BeautyRenderer;
import com.evdarex.sliao.ui.beauty.WebRtcBeautyProcessor;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.FloatVideoWindowHelp;
import com.evdarex.sliao.ui.call.model.OnCallVideoClose;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.uikit.activity.LifecycleToastActivity;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import gift.GiftEffectAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 视频房间界面。
 */
public class CallVideoRoomActivity<T extends CallVideoRoomViewModel> extends LifecycleToastActivity
        implements RoomBoxDialog.RoomBoxDialogListener, CreateBoxDialog.CreateBoxListener,
        CommonWhiteDialogFragment.CommonWhiteDialogListener, RoomGiftDialog.GiftDialogListener,
        GiftNumInputDialog.GiftNumInputListener, GiftEffectAnimator.SeatLocator {
	/**
	 * Prefix for the argument keys, so they cannot clash with other extras in the same Intent or
	 * Bundle.
	 */
	private static final String NAME = CallVideoRoomActivity.class.getName();
	/**
	 * TAG is the log tag and also the EasyFloat tag of the call's float window; TAG1 tags the
	 * separate home float, which returnHome shows and onRestart and onResume hide.
	 */
	private static final String TAG = "CVIRA-1";
	private static final String TAG1 = "CVIRAX-2";
	/**
	 * createBundle, initBeforeView and onSaveInstanceState all use these same keys, so a restored
	 * activity reads its state exactly as a fresh launch does.
	 */
	private static final String ARG_USER = NAME + ".arg_user";
	private static final String ARG_FROM_TYPE = NAME + ".arg_from_type";
	private static final String ARG_USER_TYPE = NAME + ".arg_user_type";
	private static final String ARG_IS_CALL_OTHER = NAME + ".arg_is_call_other";

	/**
	 * Each show method looks up its tag first, so a dialog that is already open is never added
	 * twice. The white-dialog callbacks also branch on these tags to tell the hang-up dialog from
	 * the recharge dialog.
	 */
	private static final String FRAGMENT_TAG_PREFIX = CallVideoRoomActivity.class.getName() + "_";
	private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
	private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
	private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
	private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
	private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
	private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = FRAGMENT_TAG_PREFIX + "send_gift_num_input";
	private static final String FRAGMENT_TAG_NOT_ENOUGH_MONEY = FRAGMENT_TAG_PREFIX + "not_enough_money";
	private static final String FRAGMENT_TAG_CONFIRM_HANGUP = FRAGMENT_TAG_PREFIX + "confirm_hangup";

	private TUser mUser;
	/**
	 * Together with mUserType, this picks the view model. User type 0 uses the from type: 0 gives
	 * CallMatchVideoRoomViewModel, and 1 or 2 give CallDirectVideoRoomViewModel. User type 1 gives
	 * CallRobotDirectVideoRoomViewModel. Any other value throws an Error.
	 */
	private int mFromType;
	private int mUserType;
	private boolean isCallOther;

	private FrameLayout videoFL;
	private ViewGroup floatingVG;
	private ImageView floatingBgIV;
	private ViewGroup fullVG;
	private RoundRectView avatarRRV;
	private ImageView avatarIV;
	private ImageView iv_avatar_left;
	private ImageView iv_avatar_right;
	private ImageView fullBgIV;
	private ImageView muteIV;
	private ImageView hangupIV;
	private ImageView cameraIV;
	private ImageView switchRemoteIV;
	private TextView nameTV;
	private TextView tv_u_name;
	private TextView tv_focus_info;
	private TextView tipTV;
	private TextView timeTV;
	private TextView muteTV;
	private TextView hangupTV;
	private TextView cameraTV;
	private LinearLayout gameLL;
	private LinearLayout to_cz_ll;
	private ImageButton ivBack;
	private ImageButton iv_meiyan;
	private ConstraintLayout giftCL;
	private ImageButton giftIB;
	private DiscountView giftDiscountDV;
	private ImageView giftNewIV;
	private RoomGiftShow giftRGS;
	private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
	private CircleIndicator circleIndicator;
	private FaceUnityView faceUnityView;
	/**
	 * The beauty button flips this flag; it decides whether faceUnityView is shown and which
	 * button icon is used.
	 */
	private Boolean openMeiyan = false;
	/**
	 * Holds the elapsedRealtime of the last beauty-button click that was accepted; the debounce in
	 * initView compares new clicks against it.
	 */
	private long mLastBeautyClickTime = 0L;


	private EffectSwitcher mFaceUnityDataFactory;
	private BeautyRenderer preprocessor;
	private WebRtcBeautyProcessor mWebRTCBeautyProcessor;
	private FURenderer mFURenderer;
	private BeautyRenderer.SurfaceListener mFuSurfaceListener;

	/**
	 * Holds the last call duration in milliseconds from the time observer, or 0 when no time is
	 * given. The same instance goes to FloatVideoWindowHelp. Because the field is static, every
	 * instance of this activity shares it.
	 */
	private static final AtomicLong now = new AtomicLong();
	/**
	 * onViewModelCreate sets this field. The float callbacks fetch the view model themselves when
	 * it is still null.
	 */
	private CallVideoRoomViewModel CRVM = null;

	private FloatVideoWindowHelp floatWindowHelp;

	//一些判断 状态
	private boolean isFocus = false;
	/**
	 * getMyProvider creates this once, with a 6 dp corner radius, and reuses it for every
	 * setupView call.
	 */
	private VideoViewOutlineProvider provider = null;
	/**
	 * returnBack sets this to true and onResume resets it to null.
	 */
	private Boolean back = null;
	/**
	 * onPause sets this and the end of onResume clears it, so a renderer refresh runs only when
	 * the screen comes back from a pause.
	 */
	private boolean mWasPaused = false;
	/**
	 * This is true once the view model observers are wired. A leave-room event or a close inside
	 * the float sets it back to false. Delayed view rebinds and the renderer refresh check it, so
	 * they do nothing after the call has ended.
	 */
	private boolean calling = false;
	/**
	 * execBack sets this to false while the video lives in the float, and the float's dismiss sets
	 * it back to true. onDestroyView clears the view model's views only while it is true.
	 */
	private boolean end = true;
	private String packageName = "";

	//悬浮窗部分抽做 拖动监听器
	private DragListener mFloatingDragHelper;
	//当前浮窗拖动的x y轴
	private float DownX = 0f, DownY = 0f, moveX = 0f, moveY = 0f;
	/**
	 * The wall-clock time of the last ACTION_DOWN, used to measure how long a press lasted.
	 */
	private long currentMS = 0;

	/*
	 * 创建Bundle
	 */
	public static Bundle createBundle(TUser user, int fromType, int userType, boolean isCallOther) {
		// Builds the launch extras under the same keys that initBeforeView reads back.
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_USER, user);
		bundle.putInt(ARG_FROM_TYPE, fromType);
		bundle.putInt(ARG_USER_TYPE, userType);
		bundle.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
		return bundle;
	}

	/**
	 * 判断点击事件的触发
	 *
	 * @param event
	 */
	private boolean MotionEventHandle(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				DownX = event.getX();
				DownY = event.getY();
				moveX = 0f;
				moveY = 0f;
				currentMS = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				// Adds the absolute distance from the previous point and then moves the reference
				// point. A back-and-forth wiggle therefore adds up rather than cancelling out.
				moveX = moveX + Math.abs(event.getX() - DownX);
				moveY = moveY + Math.abs(event.getY() - DownY);
				DownX = event.getX();
				DownY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				if (System.currentTimeMillis() - currentMS > 200 && (moveX > 20 || moveY > 20)) {
					return true;
				}
				break;

			default:
				// Any other action, such as cancel, returns false without changing the tracking
				// state.
				return false;

		}
		return false;
	}


	/**
	 * Clips a view to a rounded rectangle the size of its visible area on screen. If the view is
	 * partly off-screen, the outline shrinks to the visible part, anchored at the view's top-left
	 * corner.
	 */
	public static class VideoViewOutlineProvider extends ViewOutlineProvider {

		private final float mRadius;

		public VideoViewOutlineProvider(float radius) {
			this.mRadius = radius;
		}

		@Override
		public void getOutline(View view, Outline outline) {
			//获取当前view的可见区域
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), mRadius);
		}
	}

	private ViewOutlineProvider getMyProvider() {
		if (provider == null) {
			provider = new CallVideoRoomActivity.VideoViewOutlineProvider(DensityUtils.dp2px(6));
		}
		return provider;
	}

	/**
	 * Before API 23 (M), overlay drawing needs no runtime check, so this returns true; from M on
	 * it asks Settings.canDrawOverlays.
	 */
	private boolean hasOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(getApplicationContext());
		}
		return true;
	}

	/**
	 * Creates the call view model from the launch arguments. Its branches must match
	 * getViewModelClass, which the base class presumably uses to request the view model.
	 */
	public static class CallVideoRoomViewModelFactory implements ViewModelProvider.Factory {
		private final TUser mUser;
		private final int mFromType;
		private final int mUserType;
		private final boolean mIsCallOther;

		public CallVideoRoomViewModelFactory(TUser user, int fromType, int userType, boolean isCallOther) {
			mUser = user;
			mFromType = fromType;
			mUserType = userType;
			mIsCallOther = isCallOther;
		}

		@Override
		public <T extends ViewModel> T create(Class<T> modelClass) {
			// Example: user type 0 with from type 2 builds CallDirectVideoRoomViewModel, passing
			// isCallOther and the from type 2. A from type of 3 throws an Error, not an exception.
			switch (mUserType) {
				case 0:
					switch (mFromType) {
						case 0:
							return modelClass.cast(new CallMatchVideoRoomViewModel(mUser));
						case 1:
						case 2:
							return modelClass.cast(new CallDirectVideoRoomViewModel(mUser, mIsCallOther, mFromType));
						default:
							throw new Error("Wrong from type: " + mFromType);
					}
				case 1:
					return modelClass.cast(new CallRobotDirectVideoRoomViewModel(mUser));
				default:
					throw new Error("Wrong user type: " + mUserType);
			}
		}
	}

	@Override
	public void initBeforeView(@Nullable Bundle savedInstanceState) {
		super.initBeforeView(savedInstanceState);
		// Saved state wins over the Intent because onSaveInstanceState writes the same keys. A
		// fresh launch must carry extras built by createBundle, or args is null.
		final Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		mUser = args.getParcelable(ARG_USER);
		mFromType = args.getInt(ARG_FROM_TYPE);
		mUserType = args.getInt(ARG_USER_TYPE);
		isCallOther = args.getBoolean(ARG_IS_CALL_OTHER);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防截屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public void onViewCreated(@Nullable Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持唤醒
		initView();
	}

	@Override
	public void onViewModelCreate() {
		super.onViewModelCreate();

		// 获取用户的关注状态
		if (mUser != null) {
			SelfRepository.getInstance()
					.isFocus(Arrays.asList(mUser.getUserId()))
					.observeOn(AndroidSchedulers.mainThread())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
					.subscribe(bean -> {
						isFocus = false;
						if (bean.getFocuses() != null && bean.getFocuses()
								.length > 0) {
							for (IsFocusBean.FocusBean focuse : bean.getFocuses()) {
								if (focuse != null && focuse.getIsFocus()) {
									isFocus = true;
									break;
								}
							}
						}
						if (isFocus) {
							tv_focus_info.setText(R.string.app_mine_focus_successful);
							tv_focus_info.setVisibility(View.VISIBLE);
							iv_avatar_right.setVisibility(View.GONE);
						} else {
							tv_focus_info.setVisibility(View.GONE);
							iv_avatar_right.setVisibility(View.VISIBLE);
						}
					}, ServiceLocator.get(TransferCallback.class)::onError);
		}

		// The local variable shadows the field but is assigned to it too, so the lambdas below and
		// the float callbacks see the same view model. setupView gets the containers that initView
		// found.
		CallVideoRoomViewModel CRVM = this.CRVM = (CallVideoRoomViewModel) getViewModel();
		CRVM.setupView(this, this.floatingVG, this.fullVG, getMyProvider());
		// calling goes false before finish, so a rebind posted by echoVideoView does nothing once
		// the room has been left.
		CRVM.getIsLeaveRoom().observe(this, value -> {
			calling = false;
			finish();
		});
		calling = true;
		CRVM.getAvatar().observe(this, value -> {
			//加载对方的头像
			ImageLoader.getInstance().loadAvatar(this, value, avatarIV, null);
			ImageLoader.getInstance().loadAvatar(this, value, iv_avatar_left, null);
			//获取缩略图
			ImageLoader.getInstance().loadThumbnail(this, value, fullBgIV, null);
			ImageLoader.getInstance().loadThumbnail(this, value, floatingBgIV, null);
		});
		CRVM.getIsShowName().observe(this, value -> nameTV.setVisibility(value ? View.VISIBLE : View.GONE));
		CRVM.getName().observe(this, value -> {
			nameTV.setText(value);
			tv_u_name.setText(value);
		});
		CRVM.getIsShowTip().observe(this, value -> tipTV.setVisibility(value ? View.VISIBLE : View.GONE));
		CRVM.getTip().observe(this, value -> tipTV.setText(value));
		CRVM.getIsShowTime().observe(this, value -> timeTV.setVisibility(value ? View.VISIBLE : View.GONE));
		// The value is in milliseconds. Example: 125000 becomes 125 s, which gives min 2 and sec
		// 5. A null value shows 0 and 0 and resets now. Minutes never roll over into hours.
		CRVM.getTime().observe(this, value -> {
					int min = 0;
					int sec = 0;
					if (value != null) {
						now.set(value);
						int timeInSeconds = (int) (value / 1000);
						min = (timeInSeconds / 60);
						sec = (timeInSeconds - min * 60);
					} else {
						now.set(0);
					}

					timeTV.setText(NumberFormatter.format(getString(R.string.app_match_time), min, sec));
				}
		);
		CRVM.getIsShowQuiet().observe(this, value -> {
			if (value) {
				muteIV.setVisibility(View.VISIBLE);
				muteTV.setVisibility(View.VISIBLE);
			} else {
				muteIV.setVisibility(View.GONE);
				muteTV.setVisibility(View.GONE);
			}
		});
		// The mute2 icon marks mute on, and the plain icon marks mute off.
		CRVM.getIsQuietOn().observe(this, value -> ImageLoader.getInstance()
				.loadResource(this, value ? R.mipmap.app_voice_chat_mute2 : R.mipmap.app_voice_chat_mute,
						muteIV, null));
		CRVM.getIsShowHangUp().observe(this, value -> {
			if (value) {
				hangupIV.setVisibility(View.VISIBLE);
				hangupTV.setVisibility(View.VISIBLE);
			} else {
				hangupIV.setVisibility(View.GONE);
				hangupTV.setVisibility(View.GONE);
			}
		});
		CRVM.getIsShowSwitchCamera().observe(this, value -> {
			if (value) {

				cameraIV.setVisibility(View.VISIBLE);
				cameraTV.setVisibility(View.VISIBLE);
			} else {
				cameraIV.setVisibility(View.GONE);
				cameraTV.setVisibility(View.GONE);
			}
		});
		// Every warning emission tries to open the recharge dialog; the tag check stops a second
		// copy while one is open.
		CRVM.getWillNotEnoughMoney().observe(this, value -> showNotEnoughMoneyDialog());
		CRVM.getIsShowGame().observe(this, value -> {
			if (value) {
				gameLL.setVisibility(View.VISIBLE);
			} else {
				gameLL.setVisibility(View.GONE);
			}
		});
		CRVM.getIsShowGift().observe(this, value -> {
			if (value) {
				giftCL.setVisibility(View.VISIBLE);
			} else {
				giftCL.setVisibility(View.GONE);
			}
		});
		//drag 拖动相关
		CRVM.getCanDragFloating().observe(this, value -> {
			// When dragging is allowed, the drag helper is bound to the video frame and the
			// floating video container replaces the round avatar. The opposite case unbinds the
			// helper and restores the avatar.
			if (value) {
				mFloatingDragHelper.bind();
				avatarRRV.setVisibility(View.GONE);
				floatingVG.setVisibility(View.VISIBLE);
			} else {
				mFloatingDragHelper.unbind();
				avatarRRV.setVisibility(View.VISIBLE);
				floatingVG.setVisibility(View.GONE);
			}
		});
		CRVM.getFloatingShape().observe(this, value -> {
			// Shape 0 sets the floating container to 84 dp and shape 1 to 108 dp. Any other value
			// is only logged, and the size stays as it was.
			switch (value) {
				case 0:
					ImageLoadHelper.setSize(floatingVG, DensityUtils.dp2px(84));
					break;
				case 1:
					ImageLoadHelper.setSize(floatingVG, DensityUtils.dp2px(108));
					break;
				default:
					CommonUtils.logError("Wrong shape: " + value);
			}
		});
		CRVM.getIsRemoteVideoHidden().observe(this, value -> switchRemoteIV.setSelected(value));
		CRVM.getIsShowHideRemoteVideoUI()
				.observe(this, value -> switchRemoteIV.setVisibility(value ? View.VISIBLE : View.GONE));
		//全屏区域内的背景图片
		CRVM.getIsShowFullBg().observe(this, value -> {
			fullBgIV.setVisibility(value ? View.VISIBLE : View.GONE);
			if (value) {
				// bringToFront puts the placeholder image above the video surface in the same
				// container, so it covers the video while it is shown.
				fullBgIV.bringToFront();
			}
		});
		CRVM.getIsShowFloatingBg().observe(this, value -> {
			floatingBgIV.setVisibility(value ? View.VISIBLE : View.GONE);
			if (value) {
				floatingBgIV.bringToFront();
			}
		});
		// Binds the gift animation view to the view model's gift model.
		giftRGS.bindModels(this, this, CRVM.getGiftModel());
		if (videoFL != null) {

			// This listener replaces the one initView set on videoFL; both toggle the big and
			// small video.
			videoFL.setOnClickListener(view -> switchVideoViewOnClick(CRVM, view));
		} else {
			Log.e("videoFL", "videoFL is null");
		}
	}


	// 切换视频视图
	public static void switchVideoViewOnClick(CallVideoRoomViewModel vm, View view) {
		vm.switchVideoView();
	}

	private void onReturnBackClick(View view) {
		returnBack();
	}

	private void onSwitchVideoViewClick(View view) {
		((CallVideoRoomViewModel) getViewModel()).switchVideoView();
	}

	private void onSwitchQuietClick(View view) {
		((CallVideoRoomViewModel) getViewModel()).switchQuiet();
	}

	private void onShowConfirmHangupClick(View view) {
		showConfirmHangupDialog();
	}

	private void onSwitchCameraClick(View view) {
		((CallVideoRoomViewModel) getViewModel()).switchCamera();
	}

	private void onSwitchRemoteViewClick(View view) {
		((CallVideoRoomViewModel) getViewModel()).switchRemoteViewVisibility();
	}

	/**
	 * Uses the CRVM field, which is the listener echoVideoView installs after the float window
	 * closes.
	 */
	private void onEchoVideoClick(View view) {
		CRVM.switchVideoView();
	}

	/**
	 * Looks up every view and sets its click handlers. It also builds the drag helper and starts
	 * the game-banner config request and the beauty module. onViewModelCreate depends on the
	 * fields filled here.
	 */
	private void initView() {
		videoFL = findViewById(R.id.fl_video);
		floatingVG = findViewById(R.id.fl_floating);
		floatingBgIV = findViewById(R.id.iv_floating_bg);
		fullVG = findViewById(R.id.fl_full);
		fullBgIV = findViewById(R.id.iv_full_bg);
		avatarRRV = findViewById(R.id.rrv_avatar);
		avatarIV = findViewById(R.id.iv_other_avatar);
		iv_avatar_left = findViewById(R.id.iv_avatar_left);
		iv_avatar_right = findViewById(R.id.iv_avatar_right);
		muteIV = findViewById(R.id.iv_mute);
		hangupIV = findViewById(R.id.iv_hangup);
		cameraIV = findViewById(R.id.iv_camera);
		switchRemoteIV = findViewById(R.id.iv_switch_remote_video);
		nameTV = findViewById(R.id.tv_other_id);
		tv_u_name = findViewById(R.id.tv_u_name);
		tv_focus_info = findViewById(R.id.tv_focus_info);
		tipTV = findViewById(R.id.tv_other_state);
		timeTV = findViewById(R.id.tv_link_time);
		muteTV = findViewById(R.id.tv_mute);
		hangupTV = findViewById(R.id.tv_hangup);
		cameraTV = findViewById(R.id.tv_camera);
		gameLL = findViewById(R.id.ll_games);
		to_cz_ll = findViewById(R.id.to_cz_ll);
		// Opens the recharge page for the peer's user id; ThrottleClickListener keeps rapid taps
		// from opening it repeatedly.
		to_cz_ll.setOnClickListener(new ThrottleClickListener() {
			@Override
			public void onThrottleClick(View view) {
				if (mUser != null) {
					ActivityNavigator.getInstance().openRecharge(CallVideoRoomActivity.this, mUser.getUserId());
				}
			}
		});
		giftCL = findViewById(R.id.cl_gift);
		giftIB = findViewById(R.id.ibtn_send_gift);
		giftDiscountDV = findViewById(R.id.dv_gift_discount);
		giftNewIV = findViewById(R.id.iv_gift_new);
		giftRGS = findViewById(R.id.rgs_gift);
		gamesBN = findViewById(R.id.bn_games);
		ivBack = findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this::onReturnBackClick);

		circleIndicator = findViewById(R.id.circle_indicator);
		/*
		 * 构造类似悬浮窗的效果
		 * videoFL：可活动的View
		 * rectF：限制移动区域为状态栏以下的整个屏幕
		 */
		mFloatingDragHelper = new DragListener(videoFL, new RectF(0,
				ImmersionBar.getStatusBarHeight(this),
				ImageOptions.getScreenWidth(),
				ImageOptions.getScreenHeight()));

		videoFL.setOnClickListener(this::onSwitchVideoViewClick);
		muteIV.setOnClickListener(this::onSwitchQuietClick);
		hangupIV.setOnClickListener(this::onShowConfirmHangupClick);
		cameraIV.setOnClickListener(this::onSwitchCameraClick);
		switchRemoteIV.setOnClickListener(this::onSwitchRemoteViewClick);
		// Follows the peer; focusUser skips the request when the peer is already followed.
		iv_avatar_right.setOnClickListener(new ThrottleClickListener() {
			@Override
			public void onThrottleClick(View view) {
				if (mUser != null) {
					focusUser(mUser.getUserId());
				}
			}
		});

		//美颜滤镜 start--------------------------------------------------------------------------------
		faceUnityView = findViewById(R.id.fu_view);
		// 根据配置决定是否展示游戏入口
		MoLiaoRepository.getInstance()
				.getConfigPreferLocal()
				.observeOn(AndroidSchedulers.mainThread())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(
						bean -> {
							// A null config or a getSmash value that is not true hides the game
							// banner; otherwise the banner is filled and shown.
							boolean isOpenFaceUnity = (bean != null && Boolean.TRUE.equals(bean.getSmash()));
							if (isOpenFaceUnity) {
								gamesBN.setVisibility(View.VISIBLE);
								gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
									@Override
									public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position,
														   int size) {
										holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
										ImageLoader.getInstance()
												.loadResource(CallVideoRoomActivity.this, data.getImageRes(),
														holder.imageView, null);
									}
								}, true)
										.addBannerLifecycleObserver(this)
										.setOrientation(Banner.HORIZONTAL)
										.setIndicator(circleIndicator, false)
										.setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
										.setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
										.setIndicatorWidth(DensityUtils.dp2px(4f), DensityUtils.dp2px(4f));
								// Banner position 0 opens the golden-egg room and position 1 opens
								// the box dialog; other positions do nothing.
								gamesBN.setOnBannerListener((data, position) -> {
									switch (position) {
										case 0:
											ActivityNavigator.getInstance().openRoomGoldenEggDefault(this, false);
											break;
										case 1:
											showBoxDialog();
											break;
									}
								});
							} else {
								gamesBN.setVisibility(View.GONE);
							}
						},
						ServiceLocator.get(TransferCallback.class)::onError
				);
		// Connects the gift button, its discount badge and its new-item marker; a tap opens the
		// gift dialog.
		new GiftDiscountController(this, giftIB, giftDiscountDV, giftNewIV, v -> showGiftDialog());
		// Reads the config synchronously from local storage to fill the chat announcement,
		// separately from the async request above.
		ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
		ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
		chatAnnouncementView.setContent(config.getChatTips());

		iv_meiyan = findViewById(R.id.iv_meiyan);
		faceUnityView = findViewById(R.id.fu_view);
		iv_meiyan.setOnClickListener((view) -> {
			// 防抖
			long now = SystemClock.elapsedRealtime();
			if (now - mLastBeautyClickTime < 500L) {
				Log.d(TAG, "beauty button click debounced (ignored)");
				return;
			}
			mLastBeautyClickTime = now;
			// The assignment flips openMeiyan and the if tests the new value: true shows the
			// beauty panel, false hides it.
			if (this.openMeiyan = !openMeiyan) {
				faceUnityView.setVisibility(View.VISIBLE);
				iv_meiyan.setImageResource(R.drawable.app_iv_bfu_select);
			} else {
				faceUnityView.setVisibility(View.GONE);
				iv_meiyan.setImageResource(R.drawable.app_iv_bfu);
			}
		});
		initFUModule();
		//美颜滤镜 end--------------------------------------------------------------------------------
	}

	/**
	 * If the peer is already followed, this only updates the UI without a request. Otherwise it
	 * sends a follow request with mode 0 and, on success, sets isFocus and shows the success text.
	 * Errors go to TransferCallback.
	 */
	private void focusUser(long userId) {
		if (isFocus) {
			tv_focus_info.setText(R.string.app_mine_focus_successful);
			iv_avatar_right.setVisibility(View.GONE);
			tv_focus_info.setVisibility(View.VISIBLE);
		} else {
			SelfRepository.getInstance()
					.focus(userId, 0)
					.observeOn(AndroidSchedulers.mainThread())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
					.subscribe(b -> {
						isFocus = true;
						tv_focus_info.setText(R.string.app_mine_focus_successful);
						iv_avatar_right.setVisibility(View.GONE);
						tv_focus_info.setVisibility(View.VISIBLE);
					}, ServiceLocator.get(TransferCallback.class)::onError);
		}
	}

	/**
	 * Builds the beauty chain. An EffectSwitcher is bound to the FaceUnityView, modes 2 to 5 are
	 * set in that order, and then it starts. One surface listener attaches the FURenderer listener
	 * when a surface is created and releases the renderer when it is destroyed. Both the
	 * BeautyRenderer and the WebRTC processor use that listener. Both are then handed to the voice
	 * SDK router.
	 */
	private void initFUModule() {

		preprocessor = new BeautyRenderer();

		mFaceUnityDataFactory = new EffectSwitcher(0);

		faceUnityView.bindDataFactory(mFaceUnityDataFactory);

		mFaceUnityDataFactory.setMode(2);
		mFaceUnityDataFactory.setMode(3);
		mFaceUnityDataFactory.setMode(4);
		mFaceUnityDataFactory.setMode(5);

		mFaceUnityDataFactory.start();

		Log.d(TAG, "美颜道具使用成功: ");

		mFURenderer = FURenderer.getInstance();
		mFuSurfaceListener = new BeautyRenderer.SurfaceListener() {
			@Override
			public void onSurfaceCreated() {
				mFURenderer.bindListener(new FURendererListener() {
					@Override
					public void onTrackStatusChanged(FUAIProcessorEnum type, int status) {
						Log.d(TAG, "onTrackStatusChanged: " + type);
					}

					@Override
					public void onFpsChanged(double rate, double totalTimes) {
						Log.d(TAG, "onFpsChanged: " + rate);
					}
				});
				// Starts the switcher again on every new surface, so effects come back after the
				// surface is recreated.
				mFaceUnityDataFactory.start();

			}

			@Override
			public void onSurfaceDestroyed() throws InterruptedException {
				mFURenderer.release();
			}
		};

		preprocessor.setSurfaceListener(mFuSurfaceListener);

		try {
			// The EGL context is passed as a supplier, so it is read from WebRtcVoiceSdk only when
			// the processor asks for it.
			mWebRTCBeautyProcessor = new WebRtcBeautyProcessor(
					() -> WebRtcVoiceSdk.getInstance().getEglBaseContext()
			);
			// Attach face-unity input surface listener to WebRTC processor.
			mWebRTCBeautyProcessor.setModelCallback(mFuSurfaceListener);

			// If getVoiceSDK returns another type, the cast throws ClassCastException. The catch
			// below logs it and the call goes on without the processors being distributed.
			VoiceSdkRouter voiceSDK = (VoiceSdkRouter) DataCenter.getInstance().getVoiceSDK();
			if (voiceSDK != null) {
				voiceSDK.distributeBeautyProcessors(preprocessor, mWebRTCBeautyProcessor, null);
			}
			Log.d(TAG, "initFUModule: WebRTC/LiveKit beauty processors distributed");
		} catch (Exception e) {
			Log.e(TAG, "initFUModule: failed to create/distribute beauty processors", e);
		}
		Log.d(TAG, "initRoom: 美颜模块初始化成功!");
	}

	/**
	 * Called when the float window is shown, with the float's layout. It hides the float's small
	 * container and stops preview. If the float's full container already has the id of the SDK's
	 * remote container, preview restarts. Otherwise the view model's video is bound to the float's
	 * containers.
	 */
	private void reduceVideo(View view) {
		ViewGroup floatingVG = view.findViewById(R.id.fl_floating1);
		ViewGroup fullVG = view.findViewById(R.id.fl_full1);
		floatingVG.setVisibility(View.GONE);
		MoLiaoCallVideoRoomRepository.getInstance().stopPreview();

		boolean flag;

		AgoraVoiceSdk.VideoViews videoViews = AgoraVoiceSdk.getInstance().getVideoViews();

		// Containers are matched by view id, not by instance.
		if (videoViews != null && videoViews.getRemoteContainerView() != null && fullVG.getId() == videoViews.getRemoteContainerView()
				.getId()) {
			flag = true;
		} else {
			flag = false;
		}

		if (!flag) {
			MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
			CRVM.setupView(this, floatingVG, fullVG, getMyProvider());
		} else {
			MoLiaoCallVideoRoomRepository.getInstance().startPreview();
		}
	}

	/**
	 * Shrinks the call into the TAG float. Once the float is created, it opens MainActivity in a
	 * new task.
	 */
	private void returnBack() {
		back = true;
		execBack(TAG, () -> {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(MainActivity.createBundle(true, 2, -1));
			ActivityStarter.getInstance().start(this, intent);
		});
	}

	/**
	 * Shows the TAG1 float after execBack has made it, or logs when it is already visible.
	 */
	private void returnHome() {
		execBack(TAG1, () -> {
			if (!EasyFloat.isShow(TAG1)) {
				EasyFloat.show(TAG1);
			} else {
				Log.d(TAG1, "returnHome: 当前已显示");
			}
		});
	}

	/**
	 * Called when the float is dismissed; it moves the video back into this activity's containers.
	 * It stops with a log if either container is missing.
	 */
	private void echoVideoView() {
		super.onViewModelCreate();
		floatingVG = findViewById(R.id.fl_floating);
		fullVG = findViewById(R.id.fl_full);
		if (fullVG == null || floatingVG == null) {
			Log.d("回显错误", "fullVG:" + (fullVG == null) + " floatingVG" + (floatingVG == null));
			return;
		}
		Log.d("开始回显", "echoVideoView回显 floatingVG:" + this.floatingVG.getId() + " fullVG:" + this.fullVG.getId());

		boolean flag;
		AgoraVoiceSdk.VideoViews videoViews = AgoraVoiceSdk.getInstance().getVideoViews();
		if (videoViews != null && videoViews.getRemoteContainerView() != null && fullVG.getId() == videoViews.getRemoteContainerView()
				.getId()) {
			flag = true;
		} else {
			flag = false;
		}

		if (!flag) {
			MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
			View view = fullVG == null ? floatingVG : fullVG;
			// The rebind is posted to run after layout. It is skipped if the call ended in the
			// meantime.
			view.post(() -> {
				if (calling) {
					CRVM.setupView(this, floatingVG, fullVG, getMyProvider());
				}
			});
		} else {
			MoLiaoCallVideoRoomRepository.getInstance().startPreview();
		}

		if (videoFL != null) {
			// Replaces the video frame's click handler with one that uses the CRVM field.
			videoFL.setOnClickListener(this::onEchoVideoClick);
		}
	}

	/**
	 * Does nothing while a float with this tag is showing. Otherwise it sets end to false, so
	 * onDestroyView keeps the view model's views, then creates the float with the runnable and
	 * moves the task back.
	 */
	private void execBack(String tag, Runnable runnable) {
		if (EasyFloat.isShow(tag)) {
			Log.d(tag, "execBack: 当前已在显示");
		} else {
			end = false;
			packageName = getPackageName();
			suoxiao(runnable, tag);
			// true moves the whole task back, whether or not this activity is the task root.
			moveTaskToBack(true);
		}
	}

	/**
	 * Creates the draggable EasyFloat window with the given tag. Its callbacks hand the video
	 * between this activity and the float: show moves it in, dismiss moves it back.
	 */
	private void suoxiao(final Runnable runnable, final String tag) {
		EasyFloat.with(this)
				.setLayout(R.layout.app_fragment_float_video_window)
				.setShowPattern(ShowPattern.ALL_TIME)
				.setSidePattern(SidePattern.RESULT_HORIZONTAL)//贴边在左或右显示
				.setTag(tag)
				.setDragEnable(true)
				.hasEditText(false)
				.setLocation(10, 200)
				.setGravity(Gravity.END)
				.setMatchParent(false, false)
				.setAnimator(new DefaultAnimator())
				.setFilter(this.getClass())
				.registerCallbacks(
						new OnFloatCallbacks() {
							@Override
							public void createdResult(boolean success, String msg, View v) {
								// The runnable runs only after the float was created, so a failed
								// float opens neither MainActivity nor the home float. The helper
								// gets the shared now timer and a close callback.
								if (success) {
									//创建好后拿悬浮的view进行初始化效果
									if (CRVM == null) {
										CRVM = (CallVideoRoomViewModel) getViewModel();
									}
									floatWindowHelp = new FloatVideoWindowHelp(v,
											new OnCallVideoClose() {
												@Override
												public void onClose() {
													// The call ended in the floating window: the stopped room leaves as
													// on isLeaveRoom, so the next call opens its own.
													calling = false;
													finish();
												}
											},
											now,
											TAG);
									if (runnable != null)
										runnable.run();
								}
							}

							@Override
							public void show(View v) {
								if (CRVM == null) {
									CRVM = (CallVideoRoomViewModel) getViewModel();
								}
								// Moves the video into the float first, then starts the helper's
								// work.
								reduceVideo(v);
								if (floatWindowHelp != null) {
									floatWindowHelp.run();
								}

							}

							@Override
							public void hide(View v) {
								if (floatWindowHelp != null) {
									floatWindowHelp.stopBeforeFutures();
								}
							}

							@Override
							public void dismiss() {
								if (CRVM != null) {
									echoVideoView();
								}
								if (EasyFloat.isShow(tag)) {
									EasyFloat.dismiss(tag, true);
								}
								if (floatWindowHelp != null) {
									floatWindowHelp.stopBeforeFutures();
									floatWindowHelp.release();
									floatWindowHelp = null;
								}
								end = true;
							}

							@Override
							public void touchEvent(View view, MotionEvent event) {
								//判断事件效果 是否为点击 或者只是移动浮动窗
								if (MotionEventHandle(event)) {
									return;
								}
								if (event.getAction() == MotionEvent.ACTION_UP) {
									packageName = getPackageName();
									Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
									if (intent != null) {
										startActivity(intent);
									}
									//跳转
									ActivityNavigator.getInstance().openCallVideoRoom(CallVideoRoomActivity.this,
											mUser, mFromType, mUserType, isCallOther);
								}
							}

							@Override
							public void drag(View view, MotionEvent event) {

							}

							@Override
							public void dragEnd(View view) {

							}
						})

				.show();
	}

	/**
	 * Each show method below follows the same pattern: if a fragment with its tag already exists,
	 * nothing new is added.
	 */
	private void showBoxCreateDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
			CreateBoxDialog.newInstance(true).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
		}
	}

	private void showBoxDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
			RoomBoxDialog.newInstance(true).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
		}
	}

	private void showBoxNoticeDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
			BoxNoticeDialog.newInstance().show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
		}
	}

	private void showBoxRecordDialog(RoomGameBoxLogBean box) {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
			BoxRecordDialog.newInstance(box).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
		}
	}

	private void showConfirmHangupDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_HANGUP) == null) {
			// The hang-up itself is done in commonWhiteDialogFragmentCancelClick when this tag
			// matches; the confirm callback handles only the recharge tag.
			CommonWhiteDialogFragment
					.newInstance(true,
							getString(R.string.app_room_please_recharge),
							getString(R.string.app_call_room_dialog_hangup_content),
							getString(R.string.app_call_room_dialog_hangup_confirm),
							getString(R.string.app_call_room_dialog_hangup_cancel),
							null)
					.show(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_HANGUP);
		}
	}

	private void showGiftDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
			RoomGiftDialog.newInstance(4, null, null).show(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
		}
	}

	private void showGiftNumInputDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT) == null) {
			GiftNumInputDialog.newInstance()
					.show(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
		}
	}

	private void showNotEnoughMoneyDialog() {
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOT_ENOUGH_MONEY) == null) {
			CommonWhiteDialogFragment
					.newInstance(true,
							getString(R.string.app_room_please_recharge),
							getString(R.string.app_call_room_dialog_not_enough_money),
							getString(R.string.app_call_room_dialog_not_enough_money_confirm),
							null,
							null)
					.show(getSupportFragmentManager(), FRAGMENT_TAG_NOT_ENOUGH_MONEY);
		}
	}

	@Override
	public void roomBoxDialogCreate() {
		showBoxCreateDialog();
	}

	@Override
	public void roomBoxDialogNotEnoughMoney() {
		// Box and box-create money shortages report no user id, while the gift shortage passes the
		// peer's id.
		NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
	}

	@Override
	public void roomBoxDialogNotice() {
		showBoxNoticeDialog();
	}

	@Override
	public void roomBoxDialogRecord(RoomGameBoxLogBean box) {
		showBoxRecordDialog(box);
	}

	@Override
	public void roomBoxCreateDialogNotEnoughMoney() {
		NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
	}

	@Override
	public void roomBoxCreateDialogNotice() {
		showBoxNoticeDialog();
	}

	@Override
	public void roomBoxCreateDialogSuccess() {
		// After a box is created, the open box dialog, if any, is told to reload.
		RoomBoxDialog fragment = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
		if (fragment != null) {
			fragment.refresh();
		}
	}

	@Override
	public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
		// The confirm click opens recharge for the peer only for the not-enough-money dialog;
		// other tags are ignored.
		if (fragment.getTag().equals(FRAGMENT_TAG_NOT_ENOUGH_MONEY)) {
			ActivityNavigator.getInstance().openRecharge(this, mUser.getUserId());
		}
	}

	@Override
	public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
		if (fragment.getTag().equals(FRAGMENT_TAG_CONFIRM_HANGUP)) {
			// Stops the Playable service during the hang-up request, and doFinally starts it again
			// after success or error. The subscription is disposed on destroy.
			ServiceLocator.get(Playable.class).stop();
			((CallVideoRoomViewModel) getViewModel())
					.hangup()
					.observeOn(AndroidSchedulers.mainThread())
					.doFinally(() -> ServiceLocator.get(Playable.class).start())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
					.subscribe(
							Functions.emptyConsumer(),
							ServiceLocator.get(TransferCallback.class)::onError
					);
		}
	}

	@Override
	public void giftDialogNotEnoughMoney() {
		NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mUser.getUserId());
	}

	@Override
	public void giftDialogSendSuccess(RoomGiftKnapsackListBean gift) {
	}

	@Override
	public void getGiftOtherListener() {
		showGiftNumInputDialog();
	}

	@Override
	public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num) {
		// The number typed in the input dialog is passed to the open gift dialog; if none is open,
		// it is dropped.
		RoomGiftDialog fragment = (RoomGiftDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT);
		if (fragment != null) {
			fragment.setGiftCount(num);
		}
	}

	@Nullable
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Builds the factory from the current fields, so initBeforeView must have filled them
		// before the view model is requested.
		return new CallVideoRoomViewModelFactory(mUser, mFromType, mUserType, isCallOther);
	}

	@Override
	public void onPause() {
		super.onPause();
		mWasPaused = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Closes the call's float (its dismiss binds the video back here; a later shrink makes a new one, as
		// a float whose tag is still held is not made again) and hides the home float, before onResume runs.
		if (EasyFloat.isShow(TAG1)) {
			EasyFloat.hide(TAG1);
		}
		if (EasyFloat.isShow(TAG)) {
			EasyFloat.dismiss(TAG);
		}
	}

	@Override
	public void onResume() {
		// Returning to the screen closes the call's float and hides the home float, so the video is not
		// shown twice.
		back = null;
		if (EasyFloat.isShow(TAG)) {
			EasyFloat.dismiss(TAG);
		}
		if (EasyFloat.isShow(TAG1)) {
			EasyFloat.hide(TAG1);
		}

		// A renderer refresh is needed only after a pause, and only while the call is active and
		// the repository is in STATE_JOINED. The post runs it after layout, and the state is
		// checked again because the call may end before the post runs.
		if (mWasPaused && calling && MoLiaoCallVideoRoomRepository.getInstance().getState() == MoLiaoCallVideoRoomRepository.STATE_JOINED) {
			getWindow().getDecorView().post(() -> {
				if (calling && MoLiaoCallVideoRoomRepository.getInstance().getState() == MoLiaoCallVideoRoomRepository.STATE_JOINED) {
					MoLiaoCallVideoRoomRepository.getInstance().refreshVideoRenderers();
				}
			});
		}
		// Cleared before super.onResume, so the next refresh again needs a real pause.
		mWasPaused = false;
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same keys that initBeforeView reads first, so a recreated activity keeps the
		// same user and view model class.
		outState.putParcelable(ARG_USER, mUser);
		outState.putInt(ARG_FROM_TYPE, mFromType);
		outState.putInt(ARG_USER_TYPE, mUserType);
		outState.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
	}

	@Override
	public int[] getSeatPosition(long targetUid) {
		// Returns null for every uid; this screen exposes no seat positions to the gift animator.
		return null;
	}

	@Override
	public int getStatusBarId() {
		return R.id.vw_status;
	}

	@Override
	public int getBackgroundDrawableResource() {
		return android.R.color.black;
	}

	/**
	 * Picks the same class as CallVideoRoomViewModelFactory.create for each pair of codes and
	 * throws an Error for unknown codes; the two must stay in sync.
	 */
	@Nullable
	@Override
	public Class<T> getViewModelClass() {
		switch (mUserType) {
			case 0:
				switch (mFromType) {
					case 0:
						return (Class<T>) CallMatchVideoRoomViewModel.class;
					case 1:
					case 2:
						return (Class<T>) CallDirectVideoRoomViewModel.class;
					default:
						throw new Error("Wrong from type: " + mFromType);
				}
			case 1:
				return (Class<T>) CallRobotDirectVideoRoomViewModel.class;
			default:
				throw new Error("Wrong user type: " + mUserType);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.app_activity_video_chat;
	}

	/**
	 * Returns false for every key without passing it on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 通话中不处理按键
		return false;
	}

	@Override
	public void onBackPressed() {
		// 通话中屏蔽返回键
	}

	@Override
	public void onDestroyView() {
		// While the video is in the float window (end is false), the view model keeps its views so
		// the float can keep showing them.
		super.onDestroyView();
		if (end) {
			((CallVideoRoomViewModel) getViewModel()).clearView();
		}
	}

    /**
     * These static forwarders let code outside the class call the private click handlers for a
     * given activity instance.
     */
    public static void onSwitchRemoteViewClick(CallVideoRoomActivity activity, View view) {
        activity.onSwitchRemoteViewClick(view);
    }

    public static void onReturnBackClick(CallVideoRoomActivity activity, View view) {
        activity.onReturnBackClick(view);
    }

    public static void onEchoVideoClick(CallVideoRoomActivity activity, View view) {
        activity.onEchoVideoClick(view);
    }

    public static void onShowConfirmHangupClick(CallVideoRoomActivity activity, View view) {
        activity.onShowConfirmHangupClick(view);
    }

    public static void onSwitchCameraClick(CallVideoRoomActivity activity, View view) {
        activity.onSwitchCameraClick(view);
    }

    public static void onSwitchQuietClick(CallVideoRoomActivity activity, View view) {
        activity.onSwitchQuietClick(view);
    }

    public static void onSwitchVideoViewClick(CallVideoRoomActivity activity, View view) {
        activity.onSwitchVideoViewClick(view);
    }
}
