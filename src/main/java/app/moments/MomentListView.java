/*
 * Drives a pull-to-refresh feed of moments: a SmartRefreshLayout wraps a RecyclerView whose
 * BaseQuickAdapter binds each MomentInfoBean through bindItem, with pages of 20 fetched from a
 * caller-supplied MomentDataSource. Taps on a row's child views go through onChildClick to video
 * playback, image preview, a single shared MediaPlayer for voice clips, and like, delete, comment
 * and heartbeat actions. Each network call is observed on the main thread and disposed at
 * ON_DESTROY of the given LifecycleOwner. Event bus subscribers registered in initView keep
 * counts, like state, heartbeat buttons and deletions in step with changes made elsewhere. adapter
 * and refreshLayout exist only after initView, and the host forwards onPause and onDestroy so
 * audio is stopped and released.
 */
package app.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import utils.ResourceUtil;
import com.blankj.utilcode.util.BarUtils;
import app.navigation.ActivityNavigator;
import com.previewlibrary.view.BasePhotoFragment;
import app.preview.config.GlideImageDisplayer;
import com.uber.autodispose.AutoDispose;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.TimeFormatter;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import org.greenrobot.eventbus.Subscribe;

public class MomentListView {
    /**
     * Used only to build the delete confirmation dialog; navigation calls use
     * ActivityUtils.getTopActivity() instead.
     */
    public Activity activity;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Raw adapter type; every handler below casts getItem results to MomentInfoBean, which holds
     * because only the anonymous adapter in initView is ever assigned here.
     */
    public BaseQuickAdapter adapter;
    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to run
     * before the caller is started, so this object must be built during the host's setup.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Supplies the first and following pages and is told about removals; this class never builds
     * requests itself.
     */
    public final MomentDataSource dataSource;
    /**
     * Scopes every Rx subscription in this class so it is disposed at ON_DESTROY.
     */
    public final LifecycleOwner lifecycleOwner;
    //语音相关
    public MediaPlayer mediaPlayer;
    /**
     * Full URL (file server base joined with the clip path) last handed to mediaPlayer;
     * toggleVoice compares it to decide between pause/restart and loading a new clip.
     */
    public String playingUrl;
    /**
     * Row text view whose left icon shows the clip in play; it is reset with setVoiceIcon on stop,
     * completion, release, or when another clip starts.
     */
    public TextView playingView;
    /**
     * Optional hook invoked after a delete request finishes, in addition to the list's own auto
     * refresh.
     */
    public RefreshCallback refreshCallback;

