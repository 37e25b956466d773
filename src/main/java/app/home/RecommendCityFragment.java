/*
 * Shows one paged list of other users in one of three modes chosen at creation: 0 loads
 * recommended users, 1 loads newcomers and 2 loads nearby users through MoLiaoRepository. Views,
 * the adapter and listeners are built on the first onResume. Pull-to-refresh and load-more then
 * call the load method for the mode, which stores the filter so later pages reuse it, and each
 * result goes through applyList into a HomeMultiAdapter whose rows are either users (type 0) or a
 * task banner (type 1) kept at index 9. A task-change event on the repository's EventBus adds,
 * updates or removes that banner. Rows can also play a voice clip through one shared MediaPlayer,
 * send a heartbeat, or open videos and profiles, and a random visible row is flagged to show a
 * heart, rechosen whenever scrolling stops.
 */
package app.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.bean.QuickMultipleEntity;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;

import app.navigation.ActivityNavigator;

import app.home2.HomeMultiAdapter;

import app.error2.TransferCallback;

import app.gesture.PageScrollListener;
import app.gesture.SwipeGestureListener;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import service.ServiceLocator;

import base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import utils.ResourceUtil;

/**
 * The fragment has to be created through newInstance, because onCreate reads the mode from its
 * arguments. The mode, the page and the stored filter fields are shared by every load path below.
 */
public class RecommendCityFragment extends BaseFragment {
    /**
     * Selects the data source: 0 is recommend, 1 is newcomers and 2 is nearby. Any other value
     * makes refresh and load-more request nothing.
     */
    private int mode;
    private HomeMultiAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Each mode keeps at most one request in flight here. A new load of the same mode disposes the
     * older one first.
     */
    private Disposable recommendDisposable;
    private Disposable newcomerDisposable;
    private Disposable nearbyDisposable;
    /**
     * Sent as the page size with every request, and compared with each result's size to decide
     * whether more pages exist.
     */
    private final int pageSize = 20;
    /**
     * Page most recently requested, counted from 1. Refresh and filter reloads set it to 1,
     * load-more adds one, and a failed load-more takes it back.
     */
    private int page = 1;
    /**
     * This field and the filter fields below hold the values last passed to a load method, which
     * refresh and load-more replay unchanged. Null values are passed on to the repository as they
     * are.
     */
    private Boolean userAuthentication = null;
    private Boolean realPerson = null;
    private Integer ageStart = null;
    private Integer ageEnd = null;
    private String province = null;
    private String city = null;
    /**
     * Created lazily by playVoice and shared by all rows. releaseVoicePlayer frees it and sets it
     * back to null.
     */
    private MediaPlayer mediaPlayer;
    //正在播放的
    private String playingUrl;
    //动画item
    private TextView voiceView;
    //上次随机心跳出现的位子
    private Integer heartPosition;
    /**
     * Outside receiver of swipe directions. It may be null, and forwardingListener checks it on
     * each gesture.
     */
    private PageScrollListener listener;
    /**
     * Built once in init and reused if init runs again for a new view.
     */
    private GestureDetector gestureDetector = null;

    /**
     * Packs the mode under the "flag" key that onCreate reads back.
     */
    public static RecommendCityFragment newInstance(int mode) {
        RecommendCityFragment fragment = new RecommendCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was built without arguments, so creating it
        // other than through newInstance fails here.
        Bundle arguments = requireArguments();
        mode = arguments.getInt("flag");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放语音播放器
        releaseVoicePlayer();

        // 注销事件监听
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        // Resetting the flag makes the next onResume run init again against the new view
        // hierarchy. The unregister above pairs with the EventBus registration at the end of init,
        // so each init has one matching unregister.
        initialized = false;
    }

