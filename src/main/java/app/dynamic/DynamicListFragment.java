/*
 * Shows a paged, pull-to-refresh feed of moments in a RecyclerView whose mode comes from the
 * "flag" argument: 0 pages a recommended list by page number, and 1 pages a followed list by the
 * id of the last item received. The views are built on the first onResume after each view
 * creation, and refresh and load-more then call the two loaders, whose results pass through
 * renderList into the adapter. On a first page, renderList also highlights one visible row that
 * allows a heartbeat. Row child clicks lead to voice playback on one shared MediaPlayer, to video
 * and image preview screens, and to like, delete, heartbeat and chat actions. The detail screen
 * reports back through a launcher registered in onCreate, and its result patches like and comment
 * counts in place.
 */
package app.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import base.BaseFragment;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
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

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.CommonUtils;
import app.util2.NumberFormatter;
import app.navigation.ActivityNavigator;
import app.moments.MomentListPresenter;
import app.error2.TransferCallback;
import app.media.result.Optional;
import app.gesture.PageScrollListener;
import app.gesture.SwipeGestureListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.preview.config.GlideImageDisplayer;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import service.ServiceLocator;
import utils.ResourceUtil;
import com.blankj.utilcode.util.BarUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import com.previewlibrary.view.BasePhotoFragment;

/**
 * Create instances through newInstance, because onCreate reads "flag" with requireArguments, which
 * throws when no arguments were set.
 */
public class DynamicListFragment extends BaseFragment {

    /**
     * The list, refresh layout and adapter stay null until init runs on the first resume, so code
     * reached before that must check initialized first.
     */
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public BaseQuickAdapter adapter;
    /**
     * A value of 0 selects the recommended list and 1 selects the followed list; with any other
     * value the refresh and load-more callbacks start no request.
     */
    public int flag;
    /**
     * Holds the 1-based current page. It is raised before each load-more request, reset to 1 on
     * refresh, and lowered again by the recommend loader when a load-more request for the current
     * page fails.
     */
    public int pageIndex = 1;
    /**
     * A response with fewer than this many items marks the end of the data for load-more.
     */
    public final int pageSize = 10;
    /**
     * Paging cursor for the followed list: the id of the last item in the latest non-empty
     * response. Null asks for the start of the list, and onRefresh clears it.
     */
    public Long lastId;
    public MomentListPresenter presenter;
    /**
     * Set when init has run for the current view and cleared in onDestroyView, so a recreated view
     * is rebuilt on its next resume.
     */
    public boolean initialized = false;
    /**
     * Created on the first voice tap and shared by all rows; releasePlayer frees it and sets it to
     * null, so the next tap creates a new one.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Gets a fresh wave drawable when another clip starts or playback completes, and the stopped
     * look when voice is stopped or the player is released.
     */
    public TextView playingView;   // 正在播放的控件
    /**
     * Full URL (file server base joined with the clip path) last handed to the player. playVoice
     * compares the tapped clip against it to choose between toggling the current clip and loading
     * a new one.
     */
    public String playingUrl;

    /**
     * The in-flight recommend request. loadRecommendPage disposes it before starting another, so a
     * slower response for an older page cannot be rendered over a newer one.
     */
    public Disposable disposable;
    /**
     * Lifecycle that ends the like, delete and heartbeat subscriptions at ON_DESTROY. newInstance
     * can supply it; otherwise onCreate falls back to this fragment.
     */
    public LifecycleOwner lifecycleOwner;
    /**
     * Opens the detail screen so its result comes back to onDetailResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    public ActivityResultCaller fragmentRef;
    // 高亮的item position
    public Integer highlightIndex;
    /**
     * Receives every touch on the list so that swipes can be turned into page callbacks.
     */
    public GestureDetector gestureDetector;
    /**
     * Receiver for swipe page turns, set through setGestureCallback; while it is null, swipes are
     * ignored.
     */
    public PageScrollListener gestureCallback;

