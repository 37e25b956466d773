/*
 * Shows one moment with its author header, media and a switchable list of comments or likes, and
 * keeps them in step with server changes. onViewCreated starts the loads: the moment, the first
 * page of comments and, for the author only, the first page of likes are fetched through
 * MomentsRepository, and each result comes back on the main thread. The activity keeps
 * commentItems and likeItems as its own lists, and one multi-type adapter shows whichever list
 * currentTab selects. Every change therefore updates the stored list and touches the adapter only
 * when that tab is on screen. Creating or deleting comments, replies and the moment only sends
 * requests; the lists and counts change in the EventBus handlers registered here. On finish the
 * current like and comment counts go back to the caller as a result.
 */
package com.evdarex.sliao.ui.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.datacenter.repository.beans.MomentLikeListBean;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.xinuo.qiyu.R;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import app.preview.config.GlideImageDisplayer;

import app.manager.LoadingManager;
import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import com.previewlibrary.view.BasePhotoFragment;

import utils.ResourceUtil;

import service.ServiceLocator;

import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;

/**
 * 动态详情页面
 */
public class DynamicDetailActivity extends BaseActivity {

    /**
     * Intent, saved-state and result keys. Prefixing them with the class name keeps them apart
     * from other extras in the same bundle. MOMENT_ID is read on entry and also sent back by
     * finish, together with LIKE_NUM and COMMENT_NUM.
     */
    public static final String MOMENT_ID = DynamicDetailActivity.class.getName() + ".moment_id";
    public static final String LIKE_NUM = DynamicDetailActivity.class.getName() + ".like_num";
    public static final String COMMENT_NUM = DynamicDetailActivity.class.getName() + ".comment_num";
    /**
     * When true, the text box for a new top-level comment opens as soon as the view is built.
     */
    public static final String IS_COMMENT = DynamicDetailActivity.class.getName() + ".is_comment";


    /**
     * Views of the activity layout. The fields from avatarImage down are found in the header made
     * by createHeaderView, so they stay null until it runs.
     */
    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView contentRecyclerView;
    public ImageView emotionImage;
    public TextView userReplyText;
    public ImageView avatarImage;
    public ImageView coverImage;
    public ImageView videoIconImage;
    public ImageView certifiedImage;
    public ImageView realPersonImage;
    public TextView userNameText;
    public TextView dynamicText;
    public TextView dynamicTimeText;
    public TextView commentNumText;
    public TextView voiceInfoText;
    public TextView ageText;
    public TextView commentText;
    public TextView likesText;
    public TextView allCommentText;
    public TextView thumbsUpText;
    public TextView thumbsNumText;
    public GifImageView likeHeartImage;
    public ConstraintLayout dynamicTypeLayout;
    public RecyclerView dynamicImageRecyclerView;
    public RoundRectView coverView;
    public LinearLayout bottomMenuLayout;
    public LinearLayout likesLayout;
    public View commentIndicator;
    public View likesIndicator;


    /**
     * Moment shown here, taken from saved state or the intent extras; every request and every
     * event filter on this page uses it.
     */
    public long momentId;
    public boolean isComment;
    /**
     * Last loaded moment. It is null until the first load returns and again after the moment is
     * deleted. The header counts and the values returned by finish are read from and written into
     * its content.
     */
    public MomentInfoBean momentInfo;
    /**
     * Created on the first voice tap, paused in onStop and released in onDestroyView.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Full URL of the clip last given to mediaPlayer; playVoice compares against it to choose
     * between toggling the clip and switching to a new one.
     */
    public String playingUrl;
    public AnimationDrawable playingAnimation;
    /**
     * Which list the shared adapter shows: 0 for comments, 1 for likes, and -1 before the first
     * moment load, so that switchTab(0) runs once.
     */
    public int currentTab = -1;


    /**
     * One adapter serves both tabs; switchTab swaps its data between commentItems and likeItems.
     */
    public BaseMultiItemQuickAdapter adapter;
    /**
     * Id of the last comment loaded, used as the paging cursor; null asks for the first page.
     */
    public Long commentCursor;
    /**
     * True when the last comment page held fewer than 20 entries. It is applied to the refresh
     * layout while comments are shown.
     */
    public boolean commentNoMore = false;
    /**
     * Comments loaded so far, wrapped as CommentItem. They are kept while the likes tab is shown,
     * so switching back needs no reload.
     */
    public List commentItems;

    /**
     * Id of the last like loaded, used as the cursor for the next like page; null starts over.
     */
    public Long likeCursor;
    public boolean likeNoMore = false;
    /**
     * Likes loaded so far, wrapped as LikeItem. The list is filled only when the local user wrote
     * the moment, because onMomentLoaded calls loadLikes only then.
     */
    public List likeItems;

