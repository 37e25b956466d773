/*
 * Lists interaction notices on the user's moments as a paged feed with pull-to-refresh and
 * load-more. onViewCreated wires the action bar, the refresh layout and a BaseQuickAdapter, then
 * requests the first page and marks all interactions read. Pages come from MomentsRepository 20 at
 * a time, and nextId carries the id of the last loaded item as the cursor for the next request. A
 * null cursor means a first page, which replaces the list instead of appending to it. Results are
 * observed on the main thread and disposed with the activity lifecycle through AutoDispose, and
 * errors go to the TransferCallback from ServiceLocator.
 */
package com.evdarex.sliao.ui.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

public class MessageInteractionActivity extends BaseActivity {
    private CustomActionBar actionBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Raw adapter whose items are MomentInteractiveBaseBean subclasses, cast back at bind and
     * click time.
     */
    private BaseQuickAdapter adapter;
    /**
     * Paging cursor: null before any non-empty page arrives and again after a refresh, otherwise
     * the id of the last item shown.
     */
    private Long nextId;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_interaction);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);

        // The clear icon deletes every interaction through the repository and empties the list
        // once the call succeeds.
        actionBar.setRightIcon(getString(R.string.app_fans_dynamic_interaction_message), R.mipmap.app_clear_notice_message_black, view -> deleteAllInteractive());
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Load-more starts disabled, and onListLoaded enables it only after a page comes back
        // full.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        //列表和数据加载相关
        (adapter = new BaseQuickAdapter(R.layout.app_item_message_interaction) {
            // Holders are recycled, so every bind first hides all four preview views and clears
            // the operation text and icon before the item's type decides what to show.
            private void bindItem(BaseViewHolder holder, MomentInteractiveBaseBean item) {
                ImageLoader.getInstance().loadAvatar(MessageInteractionActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeFormatter.format(item.getTime()));
                TextView tvOperation = holder.getView(R.id.tv_operation);
                holder.setGone(R.id.rrv_cover, true);
                holder.setGone(R.id.iv_video, true);
                holder.setGone(R.id.tv_dynamic_voice, true);
                holder.setGone(R.id.tv_dynamic_txt, true);
                tvOperation.setText("");
                DetailBean momentBean = null;
                // The type value picks the cast, so 0 must be a like, 1 a comment, 2 a reply to a
                // comment and 3 a reply to a reply; a mismatched subclass throws
                // ClassCastException.
                switch (item.getType()) {
                    case 0:
                        MomentInteractiveLikeMomentBean itemLikeMoment = (MomentInteractiveLikeMomentBean) item;
                        // Only likes carry an icon, and the other branches clear it so a recycled
                        // row does not keep a like icon.
                        tvOperation.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_message_interaction_like_icon, 0, 0, 0);
                        momentBean = itemLikeMoment.getMoment();
                        break;
                    case 1:
                        MomentInteractiveCommentBean itemComment = (MomentInteractiveCommentBean) item;
                        tvOperation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        // A null comment means it was deleted, so the deleted placeholder is shown
                        // in place of its content.
                        tvOperation.setText(itemComment.getComment() != null ? itemComment.getComment().getContent() : getString(R.string.app_fans_dynamic_interaction_message_comment_delete));
                        momentBean = itemComment.getMoment();
                        break;
                    case 2:
                        MomentInteractiveReplyCommentBean itemReplyComment = (MomentInteractiveReplyCommentBean) item;
                        tvOperation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        if (itemReplyComment.getReply() == null) {
                            tvOperation.setText(R.string.app_fans_dynamic_interaction_message_comment_delete);
                        } else {
                            tvOperation.setText(itemReplyComment.getReply().getContent());
                        }
                        momentBean = itemReplyComment.getMoment();
                        break;
                    case 3:
                        MomentInteractiveReplyReplyBean itemReplyReply = (MomentInteractiveReplyReplyBean) item;
                        tvOperation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        momentBean = itemReplyReply.getMoment();
                        if (itemReplyReply.getReply() == null) {
                            tvOperation.setText(R.string.app_fans_dynamic_interaction_message_comment_delete);
                        } else {
                            // Without a source reply the plain reply text is shown. Otherwise
                            // three colored segments are built, for example the reply label, then
                            // "@X" in the accent color, then ":hi" when the source author's name
                            // is X and the reply is "hi".
                            if (itemReplyReply.getSrcReply() == null) {
                                tvOperation.setText(itemReplyReply.getReply().getContent());
                            } else {
                                SpanTextBuilder.with(tvOperation)
                                        .append(getString(R.string.app_activity_dynamic_detail_reply))
                                        .setForegroundColor(Color.parseColor("#1C1C1E"))
                                        .append("@" + itemReplyReply.getSrcReply().getUser().getShowName())
                                        .setForegroundColor(Color.parseColor("#B4A1F7"))
                                        .append(":" + itemReplyReply.getReply().getContent())
                                        .setForegroundColor(Color.parseColor("#1C1C1E"))
                                        .create();
                            }
                        }
                        break;
                }
                // A null moment is treated as deleted and falls through to the deleted-moment
                // placeholder in the else branch.
                if (momentBean != null) {
                    switch (momentBean.getType()) {
                        case 0:
                            // Moment type 0 previews its first image as a 38dp square thumbnail,
                            // or its text when it has no images.
                            if (momentBean.getImages().length > 0) {
                                holder.setGone(R.id.rrv_cover, false);
                                ImageLoader.getInstance().loadSizedFill(MessageInteractionActivity.this, momentBean.getImages()[0].getUrl(), holder.getView(R.id.iv_cover),
                                        0, DensityUtils.dp2px(38.0F), DensityUtils.dp2px(38.0F), null);
                            } else {
                                holder.setGone(R.id.tv_dynamic_txt, false);
                                holder.setText(R.id.tv_dynamic_txt, momentBean.getContent());
                            }
                            break;
                        case 2:
                            if (momentBean.getAudio() != null) {
                                holder.setGone(R.id.tv_dynamic_voice, false);
                                // Audio duration is in milliseconds and integer division truncates
                                // to whole seconds, so 15300 gives 15, which is formatted into the
                                // voice-time string.
                                holder.setText(R.id.tv_dynamic_voice, NumberFormatter.format(getString(R.string.app_activity_dynamic_list_voice_time), Long.valueOf(momentBean.getAudio().getDuration() / 1000L)));
                            }
                            break;
                        case 1:
                            // Moment type 1 shows a cover loaded from the video URL with the play
                            // icon over it, and any other moment type leaves every preview hidden.
                            if (momentBean.getVideo() != null) {
                                holder.setGone(R.id.rrv_cover, false);
                                holder.setGone(R.id.iv_video, false);
                                ImageLoader.getInstance().loadEncodedUrl(MessageInteractionActivity.this, momentBean.getVideo().getUrl(), holder.getView(R.id.iv_cover), 0, null);
                            }
                            break;
                    }
                } else {
                    holder.setGone(R.id.tv_dynamic_txt, false);
                    holder.setText(R.id.tv_dynamic_txt, R.string.app_fans_dynamic_interaction_message_dynamic_delete);
                }
            }

            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (MomentInteractiveBaseBean) item);
            }
        }).addChildClickViewIds(R.id.clv_avatar);
        adapter.setOnItemChildClickListener(this::onAvatarClick);
        adapter.setOnItemClickListener(this::onInteractionClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The first page and the mark-read call run independently, and nothing orders one before
        // the other.
        loadInteractive(null);
        markAllRead();
    }

    //标记消息已读
    private void markAllRead() {
        // Success is ignored, and with no explicit event AutoDispose disposes at the lifecycle
        // event matching the state at subscription time.
        MomentsRepository.getInstance()
                .markAllInteractiveRead()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    //加载消息列表
    private void loadInteractive(Long nextId) {
        // doFinally sits after observeOn, so finishLoading runs on the main thread after success,
        // error or disposal. The nextId parameter shadows the field, so the callback sees the
        // cursor this request used.
        MomentsRepository.getInstance()
                .getInteractiveList(nextId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onListLoaded(nextId, list), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void deleteAllInteractive() {
        MomentsRepository.getInstance()
                .deleteAllInteractive()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> clearList(aBoolean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The emitted Boolean is not consulted, so any success emission empties the list.
     */
    private void clearList(Boolean auto) {
        adapter.setList(new ArrayList<>());
    }

    private void onListLoaded(Long nextId, List<MomentInteractiveBaseBean> list) {
        // A null request cursor marks a first page or a refresh, so the list is replaced, while a
        // non-null cursor appends.
        if (nextId == null) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        int size = list.size();
        // A short page ends paging: 20 items leave load-more on, while 7 items show no more data.
        refreshLayout.setNoMoreData(size < 20);
        // An empty page leaves the previous cursor untouched, so a later load-more repeats the
        // same request.
        if (size > 0) {
            this.nextId = list.get(size - 1).getId();
        }
    }

    private void finishLoading() {
        // Both indicators are stopped because this cannot tell whether a refresh or a load-more
        // finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The empty view is set only while none with children exists, so later loads do not
        // inflate it again.
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_systom_notice_empty);
        }
    }

    private void onRefresh(RefreshLayout content) {
        // Clearing the cursor here matters because onLoadMore sends the field as it stands, and a
        // null cursor would replace the list.
        nextId = null;
        loadInteractive(null);
    }

    private void onLoadMore(RefreshLayout content) {
        loadInteractive(nextId);
    }

    private void onAvatarClick(BaseQuickAdapter adapterItem, View view, int position) {
        MomentInteractiveBaseBean item = (MomentInteractiveBaseBean) adapter.getItem(position);
        // Opens the profile of the user who performed the interaction, using the item at the
        // tapped position.
        ActivityNavigator.getInstance().openUserHome(this, item.getUser().getUserId());
    }

    private void onInteractionClick(BaseQuickAdapter adapterItem, View view, int position) {
        MomentInteractiveBaseBean item = (MomentInteractiveBaseBean) adapter.getItem(position);
        // Each of the four types opens the moment's detail with the flag false, but nothing
        // happens when the moment is null or the type is outside 0 to 3.
        switch (item.getType()) {
            case 0:
                MomentInteractiveLikeMomentBean itemLikeMoment = (MomentInteractiveLikeMomentBean) item;
                if (itemLikeMoment.getMoment() != null) {
                    ActivityNavigator.getInstance().openDynamicDetail(this, itemLikeMoment.getMoment().getId(), false);
                }
                break;
            case 1:
                MomentInteractiveCommentBean itemComment = (MomentInteractiveCommentBean) item;
                if (itemComment.getMoment() != null) {
                    ActivityNavigator.getInstance().openDynamicDetail(this, itemComment.getMoment().getId(), false);
                }
                break;
            case 2:
                MomentInteractiveReplyCommentBean itemReplyComment = (MomentInteractiveReplyCommentBean) item;
                if (itemReplyComment.getMoment() != null) {
                    ActivityNavigator.getInstance().openDynamicDetail(this, itemReplyComment.getMoment().getId(), false);
                }
                break;
            case 3:
                MomentInteractiveReplyReplyBean itemReplyReply = (MomentInteractiveReplyReplyBean) item;
                if (itemReplyReply.getMoment() != null) {
                    ActivityNavigator.getInstance().openDynamicDetail(this, itemReplyReply.getMoment().getId(), false);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_interaction;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Static entry point that closes the activity it is given.
     */
    public static void clickBack(MessageInteractionActivity activity, View view) {
        activity.finish();
    }
}