    /**
     * Builds the list, the refresh header and footer, the swipe routing, the row adapter and the
     * scroll listener. It then calls autoRefresh, which fires onRefresh and so performs the first
     * load, and attaches a new presenter to the adapter. It runs again after every view
     * recreation, so each run replaces the adapter and the presenter.
     */
    public final void init() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_user);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        refreshLayout.setDragRate(0.9f);
        ClassicsHeader classicsHeader = new ClassicsHeader(requireContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(requireContext());
        refreshLayout.setRefreshFooter(classicsFooter);
        // Load-more and refresh both route into the paging methods below, which pick the loader by
        // flag.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> onLoadMore(refreshLayout1));
        refreshLayout.setOnRefreshListener(refreshLayout1 -> onRefresh(refreshLayout1));
        // The detector survives view recreation while the list is rebuilt, and the anonymous
        // listener reads gestureCallback at swipe time, so a callback set after init still
        // receives events.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(requireContext(), new SwipeGestureListener(new PageScrollListener() {
                @Override
                public void onPreviousPage() {
                    if (gestureCallback != null) {
                        gestureCallback.onPreviousPage();
                    }
                }

                @Override
                public void onNextPage() {
                    if (gestureCallback != null) {
                        gestureCallback.onNextPage();
                    }
                }
            }));
        }

        // When the detector reports an event as handled, the listener returns true and the
        // RecyclerView's own onTouchEvent does not receive that event.
        recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));

        // Row adapter for app_item_dynamic; convert casts each item to MomentInfoBean, so the
        // adapter data must hold only that type.
        adapter = new BaseQuickAdapter(R.layout.app_item_dynamic) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (MomentInfoBean) item);
            }

            // Fills a recycled row from one moment, so each branch sets the visibility of every
            // view it relies on instead of trusting the state left by the previous binding.
            public void bindItem(BaseViewHolder helper, MomentInfoBean momentInfoBean) {
                Context context = helper.itemView.getContext();
                ImageLoader.getInstance().loadAvatar(context, momentInfoBean.getContent().getUser().getPortrait(), helper.getView(R.id.iv_avatar),null);
                helper.setText(R.id.tv_user_name, momentInfoBean.getContent().getUser().getNickName());
                TextView tvAge = helper.getView(R.id.tv_age);
                int gender = momentInfoBean.getContent().getUser().getGender();
                tvAge.setVisibility(View.VISIBLE);
                // Gender 0 gets the "nv" icon with its own background and text color, and 1 gets
                // the "nan" icon with another. Any other value hides the badge, though the age
                // text is still set on it.
                if (gender == 0) {
                    Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // setCompoundDrawables draws nothing without bounds, so bounds are set first.
                    // Both sides use the minimum width, which makes the icon square.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (gender == 1) {
                    Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                tvAge.setText(String.valueOf(momentInfoBean.getContent().getUser().getAge()));

                // setGone(id, true) hides the view, so each badge shows only when its user flag is
                // true.
                helper.setGone(R.id.iv_is_authentication, !momentInfoBean.getContent().getUser().getIsCertified());
                helper.setGone(R.id.iv_real_authentication, !momentInfoBean.getContent().getUser().getIsRealPerson());
                helper.setText(R.id.tv_dynamic_time, TimeFormatter.format(momentInfoBean.getContent().getTime()));

                TextView tvLikes = helper.getView(R.id.tv_likes);
                helper.setImageResource(R.id.gif_heat, momentInfoBean.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                int likeNum = momentInfoBean.getContent().getLikeNum();
                // A count of 0 shows a text resource instead of a number. Counts above 99 use the
                // pattern with a trailing plus, and the count itself is still passed as the
                // argument.
                tvLikes.setText(likeNum == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : NumberFormatter.format(likeNum > 99 ? "%d+" : "%d", likeNum));
                TextView tvComment = helper.getView(R.id.tv_comment);
                MomentListPresenter.setCommentCountText(tvComment, momentInfoBean.getContent().getCommentNum());
                // Null or empty text is written as an empty string and its view is hidden.
                helper.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(momentInfoBean.getContent().getContent()) ? "" : momentInfoBean.getContent().getContent());
                helper.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(momentInfoBean.getContent().getContent()));

                TextView vwBtnText = helper.getView(R.id.tv_btn_txt);
                View vwBtnBg = helper.getView(R.id.vw_btn_bg);
                ImageView ivDlDelete = helper.getView(R.id.iv_dl_delete);
                //心动
                ImageView ivHeart = helper.getView(R.id.iv_icon);
                //当前用户刨除同性
                TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // The action button appears only when a local self user exists and the author is a
                // different user of a different gender. The else branch covers the self user's own
                // moments, same-gender authors and a missing local user, and it shows the delete
                // icon instead.
                if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getUserId() != momentInfoBean.getContent().getUser().getUserId() &&
                        selfUserInfoFromLocal.getGender() != momentInfoBean.getContent().getUser().getGender()) {
                    //不是自己
                    ivDlDelete.setVisibility(View.GONE);
                    vwBtnText.setVisibility(View.VISIBLE);
                    vwBtnBg.setVisibility(View.VISIBLE);
                    ivHeart.setVisibility(View.GONE);
                    // A row that cannot heartbeat gets the private-letter label on the gray
                    // background, and one that can gets the follow label on the other background.
                    // The heart icon stays hidden in every branch.
                    if (!momentInfoBean.isCanHeartbeat()) {
                        vwBtnText.setText(R.string.app_home_private_letter);
                        vwBtnText.setTextColor(getResources().getColor(R.color.app_color_white));
                        vwBtnBg.setBackgroundResource(R.mipmap.app_home_user_list_bg_gray_bg);
                        ivHeart.setVisibility(View.GONE);
                    } else {
                        vwBtnText.setText(R.string.app_home_title_follow);
                        vwBtnText.setTextColor(Color.parseColor("#9267FE"));
                        vwBtnBg.setBackgroundResource(R.mipmap.app_home_user_list_bg_gray_bg_youyu);
                        ivHeart.setVisibility(View.GONE);
                    }
                } else {
                    //适配同性
                    vwBtnText.setVisibility(View.GONE);
                    vwBtnBg.setVisibility(View.GONE);
                    ivHeart.setVisibility(View.GONE);
                    ivDlDelete.setVisibility(View.VISIBLE);
                }

                // Content type 2 is audio, 1 is video and 0 is images. Each case either shows the
                // media container with one media view, or hides the container when the media is
                // missing.
                switch (momentInfoBean.getContent().getType()) {
                    case 2:
                        AudioBean audioBean = momentInfoBean.getContent().getAudio();
                        if (audioBean != null) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(R.id.rrv_cover, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, false);
                            helper.setGone(R.id.rv_dynamic_img, true);
                            TextView tvVoiceInfo = helper.getView(R.id.tv_voice_info);
                            // The duration is divided by 1000L with integer division, so 15300
                            // becomes 15 before it is formatted into the string resource.
                            helper.setText(R.id.tv_voice_info, NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time), audioBean.getDuration() / 1000L));
                            // Puts a fresh, non-running wave drawable on the row, so a recycled
                            // view does not keep an animation left over from another moment.
                            showVoiceWave(tvVoiceInfo);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                    case 1:
                        VideoBean videoBean = momentInfoBean.getContent().getVideo();
                        if (videoBean != null) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(R.id.rrv_cover, false);
                            helper.setGone(R.id.iv_video_icon, false);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, true);
                            // The cover box is sized to the video's aspect ratio, and isVideo
                            // selects the loader that takes the URL without a placeholder.
                            loadCoverImage(helper, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                    case 0:
                        // Image count picks the layout: one image uses the sized cover, 2 or 4
                        // images use a two-column grid of 126dp cells, and 3 or 5 and more use a
                        // three-column grid of 82dp cells.
                        List<ImageBean> imageBeans = Arrays.asList(momentInfoBean.getContent().getImages());
                        if (imageBeans.size() == 0) {
                            helper.setGone(R.id.cl_dynamic_context, true);
                            break;
                        } else if (imageBeans.size() == 1) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(R.id.rrv_cover, false);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, true);

                            loadCoverImage(helper, imageBeans.get(0).getWidth(), imageBeans.get(0).getHeight(), imageBeans.get(0).getUrl(), false);
                        } else if (imageBeans.size() == 2 || imageBeans.size() == 4) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(R.id.rrv_cover, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvImages = helper.getView(R.id.rv_dynamic_img);
                            // A new layout manager and adapter are set on every bind, because the
                            // inner list may be recycled from a row with a different image count.
                            rvImages.setLayoutManager(new GridLayoutManager(context, 2));
                            BaseQuickAdapter item = new BaseQuickAdapter(R.layout.app_item_dynamic_image, imageBeans) {

                                @Override
                                public void convert(BaseViewHolder helper, Object item) {
                                    bindImage(helper, (ImageBean) item);
                                }

                                public void bindImage(BaseViewHolder helper, ImageBean imageBean) {
                                    View view = helper.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = DensityUtils.dp2px(126);
                                    view.setLayoutParams(layoutParams);
                                    // Each cell's image is requested at the cell's own square size
                                    // in pixels.
                                    ImageLoader.getInstance().loadSizedFill(view.getContext(), imageBean.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(126), DensityUtils.dp2px(126), null);
                                }
                            };
                            // Passing the inner list lets the preview take each cell's own screen
                            // bounds for its zoom transition.
                            item.setOnItemClickListener((adapter1, view1, position1) -> {
                                previewImages(rvImages, item.getData(), position1, view1, momentInfoBean);
                            });
                            // Removing the decoration before adding it keeps a recycled inner list
                            // from stacking the same decoration, which would double the 8dp
                            // spacing on every rebind.
                            rvImages.removeItemDecoration(spacingDecoration);
                            rvImages.addItemDecoration(spacingDecoration);
                            rvImages.setAdapter(item);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(R.id.rrv_cover, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvImages = helper.getView(R.id.rv_dynamic_img);
                            rvImages.setLayoutManager(new GridLayoutManager(context, 3));
                            BaseQuickAdapter item = new BaseQuickAdapter(R.layout.app_item_dynamic_image, imageBeans) {

                                @Override
                                public void convert(BaseViewHolder helper, Object item) {
                                    bindImage(helper, (ImageBean) item);
                                }

                                // Same cell binding as the two-column grid, but the cells are 82dp
                                // square.
                                public void bindImage(BaseViewHolder helper, ImageBean imageBean) {
                                    View view = helper.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = DensityUtils.dp2px(82);
                                    view.setLayoutParams(layoutParams);
                                    ImageLoader.getInstance().loadSizedFill(view.getContext(), imageBean.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(82), DensityUtils.dp2px(82), null);
                                }
                            };
                            item.setOnItemClickListener((adapter1, view1, position1) -> {
                                previewImages(rvImages, item.getData(), position1, view1, momentInfoBean);
                            });
                            rvImages.removeItemDecoration(spacingDecoration);
                            rvImages.addItemDecoration(spacingDecoration);
                            rvImages.setAdapter(item);
                        }
                        break;
                }
            }
        };
        // Only views registered here raise onItemChildClick.
        adapter.addChildClickViewIds(R.id.clv_avatar,
                R.id.iv_dl_delete,
                R.id.ll_likes,
                R.id.tv_comment,
                R.id.tv_voice_info,
                R.id.rrv_cover,
                R.id.vw_btn_bg
        );
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Each time scrolling comes to rest, the visible range is passed on so the heartbeat
        // highlight can move to a row that is on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because init installs a LinearLayoutManager. NO_POSITION
                    // means no row is laid out, for example when the list is empty.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    if (firstPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    if (lastPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    refreshHeartbeatHighlight(firstPos, lastPos);
                }
            }
        });
        // 禁用item动画
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Starts the refresh animation and fires onRefresh, which performs the first page load.
        refreshLayout.autoRefresh();

        // The presenter wraps the adapter so that like events can update rows. It registers on the
        // event bus here and is unregistered in onDestroyView.
        presenter = new MomentListPresenter(adapter);
        presenter.registerEventBus();
    }

    /**
     * The page index is raised before the request. The recommended list asks for that page number,
     * while the followed list depends on lastId and passes only the size.
     */
    private void onLoadMore(RefreshLayout refreshContent) {
        int nextPage = ++pageIndex;
        if (flag == 0) {
            loadRecommendPage(nextPage);
        } else if (flag == 1) {
            loadFocusPage(pageSize);
        }
    }

    /**
     * Starts over from page 1. The followed list also clears lastId, so its request begins at the
     * start instead of after the last item shown.
     */
    private void onRefresh(RefreshLayout refreshContent) {
        pageIndex = 1;
        if (flag == 0) {
            loadRecommendPage(1);
        } else if (flag == 1) {
            pageIndex = 1;
            lastId = null;
            loadFocusPage(pageSize);
        }
    }

    /**
     * Returns the detector's verdict as the listener result, which decides whether the list's own
     * touch handling runs.
     */
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // 刷新高亮的item
    public final void refreshHeartbeatHighlight(int first, int last) {
        // Randomly picks one row whose canHeartbeat is true among positions first to last-1,
        // rebinds it and stores its position in highlightIndex. If the stored highlight lies
        // strictly inside the range, nothing changes. For example, renderList calls it with (0, 5)
        // on an 8-item list, so positions 0 to 4 are the candidates.
        if (last < 0) {
            return;
        }
        if (last < first) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<MomentInfoBean> list = adapter.getData();
        // subList excludes its end index and is a view over the adapter's data, not a copy.
        List<MomentInfoBean> result = list.subList(first, last);
        List<MomentInfoBean> temp = new ArrayList<>();
        if (highlightIndex != null) {
            // Both comparisons are strict, so a highlight sitting exactly at first or last counts
            // as outside the range and a new pick is made.
            if (highlightIndex > first && highlightIndex < last) {
                // 高亮的item仍在可见范围内
                return;
            }
            if (list.isEmpty()) {
                return;
            }
            MomentInfoBean bean = null;
            // An index that no longer fits the list is logged; bean then stays null, and the
            // method returns without choosing a row.
            try {
                bean = list.get(highlightIndex);
            }catch (IndexOutOfBoundsException e) {
                Log.d("数组越界异常", "size:"+list.size()+" index:"+highlightIndex);
            }
            if (bean == null) {
                return;
            }
            // The old row is rebound only while it still allows a heartbeat.
            if (bean.isCanHeartbeat()) {
                // 设置取消
                adapter.notifyItemChanged(highlightIndex);
            }
        }
        for (MomentInfoBean map : result) {
            if (map.isCanHeartbeat()) {
                temp.add(map);
            }
        }
        if (temp.size() > 0) {
            // nextInt(size) returns a value from 0 to size-1, so any candidate can be chosen.
            // indexOf then finds the first list position equal to the chosen item.
            MomentInfoBean item = temp.get(ThreadLocalRandom.current().nextInt(temp.size()));
            item.setCanHeartbeat(true);
            int index = list.indexOf(item);
            adapter.notifyItemChanged(index);
            highlightIndex = index;
        }
    }

    /**
     * Looks up the row's moment by adapter position and dispatches on the id of the tapped child.
     */
    private void onItemChildClick(BaseQuickAdapter item, View childView, int position) {
        MomentInfoBean momentInfoBean = (MomentInfoBean) adapter.getItem(position);
        // A cover tap opens the player for a type 1 moment that has a video. For a type 0 moment
        // with images it opens the preview at the first image, and because no inner list is
        // passed, the tapped cover's bounds are used for the transition.
        if (childView.getId() == R.id.rrv_cover) {
            //图片视频封面
            if (momentInfoBean.getContent().getType() == 1 && momentInfoBean.getContent().getVideo() != null) {
                //视频播放
                playVideo(momentInfoBean.getContent().getVideo(), momentInfoBean.getContent().getUser().getUserId());
            } else {
                //预览图片
                if (momentInfoBean.getContent().getType() == 0 && momentInfoBean.getContent().getImages().length > 0) {
                    previewImages(null, Arrays.asList(momentInfoBean.getContent().getImages()), 0, childView, momentInfoBean);
                }
            }
        } else if (childView.getId() == R.id.tv_voice_info) {
            //动态里的语音播放
            if (momentInfoBean.getContent().getAudio() != null) {
                // The cast holds because bindItem reads tv_voice_info as a TextView.
                playVoice(momentInfoBean.getContent().getAudio().getUrl(), (TextView) childView);
            }

        } else if (childView.getId() == R.id.clv_avatar) {
            //进入用户详情页
            ActivityNavigator.getInstance().openUserHome(requireActivity(), momentInfoBean.getContent().getUser().getUserId());
        } else if (childView.getId() == R.id.iv_dl_delete) {
            if (momentInfoBean.getContent() != null) {
                //删除动态
                confirmDeleteMoment(momentInfoBean.getContent().getId());
            }
        } else if (childView.getId() == R.id.ll_likes) {
            //点赞动作
            if (momentInfoBean.getContent().getIsLike()) {
                //已经点过赞了
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_dynamic_list_like_toasty);
                return;
            }
            // This is reached only while the moment is not yet liked, so the flag passed is always
            // true.
            likeMoment(momentInfoBean.getContent().getId(), !momentInfoBean.getContent().getIsLike());
        } else if (childView.getId() == R.id.tv_comment || childView.getId() == R.id.tv_dynamic_txt) {
            //跳转到动态详情页面
            ActivityNavigator.getInstance().openDynamicDetail(requireActivity(), resultLauncher, momentInfoBean.getContent().getId(), true);
        } else if (childView.getId() == R.id.vw_btn_bg) {
            //不是自己
            if (!momentInfoBean.isCanHeartbeat()) {
                ActivityNavigator.getInstance().openPrivateChat(requireActivity(), momentInfoBean.getContent().getUser().getUserId(), false);
            } else {
                heartbeat(momentInfoBean.getContent().getUser().getUserId());
            }
        }

    }

    /**
     * 语音播放
     */
    public final void playVoice(String mapPath, TextView imgMan) {
        // A left compound drawable that is not an AnimationDrawable is first replaced with the
        // wave animation, so the cast below always sees an AnimationDrawable.
        if (!(imgMan.getCompoundDrawables()[0] instanceof AnimationDrawable)) {
            showVoiceWave(imgMan);
        }
        AnimationDrawable drawable = (AnimationDrawable) imgMan.getCompoundDrawables()[0];
        // The clip path is joined to the file server base from the locally cached config, and
        // requireNonNull throws when no config has been cached.
        final ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        final String path = CommonUtils.joinUrl(Objects.requireNonNull(configBean).getFileServerUrl(), mapPath);
        // Listeners are attached once, when the shared player is created; playback itself starts
        // in the prepared callback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            mediaPlayer.setOnCompletionListener(mp -> {
                onPlaybackComplete(mp);
            });
            // 准备完成后再开始播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
        // Tapping the clip that is already loaded toggles it. If it is playing, it pauses and the
        // animation stops. Otherwise, whether paused or finished, it seeks to 0 and plays, so a
        // paused clip restarts from the beginning rather than resuming.
        if (Objects.equals(playingUrl, path)) {
            if (mediaPlayer.isPlaying()) {
                //正在播放中，再次点击停止播放，重置动画状态
                mediaPlayer.pause();
                drawable.stop();
            }
            //重新播放
            else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                drawable.start();
            }
        } else {
            //开始播放
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            //恢复上一个语音播放的动画控件状态
            if (playingView != null) {
                // The previous row gets a fresh drawable, which stops its running animation.
                showVoiceWave(playingView);
            }
            // The wave starts right away, before asynchronous preparation has finished.
            drawable.start();
            playingUrl = path;
            playingView = imgMan;
        }
    }

    /**
     * Gives the finished row a fresh, still drawable. playingUrl is kept, so the next tap on the
     * same clip takes the restart branch.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        //恢复语音播放控件的状态
        showVoiceWave(playingView);
    }

    /**
     * Loads a new wave animation drawable on every call, sized 28.7dp by 12dp and not started, and
     * puts it on the left of the text.
     */
    public final void showVoiceWave(TextView voiceWaveView) {
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, DensityUtils.dp2px(28.7f), DensityUtils.dp2px(12));
        voiceWaveView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, and the player then calls the
     * completion listener, so an error also resets the row's wave.
     */
    public static boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Gives a row the stopped look: a static 44dp by 12dp wave, a background image and a text
     * color. Stop and release paths use it instead of showVoiceWave.
     */
    public final void resetVoiceWave(TextView voiceWaveView) {
        Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        drawable.setBounds(0, 0, DensityUtils.dp2px(44), DensityUtils.dp2px(12));
        voiceWaveView.setCompoundDrawables(drawable, null, null, null);
        voiceWaveView.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        voiceWaveView.setTextColor(Color.parseColor("#FA2A6E"));
    }

    /**
     * 停止播放语音
     */
    public final void stopVoice() {
        //在播放，就停止
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pausing rather than resetting keeps the loaded source and playingUrl, so a later tap
            // on the same clip restarts it from 0.
            mediaPlayer.pause();
        }
        //重置播放的控件动画
        if (playingView != null) {
            resetVoiceWave(playingView);
        }
    }

    /**
     * 释放播放器
     */
    public final void releasePlayer() {
        // release frees the player's resources. The field is then set to null so playVoice creates
        // a new player, and playingUrl is cleared so the next tap treats any clip as new.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playingUrl = null;
            //最后停止的时候，要把正在播放的状态重置
            if (playingView != null) {
                resetVoiceWave(playingView);
            }
        }
    }

    /**
     * Stops voice playback first, then opens the video player screen with type 3 and saving
     * allowed.
     */
    public final void playVideo(VideoBean videoBean, long userId) {
        //停止语音播放
        stopVoice();
        VideoPlayerBean bean = new VideoPlayerBean();
        bean.setUserId(userId);
        bean.setUrl(videoBean.getUrl());
        bean.setCanSave(true);
        bean.setType(3);
        ActivityNavigator.getInstance().openVideoPlayerDetailed(requireActivity(), bean);
    }

    /**
     * Builds one preview entry per image with its size and on-screen bounds for the zoom
     * transition. Without an inner list, every entry shares the tapped view's bounds. With one,
     * each laid-out cell gives its own bounds shifted by the status bar height, and cells that are
     * not laid out get none. It returns early when there are no images or no local self user.
     */
    public final void previewImages(RecyclerView recyclerView, List<ImageBean> imageBeans, int selectPos, View view, MomentInfoBean momentInfoBean) {
        //停止语音播放
        stopVoice();
        if (imageBeans.isEmpty()) {
            return;
        }
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal == null) {
            return;
        }
        List<ImageAndVideoDataBean> list = new ArrayList<>(imageBeans.size());
        for (int i = 0; i < imageBeans.size(); i++) {
            ImageBean imageBean = imageBeans.get(i);
            ImageAndVideoDataBean bean = new ImageAndVideoDataBean();
            bean.setiUrl(imageBean.getUrl());
            if (recyclerView == null) {
                Rect rect = new Rect();
                //只获取该view的位置及尺寸
                view.getGlobalVisibleRect(rect);
                bean.setItemBonds(rect);
            } else {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    Rect rect = new Rect();
                    holder.itemView.getGlobalVisibleRect(rect);
                    // offset status bar height
                    rect.offset(0, BarUtils.getStatusBarHeight());
                    bean.setItemBonds(rect);
                }
            }
            bean.setHeight(imageBean.getHeight());
            bean.setWidth(imageBean.getWidth());
            list.add(bean);
        }
        GPreviewBuilder builder = GPreviewBuilder.from(requireActivity());
        long userId = momentInfoBean.getContent().getUser().getUserId();
        long momentId = momentInfoBean.getContent().getId();
        boolean isLike = momentInfoBean.getContent().getIsLike();
        int likeNum = momentInfoBean.getContent().getLikeNum();
        // Uses the same rule as the row's action button: a different user of a different gender.
        boolean isHeart = momentInfoBean.getContent().getUser().getUserId() != selfUserInfoFromLocal.getUserId() && momentInfoBean.getContent().getUser().getGender() != selfUserInfoFromLocal.getGender();
        // The media loader is initialized just before start, so the preview screen displays images
        // through the Glide-based displayer.
        ZoomMediaLoader.getInstance().init(GlideImageDisplayer.getInstance());
        builder.to(DynamicGPreviewActivity.class, DynamicGPreviewActivity.buildArguments(userId, momentId,isLike, likeNum, isHeart))
                .setData(list)
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(selectPos)
                .setSingleFling(true)
                .setDrag(true)
                .setFullscreen(false)
                .start();
    }

    /**
     * 帖子动态点赞
     */
    public final void likeMoment(long momentId, boolean isLike) {
        // Sends the like and handles the result on the main thread. The subscription ends at
        // ON_DESTROY of getLifecycleOwner, and errors go to the shared TransferCallback.
        MomentsRepository.getInstance()
                .likeMoment(momentId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(resultOptional -> onLikeResult(momentId, isLike, resultOptional), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Only a present result forwards a like event to the presenter, which updates the matching
     * row.
     */
    private void onLikeResult(long momentId, boolean isLike, Optional resultOptional) {
        if (resultOptional.isPresent()) {
            if (presenter != null) {
                presenter.onMomentLike(new MomentLikeEvent(momentId, isLike));
            }
        }
    }

    /**
     * 动态删除
     */
    public final void confirmDeleteMoment(long momentId) {
        // Shows a cancelable confirmation dialog; confirming sends the delete request for the
        // given moment id.
        FragmentActivity activity = requireActivity();
        if (activity == null) {
            return;
        }
        CommonWhiteDialog commonDialog = new CommonWhiteDialog(activity);
        commonDialog.setTitle(activity.getString(R.string.app_remove_tips));
        commonDialog.setContent(activity.getString(R.string.app_delete_dl_context_tips));
        commonDialog.show();
        commonDialog.showButtons();
        commonDialog.setCancelable(true);
        commonDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // doFinally runs after success, error or disposal, so the list refresh and the
                // dialog dismissal happen whether or not the delete succeeds.
                MomentsRepository.getInstance().deleteMoment(momentId).doFinally(() -> {
                    onDeleteFinished(dialog);
                }).observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
            }

            private void onDeleteFinished(CommonWhiteDialog dialog) {
                // Reloads the list from page 1 so that a deleted moment disappears from it.
                refreshLayout.autoRefresh();
                if (dialog != null) {
                    dialog.dismiss();
                }
                resolveStub(DynamicListFragment.this);
            }
        });
    }

    public static Stub resolveStub(DynamicListFragment dynamicListFragment) {
        return null;
    }

    /**
     * The layout must contain rv_user and srl_refresh, which init looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_recommend_city_a;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public boolean isCustomViewEnabled() {
        return false;
    }

    /**
     * The flag goes into the arguments, so it survives recreation of the fragment. The lifecycle
     * owner is only a field, so a fragment the system recreates has none, and onCreate falls back
     * to the fragment itself.
     */
    public static DynamicListFragment newInstance(LifecycleOwner lifecycleOwner, int flag) {
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setLifecycleOwner(lifecycleOwner);
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One shared decoration adds 8dp of spacing to the right and bottom of each image cell in
     * every inner grid.
     */
    public final RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dp2px(8);
            outRect.right = DensityUtils.dp2px(8);
        }
    };
    /**
     * Scales the cover so a landscape image is 261dp wide and a square or portrait one is 157dp
     * tall. For 1080x720, unit = px(261)/1080, which gives w = px(261) and h = px(261)·720/1080 =
     * px(174). For 720x1280, h = px(157) and w ≈ px(88.3). The new size is written through a
     * cloned ConstraintSet, and images are then requested at w by h with a placeholder.
     */
    public final void loadCoverImage(BaseViewHolder helper, int width, int height, String url, boolean isVideo) {
        ConstraintLayout view = helper.getView(R.id.cl_dynamic_context);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(view);
        double unit;
        // 显示比例
        if (width > height){
            unit = DensityUtils.dp2px(261) / (width * 1.0);
        } else {
            unit = DensityUtils.dp2px(157) / (height * 1.0);
        }
        // 显示尺寸
        int w = (int) (width * unit);
        int h = (int) (height * unit);
        // 修改宽高即可
        constraintSet.constrainWidth(R.id.rrv_cover, w);
        constraintSet.constrainHeight(R.id.rrv_cover, h);
        // 应用到布局
        constraintSet.applyTo(view);
        if (isVideo) {
            ImageView imageView = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageLoader.getInstance().loadEncodedUrl(imageView.getContext(), url, imageView, 0, null);
        } else {
            ImageView imageView = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageLoader.getInstance().loadSizedFill(imageView.getContext(), url, imageView, R.mipmap.app_today_star_moren, w, h, null);
        }
    }

    /**
     * Reads the feed mode and defaults the lifecycle owner. The launcher is registered here,
     * during creation and before the fragment starts, as activity-result registration requires.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = requireArguments().getInt("flag");
        if (lifecycleOwner == null) {
            lifecycleOwner = this;
        }
        fragmentRef = this;
        resultLauncher = registerForActivityResult(new StartActivityForResult(), result -> onDetailResult(result));
    }

    /**
     * Releases the player and clears initialized, so the next resume rebuilds the views. The
     * fragment and the presenter are both taken off their event buses.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
        initialized = false;
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        if (presenter != null) {
            presenter.unregisterEventBus();
        }
    }

    /**
     * Leaving the screen pauses any voice clip and gives its row the stopped look.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopVoice();
    }

    @Override
    public void onResume() {
        // Views are built on the first resume after each view creation, not in onCreate, and
        // before super.onResume.
        if (!initialized) {
            // init runs before the refresh check below, so refreshLayout is set on the first
            // resume after each view creation.
            initialized = true;
            init();
        }
        if (refreshLayout != null) {
            // A non-null DEL_RETURN requests a reload. Clearing it right away means a single
            // resume consumes the request.
            if (UserOPT.DEL_RETURN != null) {
                refreshLayout.autoRefresh();
                UserOPT.DEL_RETURN = null;
            }
        }
        super.onResume();
    }

    // 滚动到顶部
    public void scrollToTop() {
        // Before init runs, neither the list nor the refresh layout exists.
        if (!initialized) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Requests the followed list after the lastId cursor. The map step updates the cursor on the
     * main thread before subscribers see the list.
     */
    public final Single<List<MomentInfoBean>> requestFocusMoments(int pageSizeMax) {
        return MomentsRepository.getInstance().getFocusMomentList(lastId, pageSizeMax)
                .observeOn(AndroidSchedulers.mainThread())
                .map(momentInfoBeans -> updateLastId(momentInfoBeans));
    }

    // 记录lastId
    private List<MomentInfoBean> updateLastId(List<MomentInfoBean> momentInfoBeans) {
        // An empty response leaves the cursor unchanged.
        if (!momentInfoBeans.isEmpty()) {
            MomentInfoBean momentInfoBean = momentInfoBeans.get(momentInfoBeans.size() - 1);
            lastId = momentInfoBean.getContent().getId();
        }
        return momentInfoBeans;
    }

    /**
     * Runs one followed-list request. finishLoading always runs afterwards, and the subscription
     * ends when this fragment reaches ON_DESTROY.
     */
    public final void loadFocusPage(int pageSizeMax) {
        requestFocusMoments(pageSizeMax)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(momentInfoBeans -> onFocusLoaded(pageSizeMax, momentInfoBeans),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Stops both refresh indicators and installs the empty view only when none is present yet, so
     * the adapter's empty layout is not replaced on every load.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * The current pageIndex decides between replacing and appending, and a short page stops
     * further load-more.
     */
    private void onFocusLoaded(int pageSizeMax, List<MomentInfoBean> momentInfoBeans) {
        renderList(momentInfoBeans, pageIndex);
        refreshLayout.setNoMoreData(momentInfoBeans.size() < pageSizeMax);
    }

    /**
     * Disposes any earlier recommend request before starting this one. On error, pageIndex rolls
     * back only while it still equals this page: if load-more to page 3 fails, pageIndex returns
     * to 2 and the next load-more asks for page 3 again.
     */
    public final void loadRecommendPage(int pageNumber) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        disposable = MomentsRepository.getInstance().getRecommendMomentList(pageNumber, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> { if (pageNumber > 1 && pageIndex == pageNumber) pageIndex = pageNumber - 1; })
                .doFinally(() -> onRecommendLoadEnd())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(momentInfoBeans -> onRecommendLoaded(pageNumber, momentInfoBeans),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Clears the handle, then finishes the indicators and installs the empty view in the same way
     * as finishLoading.
     */
    private void onRecommendLoadEnd() {
        disposable = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Page 1 replaces the adapter data and highlights a heartbeat row among the first five items
     * or fewer. Later pages are appended instead.
     */
    public final void renderList(List<MomentInfoBean> list, int pageNumber) {
        if (pageNumber == 1) {
            adapter.setList(list);
            // 显示心动图标
            refreshHeartbeatHighlight(0, Math.min(5,list.size()));
        } else {
            Set<Long> set = new HashSet<>(adapter.getData().size());
            for (MomentInfoBean bean : (List<MomentInfoBean>) adapter.getData()) {
            }
            List<MomentInfoBean> temp = new ArrayList<>();
            // Each item of the new page is added to the end of the adapter in response order.
            for (MomentInfoBean bean : list) {
                adapter.addData(bean);
            }
        }
    }

    /**
     * A page shorter than pageSize turns off load-more until the next refresh.
     */
    private void onRecommendLoaded(int pageNumber, List<MomentInfoBean> list) {
        renderList(list, pageNumber);
        refreshLayout.setNoMoreData(list.size() < pageSize);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * onCreate keeps a lifecycle owner set here and uses the fragment itself only when none was
     * set.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * A gift id of 0 only shows the success message; any other id plays the effect for that gift.
     */
    public static void onHeartbeatResult(HeartbeatBean heartbeatBean) {
        if (heartbeatBean.getGiftId() == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        } else {
            EffectHelper.getInstance().playHeartbeatEffect(heartbeatBean.getGiftId(), null);
        }
    }

    /**
     * Sends a heartbeat to the user, ending the subscription at ON_DESTROY of lifecycleOwner;
     * results go to onHeartbeatResult and errors to the shared TransferCallback.
     */
    public final void heartbeat(long userId) {
        MoLiaoRepository.getInstance()
                .heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(heartbeatBean -> onHeartbeatResult(heartbeatBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Acts only on RESULT_OK with extras. Missing keys read as 0, because Bundle's getLong and
     * getInt return 0 when a key is absent.
     */
    private void onDetailResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    long momentId = bundle.getLong(DynamicDetailActivity.MOMENT_ID);
                    int likeNum = bundle.getInt(DynamicDetailActivity.LIKE_NUM);
                    int commentNum = bundle.getInt(DynamicDetailActivity.COMMENT_NUM);
                    updateLikeAndComment(momentId, likeNum, commentNum);
                }
            }
        }
    }

    /**
     * Finds the first row whose moment id matches, writes only the counts that differ and rebinds
     * that row only when something changed, then stops scanning.
     */
    public final void updateLikeAndComment(long contentId, int likeNum, int commentNum) {
        for (int i = 0, n = adapter.getData().size(); i < n; i++) {
            MomentInfoBean momentInfoBean = (MomentInfoBean) adapter.getItem(i);
            if (momentInfoBean.getContent().getId() != contentId) {
                continue;
            }
            boolean changed = false;
            if (momentInfoBean.getContent().getLikeNum() != likeNum) {
                momentInfoBean.getContent().setLikeNum(likeNum);
                changed = true;
            }
            if (momentInfoBean.getContent().getCommentNum() != commentNum) {
                momentInfoBean.getContent().setCommentNum(commentNum);
                changed = true;
            }
            if (changed) {
                adapter.notifyItemChanged(i);
            }
            break;
        }
    }

    /**
     * The callback may be set before or after init, because the swipe listener reads this field at
     * event time.
     */
    public void setGestureCallback(PageScrollListener callback) {
        this.gestureCallback = callback;
    }

    /**
     * Empty interface used only as the return type of resolveStub.
     */
    public interface Stub {
    }
}