    /**
     * The moment request in flight. It is disposed before a new one starts, so an older response
     * cannot overwrite a newer one.
     */
    public Disposable momentDisposable;
    // 间距
    public final RecyclerView.ItemDecoration imageItemDecoration = new RecyclerView.ItemDecoration() {
        // Gives each image cell a gap of 8dp below and to its right.
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every cell gets the same offsets, the last cell in a row included.
            outRect.bottom = DensityUtils.dp2px(8f);
            outRect.right = DensityUtils.dp2px(8f);
        }
    };


    /**
     * Builds the extras this screen expects; pass them with the intent that starts it. Example:
     * createBundle(42, true) opens moment 42 with the comment box already open.
     */
    public static Bundle createBundle(long momentId, boolean isComment) {
        Bundle bundle = new Bundle();
        bundle.putLong(MOMENT_ID, momentId);
        bundle.putBoolean(IS_COMMENT, isComment);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is used before the intent, so a recreated activity keeps its moment;
        // onSaveInstanceState writes the same two keys. A missing key reads as 0 or false.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        momentId = bundle.getLong(MOMENT_ID);
        isComment = bundle.getBoolean(IS_COMMENT);
    }

    /**
     * Wires the views and listeners and builds the header before any data can arrive. It then
     * starts the moment request and the first comment page together and registers for moment
     * events.
     */
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        userReplyText = (TextView) findViewById(R.id.tv_user_reply);
        emotionImage = (ImageView) findViewById(R.id.iv_emotion);

        // The right-hand icon opens the delete-or-report menu for the moment.
        actionBar.setRightIcon(getString(R.string.app_activity_dynamic_detail), R.mipmap.app_dynamic_detail_more_icon, this::showMomentMenu);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        userReplyText.setOnClickListener(this::onUserReplyClick);
        emotionImage.setOnClickListener(this::replyFromBottomBar);


        // Reply rows inside a comment report two values: the outer position as a data index
        // without the header, and their index within that comment's replies. Each handler below
        // looks up the reply with both.
        adapter = new CommentAdapter(new CommentAdapter.ReplyClickListener() {
            @Override
            public void onReplyAvatarClick(int position, int subPosition) {
                // Opens the home page of the reply's author.
                MomentCommentAndReplyListBean.CommentBean commentBean = ((CommentItem) adapter.getItem(position)).getComment();
                com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail = commentBean.getReplies().get(subPosition);
                ActivityNavigator.getInstance().openUserHome(DynamicDetailActivity.this, detail.getUser().getUserId());
            }

            @Override
            public void onReplyNameClick(int position, int subPosition) {
                MomentCommentAndReplyListBean.CommentBean commentBean = ((CommentItem) adapter.getItem(position)).getComment();
                com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail = commentBean.getReplies().get(subPosition);
                // Opens the text box addressed to the reply's author and carries both the comment
                // id and the reply id, so the text is sent as a reply to that reply.
                showTextDialog(detail.getUser().getNickName(), commentBean.getComment().getId(), detail.getId(), detail.getUser().getUserId());
            }

            @Override
            public void onReplyItemClick(int position, int subPosition) {
                MomentCommentAndReplyListBean.CommentBean commentBean = ((CommentItem) adapter.getItem(position)).getComment();
                com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail = commentBean.getReplies().get(subPosition);
                // Replies by the local user get Reply and Delete. Anyone else's reply gets Reply
                // and Report, and so does every reply when no local user is cached.
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();

                ActionItem actionItem = new ActionItem(getString(R.string.app_activity_dynamic_list_reply), () -> replyToReply(detail, commentBean));
                if (selfInfo != null && detail.getUser().getUserId() == selfInfo.getUserId()) {
                    showActionDialog(actionItem, new ActionItem(getString(R.string.app_activity_dynamic_list_delete), () -> deleteReply(commentBean, detail)));
                } else {
                    showActionDialog(actionItem, new ActionItem(getString(R.string.app_activity_dynamic_list_report), () -> reportReply(detail)));
                }

            }

            private void replyToReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail, MomentCommentAndReplyListBean.CommentBean commentBean) {
                showTextDialog(detail.getUser().getNickName(), commentBean.getComment().getId(), detail.getId(), detail.getUser().getUserId());
            }

            private void deleteReply(MomentCommentAndReplyListBean.CommentBean commentBean, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail) {
                // Only sends the delete; the reply leaves the list when onReplyDeleted handles its
                // event.
                removeReply(momentId, commentBean.getComment().getId(), detail.getId());
            }

            private void reportReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail) {
                ActivityNavigator.getInstance().openReportDefault(DynamicDetailActivity.this, detail.getUser().getUserId());
            }
        });
        // The header holds the moment itself and the tab bar. setHeaderWithEmptyEnable below keeps
        // it visible when the current list is empty.
        adapter.setHeaderView(createHeaderView());
        // Only these two views in a comment row report child clicks; a tap anywhere else on the
        // row goes to onCommentItemClick.
        adapter.addChildClickViewIds(R.id.tv_comment_reply, R.id.iv_comment_avatar);
        adapter.setOnItemChildClickListener(this::onCommentChildClick);
        adapter.setOnItemClickListener(this::onCommentItemClick);
        // Opens before any data loads, so a caller can land straight in the comment box.
        if (isComment) {
            showTextDialog(null, null, null, null);
        }
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contentRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.app_recyclerview_empty2);
        adapter.setHeaderWithEmptyEnable(true);
        // The first-load flag also makes the result reveal the refresh layout and select the
        // comments tab.
        loadMoment(true);
        // commentCursor is still null here, so this fetches the first page. If this page arrives
        // before the moment, currentTab is still -1 and the page is only stored; switchTab(0)
        // later hands it to the adapter.
        loadComments(commentCursor);
        // Registered after the adapter and lists are set up; onDestroyView unregisters it.
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Inflates the header and assigns every header view field. bindMoment and the count setters
     * use these fields, so this must run before any moment result is bound.
     */
    public final View createHeaderView() {
        //设置界面头view
        View inflate = View.inflate(this, R.layout.app_item_dynamic_detail_header, null);

        avatarImage = (ImageView) inflate.findViewById(R.id.iv_avatar);
        userNameText = (TextView) inflate.findViewById(R.id.tv_user_name);
        certifiedImage = (ImageView) inflate.findViewById(R.id.iv_is_authentication);
        realPersonImage = (ImageView) inflate.findViewById(R.id.iv_real_authentication);
        ageText = (TextView) inflate.findViewById(R.id.tv_age);


        dynamicText = (TextView) inflate.findViewById(R.id.tv_dynamic_txt);
        dynamicTimeText = (TextView) inflate.findViewById(R.id.tv_dynamic_time);

        commentNumText = (TextView) inflate.findViewById(R.id.tv_comment_num);
        allCommentText = (TextView) inflate.findViewById(R.id.tv_all_comment);
        thumbsUpText = (TextView) inflate.findViewById(R.id.tv_thumbs_up);
        thumbsNumText = (TextView) inflate.findViewById(R.id.tv_thumbs_num);
        commentIndicator = inflate.findViewById(R.id.vw_comment);
        likesIndicator = inflate.findViewById(R.id.vw_likes);

        likeHeartImage = (GifImageView) inflate.findViewById(R.id.gif_heat);
        likesLayout = (LinearLayout) inflate.findViewById(R.id.ll_likes);
        commentText = (TextView) inflate.findViewById(R.id.tv_comment);
        likesText = (TextView) inflate.findViewById(R.id.tv_likes);

        dynamicTypeLayout = (ConstraintLayout) inflate.findViewById(R.id.cl_dynamic_type);
        dynamicImageRecyclerView = (RecyclerView) inflate.findViewById(R.id.rv_dynamic_img);

        coverView = (RoundRectView) inflate.findViewById(R.id.rrv_cover);
        coverImage = (ImageView) inflate.findViewById(R.id.iv_header_image_and_video_cover);
        videoIconImage = (ImageView) inflate.findViewById(R.id.iv_video_icon);
        voiceInfoText = (TextView) inflate.findViewById(R.id.tv_voice_info);

        coverImage.setOnClickListener(this::onCoverClick);

        // This left drawable is the animation that playVoice later casts to AnimationDrawable and
        // starts. setCompoundDrawables uses the bounds as given, so they are set first, to 28.7 by
        // 12 dp.
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, DensityUtils.dp2px(28.7f), DensityUtils.dp2px(12f));
        voiceInfoText.setCompoundDrawables(drawable, null, null, null);
        voiceInfoText.setOnClickListener(this::onVoiceClick);

        avatarImage.setOnClickListener(this::onAvatarClick);//点击头像监听

        //点赞监听
        likesLayout.setOnClickListener(this::onLikeClick);
        commentText.setOnClickListener(this::onCommentButtonClick);//点击评论回复
        // The two tab labels switch the shared list between comments and likes.
        allCommentText.setOnClickListener(this::onCommentTabClick);
        thumbsUpText.setOnClickListener(this::onLikeTabClick);
        return inflate;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the same keys initBeforeView reads, so a recreated screen reopens the same moment
        // with the same isComment value.
        savedInstanceState.putLong(MOMENT_ID, momentId);
        savedInstanceState.putBoolean(IS_COMMENT, isComment);
    }

    /**
     * Sends the moment id and its current like and comment counts back to the caller, including
     * changes made here through setLikeNum and setCommentNum. No result is set when the moment
     * never loaded or was deleted, because momentInfo is null then.
     */
    @Override
    public void finish() {
        if (momentInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong(MOMENT_ID, momentId);
            bundle.putInt(LIKE_NUM, momentInfo.getContent().getLikeNum());
            bundle.putInt(COMMENT_NUM, momentInfo.getContent().getCommentNum());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }


    //事件监听

    private void onAvatarClick(View view) {
        // Does nothing until the moment has loaded.
        if (momentInfo != null) {
            ActivityNavigator.getInstance().openUserHome(this, momentInfo.getContent().getUser().getUserId());
        }
    }

    /**
     * Liking goes one way here. An already liked moment only shows a notice; otherwise a like is
     * sent, and onMomentLike changes the heart and the count when its event arrives.
     */
    private void onLikeClick(View view) {
        if (momentInfo.getContent() != null) {
            if (momentInfo.getContent().getIsLike()) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_dynamic_list_like_toasty);
            } else {
                // getIsLike is false in this branch, so the request always asks for a like.
                likeMoment(momentInfo.getContent().getId(), !momentInfo.getContent().getIsLike());
            }
        }
    }

    private void onCommentButtonClick(View view) {
        showTextDialog(null, null, null, null);
    }

    /**
     * Tab 0 lists comments and tab 1 lists likes; switchTab ignores a tap on the tab already
     * shown.
     */
    private void onCommentTabClick(View view) {
        switchTab(0);
    }

    private void onLikeTabClick(View view) {
        switchTab(1);
    }

    /**
     * 刷新
     */
    private void finishCommentLoading() {
        // Ends both the pull-to-refresh and the load-more spinner, because either gesture may have
        // started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 删除回复
     */
    public final void removeReply(long momentId, long commentId, long replyId) {
        // The loading indicator is hidden in doFinally, which runs on success, on error and on
        // disposal.
        ServiceLocator.get(LoadingManager.class).showLoading();
        // The success value is ignored; the reply leaves the list only when onReplyDeleted handles
        // its event. AutoDispose ends the subscription at ON_DESTROY.
        MomentsRepository.getInstance().deleteReply(momentId, commentId, replyId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicDetailActivity::onDeleteReplyFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Static because it uses no activity state; it is the doFinally step of removeReply.
     */
    public static void onDeleteReplyFinally() {//回复
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }


    /**
     * Runs in doFinally, so a request that has finished or been disposed no longer counts as in
     * flight.
     */
    private void clearMomentDisposable() {
        momentDisposable = null;
    }


    /**
     * 直接获取动态数据
     *
     * @param firstLoad 是否首次加载
     */
    public final void loadMoment(boolean firstLoad) {
        // Cancels any earlier request, so after a pull to refresh only the newest result is bound.
        if (momentDisposable != null) {
            momentDisposable.dispose();
        }
        momentDisposable = MomentsRepository.getInstance().getMomentById(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearMomentDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        momentInfoBean -> onMomentLoaded(firstLoad, momentInfoBean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Binds the moment and stores it as momentInfo. If the local user wrote it, likes reload from
     * the first page. The first load also shows the refresh layout and selects the comments tab;
     * later refreshes keep whichever tab was chosen.
     */
    private void onMomentLoaded(boolean firstLoad, MomentInfoBean momentInfoBean) {
        bindMoment(momentInfoBean);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Only the author's own moment fetches likes; for anyone else likeItems is not filled
        // here.
        if (user != null && user.getUserId() == momentInfoBean.getContent().getUser().getUserId()) {
            likeCursor = null;
            loadLikes(likeCursor);
        }
        // currentTab starts at -1, so this switchTab(0) always runs and hands commentItems to the
        // adapter.
        if (firstLoad) {
            this.refreshLayout.setVisibility(View.VISIBLE);
            switchTab(0);
        }


    }


    /**
     * 预览图片或视频
     */
    private void onCoverClick(View view) {
        // Type 1 with a video opens the player. Type 0 with at least one image opens the preview
        // at the first image, with the cover as the source view. In every other case the tap does
        // nothing.
        if (momentInfo != null) {
            if (momentInfo.getContent().getType() == 1 && momentInfo.getContent().getVideo() != null) {
                playVideo(momentInfo.getContent().getVideo(), momentInfo.getContent().getUser().getUserId());
            } else if (momentInfo.getContent().getType() == 0 && momentInfo.getContent().getImages().length > 0) {
                previewImages(Arrays.asList(momentInfo.getContent().getImages()), 0, coverImage);
            }
        }
    }

    private void onVoiceClick(View view) {
        // Plays or toggles the moment's audio and animates the voice label.
        if (momentInfo != null && momentInfo.getContent().getAudio() != null) {
            playVoice(momentInfo.getContent().getAudio().getUrl(), voiceInfoText);
        }
    }

    /**
     * The create and delete requests use these static finally steps; each only hides the loading
     * indicator shown when its request began.
     */
    public static void onCreateCommentFinally() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    public static void onCreateReplyFinally() {//回复
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    public static void onDeleteCommentFinally() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    /**
     * Menu action for the author. removeMoment sends the delete, and onMomentDeleted closes the
     * page when the event arrives.
     */
    private void deleteCurrentMoment() {
        removeMoment(momentId);
    }

    private void reportMoment() {
        // Reports the moment's author by user id.
        ActivityNavigator.getInstance().openReportDefault(this, momentInfo.getContent().getUser().getUserId());
    }

    private void reportComment(MomentCommentAndReplyListBean.CommentBean commentBean) {
        ActivityNavigator.getInstance().openReportDefault(this, commentBean.getComment().getUser().getUserId());
    }

    /**
     * Addresses the text box to the comment's author. replyId stays null, so the text is sent as a
     * reply to the comment itself.
     */
    private void replyToComment(MomentCommentAndReplyListBean.CommentBean commentBean) {//回复
        showTextDialog(commentBean.getComment().getUser().getNickName(), commentBean.getComment().getId(), null, commentBean.getComment().getUser().getUserId());
    }

    /**
     * Only sends the delete; onCommentDeleted removes the row when its event arrives.
     */
    private void deleteCommentItem(MomentCommentAndReplyListBean.CommentBean commentBean) {//删除
        removeComment(momentId, commentBean.getComment().getId());
    }

    /**
     * Both grid handlers preview the image list held by the grid adapter, starting at the tapped
     * cell, with that cell as the source view.
     */
    private void onTwoColumnImageClick(BaseQuickAdapter baseQuickAdapter, BaseQuickAdapter baseQuickAdapter1, View view, int position) {
        previewImages(baseQuickAdapter.getData(), position, view);
    }

    private void onThreeColumnImageClick(BaseQuickAdapter baseQuickAdapter, BaseQuickAdapter baseQuickAdapter1, View view, int position) {
        previewImages(baseQuickAdapter.getData(), position, view);
    }

    /**
     * Decides what the dialog's text becomes from the ids captured when the dialog opened. No
     * comment id and no reply id means a new comment; a comment id means a reply, with replyId
     * passed on whether null or set. The dialog closes first in every case.
     */
    private void onTextSubmitted(Long commentId, Long replyId, Long toUserId, DynamicTextDialog dialog, String text) {
        dialog.dismiss();
        // Empty text sends nothing. A new comment and a reply each show their own message.
        if (TextUtils.isEmpty(text)) {//如果为空
            if (commentId == null && replyId == null) {
                ServiceLocator.get(TransferCallback.class).onProgress(R.string.app_activity_dynamic_list_comment_empty);
            } else if (commentId != null) {
                ServiceLocator.get(TransferCallback.class).onProgress(R.string.app_activity_dynamic_list_reply_empty);
            }
            return;
        }
        // The dialogs opened on this page never carry a replyId without a commentId, so these two
        // branches cover all of them.
        if (commentId == null && replyId == null) {
            createComment(text);
        } else if (commentId != null) {
            // toUserId is unboxed here; every caller that sets commentId also sets toUserId.
            createReply(momentId, commentId, replyId, toUserId, text);
        }
    }

    /**
     * Restarts only the list on screen from its first page; the other list keeps its cursor and
     * items. It also reloads the moment so the counts and media are current.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (currentTab == 0) {
            commentCursor = null;
            loadComments(commentCursor);
        } else if (currentTab == 1) {
            likeCursor = null;
            loadLikes(likeCursor);
        }
        loadMoment(false);
    }

    /**
     * Continues the visible list from its stored cursor; with currentTab at -1 nothing loads.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (currentTab == 0) {
            loadComments(commentCursor);
        } else if (currentTab == 1) {
            loadLikes(likeCursor);
        }
    }

    /**
     * The bottom reply bar and its emotion icon both open a new top-level comment.
     */
    private void onUserReplyClick(View view) {
        showTextDialog(null, null, null, null);
    }

    private void replyFromBottomBar(View view) {
        showTextDialog(null, null, null, null);
    }

    /**
     * position is a data index that does not count the header, so getItem returns the tapped
     * CommentItem.
     */
    private void onCommentChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CommentItem commentItem = (CommentItem) adapter.getItem(position);
        if (view.getId() == R.id.iv_comment_avatar) {
            ActivityNavigator.getInstance().openUserHome(this, commentItem.getComment().getComment().getUser().getUserId());
        } else if (view.getId() == R.id.tv_comment_reply) {
            showTextDialog(commentItem.getComment().getComment().getUser().getNickName(),
                    commentItem.getComment().getComment().getId(), null,
                    commentItem.getComment().getComment().getUser().getUserId());

        }
    }

    /**
     * Only comment rows open a menu; likes rows, whose item type is 1, do nothing on tap.
     */
    private void onCommentItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
        if (item.getItemType() == 0) {
            MomentCommentAndReplyListBean.CommentBean commentBean = ((CommentItem) item).getComment();
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();

            ActionItem actionItem = new ActionItem(getString(R.string.app_activity_dynamic_list_reply), () -> replyToComment(commentBean));
            // Comments by the local user offer Reply and Delete. Other comments, or any comment
            // when no local user is cached, offer Reply and Report.
            if (selfInfo != null && commentBean.getComment().getUser().getUserId() == selfInfo.getUserId()) {
                showActionDialog(
                        actionItem,
                        new ActionItem(
                                getString(R.string.app_activity_dynamic_list_delete),
                                () -> deleteCommentItem(commentBean)
                        )
                );
            } else {
                showActionDialog(
                        actionItem,
                        new ActionItem(
                                getString(R.string.app_activity_dynamic_list_report),
                                () -> reportComment(commentBean)

                        )
                );
            }
        }
    }

    /**
     * The author sees Delete and anyone else sees Report, each as a one-item list. Nothing opens
     * before the moment loads.
     */
    private void showMomentMenu(View view) {
        if (momentInfo != null) {
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo != null && momentInfo.getContent().getUser().getUserId() == selfInfo.getUserId()) {
                showActionDialog(new ActionItem(getString(R.string.app_activity_dynamic_list_delete), this::deleteCurrentMoment));
            } else {
                showActionDialog(new ActionItem(getString(R.string.app_activity_dynamic_list_report), this::reportMoment));
            }
        }
    }


    //eventbus监听事件

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        // Events for other moments are ignored. The new comment goes to the head of the stored
        // list and, if comments are on screen, to the head of the adapter; then the count grows by
        // one.
        if (event.getMomentId() == momentId) {
            CommentItem item = new CommentItem(event.getComment());
            commentItems.add(0, item);
            // The cursor is always the last stored comment. Adding at the head leaves it unchanged
            // unless the list was empty, in which case the new comment becomes the cursor.
            commentCursor = ((CommentItem) commentItems.get(commentItems.size() - 1)).getComment().getComment().getId();
            if (currentTab == 0) {
                adapter.addData(0, item);
            }
            setCommentNum(momentInfo.getContent().getCommentNum() + 1);
        }
    }

    /**
     * Finds the deleted comment by id. It is removed from the stored list and, while comments are
     * shown, at the same index from the adapter. The count drops by one even when the comment sits
     * on a page not yet loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        if (event.getMomentId() == momentId) {
            int size = commentItems.size();
            for (int i = 0; i < size; i++) {
                CommentItem item = (CommentItem) commentItems.get(i);
                if (item.getComment().getComment().getId() == event.getCommentId()) {
                    commentItems.remove(i);
                    // An empty list resets the cursor to null, so the next load-more starts at the
                    // first page; otherwise the cursor moves to the new last comment.
                    if (commentItems.isEmpty()) {
                        commentCursor = null;
                    } else {
                        commentCursor = ((CommentItem) commentItems.get(commentItems.size() - 1)).getComment().getComment().getId();
                    }
                    if (currentTab == 0) {
                        // While this tab is shown the adapter's data follows commentItems in the
                        // same order, so index i also points at the row in the adapter.
                        adapter.removeAt(i);
                    }
                    break;
                }
            }
            setCommentNum(momentInfo.getContent().getCommentNum() - 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        if (event.getMomentId() == momentId) {
            // Clearing momentInfo first makes finish skip the result; then the page closes.
            momentInfo = null;
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent
                                       event) {
        // Puts the new reply first among its comment's replies by building a new list and setting
        // it back, then redraws that comment row. Replies count toward the comment total, so it
        // grows by one. An event for a comment not loaded here changes nothing.
        if (event.getMomentId() == momentId) {
            int size = commentItems.size();
            for (int i = 0; i < size; i++) {
                CommentItem item = (CommentItem) commentItems.get(i);
                if (item.getComment().getComment().getId() == event.getCommentId()) {
                    List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> subComments = new ArrayList<>(item.getComment().getReplies());
                    subComments.add(0, event.getReply());
                    item.getComment().setReplies(subComments);
                    if (currentTab == 0) {
                        // Adapter positions count the header, so the data index i is shifted by
                        // getHeaderLayoutCount. With one header, comment 0 sits at adapter
                        // position 1.
                        adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    }
                    setCommentNum(momentInfo.getContent().getCommentNum() + 1);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        // Finds the comment by id, then the reply by id inside it. Only when both are found is the
        // reply removed, the row redrawn and the count lowered by one.
        if (event.getMomentId() == momentId) {
            int size = commentItems.size();

            for (int i = 0; i < size; i++) {
                CommentItem item = (CommentItem) commentItems.get(i);
                if (item.getComment().getComment().getId() == event.getCommentId()) {
                    List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> subComments = new ArrayList<>(item.getComment().getReplies());
                    int subSize = subComments.size();
                    for (int j = 0; j < subSize; j++) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean subComment = subComments.get(j);
                        if (subComment.getId() == event.getReplyId()) {
                            subComments.remove(j);
                            item.getComment().setReplies(subComments);
                            if (currentTab == 0) {
                                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            }
                            setCommentNum(momentInfo.getContent().getCommentNum() - 1);
                            break;
                        }
                    }
                    // Stops after the matching comment whether or not the reply was in its list.
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        // Mirrors a like change on this moment by setting the heart, the liked flag and the count,
        // then edits the likes list for the local user. Unliking removes that user's entry; liking
        // puts a new entry at the head.
        long contentId = event.getContentId();
        boolean like = event.isLike();
        if (contentId == momentId) {
            likeHeartImage.setImageResource(like ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
            DetailBean comment = momentInfo.getContent();
            comment.setIsLike(like);
            int likeCount = comment.getLikeNum();
            setLikeNum(like ? likeCount + 1 : likeCount - 1);
            TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfInfo != null) {
                if (!like) {
                    int size = likeItems.size();
                    for (int i = 0; i < size; i++) {
                        LikeItem item = (LikeItem) likeItems.get(i);
                        if (item.getLike().getUser().getUserId() == selfInfo.getUserId()) {
                            likeItems.remove(i);
                            // The cursor moves only when the removed entry was the last one.
                            // Example: with 3 likes and the user's entry at index 2, the cursor
                            // becomes the id at index 1; with a single like it resets to null.
                            if (i == size - 1) {
                                if (size > 1) {
                                    likeCursor = ((LikeItem) likeItems.get(i - 1)).getLike().getId();
                                } else {
                                    likeCursor = null;
                                }
                            }
                            if (currentTab == 1) {
                                adapter.removeAt(i);
                            }
                            break;
                        }
                    }
                } else {
                    MomentLikeListBean.LikeBean likeBean = new MomentLikeListBean.LikeBean();
                    // The entry is built here from the cached user, with id -1 and the current
                    // time.
                    likeBean.setId(-1L);
                    likeBean.setUser(selfInfo);
                    likeBean.setTime(System.currentTimeMillis());
                    LikeItem item = new LikeItem(likeBean);
                    // likeItems stays null when no likes page was ever loaded; the check skips the
                    // list in that case. The list and the adapter each get their own LikeItem
                    // around the same bean.
                    if (likeItems != null) {
                        likeItems.add(0, new LikeItem(likeBean));
                    }
                    if (currentTab == 1) {
                        adapter.addData(0, item);
                    }
                }
            }
        }
    }

    // 切换评论/点赞列表
    public final void switchTab(int type) {
        // Highlights the chosen tab's label and count and moves the indicator. It shows the bottom
        // reply bar only for comments and points the shared adapter at the stored list for that
        // tab. The no-more state follows the tab, so load-more stops only for a list that is
        // finished.
        if (this.currentTab == type) {
            return;
        }

        this.currentTab = type;
        if (type == 0) {
            allCommentText.setTextColor(Color.parseColor("#1C1C1E"));
            commentNumText.setTextColor(Color.parseColor("#1C1C1E"));
            thumbsUpText.setTextColor(Color.parseColor("#9E3C3C43"));
            thumbsNumText.setTextColor(Color.parseColor("#9E3C3C43"));
            bottomMenuLayout.setVisibility(View.VISIBLE);
            refreshLayout.setNoMoreData(commentNoMore);
            commentIndicator.setVisibility(View.VISIBLE);
            likesIndicator.setVisibility(View.INVISIBLE);
            // setList replaces what the adapter shows; commentItems is null until the first page
            // arrives.
            adapter.setList(commentItems);
            updateNoMoreData();
            return;
        }

        if (type == 1) {
            allCommentText.setTextColor(Color.parseColor("#9E3C3C43"));
            commentNumText.setTextColor(Color.parseColor("#9E3C3C43"));
            thumbsUpText.setTextColor(Color.parseColor("#1C1C1E"));
            thumbsNumText.setTextColor(Color.parseColor("#1C1C1E"));
            bottomMenuLayout.setVisibility(View.GONE);
            refreshLayout.setNoMoreData(likeNoMore);
            commentIndicator.setVisibility(View.INVISIBLE);
            likesIndicator.setVisibility(View.VISIBLE);
            adapter.setList(likeItems);
            updateNoMoreData();
        }
    }

    /**
     * The listener captures the ids, and onTextSubmitted uses them to make the text a comment or a
     * reply; all nulls means a new comment. toUserName is given to the dialog.
     */
    public void showTextDialog(String toUserName, Long commentId, Long replyId, Long toUserId) {
        DynamicTextDialog textDialog = new DynamicTextDialog(this, toUserName);
        textDialog.setListener((dialog, text) -> onTextSubmitted(commentId, replyId, toUserId, dialog, text));

        textDialog.show();
    }

    /**
     * Applies the no-more flag of the list on screen; with currentTab at -1 nothing changes.
     */
    public final void updateNoMoreData() {
        if (currentTab == 0) {
            refreshLayout.setNoMoreData(commentNoMore);
        } else if (currentTab == 1) {
            refreshLayout.setNoMoreData(likeNoMore);
        }
    }

    /**
     * Writes the count into the loaded moment, so finish reports it, then refreshes both comment
     * labels. momentInfo must already be set.
     */
    public final void setCommentNum(int commentNum) {
        momentInfo.getContent().setCommentNum(commentNum);
        updateCommentViews();
    }

    public final void setLikeNum(int likeNum) {
        momentInfo.getContent().setLikeNum(likeNum);
        updateLikeViews();
    }


    /**
     * With 0 comments the count beside the tab is blank and the action button shows its label;
     * otherwise both show the number, for example 12.
     */
    public final void updateCommentViews() {
        DetailBean comment = momentInfo.getContent();
        commentNumText.setText(comment.getCommentNum() == 0 ? "" : String.valueOf(comment.getCommentNum()));
        commentText.setText(comment.getCommentNum() == 0 ? getString(R.string.app_activity_dynamic_list_comment) : String.valueOf(comment.getCommentNum()));
    }

    /**
     * Zero likes shows the plain label on the like button; any other count shows the label
     * formatted with that count. The tab count always shows the number, 0 included.
     */
    public final void updateLikeViews() {
        DetailBean comment = momentInfo.getContent();
        likesText.setText(comment.getLikeNum() == 0 ? getString(R.string.app_activity_dynamic_list_like) : NumberFormatter.format(getString(R.string.app_activity_dynamic_list_like_value), comment.getLikeNum()));
        thumbsNumText.setText(String.valueOf(comment.getLikeNum()));
    }


    /**
     * Fills the header from a moment and stores the moment as momentInfo. The media layout follows
     * the type: type 0 uses the image list, type 1 the video cover and type 2 the voice label. A
     * missing video or audio, or an empty image list, hides the media area.
     */
    public final void bindMoment(MomentInfoBean momentInfoBean) {
        momentInfo = momentInfoBean;
        DetailBean comment = momentInfoBean.getContent();
        ImageLoader.getInstance().loadAvatar(this, momentInfoBean.getContent().getUser().getPortrait(), avatarImage, null);
        userNameText.setText(comment.getUser().getNickName());

        dynamicText.setText(comment.getContent());
        dynamicText.setVisibility(TextUtils.isEmpty(comment.getContent()) ? View.GONE : View.VISIBLE);

        dynamicTimeText.setText(TimeFormatter.formatTime(comment.getTime()));//时间
        updateCommentViews();
        updateLikeViews();
        likeHeartImage.setImageResource(momentInfoBean.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

        certifiedImage.setVisibility(momentInfoBean.getContent().getUser().getIsCertified() ? View.VISIBLE : View.GONE);
        realPersonImage.setVisibility(momentInfoBean.getContent().getUser().getIsRealPerson() ? View.VISIBLE : View.GONE);
        // Gender 0 and gender 1 each get their own icon, background and text color; any other
        // value hides the age label.
        if (momentInfoBean.getContent().getUser().getGender() == 0) {
            Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
            // The icon is drawn square, with its minimum width used for both sides;
            // setCompoundDrawables needs these bounds set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (momentInfoBean.getContent().getUser().getGender() == 1) {
            Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }
        ageText.setText(String.valueOf(momentInfoBean.getContent().getUser().getAge()));
        // The image count picks the layout. One image gets the sized cover. Two or four get a
        // two-column grid of 165dp cells, so four make a 2 by 2 block. Three, or five and more,
        // get a three-column grid of 107dp cells.
        int type = comment.getType();
        if (type == 0) {
            List<ImageBean> data = Arrays.asList(comment.getImages());
            if (data.size() == 0) {
                dynamicTypeLayout.setVisibility(View.GONE);

            } else if (data.size() == 1) {
                dynamicTypeLayout.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                videoIconImage.setVisibility(View.GONE);
                voiceInfoText.setVisibility(View.GONE);
                dynamicImageRecyclerView.setVisibility(View.GONE);
                layoutCover(data.get(0).getWidth(), data.get(0).getHeight(), data.get(0).getUrl(), false);
            } else if (data.size() == 2 || data.size() == 4) {
                dynamicTypeLayout.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                videoIconImage.setVisibility(View.GONE);
                voiceInfoText.setVisibility(View.GONE);
                dynamicImageRecyclerView.setVisibility(View.VISIBLE);
                dynamicImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                // A new grid adapter is made on every bind, with the image list as its data.
                BaseQuickAdapter<ImageBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, data) {
                    @Override
                    public void convert(BaseViewHolder baseViewHolder, ImageBean imageBean) {
                        View view = baseViewHolder.getView(R.id.rrv_cover);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Each cell is set to 165dp tall, and its image loads at 165 by 165 dp.
                        params.height = DensityUtils.dp2px(165f);
                        view.setLayoutParams(params);
                        ImageLoader.getInstance().loadSizedFill(DynamicDetailActivity.this, imageBean.getUrl(), (ImageView) baseViewHolder.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(165f), DensityUtils.dp2px(165f), null);
                    }
                };
                baseQuickAdapter.setOnItemClickListener((clickedAdapter, view, position) -> onTwoColumnImageClick(baseQuickAdapter, clickedAdapter, view, position));
                // The same decoration instance is used on every bind; removing it first keeps
                // exactly one set of gaps after a refresh rebinds the moment.
                dynamicImageRecyclerView.removeItemDecoration(imageItemDecoration);
                dynamicImageRecyclerView.addItemDecoration(imageItemDecoration);
                dynamicImageRecyclerView.setAdapter(baseQuickAdapter);
            } else {
                dynamicTypeLayout.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                videoIconImage.setVisibility(View.GONE);
                voiceInfoText.setVisibility(View.GONE);
                dynamicImageRecyclerView.setVisibility(View.VISIBLE);
                dynamicImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                BaseQuickAdapter<ImageBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, data) {
                    @Override
                    public void convert(BaseViewHolder baseViewHolder, ImageBean imageBean) {
                        View view = baseViewHolder.getView(R.id.rrv_cover);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Three-column cells are 107dp tall, and their images load at 107 by 107
                        // dp.
                        params.height = DensityUtils.dp2px(107f);
                        view.setLayoutParams(params);
                        ImageLoader.getInstance().loadSizedFill(DynamicDetailActivity.this, imageBean.getUrl(),
                                (ImageView) baseViewHolder.getView(R.id.iv_image_and_video_cover), 0,
                                DensityUtils.dp2px(107f), DensityUtils.dp2px(107f), null);
                    }
                };
                baseQuickAdapter.setOnItemClickListener((clickedAdapter, view, position) -> onThreeColumnImageClick(baseQuickAdapter, clickedAdapter, view, position));
                dynamicImageRecyclerView.removeItemDecoration(imageItemDecoration);
                dynamicImageRecyclerView.addItemDecoration(imageItemDecoration);
                dynamicImageRecyclerView.setAdapter(baseQuickAdapter);
            }
        } else if (type == 1) {
            VideoBean videoBean = comment.getVideo();
            if (videoBean != null) {
                dynamicTypeLayout.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                videoIconImage.setVisibility(View.VISIBLE);
                voiceInfoText.setVisibility(View.GONE);
                dynamicImageRecyclerView.setVisibility(View.GONE);
                // For video, the URL goes to layoutCover, which loads the cover with
                // loadEncodedUrl instead of the sized image loader.
                layoutCover(videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
            } else {
                dynamicTypeLayout.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            AudioBean audio = comment.getAudio();
            if (audio != null) {
                dynamicTypeLayout.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                videoIconImage.setVisibility(View.GONE);
                voiceInfoText.setVisibility(View.VISIBLE);
                dynamicImageRecyclerView.setVisibility(View.GONE);
                // The duration is divided by 1000 with integer division before formatting, so
                // 15300 becomes 15.
                voiceInfoText.setText(NumberFormatter.format(getString(R.string.app_activity_dynamic_list_voice_time), audio.getDuration() / 1000L));
            } else {
                dynamicTypeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the video player for the moment's video with saving turned off, passing its URL, its
     * size and the author's id.
     */
    public final void playVideo(VideoBean url, long id) {
        VideoPlayerBean videoPlayer = new VideoPlayerBean();
        videoPlayer.setUserId(id);
        videoPlayer.setCanSave(false);
        videoPlayer.setUrl(url.getUrl());
        videoPlayer.setType(3);
        videoPlayer.setHeight(url.getHeight());
        videoPlayer.setWidth(url.getWidth());
        ActivityNavigator.getInstance().openVideoPlayerDetailed(DynamicDetailActivity.this, videoPlayer);
    }

    /**
     * Scales the cover so its longer side fits while keeping the aspect ratio: landscape images
     * become 282dp wide, portrait or square ones 170dp tall. Example: 1080 by 720 gives a ratio of
     * dp2px(282)/1080, so the width is 282dp and the height two thirds of that. 720 by 1280 gives
     * a height of 170dp and a width of 0.5625 times that.
     */
    public final void layoutCover(int width, int height, String data, boolean isVideo) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Starts from the layout's current constraints, so only the cover's size changes.
        constraintSet.clone(dynamicTypeLayout);

        //宽高比例
        double ratio_w_h;
        // When both sides are 0 the ratio is infinite, each product below is NaN, and the casts
        // turn NaN into 0.
        if (width > height) {
            ratio_w_h = DensityUtils.dp2px(282f) / (width * 1.0);
        } else {
            ratio_w_h = DensityUtils.dp2px(170f) / (height * 1.0);
        }

        // The casts truncate, so a size can come out up to one pixel short.
        int new_w = (int) (width * ratio_w_h);
        int new_h = (int) (height * ratio_w_h);

        constraintSet.constrainWidth(R.id.rrv_cover, new_w);
        constraintSet.constrainHeight(R.id.rrv_cover, new_h);
        constraintSet.applyTo(dynamicTypeLayout);
        if (isVideo) {//如果是视频
            // Video covers load through loadEncodedUrl; pictures load at the computed size.
            ImageLoader.getInstance().loadEncodedUrl(this, data, coverImage, 0, null);
        } else {//如果是图片
            ImageLoader.getInstance().loadSizedFill(this, data, coverImage, 0, new_w, new_h, null);
        }
    }

    /**
     * Opens the image viewer at index over the given images, only when a local user is cached; an
     * empty list or no cached user does nothing. Every entry gets the same bounds, taken from the
     * view that was tapped.
     */
    public final void previewImages(List<ImageBean> size, int index, View view) {
        if (size.isEmpty()) {
            return;
        }
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return;
        }

        List<ImageBean> imageList = size;
        int length = imageList.size();
        List<ImageAndVideoDataBean> previewImgList = new ArrayList<>(length);
        for (ImageBean imageBean : imageList) {
            ImageAndVideoDataBean data = new ImageAndVideoDataBean();
            data.setiUrl(imageBean.getUrl());
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            data.setItemBonds(rect);
            data.setHeight(imageBean.getHeight());
            data.setWidth(imageBean.getWidth());
            previewImgList.add(data);
        }

        // The last argument is true only when the viewer is not the author and their genders
        // differ. The other arguments pass the author's id, the moment id, its liked state and its
        // like count.
        GPreviewBuilder
                .from(this)
                .to(DynamicGPreviewActivity.class, DynamicGPreviewActivity.buildArguments(momentInfo.getContent().getUser().getUserId(), momentInfo.getContent().getId(), momentInfo.getContent().getIsLike(), momentInfo.getContent().getLikeNum(), momentInfo.getContent().getUser().getUserId() != selfInfo.getUserId() && momentInfo.getContent().getUser().getGender() != selfInfo.getGender()))
                .setData(previewImgList)
                .setUserFragment(BasePhotoFragment.class).setCurrentIndex(index)
                .setSingleFling(true).setDrag(true).setFullscreen(false)
                .start(GlideImageDisplayer.getInstance());
    }


    /**
     * Fetches up to 20 comments after the cursor, where null means from the start, and hands them
     * to onCommentsLoaded. The refresh spinners stop however the request ends.
     */
    public final void loadComments(Long cursor) {
        MomentsRepository.getInstance().getCommentAndReplyList(momentId, cursor, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishCommentLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        momentCommentAndReplyListBean -> onCommentsLoaded(cursor, momentCommentAndReplyListBean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * A null cursor replaces the stored comments and any other cursor appends to them; the adapter
     * changes only while comments are on screen.
     */
    private void onCommentsLoaded(Long cursor, MomentCommentAndReplyListBean momentCommentAndReplyListBean) {
        List<CommentItem> commentItemList = new ArrayList<>(momentCommentAndReplyListBean.getComments().size());
        for (MomentCommentAndReplyListBean.CommentBean item : momentCommentAndReplyListBean.getComments()) {
            commentItemList.add(new CommentItem(item));
        }
        if (cursor == null) {
            this.commentItems = commentItemList;
            if (currentTab == 0) {
                adapter.setList(this.commentItems);
            }
        } else {
            this.commentItems.addAll(commentItemList);
            if (currentTab == 0) {
                adapter.addData(commentItemList);
            }
        }
        // An empty page keeps the old cursor, so a later load-more asks from the same point.
        if (!momentCommentAndReplyListBean.getComments().isEmpty()) {
            commentCursor = momentCommentAndReplyListBean.getComments().get(momentCommentAndReplyListBean.getComments().size() - 1).getComment().getId();
        }
        // Fewer than 20 comments marks the last page. For example, 20 returned leaves load-more
        // on, while 7 returned turns it off.
        this.commentNoMore = momentCommentAndReplyListBean.getComments().size() >= 20 ? false : true;
        updateNoMoreData();
    }


    /**
     * Pages through likes the same way loadComments pages through comments: 20 per page after the
     * cursor.
     */
    public final void loadLikes(Long cursor) {
        MomentsRepository.getInstance().getLikeList(momentId, cursor, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLikeLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        momentLikeListBean -> onLikesLoaded(cursor, momentLikeListBean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Replaces or appends the stored likes according to the cursor, as onCommentsLoaded does, and
     * updates the adapter only while likes are on screen.
     */
    private void onLikesLoaded(Long cursor, MomentLikeListBean momentLikeListBean) {


        List<LikeItem> likesItem = new ArrayList<>(momentLikeListBean.getLikes().size());
        for (MomentLikeListBean.LikeBean item : momentLikeListBean.getLikes()) {
            likesItem.add(new LikeItem(item));
        }

        if (cursor == null) {
            this.likeItems = likesItem;
            if (this.currentTab == 1) {
                this.adapter.setList(this.likeItems);
            }
        } else {
            this.likeItems.addAll(likesItem);
            if (this.currentTab == 1) {
                this.adapter.addData(likesItem);
            }
        }

        if (!momentLikeListBean.getLikes().isEmpty()) {
            // likesItem holds one entry per returned like, so this index is the last returned
            // like, whose id becomes the next cursor.
            this.likeCursor = momentLikeListBean.getLikes().get(likesItem.size() - 1).getId();
        }

        // A page shorter than 20 marks the likes as finished.
        this.likeNoMore = momentLikeListBean.getLikes().size() >= 20 ? false : true;


        updateNoMoreData();
    }

    /**
     * Stops both spinners, since a like load may come from refresh or from load-more.
     */
    private void finishLikeLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 评论
     */
    public final void createComment(String text) {
        // Shows the loading indicator, sends the comment and hides the indicator when the request
        // ends. The new comment reaches the list through onCommentCreated.
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().createComment(momentId, text)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicDetailActivity::onCreateCommentFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * 回复
     */
    public final void createReply(long momentId, long commentId, Long replyId, long toUserId, String finalText) {
        // replyId is null for a reply to the comment itself. The reply appears once onReplyCreated
        // handles its event.
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().createReply(momentId, commentId, replyId, toUserId, finalText)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicDetailActivity::onCreateReplyFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * 删除动态
     */
    public final void removeMoment(long momentId) {
        // Sends the delete without a loading indicator; onMomentDeleted closes the page when its
        // event arrives.
        MomentsRepository.getInstance().deleteMoment(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }


    public final void removeComment(long momentId, long commentId) {
        // Only sends the request, with a loading indicator; the comment leaves the list in
        // onCommentDeleted.
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().deleteComment(momentId, commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicDetailActivity::onDeleteCommentFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * 点赞
     */
    public final void likeMoment(long momentId, boolean like) {
        // No loading indicator is shown; onMomentLike updates the heart and the counts.
        MomentsRepository.getInstance().likeMoment(momentId, like)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Shows the titles in the order given; the chosen row runs the action at the same index.
     */
    public void showActionDialog(ActionItem... items) {
        List<String> operations = new ArrayList<>(items.length);
        for (ActionItem item : items) {
            operations.add(item.getTitle());
        }

        CommonListSelectionDialog dialog = new CommonListSelectionDialog(this, operations);
        dialog.setListener((dialog1, which) -> runAction(items, dialog1, which));
        dialog.show();
    }

    /**
     * which is the index of the tapped row, so it matches the position in the items array.
     */
    public static void runAction(ActionItem[] eventItems, CommonListSelectionDialog dialog1, int which) {
        eventItems[which].getAction().run();
    }

    /**
     * 启动语音动画
     */
    public final void playVoice(String voiceUrl, final TextView view) {

        // Relies on the left compound drawable set in createHeaderView being an animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) (view.getCompoundDrawables()[0]);

        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        // Builds the full URL from the cached config's file server address; requireNonNull throws
        // if no config is cached.
        String url = CommonUtils.joinUrl(Objects.requireNonNull(configBean).getFileServerUrl(), voiceUrl);
        // The player and its listeners are made once. The completion listener stops the drawable
        // from the first call; the only caller passes voiceInfoText, whose left drawable is that
        // same animation.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, which stops the animation.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(mp -> animationDrawable.stop());
            // prepareAsync below returns at once, and playback starts here when preparation
            // finishes.
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
        }

        // Same clip: pause it if it is playing, otherwise restart it from the beginning rather
        // than resume.
        if (Objects.equals(playingUrl, url)) { //如果相同
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();//点击暂停
                animationDrawable.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                animationDrawable.start();
            }
        } else {//如果不同
            // A new clip first resets the player so it can take a new data source. If setting the
            // source fails, nothing else changes.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (playingAnimation != null) {
                animationDrawable.stop();
            }
            animationDrawable.start();

            // Recorded only after the source was accepted, so the next tap on the same clip
            // toggles it.
            playingUrl = url;
            playingAnimation = animationDrawable;
        }
    }

    @Override
    public void onStop() {
        // Pauses playback and stops the animation when the screen leaves view; a later tap on the
        // same clip then restarts it from 0.
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Frees the player and drops the EventBus registration made in onViewCreated, so events
        // stop reaching this page.
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MomentsRepository.getInstance().getEventBus().unregister(this);

    }

    /**
     * Wraps one comment with its replies as adapter item type 0.
     */
    public static class CommentItem implements MultiItemEntity {
        public final MomentCommentAndReplyListBean.CommentBean comment;

        public CommentItem(MomentCommentAndReplyListBean.CommentBean comment) {
            this.comment = comment;
        }

        public MomentCommentAndReplyListBean.CommentBean getComment() {
            return comment;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * Wraps one like as adapter item type 1.
     */
    public static class LikeItem implements MultiItemEntity {
        public final MomentLikeListBean.LikeBean like;

        public LikeItem(MomentLikeListBean.LikeBean like) {
            this.like = like;
        }

        public MomentLikeListBean.LikeBean getLike() {
            return like;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * Draws both item types in one list: type 0 with the comment layout and a nested reply list,
     * type 1 with the like user row.
     */
    public static class CommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        /**
         * Each callback receives the outer data index without the header and the index within that
         * comment's replies.
         */
        public interface ReplyClickListener {
            void onReplyItemClick(int position, int subPosition);

            void onReplyNameClick(int position, int subPosition);

            void onReplyAvatarClick(int position, int subPosition);
        }

        public final ReplyClickListener listener;

        public CommentAdapter(ReplyClickListener listener) {
            this(listener, null);
        }

        public CommentAdapter(ReplyClickListener listener, List<MultiItemEntity> data) {
            super(data);
            this.listener = listener;

            // These type numbers must match getItemType in CommentItem and LikeItem.
            addItemType(0, R.layout.app_item_dynamic_detail);
            addItemType(1, R.layout.app_item_dynamic_likes_user_list);
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemEntity item) {
            switch (item.getItemType()) {
                case 0: {
                    MomentCommentAndReplyListBean.CommentBean bean = ((CommentItem) item).getComment();

                    ImageLoader.getInstance().loadAvatar(getContext(), bean.getComment().getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_comment_avatar), null);
                    holder.setText(R.id.tv_user_name, bean.getComment().getUser().getNickName());
                    holder.setText(R.id.tv_comment_txt, bean.getComment().getContent());
                    holder.setText(R.id.tv_time, TimeFormatter.formatTime(bean.getComment().getTime()));

                    // Each bind sets a new layout manager and a new reply adapter, so a recycled
                    // row always shows this comment's replies.
                    RecyclerView rvSubComment = (RecyclerView) holder.getView(R.id.rv_sub_comment);
                    rvSubComment.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    BaseQuickAdapter<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean, BaseViewHolder> adapter = new BaseQuickAdapter<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean, BaseViewHolder>(R.layout.app_item_dynamic_detail_sub, bean.getReplies()) {
                        @Override
                        public void convert(BaseViewHolder baseViewHolder, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean item) {
                            ImageLoader.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), (ImageView) baseViewHolder.getView(R.id.iv_sub_avatar), null);
                            baseViewHolder.setText(R.id.tv_sub_user_name, item.getUser().getNickName());

                            TextView textView = (TextView) baseViewHolder.getView(R.id.tv_sub_comment_txt);
                            // A reply aimed at someone shows the reply label, then the target's
                            // name in its own color, then the text; other replies show only the
                            // text.
                            if (item.getTarget() != null) {
                                SpanTextBuilder.with(textView)
                                        .append(getContext().getString(R.string.app_activity_dynamic_detail_reply))
                                        .append(NumberFormatter.format(" %s: ", item.getTarget().getNickName())).setForegroundColor(0xFF777C85)
                                        .append(item.getContent())
                                        .create();
                            } else {
                                textView.setText(item.getContent());
                            }

                            baseViewHolder.setText(R.id.tv_sub_time, TimeFormatter.formatTime(item.getTime()));


                        }
                    };
                    // The avatar and the reply button in a reply row report child clicks; a tap on
                    // the rest of the row reports an item click.
                    adapter.addChildClickViewIds(R.id.clv_sub_avatar, R.id.tv_sub_reply);
                    adapter.setOnItemChildClickListener((subAdapter, view, position) -> handleChildClick(holder, subAdapter, view, position));
                    adapter.setOnItemClickListener((subAdapter, view, position) -> handleItemClick(holder, subAdapter, view, position));
                    rvSubComment.setAdapter(adapter);
                    break;
                }

                case 1: {
                    LikeItem likeItem = (LikeItem) item;
                    MomentLikeListBean.LikeBean bean = likeItem.getLike();

                    ImageLoader.getInstance().loadAvatar(getContext(), bean.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar), null);
                    holder.setText(R.id.tv_user_name, bean.getUser().getShowName());
                    // Like rows show a date from formatDate, while comment rows use formatTime.
                    holder.setText(R.id.tv_time, TimeFormatter.formatDate(bean.getTime()));
                    break;
                }
            }
        }

        private void handleChildClick(BaseViewHolder viewHolder, BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.clv_sub_avatar) {//头像
                ReplyClickListener listener = this.listener;
                if (listener != null) {
                    // The binding position counts the header, so it is reduced by
                    // getHeaderLayoutCount. With one header, the row at binding position 3 is
                    // comment index 2.
                    listener.onReplyAvatarClick(viewHolder.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
                }
            } else if (view.getId() == R.id.tv_sub_reply) {//回复
                ReplyClickListener listener = this.listener;
                if (listener != null) {
                    listener.onReplyNameClick(viewHolder.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
                }

            }
        }

        private void handleItemClick(BaseViewHolder viewHolder, BaseQuickAdapter baseQuickAdapter, View view, int position) {
            ReplyClickListener listener = this.listener;
            if (listener != null) {
                // Forwards both the outer and the inner position, so the activity can look up the
                // comment and then the reply.
                listener.onReplyItemClick(viewHolder.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
            }
        }

    }

    /**
     * One menu entry: the title shown in the list dialog and the action run when that entry is
     * chosen.
     */
    public static class ActionItem {
        public final String title;
        public final Runnable action;

        public ActionItem(String title, Runnable action) {
            this.title = title;
            this.action = action;
        }

        public Runnable getAction() {
            return action;
        }

        public String getTitle() {
            return title;
        }
    }
}