    public MomentListView(Activity activity, LifecycleOwner lifecycleOwner, ActivityResultCaller resultCaller, MomentDataSource dataSource) {
        this.lifecycleOwner = lifecycleOwner;
        this.dataSource = dataSource;
        this.activity = activity;
        // Handles the detail screen's result: only RESULT_OK with extras is read, and the returned
        // moment id, like count and comment count patch the matching row. Bundle getters return 0
        // for absent keys.
        resultLauncher = resultCaller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    BaseBundle bundle = data.getExtras();
                    if (bundle != null) {
                        long momentId = bundle.getLong(DynamicDetailActivity.MOMENT_ID);
                        int likeNum = bundle.getInt(DynamicDetailActivity.LIKE_NUM);
                        int commentNum = bundle.getInt(DynamicDetailActivity.COMMENT_NUM);
                        updateMomentCounts(momentId, likeNum, commentNum);
                    }
                }
            }
        });
    }

    // ===== 生命周期管理 =====

    public void initView(View rootView) {
        // rootView must contain both srl_refresh and rv_dynamic; these fields are null until this
        // runs.
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        recyclerView = rootView.findViewById(R.id.rv_dynamic);

        (adapter = new BaseQuickAdapter<MomentInfoBean, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            protected void convert(BaseViewHolder helper, MomentInfoBean item) {
                bindItem(helper, item);
            }
        }).addChildClickViewIds(R.id.clv_avatar, R.id.iv_dl_delete, R.id.ll_likes, R.id.tv_comment, R.id.tv_voice_info, R.id.rrv_cover, R.id.vw_btn_bg);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onChildClick(adapter1, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Shown by the adapter whenever its data list is empty, including after a refresh that
        // returns no moments.
        adapter.setEmptyView(R.layout.app_dynamic_recyclerview_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(rootView.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(rootView.getContext()));
        // Pull-down reloads page one through onRefresh; pull-up appends through loadMore.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
        // Triggers onRefresh at once, so no separate initial fetch is needed.
        refreshLayout.autoRefresh();

        // Subscribes the @Subscribe methods below to both buses; onDestroy unregisters from the
        // same two.
        MoLiaoRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Releases the player before unregistering; Rx subscriptions are disposed separately by
     * AutoDispose at ON_DESTROY.
     */
    public void onDestroy() {
        // 释放语音播放器
        releasePlayer();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Only pauses; the player and playingUrl are kept, so tapping the same clip again goes through
     * toggleVoice's restart branch and plays from position 0.
     */
    public void onPause() {
        // 停止语音播放
        stopVoice();
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    // ======内部逻辑=====

    private void bindItem(BaseViewHolder helper, MomentInfoBean item) {
        // Binds one row: author header, gender and age badge, certification badges, time, like and
        // comment counts, text, either an action button or a delete icon, then the media area
        // chosen by content type. Rows are recycled, so each branch sets visibility for the views
        // it uses.
        final View view = helper.itemView;
        final Context context = view.getContext();
        ImageLoader.getInstance().loadAvatar(context, item.getContent().getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_avatar), null);
        helper.setText(R.id.tv_user_name, item.getContent().getUser().getNickName());

        //年龄背景及性别
        TextView tvAge = helper.getView(R.id.tv_age);
        tvAge.setVisibility(View.VISIBLE);

        // Gender 0 gets the pink badge, 1 the blue one, and any other value hides the badge; the
        // age text is still set below even when hidden.
        if (item.getContent().getUser().getGender() == 0) { //女
            Drawable drawableleft = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
            // Bounds use the minimum width for both sides, giving a square icon.
            drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(), drawableleft.getMinimumWidth());
            tvAge.setCompoundDrawables(drawableleft, null, null, null);
            tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            tvAge.setTextColor(Color.parseColor("#FE909A"));
        } else if (item.getContent().getUser().getGender() == 1) { //男
            Drawable drawableleft = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
            drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(), drawableleft.getMinimumWidth());
            tvAge.setCompoundDrawables(drawableleft, null, null, null);
            tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            tvAge.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            tvAge.setVisibility(View.GONE);
        }
        tvAge.setText(String.valueOf(item.getContent().getUser().getAge()));//年龄

        // setGone(true) hides, so each badge shows only when its flag is true.
        helper.setGone(R.id.iv_is_authentication, !item.getContent().getUser().getIsCertified()); //判断是否认证用户
        helper.setGone(R.id.iv_real_authentication, !item.getContent().getUser().getIsRealPerson()); //判断是否真人认证
        helper.setText(R.id.tv_dynamic_time, TimeFormatter.format(item.getContent().getTime()));
        //点赞
        TextView tvLikes = helper.getView(R.id.tv_likes);
        helper.setImageResource(R.id.gif_heat, item.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
        // Zero shows the plain "like" label; above 99 the pattern gains a trailing "+" while the
        // count passed in stays unchanged.
        tvLikes.setText(item.getContent().getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : NumberFormatter.format(item.getContent().getLikeNum() > 99 ? "%d+" : "%d", item.getContent().getLikeNum()));
        //评论
        TextView tvComment = helper.getView(R.id.tv_comment);
        setCommentCountText(tvComment, item.getContent().getCommentNum());
        // A null or empty text both writes "" and hides the text view.
        helper.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()) ? "" : item.getContent().getContent());
        helper.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()));
        TextView tvBtnTxt = helper.getView(R.id.tv_btn_txt);
        View vwBtnBg = helper.getView(R.id.vw_btn_bg);
        ImageView ivdlDelete = helper.getView(R.id.iv_dl_delete);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // 处理删除按钮
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal != null && (selfUserInfoFromLocal.getUserId() != item.getContent().getUser().getUserId()) && selfUserInfoFromLocal.getGender() != item.getContent().getUser().getGender()) {
            ivdlDelete.setVisibility(View.GONE);
            tvBtnTxt.setVisibility(View.VISIBLE);
            vwBtnBg.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            // canHeartbeat false shows the private-letter button; true shows the heartbeat button
            // on a gray background. onHeartbeat flips this flag once a heartbeat is sent.
            if (!item.isCanHeartbeat()) {
                tvBtnTxt.setText(R.string.app_home_private_letter);
                vwBtnBg.setBackgroundResource(R.drawable.app_home_user_list_bg);
                ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
            } else {
                tvBtnTxt.setText(R.string.app_home_title_heart);
                vwBtnBg.setBackgroundResource(R.drawable.app_home_user_list_bg_gray);
                ivIcon.setImageResource(R.mipmap.app_home_user_list_heart);
            }
        } else {
            tvBtnTxt.setVisibility(View.GONE);
            vwBtnBg.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
            ivdlDelete.setVisibility(View.VISIBLE);
        }

        //封面
        switch (item.getContent().getType()) {
            case 0:
                List<ImageBean> images = Arrays.asList(item.getContent().getImages());
                // Image count picks the layout: 0 hides the media box, 1 uses a single cover sized
                // by bindCover, 2 or 4 use a two-column grid of 126dp cells (4 images give a 2x2
                // block), and 3 or 5 and more use three columns of 82dp cells.
                if (images.size() == 0) {
                    helper.setGone(R.id.cl_dynamic_context, true);
                } else if (images.size() == 1) {
                    helper.setGone(R.id.cl_dynamic_context, false);
                    helper.setGone(R.id.rrv_cover, false);
                    helper.setGone(R.id.iv_video_icon, true);
                    helper.setGone(R.id.tv_voice_info, true);
                    helper.setGone(R.id.rv_dynamic_img, true);
                    bindCover(helper, images.get(0).getWidth(), images.get(0).getHeight(), images.get(0).getUrl(), false);
                } else if (images.size() == 2 || images.size() == 4) {
                    helper.setGone(R.id.cl_dynamic_context, false);
                    helper.setGone(R.id.rrv_cover, true);
                    helper.setGone(R.id.iv_video_icon, true);
                    helper.setGone(R.id.tv_voice_info, true);
                    helper.setGone(R.id.rv_dynamic_img, false);

                    RecyclerView rvDynamicImg = helper.getView(R.id.rv_dynamic_img);
                    // A fresh layout manager and adapter are set on every bind because the nested
                    // grid is recycled together with its row.
                    rvDynamicImg.setLayoutManager(new GridLayoutManager(context, 2));


                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapterItem = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, images) {
                        @Override
                        protected void convert(BaseViewHolder helper, ImageBean item) {
                            bindImageItem(helper, item);
                        }

                        private void bindImageItem(BaseViewHolder helper, ImageBean item) {
                            View view = helper.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Fixes each cell's height so the grid keeps square cells; the image
                            // is loaded at the same 126dp size with no placeholder (0).
                            layoutParams.height = DensityUtils.dp2px(126);
                            view.setLayoutParams(layoutParams);

                            ImageLoader.getInstance().loadSizedFill(helper.itemView.getContext(), item.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(126), DensityUtils.dp2px(126), null);
                        }
                    };
                    // Passes the grid so openImagePreview can read each cell's on-screen bounds
                    // for the zoom animation.
                    adapterItem.setOnItemClickListener((adapter1, view1, position) -> openImagePreview(rvDynamicImg, adapterItem.getData(), position, view1, item));
                    // Removing before adding keeps exactly one copy of the shared decoration on a
                    // recycled grid; adding alone would stack another 8dp gap on each rebind.
                    rvDynamicImg.removeItemDecoration(spaceDecoration);
                    rvDynamicImg.addItemDecoration(spaceDecoration);
                    rvDynamicImg.setAdapter(adapterItem);

                } else {
                    helper.setGone(R.id.cl_dynamic_context, false);
                    helper.setGone(R.id.rrv_cover, true);
                    helper.setGone(R.id.iv_video_icon, true);
                    helper.setGone(R.id.tv_voice_info, true);
                    helper.setGone(R.id.rv_dynamic_img, false);
                    RecyclerView rvDynamicImg = helper.getView(R.id.rv_dynamic_img);
                    // Three columns for 3 or 5 and more images, with smaller 82dp cells.
                    rvDynamicImg.setLayoutManager(new GridLayoutManager(context, 3));

                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapterItem = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, images) {
                        @Override
                        protected void convert(BaseViewHolder helper, ImageBean item) {
                            bindImageItem(helper, item);
                        }

                        private void bindImageItem(BaseViewHolder helper, ImageBean item) {
                            View view = helper.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = DensityUtils.dp2px(82);
                            view.setLayoutParams(layoutParams);
                            ImageLoader.getInstance().loadSizedFill(helper.itemView.getContext(), item.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(82), DensityUtils.dp2px(82), null);
                        }
                    };
                    adapterItem.setOnItemClickListener((adapter1, view1, position) -> openImagePreview(rvDynamicImg, adapterItem.getData(), position, view1, item));
                    rvDynamicImg.removeItemDecoration(spaceDecoration);
                    rvDynamicImg.addItemDecoration(spaceDecoration);
                    rvDynamicImg.setAdapter(adapterItem);
                }
                break;
            case 1:
                //type 1 为视频
                VideoBean video = item.getContent().getVideo();
                if (video != null) {
                    // A null video hides the whole media box instead of showing an empty cover.
                    helper.setGone(R.id.cl_dynamic_context, false);
                    helper.setGone(R.id.rrv_cover, false);
                    helper.setGone(R.id.iv_video_icon, false);
                    helper.setGone(R.id.tv_voice_info, true);
                    helper.setGone(R.id.rv_dynamic_img, true);
                    //加载封面
                    bindCover(helper, video.getWidth(), video.getHeight(), video.getUrl(), true);
                } else {
                    helper.setGone(R.id.cl_dynamic_context, true);
                }
                break;
            case 2:
                // A null audio bean hides the media box, as for a missing video.
                AudioBean audio = item.getContent().getAudio();
                if (audio != null) {
                    //type 2 语音
                    helper.setGone(R.id.cl_dynamic_context, false);
                    helper.setGone(R.id.rrv_cover, true);
                    helper.setGone(R.id.iv_video_icon, true);
                    helper.setGone(R.id.tv_voice_info, false);
                    helper.setGone(R.id.rv_dynamic_img, true);
                    TextView tv = helper.getView(R.id.tv_voice_info);
                    // The duration is divided by 1000 before formatting; with an integer type this
                    // truncates, so 5900 becomes 5.
                    helper.setText(R.id.tv_voice_info, NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time), audio.getDuration() / 1000L));
                    // Installs a fresh, non-running animation icon; toggleVoice later casts this
                    // compound drawable to AnimationDrawable, so the row must be bound here first.
                    setVoiceIcon(tv);
                } else {
                    helper.setGone(R.id.cl_dynamic_context, true);
                }
                break;
        }
    }


    /**
     * A page shorter than 20 ends load-more: 7 items set no-more-data, while a full page of 20
     * keeps it on and needs one more request to find the end.
     */
    private void appendData(List<MomentInfoBean> list) {
        adapter.addData(list);
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    private void onChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Reads the item from this.adapter, the outer list, so the position must be an outer-row
        // position.
        final MomentInfoBean bean = (MomentInfoBean) this.adapter.getItem(position);
        // The cover is visible only for a video or a single image; a video opens the player, an
        // image opens the preview at index 0.
        if (view.getId() == R.id.rrv_cover) {
            if (bean.getContent().getType() == 1 && bean.getContent().getVideo() != null) {
                //播放视频
                playVideo(bean.getContent().getVideo(), bean.getContent().getUser().getUserId());
            } else if (bean.getContent().getType() == 0 && bean.getContent().getImages().length > 0) {
                //打开图片预览
                List<ImageBean> list = Arrays.asList(bean.getContent().getImages());
                // A null grid makes openImagePreview use the tapped cover's bounds for every
                // preview item.
                openImagePreview(null, list, 0, view, bean);
            }
        } else if (view.getId() == R.id.tv_voice_info) {
            if (bean.getContent().getAudio() != null) {
                // 播放语音
                toggleVoice(bean.getContent().getAudio().getUrl(), (TextView) view);
            }
        } else if (view.getId() == R.id.clv_avatar) {
            // 用户头像
            ActivityNavigator.getInstance().openUserHome(ActivityUtils.getTopActivity(), bean.getContent().getUser().getUserId());
        } else if (view.getId() == R.id.iv_dl_delete) {
            if (bean.getContent() != null) {
                confirmDelete(bean.getContent().getId());
            }
        } else if (view.getId() == R.id.ll_likes) {
            // An already liked moment only shows a toast, so from this list likeMoment is always
            // called with isLike true.
            if (bean.getContent().getIsLike()) {
                // An already liked moment only gets a toast and no request.
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_dynamic_list_like_toasty);
                return;
            }
            likeMoment(bean.getContent().getId(), !bean.getContent().getIsLike());
        } else if (view.getId() == R.id.tv_comment) {
            // Opens the detail screen through resultLauncher so the like and comment counts it
            // returns reach the constructor's result handler.
            ActivityNavigator.getInstance().openDynamicDetail(ActivityUtils.getTopActivity(), resultLauncher, bean.getContent().getId(), true);
        } else if (view.getId() == R.id.vw_btn_bg) {
            // The button's meaning follows canHeartbeat, matching what bindItem drew: private chat
            // when false, a heartbeat request when true.
            if (!bean.isCanHeartbeat()) {
                //私聊
                ActivityNavigator.getInstance().openPrivateChat(ActivityUtils.getTopActivity(), bean.getContent().getUser().getUserId(), false);
            } else {
                sendHeartbeat(bean.getContent().getUser().getUserId());
            }
        }
    }

    /**
     * Replaces the whole list; uses the same 20-item rule as appendData to switch load-more on or
     * off.
     */
    private void setData(List<MomentInfoBean> list) {
        adapter.setList(list);
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * Loads the first 20 moments; doFinally ends both the header and footer animations whether the
     * load succeeds or fails, and errors go to TransferCallback.onError.
     */
    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        dataSource.loadFirstPage(20).observeOn(AndroidSchedulers.mainThread()).doFinally(this::finishRefreshAfterLoad).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(this::setData, ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * Runs from doFinally after a refresh; ending load-more too clears a footer left spinning by
     * an overlapping pull-up.
     */
    private void finishRefreshAfterLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Same two calls as finishRefreshAfterLoad, used after loadMore.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * The success value is ignored and no row is changed here; a row's like state and count change
     * only in onMomentLike when a MomentLikeEvent arrives.
     */
    public final void likeMoment(final long contentId, final boolean isLike) {
        final MomentsRepository momentsRepo = MomentsRepository.getInstance();
        final LifecycleOwner owner = lifecycleOwner;
        final TransferCallback toastService = ServiceLocator.get(TransferCallback.class);

        momentsRepo.likeMoment(contentId, isLike).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY))).subscribe(Functions.emptyConsumer(), toastService::onError);
    }

    /**
     * Requests the next 20 from the data source and appends them; the data source tracks which
     * page comes next.
     */
    public final void loadMore() {
        dataSource.loadNextPage(20).observeOn(AndroidSchedulers.mainThread()).doFinally(this::finishRefresh).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(this::appendData, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Stops any voice clip, then returns without opening anything for an empty list or when no
     * local user is cached; otherwise builds one preview item per image with its URL, size and
     * starting screen bounds.
     */
    public final void openImagePreview(RecyclerView recyclerView, @NonNull List<ImageBean> items, int position, View thumbnailView, MomentInfoBean bean) {
        stopVoice();
        if (items.isEmpty()) {
            return;
        }
        //打开预览
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            return;
        }

        final List<ImageAndVideoDataBean> previewItems = new ArrayList<>(items.size());
        for (int i = 0, size = items.size(); i < size; i++) {
            final ImageBean item = items.get(i);
            ImageAndVideoDataBean previewItem = new ImageAndVideoDataBean();
            previewItem.setiUrl(item.getUrl());
            // Without a grid every item gets the tapped view's bounds, so all images zoom from the
            // single cover.
            if (recyclerView == null) {
                Rect tweenBounds = new Rect();
                thumbnailView.getGlobalVisibleRect(tweenBounds);
                previewItem.setItemBonds(tweenBounds);
            } else {
                // Cells that are not laid out return null and leave that item's bounds unset.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    Rect tweenBounds = new Rect();
                    holder.itemView.getGlobalVisibleRect(tweenBounds);
                    // Grid bounds are shifted down by the status bar height; the single-cover path
                    // above is not.
                    tweenBounds.offset(0, BarUtils.getStatusBarHeight());
                    previewItem.setItemBonds(tweenBounds);
                }
            }
            previewItem.setHeight(item.getHeight());
            previewItem.setWidth(item.getWidth());
            previewItems.add(previewItem);
        }
        // Installs the Glide-based displayer before each launch so the preview library has an
        // image loader.
        ZoomMediaLoader.getInstance().init(GlideImageDisplayer.getInstance());
        // The last argument uses the same rule as the row's action button, author id and gender
        // both differing from the local user; setCurrentIndex opens the tapped image.
        GPreviewBuilder.from(ActivityUtils.getTopActivity()).to(DynamicGPreviewActivity.class, DynamicGPreviewActivity.buildArguments(bean.getContent().getUser().getUserId(), bean.getContent().getId(), bean.getContent().getIsLike(), bean.getContent().getLikeNum(), bean.getContent().getUser().getUserId() != selfUser.getUserId() && bean.getContent().getUser().getGender() != selfUser.getGender())).setData(previewItems).setUserFragment(BasePhotoFragment.class).setCurrentIndex(position).setSingleFling(true).setDrag(true).setFullscreen(false).start();
    }

    /**
     * Stops any voice clip first, then opens the player with saving disabled and the video's own
     * size; type 3 is passed as given.
     */
    public final void playVideo(VideoBean bean, long userId) {
        stopVoice();
        VideoPlayerBean videoPlayerBean = new VideoPlayerBean();
        videoPlayerBean.setUrl(bean.getUrl());
        videoPlayerBean.setUserId(userId);
        videoPlayerBean.setCanSave(false);
        videoPlayerBean.setType(3);
        videoPlayerBean.setHeight(bean.getHeight());
        videoPlayerBean.setWidth(bean.getWidth());
        ActivityNavigator.getInstance().openVideoPlayerDetailed(ActivityUtils.getTopActivity(), videoPlayerBean);
    }

    /**
     * One shared instance adds an 8dp gap below and right of each grid cell; sharing it is what
     * lets bindItem remove and re-add it by identity.
     */
    public final RecyclerView.ItemDecoration spaceDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dp2px(8);
            outRect.right = DensityUtils.dp2px(8);
        }
    };

    /**
     * Returning false tells MediaPlayer the error was not handled, so Android then calls the
     * completion listener, which resets the row icon.
     */
    public static boolean onPlayError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Resets the icon of the row in play; playingUrl is kept, so the next tap on that clip
     * restarts it from the start.
     */
    private void onPlayCompleted(MediaPlayer mediaPlayer) {
        setVoiceIcon(playingView);
    }

    /**
     * 播放/暂停语音
     */
    public final void toggleVoice(String url, TextView tv) {
        // The cast relies on setVoiceIcon having installed an AnimationDrawable as the left
        // compound drawable.
        final AnimationDrawable voiceIcon = (AnimationDrawable) tv.getCompoundDrawables()[0];
        // requireNonNull throws a NullPointerException if no API config is cached locally.
        String fullUrl = CommonUtils.joinUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), url);

        // Created on first use and reused for every clip until releasePlayer; playback starts in
        // the prepared listener once prepareAsync completes.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> onPlayError(mediaPlayer, what, extra));
            mediaPlayer.setOnCompletionListener(mediaPlayer -> onPlayCompleted(mediaPlayer));
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
        }

        // Same clip: pauses while playing, otherwise seeks to 0 and starts, so a second tap pauses
        // and a third restarts from the beginning instead of resuming.
        if (Objects.equals(playingUrl, fullUrl)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                voiceIcon.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                voiceIcon.start();
            }
        } else {
            // A new clip needs reset to return the player to the idle state before setDataSource
            // is allowed.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(fullUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On failure playingUrl is cleared and playingView stays on the previous row.
                e.printStackTrace();
                playingUrl = null;
                return;
            }
            // Resets the previous row's icon before this row becomes playingView.
            if (playingView != null) {
                setVoiceIcon(playingView);
            }
            voiceIcon.start();
            playingUrl = fullUrl;
            playingView = tv;
        }
    }

    /**
     * 停止语音播放
     */
    public final void stopVoice() {
        // Pauses rather than stops, so the player stays usable without another prepare; playingUrl
        // is kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingView != null) {
            setVoiceIcon(playingView);
        }
    }

    /**
     * Scales the cover so its longer side matches a fixed size: 261dp when wider than tall,
     * otherwise 157dp for the height. A 1080x720 image becomes 261dp by 174dp; 720x1280 becomes
     * about 88dp by 157dp; a square becomes 157dp each way.
     */
    public final void bindCover(BaseViewHolder helper, int width, int height, String url, boolean isVideo) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final ConstraintLayout clDynamicContext = (ConstraintLayout) helper.getView(R.id.cl_dynamic_context);

        // 创建 ConstraintSet 用于调整约束
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current constraints lets only the cover's width and height change while all
        // other constraints stay as they were.
        constraintSet.clone(clDynamicContext);

        // 根据宽高比确定缩放系数（保持原图长宽比）
        final double BASE_MAX_SIZE_DP = 261;
        final double BASE_MIN_SIZE_DP = 157;
        final double baseSizeDp = width > height ? BASE_MAX_SIZE_DP : BASE_MIN_SIZE_DP;
        final double base = width > height ? (double) width : (double) height;
        final double ratio = DensityUtils.dp2px((float) baseSizeDp) / (base * 1.0);
        final int dynamicItemCoverWidth = (int) (width * ratio);
        final int dynamicItemCoverHeight = (int) (height * ratio);

        constraintSet.constrainWidth(R.id.rrv_cover, dynamicItemCoverWidth);
        constraintSet.constrainHeight(R.id.rrv_cover, dynamicItemCoverHeight);
        constraintSet.applyTo(clDynamicContext);
        // Video covers load through loadEncodedUrl with no placeholder; images load at the
        // computed pixel size with a placeholder.
        if (isVideo) {
            imageLoader.loadEncodedUrl(helper.itemView.getContext(), url, helper.getView(R.id.iv_list_image_and_video_cover), 0, null);
        } else {
            imageLoader.loadSizedFill(helper.itemView.getContext(), url, helper.getView(R.id.iv_list_image_and_video_cover), R.mipmap.app_today_star_moren, dynamicItemCoverWidth, dynamicItemCoverHeight, null);
        }

    }

    /**
     * 刷新评论数量显示
     */
    public final void setCommentCountText(TextView tv, int count) {
        // Same rule as the like count: zero shows the "comment" label, above 99 the pattern gains
        // a trailing "+".
        tv.setText(count == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_comment) : NumberFormatter.format(count > 99 ? "%d+" : "%d", count));
    }

    /**
     * 释放语音播放器
     */
    public final void releasePlayer() {
        // Setting the field to null after release makes toggleVoice build a new player on the next
        // tap.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // 恢复播放图标
            if (playingView != null) {
                setVoiceIcon(playingView);
            }
        }
    }

    /**
     * 更新点赞和评论数量
     */
    public final void updateMomentCounts(long momentId, int likeNum, int commentNum) {
        // Finds the first row with the given id and rebinds it through notifyItemChanged only when
        // a count really differs, so returning from detail with unchanged numbers causes no
        // redraw.
        List<MomentInfoBean> currentList = adapter.getData();
        for (int i = 0, size = currentList.size(); i < size; i++) {
            MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            if (bean.getContent().getId() == momentId) {
                boolean needUpdate = false;
                if (bean.getContent().getLikeNum() != likeNum) {
                    bean.getContent().setLikeNum(likeNum);
                    needUpdate = true;
                }
                if (bean.getContent().getCommentNum() != commentNum) {
                    bean.getContent().setCommentNum(commentNum);
                    needUpdate = true;
                }
                if (needUpdate) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Does nothing when activity is null; otherwise asks for confirmation and deletes only on
     * confirm.
     */
    public final void confirmDelete(final long id) {
        if (activity != null) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(activity.getString(R.string.app_remove_tips));
            dialog.setContent(activity.getString(R.string.app_delete_dl_context_tips));
            dialog.show();
            dialog.showButtons();
            dialog.setCancelable(true);
            dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog1) {
                    final MomentsRepository momentsRepo = MomentsRepository.getInstance();
                    final LifecycleOwner owner = lifecycleOwner;
                    final TransferCallback toastService = ServiceLocator.get(TransferCallback.class);

                    // doFinally runs after success or error, so the list reloads and the dialog
                    // closes either way; errors also go to onError.
                    momentsRepo.deleteMoment(id).doFinally(() -> dismissAndRefresh(dialog1)).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY))).subscribe(Functions.emptyConsumer(), toastService::onError);
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    // The listener's parameter is used here; it shadows the outer dialog variable.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                private void dismissAndRefresh(CommonWhiteDialog dialogRef) {
                    // Reloads the first page so the list matches the server after the delete.
                    refreshLayout.autoRefresh();
                    if (dialogRef != null) {
                        dialogRef.dismiss();
                    }

                    if (refreshCallback != null) {
                        refreshCallback.refresh();
                    }
                }
            });
        }
    }

    /**
     * 发送心跳
     */
    public final void sendHeartbeat(long targetUid) {
        // The result goes to showHeartbeatResult; the row button itself changes only when a
        // HeartbeatEvent reaches onHeartbeat.
        final MoLiaoRepository moLiaoRepo = MoLiaoRepository.getInstance();
        final TransferCallback toastService = ServiceLocator.get(TransferCallback.class);
        final LifecycleOwner owner = lifecycleOwner;

        moLiaoRepo.heartbeat(targetUid).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY))).subscribe(MomentListView::showHeartbeatResult, toastService::onError);
    }

    /**
     * 设置语音图标
     */
    public final void setVoiceIcon(TextView tv) {
        // Builds a new drawable on each call, which discards any running animation and leaves the
        // icon still; bounds are 28.7dp by 12dp.
        Drawable voiceIcon = ResourceUtil.getDrawable(R.drawable.app_voice_dynamic_open_anim);// 动画
        voiceIcon.setBounds(0, 0, DensityUtils.dp2px(28.7f), DensityUtils.dp2px(12));
        tv.setCompoundDrawables(voiceIcon, null, null, null);
    }

    public static void showHeartbeatResult(@NonNull HeartbeatBean heartbeat) {
        // Gift id 0 shows a success toast; any other id plays that gift's effect instead.
        if (heartbeat.getGiftId() == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        } else {// 播放礼物动画
            EffectHelper.getInstance().playHeartbeatEffect(heartbeat.getGiftId(), null);
        }
    }

    /**
     * 减少评论数
     */
    public final void decrementCommentCount(long targetMomentId) {
        // Updates the model for the first matching row; getViewByPosition returns null for a row
        // not on screen, and the new count then appears when that row next binds.
        int itemCount = adapter.getData().size();
        for (int i = 0; i < itemCount; i++) {
            final MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            final DetailBean detail = bean.getContent();

            if (detail.getId() != targetMomentId) {
                continue;
            }

            detail.setCommentNum(detail.getCommentNum() - 1);

            TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
            if (tvComment != null) {
                setCommentCountText(tvComment, detail.getCommentNum());
            }
            break;
        }
    }

    /**
     * 增加评论数
     */
    public final void incrementCommentCount(long targetMomentId) {
        // Mirrors decrementCommentCount with +1, updating the model first and the visible text
        // only if the row is attached.
        int itemCount = adapter.getData().size();
        for (int i = 0; i < itemCount; i++) {
            final MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            final DetailBean detail = bean.getContent();

            if (detail.getId() != targetMomentId) {
                continue;
            }

            detail.setCommentNum(detail.getCommentNum() + 1);

            TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
            if (tvComment != null) {
                setCommentCountText(tvComment, detail.getCommentNum());
            }
            break;
        }
    }

    /**
     * MAIN thread mode keeps adapter access on the UI thread; deleting a comment and deleting a
     * reply both lower the same count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(final CommentDeletedEvent event) {
        decrementCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(final CommentCreatedEvent event) {
        // Comment creation and reply creation both raise the row's comment count by one.
        incrementCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(final HeartbeatEvent event) {
        // Every row by that author is updated, with no early break, because one user can have
        // several moments in the list.
        final long targetUid = event.getUserId();
        final int itemCount = adapter.getData().size();

        for (int i = 0; i < itemCount; i++) {
            final MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);

            if (bean.getContent().getUser().getUserId() == targetUid) {
                bean.setCanHeartbeat(false);
                TextView tvBtnTxt = (TextView) adapter.getViewByPosition(i, R.id.tv_btn_txt);
                View vwBtnBg = adapter.getViewByPosition(i, R.id.vw_btn_bg);
                ImageView ivIcon = (ImageView) adapter.getViewByPosition(i, R.id.iv_icon);

                // Only attached rows are redrawn here; the others show the private-letter button
                // when bindItem next reads canHeartbeat.
                if (tvBtnTxt != null && vwBtnBg != null && ivIcon != null) {
                    tvBtnTxt.setText(R.string.app_home_private_letter);
                    vwBtnBg.setBackgroundResource(R.drawable.app_home_user_list_bg);
                    ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(final MomentDeletedEvent event) {
        // itemCount is read before removal, which is fine because the loop breaks right after
        // removing.
        final int itemCount = adapter.getData().size();

        for (int i = 0; i < itemCount; i++) {
            final MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);

            if (bean.getContent().getId() == event.getMomentId()) {
                adapter.removeAt(i);
                // Tells the data source the removed index, the page size and the list as it stands
                // after removal.
                dataSource.onItemRemoved(i, 20, adapter.getData());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(final MomentLikeEvent event) {
        final long momentId = event.getContentId();
        final boolean isLiked = event.isLike();
        final int itemCount = adapter.getData().size();

        for (int i = 0; i < itemCount; i++) {
            final MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            final DetailBean detail = bean.getContent();

            if (detail.getId() != momentId) {
                continue;
            }

            // The count moves by one from the current model value, e.g. 5 becomes 6 on like and 4
            // on unlike.
            detail.setIsLike(isLiked);

            final int likeNum = detail.getLikeNum();
            final int newLikeNum = isLiked ? likeNum + 1 : likeNum - 1;
            detail.setLikeNum(newLikeNum);

            final TextView tvLikes = (TextView) adapter.getViewByPosition(i, R.id.tv_likes);
            final GifImageView gifHeat = (GifImageView) adapter.getViewByPosition(i, R.id.gif_heat);

            if (tvLikes != null && gifHeat != null) {
                gifHeat.setImageResource(isLiked ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                // Writes the plain number; the pattern with "+" above 99 from bindItem applies
                // when the row next binds.
                tvLikes.setText(detail.getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : String.valueOf(detail.getLikeNum()));
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(final ReplyCreatedEvent event) {
        // Replies count toward the same comment total as top-level comments.
        incrementCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(final ReplyDeletedEvent event) {
        // Mirror of onReplyCreated, lowering the comment count by one.
        decrementCommentCount(event.getMomentId());
    }

    // region ============ 内部接口 ============

    /**
     * 数据源回调接口
     */
    public interface MomentDataSource {
        /**
         * Result replaces the list on refresh; fewer than pageSize items marks the end.
         */
        @NonNull
        Single<List<MomentInfoBean>> loadFirstPage(int pageSize);

        /**
         * Result is appended; the implementation must track which page comes next.
         */
        @NonNull
        Single<List<MomentInfoBean>> loadNextPage(int pageSize);

        /**
         * Called after the adapter removed the row at position; data is the adapter's list after
         * removal.
         */
        void onItemRemoved(int position, int pageSize, List<MomentInfoBean> data);
    }

    /**
     * Invoked after a delete request completes, whatever its outcome.
     */
    public interface RefreshCallback {
        void refresh();
    }
    // endregion ============ 内部接口 ============

    public static void dispatchChildClick(MomentListView owner, BaseQuickAdapter adapter, View view, int position) {
        // Lets another adapter's click listener reuse this handler; position must still index this
        // list's adapter, since onChildClick reads the item from this.adapter.
        owner.onChildClick(adapter, view, position);
    }
}