    /**
     * 释放语音播放器
     */
    private void releaseVoicePlayer() {
        // A playing clip is paused before release. playingUrl is then cleared so a later tap on
        // the same clip builds a fresh player instead of resuming. The row's wave animation is
        // reset only inside this non-null branch.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playingUrl = null;
            if (voiceView != null) {
                stopVoiceAnim(voiceView);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_recommend_city;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread. The banner is kept
     * at index 9 and only handled when the list has more than nine rows, matching applyList, which
     * inserts it only when a first page holds more than nine users. Null data removes row 9 if it
     * is a banner. New data inserts a banner at 9 when row 9 is a user, pushing that user to 10;
     * otherwise it replaces the data of the existing banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoHomeTaskChangedEvent(MoLiaoHomeTaskChangedEvent event) {
        if (adapter.getData().size() > 9) {
            MoLiaoHomeTaskInfo data = event.getData();
            if (data == null) {
                if (adapter.getItem(9).getItemType() == 1) {
                    adapter.removeAt(9);
                }
            } else {
                QuickMultipleEntity oldEntity = adapter.getItem(9);
                if (oldEntity.getItemType() == 0) {
                    QuickMultipleEntity entity = new QuickMultipleEntity();
                    entity.setData(data);
                    entity.setItemType(1);
                    // A new banner starts with the heart flag off, since only user rows can be
                    // heart candidates.
                    entity.setShowHeart(false);
                    adapter.addData(9, entity);
                } else {
                    oldEntity.setData(data);
                    adapter.setData(9, oldEntity);
                }
            }
        }
    }

    @Override
    public boolean interceptsTouch(ViewGroup viewGroup) {
        return false;
    }

    /**
     * Pauses the voice but keeps the player and playingUrl. A later tap on the same clip then
     * restarts it from the beginning through the seekTo(0) branch in playVoice.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopVoice();
    }

    @Override
    public void onResume() {
        // Views and listeners are built on the first resume, not in onCreate. The initialized flag
        // keeps this to one run per view.
        if (!initialized) {
            initialized = true;
            init();
        }
        // UserOPT.DEL_RETURN is a static flag. When it is non-null, the list reloads from page 1
        // and the flag is cleared, so only the first resume that sees it triggers a refresh.
        if (refreshLayout != null) {
            if (UserOPT.DEL_RETURN != null) {
                refreshLayout.autoRefresh();
                UserOPT.DEL_RETURN = null;
            }
        }
        // The base onResume runs last here, after init has built the views.
        super.onResume();
    }

    /**
     * True from the first init until onDestroyView. scrollToTop also checks it, because the views
     * are null before init.
     */
    private boolean initialized = false;

    /**
     * 停止语音播放
     */
    private void stopVoice() {
        // Pauses rather than releases, so the prepared source and playingUrl remain for a replay.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (voiceView != null) {
            stopVoiceAnim(voiceView);
        }
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_user);
        //滑动监控
        if (gestureDetector == null) {
            // SwipeGestureListener reports directions to forwardingListener, which passes them to
            // whichever listener is set at that moment.
            gestureDetector = new GestureDetector(requireContext(), new SwipeGestureListener(forwardingListener));
        }

        // The detector's return value becomes the touch listener's. When it reports an event as
        // handled, the RecyclerView's own touch handling does not receive it.
        recyclerView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        refreshLayout.setDragRate(0.9f);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Load-more advances the page and replays the last filter for the current mode. If that
        // request fails, onLoadError rolls the page back.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            page = page + 1;
            switch (mode) {
                case 0:
                    loadRecommend(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
                case 1:
                    loadNewcomers(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
                case 2:
                    loadNearby(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
            }

        });
        // Refresh restarts from page 1 with the same filter, and applyList then replaces the whole
        // list.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            page = 1;
            switch (mode) {
                case 0:
                    loadRecommend(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
                case 1:
                    loadNewcomers(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
                case 2:
                    loadNearby(userAuthentication, ageStart, ageEnd, province, city, page, realPerson);
                    break;
            }

        });

        // The adapter calls convertUserInfo for user rows and convertTaskBanner for task rows.
        adapter = new HomeMultiAdapter() {


            @Override
            public void convertUserInfo(BaseViewHolder baseViewHolder, boolean isScrolling, MoLiaoExtendUserBean item) {
                ImageLoader.getInstance().loadAvatar(requireContext(),
                        item.getUser().getPortrait(), baseViewHolder.getView(R.id.iv_avatar), null);
                List<String> list_info = new ArrayList<>();
                TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // Nearby mode shows distance where the other modes show city. Both appear only
                // when the local self user exists and has gender 0.
                if (mode == 2) {

                    if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0 && item.getDistance() != null) {
                        String distance;
                        // Distances above 1000 are divided by 1000 before the two-decimal km
                        // pattern, so 1500 becomes 1.5 and is shown as 1.50km. A distance of 1000
                        // or less shows the fixed nearby string instead.
                        if (item.getDistance() > 1000) {
                            distance = NumberFormatter.format("%.2fkm", item.getDistance() / 1000d);
                        } else {
                            distance = getString(R.string.app_home_nearby);
                        }
                        list_info.add(distance);
                    }
                } else {
                    if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0 && item.getExtend() != null && !TextUtils.isEmpty(item.getExtend().getCity())) {
                        list_info.add(NumberFormatter.format("%s", item.getExtend().getCity()));
                    }
                }

                // Age is added only when a birthday is set, but the value shown comes from getAge.
                if (item.getUser().getBirthday() != null) {
                    list_info.add(NumberFormatter.format(getString(R.string.app_common_format_age), item.getUser().getAge()));
                }

                // The newcomer badge is hidden throughout newcomer mode. In the other modes it
                // shows only for newcomers, and only when the self user has gender 0.
                if (mode != 1) {
                    if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
                        baseViewHolder.setGone(R.id.tv_is_new_user, !item.getIsNewComer());
                    } else {
                        baseViewHolder.setGone(R.id.tv_is_new_user, true);
                    }
                } else {
                    baseViewHolder.setGone(R.id.tv_is_new_user, true);
                }
                // The info line is built in order: location, age, height, then the love attribute.
                // Any entry whose data is missing is skipped.
                if (item.getExtend() != null) {
                    UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(item.getExtend().getAttributes());
                    if (userAttributesInfoBean != null && userAttributesInfoBean.getHeight() != null) {
                        list_info.add(NumberFormatter.format("%s", userAttributesInfoBean.getHeight().getName()));
                    }
                }

                if (item.getExtend() != null) {
                    UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(item.getExtend().getAttributes());
                    if (userAttributesInfoBean != null && userAttributesInfoBean.getLove() != null) {
                        list_info.add(NumberFormatter.format("%s", userAttributesInfoBean.getLove().getName()));
                    }
                }

                // Entries are joined with light gray " | " separators, and entry i takes color
                // ints[min(i,3)]. With five entries the colors are ints[0], ints[1], ints[2],
                // ints[3], ints[3]. An empty list clears the text so a reused row shows nothing
                // stale.
                if (list_info.size() > 0) {
                    SpanTextBuilder builder = SpanTextBuilder.with((TextView) baseViewHolder.getView(R.id.tv_user_info));
                    int[] ints = {
                            0xFF2E9AFF,
                            0xFFDC2EFF,
                            0xFFFF2E90,
                            0xFF999999
                    };
                    for (int i = 0; i < list_info.size(); i++) {
                        if (i > 0) {
                            builder.append(" | ").setForegroundColor(Color.LTGRAY);
                            builder.append(list_info.get(i)).setForegroundColor(ints[Math.min(i, 3)]);
                        } else {
                            builder.append(list_info.get(i)).setForegroundColor(ints[0]);
                        }
                    }
                    builder.create();
                } else {
                    ((TextView) baseViewHolder.getView(R.id.tv_user_info)).setText("");
                }
                baseViewHolder.setText(R.id.tv_user_name, item.getUser().getNickName());
                //是否认证 iv_is_authentication
                baseViewHolder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                //是否实名认证
                baseViewHolder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                baseViewHolder.setGone(R.id.tv_high_quality, !item.getUser().getIsCharged());
                //是否是会员
                baseViewHolder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                //是否有视频
                baseViewHolder.setGone(R.id.iv_user_video, !(item.getVideo() != null));
                //是否有声音
                MoLiaoExtendUserBean.VoiceBean voice = item.getVoice();
                // A voice clip takes the place of the signature, and its label is the duration
                // divided by 1000 followed by a ″ mark. Without a clip, the signature shows, or a
                // fixed placeholder string when it is empty. The voice view is therefore visible
                // only when getVoice is non-null.
                if (voice != null) {
                    baseViewHolder.setGone(R.id.tv_user_sign, true);
                    baseViewHolder.setGone(R.id.tv_user_voice, false);
                    baseViewHolder.setText(R.id.tv_user_voice, voice.getDuration() / 1000L + "″");
                } else {
                    //显示签名
                    if (!TextUtils.isEmpty(item.getUser().getSign())) {
                        baseViewHolder.setText(R.id.tv_user_sign, item.getUser().getSign());
                        baseViewHolder.setGone(R.id.tv_user_sign, false);
                        baseViewHolder.setGone(R.id.tv_user_voice, true);
                    } else {
                        baseViewHolder.setGone(R.id.tv_user_sign, false);
                        baseViewHolder.setGone(R.id.tv_user_voice, true);
                        baseViewHolder.setText(R.id.tv_user_sign, R.string.app_home_room_user_sign_null);
                    }
                }

                TextView tv_btn_txt = baseViewHolder.getView(R.id.tv_btn_txt);
                View vw_btn_bg = baseViewHolder.getView(R.id.vw_btn_bg);
                View view = baseViewHolder.findView(R.id.vw_online);

                // Online is nullable, and null counts as offline.
                Boolean online = item.getOnline();
                if (online != null && online) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                ImageView iv_icon = baseViewHolder.getView(R.id.iv_icon);
                // The button has two states. When a heartbeat can no longer be sent it reads Hi,
                // and a tap opens private chat. Otherwise it shows the follow text, and a tap
                // sends a heartbeat, as handled in the child click listener.
                if (!item.isCanHeartbeat()) {
                    tv_btn_txt.setText("Hi");
                    tv_btn_txt.setTextColor(getResources().getColor(R.color.app_color_white));
                    vw_btn_bg.setBackgroundResource(R.mipmap.app_home_user_list_bg_gray_bg);
                    iv_icon.setImageResource(R.mipmap.app_home_user_list_letter_miyue);
                } else {
                    tv_btn_txt.setText(R.string.app_home_title_follow);

                    tv_btn_txt.setTextColor(Color.parseColor("#FA2A6E"));

                    vw_btn_bg.setBackgroundResource(R.mipmap.app_home_user_list_bg_gray_bg_youyu);
                    iv_icon.setImageResource(R.mipmap.app_home_user_list_heart_xiyuan);
                }
            }

            // Task type codes pick the headline image, and reward type 0 or 1 picks the reward
            // icon. Any other code leaves the image the view already had, which on a reused holder
            // belongs to an earlier banner.
            @Override
            public void convertTaskBanner(BaseViewHolder baseViewHolder, MoLiaoHomeTaskInfo item) {
                ImageView iv_red_txt = baseViewHolder.getView(R.id.iv_red_txt);
                switch (item.getType()) {
                    case 19: {
                        //完善基本资料
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_base_info);
                    }
                    break;
                    case 20: {
                        //完善更多资料
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_more_info);
                    }
                    break;
                    case 1: {
                        //实名认证
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_real_name);
                    }
                    break;
                    case 18: {
                        //喇叭表白
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_heart_speaker);
                    }
                    break;
                    case 27: {
                        //申请真人认证
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_real_person);
                    }
                    break;
                    case 30: {
                        //上传头像
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_avatar);
                    }
                    break;
                    case 16: {
                        //录制语音介绍
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_voice);
                    }
                    break;
                    case 17: {
                        //上传相册
                        iv_red_txt.setImageResource(R.mipmap.app_home_task_red_txt_photo);
                    }
                    break;
                }
                //iv_privce 赏金类型
                ImageView iv_privce = baseViewHolder.getView(R.id.iv_privce);
                switch (item.getRewardType()) {
                    case 0: {
                        iv_privce.setImageResource(R.mipmap.app_home_task_yuan_icon);
                    }
                    break;
                    case 1: {
                        iv_privce.setImageResource(R.mipmap.app_home_task_zuan_icon);
                    }
                    break;
                }
                // The reward amount is drawn digit by digit as images by drawReward.
                LinearLayout ll_red_num = baseViewHolder.getView(R.id.ll_red_num);
                drawReward(ll_red_num, item.getReward());
            }
        };
        // Only these three child views raise child clicks, and the handler acts on user rows only.
        adapter.addChildClickViewIds(R.id.vw_btn_bg, R.id.tv_user_voice, R.id.iv_user_video);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            QuickMultipleEntity o = (QuickMultipleEntity) adapter.getItem(position);
            if (o.getItemType() == 0) {
                MoLiaoExtendUserBean user = (MoLiaoExtendUserBean) o.getData();
                if (view.getId() == R.id.vw_btn_bg) {
                    // Rows that can no longer receive a heartbeat open private chat instead.
                    if (!user.isCanHeartbeat()) {
                        openUserProfile(user.getUser());
                    } else {
                        sendHeartbeat(user.getUser().getUserId(), position);
                    }
                } else if (view.getId() == R.id.tv_user_voice) {
                    // getVoice is non-null here because tv_user_voice is only visible, and so only
                    // clickable, for rows that have a voice clip.
                    playVoice(((MoLiaoExtendUserBean) o.getData()).getVoice().getUrl(), (TextView) view);
                }
                //视频
                else if (view.getId() == R.id.iv_user_video) {
                    MoLiaoUserVideoInfoBean.ItemBean.VideoBean video = user.getVideo();
                    if (video != null) {
                        playVideo(video, user.getUser().getUserId());
                    }
                }
            }
        });
        // Tapping a banner opens the page for its task type; types 18, 19, 20 and 30 all go to
        // profile editing. Tapping a user row opens that user's home page.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            QuickMultipleEntity o = (QuickMultipleEntity) adapter.getItem(position);
            if (o.getItemType() == 1) {
                MoLiaoHomeTaskInfo item = (MoLiaoHomeTaskInfo) o.getData();
                switch (item.getType()) {
                    //完善资料
                    case 18:
                    case 19:
                    case 20:
                    case 30: {
                        ActivityNavigator.getInstance().openEditInformation(requireActivity());
                    }
                    break;
                    //实名认证
                    case 1: {
                        ActivityNavigator.getInstance().openAuthentication(requireActivity());
                    }
                    break;
                    case 27: {
                        //申请真人认证
                        ActivityNavigator.getInstance().openMyRealAuthentication(requireActivity());
                    }
                    break;
                    case 17: {
                        //上传相册
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // Album editing needs the local self user. Without it, the tap does
                        // nothing.
                        if (user != null) {
                            ActivityNavigator.getInstance().openUserAlbumEdit(requireActivity(), user.getUserId());
                        }
                    }
                    break;
                    case 16: {
                        //语音介绍
                        ActivityNavigator.getInstance().openVoiceIdentify(requireActivity());
                    }
                    break;
                }
            } else {
                MoLiaoExtendUserBean user = (MoLiaoExtendUserBean) o.getData();
                ActivityNavigator.getInstance().openUserHome(requireActivity(), user.getUser().getUserId());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // When scrolling stops, the visible range goes to pickHeartCandidate so a heart row can be
        // rechosen. NO_POSITION comes back when nothing is laid out, such as with an empty list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = manager.findFirstVisibleItemPosition();
                    if (first == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int last = manager.findLastVisibleItemPosition();
                    if (last == RecyclerView.NO_POSITION) {
                        return;
                    }
                    pickHeartCandidate(first, last);
                }
            }
        });
        // With no item animator, the notifyItemChanged calls for the heart flag and heartbeat
        // state redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // autoRefresh fires the refresh listener above, which makes the first page-1 load.
        refreshLayout.autoRefresh();
        // Registration comes after the adapter exists, because the event handler reads the adapter
        // straight away. onDestroyView undoes it.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * 将滑动手势转发给外部监听
     */
    private final PageScrollListener forwardingListener = new PageScrollListener() {
        @Override
        public void onScrollUp() {
            // listener is read on every gesture, so a setListener call takes effect even after
            // init has run.
            if (listener != null) {
                listener.onScrollUp();
            }
        }

        @Override
        public void onScrollDown() {
            if (listener != null) {
                listener.onScrollDown();
            }
        }
    };

    /**
     * 播放视频
     */
    private void playVideo(MoLiaoUserVideoInfoBean.ItemBean.VideoBean video, long userId) {
        // Any voice clip is paused before the player page opens. Type 3 and the canSave flag are
        // handed to that page unchanged.
        stopVoice();
        VideoPlayerBean bean = new VideoPlayerBean();
        bean.setUserId(userId);
        bean.setUrl(video.getUrl());
        bean.setCanSave(true);
        bean.setType(3);
        ActivityNavigator.getInstance().openVideoPlayerDetailed(requireActivity(), bean);
    }

    public PageScrollListener getListener() {
        return listener;
    }

    public void setListener(PageScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 随机选中一个需要播放心跳动画的条目
     */
    private void pickHeartCandidate(int first, int last) {
        // Guards against an empty or inverted range before subList is used.
        if (last < 0 || last < first) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<QuickMultipleEntity> list = adapter.getData();
        // subList includes first and excludes last, so with first 4 and last 10 the candidates
        // come from rows 4 to 9.
        List<QuickMultipleEntity> visibleList = list.subList(first, last);
        List<QuickMultipleEntity> candidateList = new ArrayList<>();
        // A heart strictly inside the range stays, and nothing changes. For example, with first 4,
        // last 10 and heartPosition 6 the method returns here; with heartPosition 2 or 4, that
        // row's flag is cleared and redrawn before a new pick.
        if (heartPosition != null) {
            if (heartPosition > first && heartPosition < last) {
                return;
            } else {
                QuickMultipleEntity entity = list.get(heartPosition);
                if (entity.isShowHeart()) {
                    entity.setShowHeart(false);
                    adapter.notifyItemChanged(heartPosition);
                }
            }
        }
        // Only user rows that can still receive a heartbeat qualify. Banners and users already
        // sent a heartbeat are skipped.
        for (QuickMultipleEntity entity : visibleList) {
            if (entity.getItemType() == 0
                    && ((MoLiaoExtendUserBean) entity.getData()).isCanHeartbeat()) {
                candidateList.add(entity);
            }
        }
        if (candidateList.size() > 0) {
            // One candidate is picked uniformly at random. If none qualify, no row gets the heart,
            // and heartPosition keeps pointing at the old row whose flag was already cleared.
            QuickMultipleEntity entity = candidateList.get(ThreadLocalRandom.current().nextInt(candidateList.size()));
            entity.setShowHeart(true);
            // indexOf finds the row's position in the full list. That position is used for the
            // change notification and for the next call's range check.
            int position = list.indexOf(entity);
            adapter.notifyItemChanged(position);
            heartPosition = position;
        }
    }

    /**
     * 加载推荐
     */
    private void loadRecommend(Boolean userAuthentication, Integer ageStart, Integer ageEnd,
                               String province, String city, int page, Boolean realPerson) {
        // Disposing the earlier request first keeps an older response from landing after this one.
        if (recommendDisposable != null) {
            recommendDisposable.dispose();
            recommendDisposable = null;
        }
        // Storing the filter lets refresh and load-more replay it. The page is not stored here;
        // the callers set this.page.
        this.userAuthentication = userAuthentication;
        this.ageStart = ageStart;
        this.ageEnd = ageEnd;
        this.province = province;
        this.city = city;
        this.realPerson = realPerson;
        // doFinally runs after success, error or disposal, so the indicators stop in every case,
        // and AutoDispose ends the subscription at ON_DESTROY. The page argument, not the field,
        // is captured for the callbacks, so both see the page this request asked for.
        recommendDisposable = MoLiaoRepository.getInstance()
                .getRecommendUsers(userAuthentication, ageStart, ageEnd, province, city, page, pageSize, realPerson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishRecommendLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onRecommendLoaded(page, list), e -> onLoadError(page, e));
    }

    /**
     * Clears the handle and stops both indicators. It installs the empty-state layout only when
     * none with children exists yet, so no empty view appears before a first load has finished.
     */
    private void finishRecommendLoad() {
        recommendDisposable = null;

        // 设置完成刷新
        refreshLayout.finishRefresh();
        // 设置加载完成
        refreshLayout.finishLoadMore();

        // 如果没有空视图
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Example: load-more raises page to 3, and that request fails while this.page is still 3. The
     * page goes back to 2, so the next load-more asks for 3 again. If a refresh has since set
     * this.page to 1, the check fails and the page stays 1. Page-1 failures never change it.
     */
    private void onLoadError(int page, Throwable e) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1 && this.page == page) {
            this.page = page - 1;
        }
        // The error itself goes to the registered TransferCallback.
        ServiceLocator.get(TransferCallback.class).onError(e);
    }

    /**
     * A full page of 20 leaves load-more enabled. A page of 13 users marks the end, and so does an
     * empty later page.
     */
    private void onRecommendLoaded(int page, List<MoLiaoExtendUserBean> list) {
        applyList(list, page);
        refreshLayout.setNoMoreData(list.size() < pageSize);
    }

    /**
     * 加载附近
     */
    private void loadNearby(Boolean userAuthentication, Integer ageStart, Integer ageEnd,
                            String province, String city, int page, Boolean realPerson) {
        // Same flow as loadRecommend, using the nearby request and its own disposable.
        if (nearbyDisposable != null) {
            nearbyDisposable.dispose();
            nearbyDisposable = null;
        }
        this.userAuthentication = userAuthentication;
        this.ageStart = ageStart;
        this.ageEnd = ageEnd;
        this.province = province;
        this.city = city;
        this.realPerson = realPerson;
        nearbyDisposable = MoLiaoRepository.getInstance()
                .getNearbyUsers(userAuthentication, ageStart, ageEnd, province, city, page, pageSize, realPerson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishNearbyLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onNearbyLoaded(page, list), e -> onLoadError(page, e));
    }

    /**
     * Same completion steps as finishRecommendLoad, applied to the nearby request.
     */
    private void finishNearbyLoad() {
        nearbyDisposable = null;

        // 设置完成刷新
        refreshLayout.finishRefresh();
        // 设置加载完成
        refreshLayout.finishLoadMore();

        // 如果没有空视图
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    private void onNearbyLoaded(int page, List<MoLiaoExtendUserBean> list) {
        applyList(list, page);
        refreshLayout.setNoMoreData(list.size() < pageSize);
    }

    /**
     * 加载新人
     */
    private void loadNewcomers(Boolean userAuthentication, Integer ageStart, Integer ageEnd,
                               String province, String city, int page, Boolean realPerson) {
        // Same flow as loadRecommend, using the newcomer request and its own disposable.
        if (newcomerDisposable != null) {
            newcomerDisposable.dispose();
            newcomerDisposable = null;
        }
        this.userAuthentication = userAuthentication;
        this.ageStart = ageStart;
        this.ageEnd = ageEnd;
        this.province = province;
        this.city = city;
        this.realPerson = realPerson;
        newcomerDisposable = MoLiaoRepository.getInstance()
                .getNewComerUsers(userAuthentication, ageStart, ageEnd, province, city, page, pageSize, realPerson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishNewcomerLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onNewcomerLoaded(page, list), e -> onLoadError(page, e));
    }

    /**
     * Same completion steps as finishRecommendLoad, applied to the newcomer request.
     */
    private void finishNewcomerLoad() {
        newcomerDisposable = null;

        // 设置完成刷新
        refreshLayout.finishRefresh();
        // 设置加载完成
        refreshLayout.finishLoadMore();
        // 如果没有空视图
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    private void onNewcomerLoaded(int page, List<MoLiaoExtendUserBean> list) {
        applyList(list, page);
        refreshLayout.setNoMoreData(list.size() < pageSize);
    }

    /**
     * 应用列表
     */
    private void applyList(List<MoLiaoExtendUserBean> list, int page) {
        // A first page replaces the list, with each user becoming a type-0 row. When there are
        // more than nine users, the current home task is inserted at index 9. With 12 users the
        // list has 13 rows: the banner at 9 and users 10 to 12 shifted one place down. With
        // exactly 9 users, no banner is added.
        if (page == 1) {
            List<QuickMultipleEntity> dataList = new ArrayList<>(list.size());
            for (MoLiaoExtendUserBean bean : list) {
                QuickMultipleEntity entity = new QuickMultipleEntity();
                entity.setItemType(0);
                entity.setData(bean);
                dataList.add(entity);
            }
            // 需要插入首页任务
            MoLiaoHomeTaskInfo homeTask = MoLiaoRepository.getInstance().getHomeTask();
            if (list.size() > 9 && homeTask != null) {
                QuickMultipleEntity entity = new QuickMultipleEntity();
                entity.setItemType(1);
                entity.setData(homeTask);
                dataList.add(9, entity);
            }
            adapter.setList(dataList);
            // Positions from the old list no longer match, so the heart is reset and rechosen
            // among rows 0 to 4, or among fewer rows when the page is short.
            heartPosition = null;
            pickHeartCandidate(0, Math.min(5, list.size()));
        } else {
            // Later pages are appended after dropping users already in the list and duplicates
            // within the page, compared by user id. Banner rows are skipped when collecting ids.
            // For example, with existing ids 1 to 20 and a page holding 19, 21 and 21, only one
            // row for 21 is appended.
            Set<Long> exsitedUserIds = new HashSet<>(adapter.getData().size());
            for (QuickMultipleEntity entity : adapter.getData()) {
                if (entity.getItemType() == 0) {
                    exsitedUserIds.add(((MoLiaoExtendUserBean) entity.getData()).getUser().getUserId());
                }
            }
            List<QuickMultipleEntity> newEntityList = new ArrayList<>();
            for (MoLiaoExtendUserBean bean : list) {
                if (!exsitedUserIds.contains(bean.getUser().getUserId())) {
                    exsitedUserIds.add(bean.getUser().getUserId());
                    QuickMultipleEntity entity = new QuickMultipleEntity();
                    entity.setItemType(0);
                    entity.setData(bean);
                    newEntityList.add(entity);
                }
            }
            // When every user was a duplicate, nothing is appended. setNoMoreData still judges by
            // the raw page size.
            if (!newEntityList.isEmpty()) {
                adapter.addData(newEntityList);
            }
        }
    }

    /**
     * Opens private chat with the user, which is the tap action for rows that can no longer
     * receive a heartbeat.
     */
    private void openUserProfile(TUser user) {
        ActivityNavigator.getInstance().openPrivateChat(requireActivity(), user.getUserId(), false);
    }

    /**
     * 发送心跳
     */
    private void sendHeartbeat(long userId, int position) {
        // No event is given to the scope provider, so AutoDispose ends the subscription at the
        // lifecycle event matching the current state. A tap made while resumed is therefore
        // disposed at ON_PAUSE. Errors go to TransferCallback.
        MoLiaoRepository.getInstance()
                .heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> onHeartbeatSuccess(userId, position, bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The row is found again by user id rather than by the tapped position, because the list can
     * change before the response arrives, for example through a banner insert at index 9 or a
     * refresh. Its flag is turned off, so the button switches to Hi. A gift id of 0 shows a
     * success message; any other id plays the heartbeat effect for that gift.
     */
    private void onHeartbeatSuccess(long userId, int position, HeartbeatBean bean) {
        // 改变心跳状态
        List<QuickMultipleEntity> list = adapter.getData();
        int size = list.size();
        int index = -1;
        for (int i = 0; i < size; ++i) {
            QuickMultipleEntity entity = list.get(i);
            if (entity.getItemType() == 0) {
                MoLiaoExtendUserBean extendUser = (MoLiaoExtendUserBean) entity.getData();
                if (extendUser.getUser().getUserId() == userId) {
                    index = i;
                    extendUser.setCanHeartbeat(false);
                    break;
                }
            }
        }
        // 通知 adapter
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
        if (bean.getGiftId() == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        } else {
            EffectHelper.getInstance().playHeartbeatEffect(bean.getGiftId(), null);
        }
    }

    /**
     * requireNonNull throws when no API config is stored locally. The clip path is joined to the
     * file server URL to form the address that is compared and played.
     */
    private void playVoice(String url, TextView tv_user_voice) {
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        Objects.requireNonNull(config);
        String netUrl = CommonUtils.joinUrl(config.getFileServerUrl(), url);
        // The player is built once with its listeners: prepared starts playback, and completion
        // resets the animation.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this::onMediaError);
            mediaPlayer.setOnCompletionListener(this::onMediaCompletion);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }

        // 播放或者停止
        if (Objects.equals(playingUrl, netUrl)) {
            // Tapping the clip that is already loaded toggles it. If it is playing it pauses; if
            // it is paused it restarts from position 0.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopVoiceAnim(voiceView);
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startVoiceAnim(tv_user_voice);
            }
        } else {
            // A new clip resets the player and prepares it asynchronously, and playback starts
            // from the prepared listener. If setDataSource throws, a failure message shows, and
            // the old URL and animated view stay as they were.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(netUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_voice_play_failed);
                return;
            }
            // Only one row animates at a time: the previous view is reset before the new one
            // starts.
            if (voiceView != null) {
                stopVoiceAnim(voiceView);
            }
            startVoiceAnim(tv_user_voice);
            playingUrl = netUrl;
            voiceView = tv_user_voice;
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so both animation states set them to 44
     * by 12 dp.
     */
    private void stopVoiceAnim(TextView tv_user_voice) {
        Drawable stop = ResourceUtil.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        stop.setBounds(0, 0, DensityUtils.dp2px(44), DensityUtils.dp2px(12));
        tv_user_voice.setCompoundDrawables(stop, null, null, null);
        tv_user_voice.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        tv_user_voice.setTextColor(Color.parseColor("#FA2A6E"));
    }

    private void onMediaCompletion(MediaPlayer mp) {
        stopVoiceAnim(voiceView);
    }

    /**
     * Returning false tells MediaPlayer the error was not handled. Under Android's MediaPlayer
     * contract it then calls the completion listener, so the wave animation is reset on errors
     * too.
     */
    private boolean onMediaError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * The drawable is cast to AnimationDrawable, so the resource must be an animation list. Its
     * frames start only after it is attached to the view.
     */
    private void startVoiceAnim(TextView tv_user_voice) {
        AnimationDrawable voice = (AnimationDrawable) ResourceUtil.getDrawable(R.drawable.app_home_voice_open_anim);
        voice.setBounds(0, 0, DensityUtils.dp2px(44), DensityUtils.dp2px(12));
        tv_user_voice.setCompoundDrawables(voice, null, null, null);
        tv_user_voice.setTextColor(Color.WHITE);
        tv_user_voice.setBackgroundResource(R.mipmap.app_home_user_item_voice_swave_play);
        voice.start();
    }

    /**
     * Renders the amount from String.valueOf(double), dropping a zero fraction. So 12.0 draws 1
     * and 2, while 3.5 draws 3, a dot and 5. The old views are cleared first because holders are
     * reused. Characters other than digits and the dot add no view.
     */
    private void drawReward(LinearLayout ll_red_num, double number) {
        ll_red_num.removeAllViews();
        String value = String.valueOf(number);
        String[] split = value.split("\\.");
        int aFloat = Integer.parseInt(split[1]);
        // 没有小数部分时只显示整数
        if (aFloat <= 0) {
            value = split[0];
        }
        char[] chars = value.toCharArray();
        for (char aChar : chars) {
            String s = String.valueOf(aChar);
            ImageView imageView = new ImageView(requireContext());
            switch (s) {
                case "0":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon0);
                    ll_red_num.addView(imageView);
                    break;
                case "1":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon1);
                    ll_red_num.addView(imageView);
                    break;
                case "2":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon2);
                    ll_red_num.addView(imageView);
                    break;
                case "3":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon3);
                    ll_red_num.addView(imageView);
                    break;
                case "4":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon4);
                    ll_red_num.addView(imageView);
                    break;
                case "5":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon5);
                    ll_red_num.addView(imageView);
                    break;
                case "6":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon6);
                    ll_red_num.addView(imageView);
                    break;
                case "7":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon7);
                    ll_red_num.addView(imageView);
                    break;
                case "8":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon8);
                    ll_red_num.addView(imageView);
                    break;
                case "9":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon9);
                    ll_red_num.addView(imageView);
                    break;
                case ".":
                    imageView.setImageResource(R.mipmap.app_home_task_number_icon_dian);
                    ll_red_num.addView(imageView);
                    break;
            }


        }
    }

    /**
     * Restarts from page 1 with the filter from homeScreenBean. The load method stores that
     * filter, so later refreshes and load-mores reuse it. This path does not call autoRefresh.
     */
    public void reloadWithFilter(HomeScreenBean homeScreenBean) {
        page = 1;
        switch (mode) {
            case 0:
                loadRecommend(homeScreenBean.getUserAuthentication(), homeScreenBean.getUserAgeStart(), homeScreenBean.getUserAgeEnd(), homeScreenBean.getProvince(), homeScreenBean.getUserCity(), 1, homeScreenBean.getRealPerson());
                break;
            case 1:
                loadNewcomers(homeScreenBean.getUserAuthentication(), homeScreenBean.getUserAgeStart(), homeScreenBean.getUserAgeEnd(), homeScreenBean.getProvince(), homeScreenBean.getUserCity(), 1, homeScreenBean.getRealPerson());
                break;
            case 2:
                loadNearby(homeScreenBean.getUserAuthentication(), homeScreenBean.getUserAgeStart(), homeScreenBean.getUserAgeEnd(), homeScreenBean.getProvince(), homeScreenBean.getUserCity(), 1, homeScreenBean.getRealPerson());
                break;
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // The views do not exist before init, so the call is ignored.
        if (!initialized) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        // After jumping to row 0, the list reloads page 1 through the refresh listener.
        refreshLayout.autoRefresh();
    }
}
