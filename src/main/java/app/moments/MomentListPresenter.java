/*
 * Keeps a moment list adapter in step with events from two EventBuses. Comment and reply events
 * adjust a moment's comment count, likes toggle its like state and count, heartbeats switch a
 * user's button, and deletions remove the row. Each handler patches the item's bean and then,
 * where the row has a bound holder, its views directly. Adapter items must be MomentInfoBean;
 * handlers run on the main thread once registerEventBus has been called.
 */
package app.moments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.greenrobot.eventbus.Subscribe;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class MomentListPresenter {
    public final BaseQuickAdapter adapter;

    public MomentListPresenter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Zero shows the placeholder string, 1 to 99 show the plain number, and larger counts are
     * capped; for example, 150 becomes min(150, 99) = 99 formatted with "%d+", giving "99+".
     */
    public static void setCommentCountText(TextView tvComment, int count) {
        String text;
        if (count == 0) {
            text = Utils.getApp().getString(R.string.app_activity_dynamic_list_comment);
        } else {
            // 超过 99 时显示为 "99+"
            text = NumberFormatter.format(count > 99 ? "%d+" : "%d", Math.min(count, 99));
        }
        tvComment.setText(text);
    }

    /**
     * Linear scan by moment id that stops at the first match. getViewByPosition returns null when
     * no holder is bound at that position, so then only the bean changes.
     */
    public final void increaseCommentCount(long momentId) {
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            DetailBean item = bean.getContent();
            if (item.getId() == momentId) {
                int value = item.getCommentNum() + 1;
                item.setCommentNum(value);
                TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
                if (tvComment != null) {
                    setCommentCountText(tvComment, item.getCommentNum());
                }
                break;
            }
        }
    }

    public void decreaseCommentCount(long momentId) {
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            DetailBean item = bean.getContent();
            if (item.getId() == momentId) {
                // Mirror of increaseCommentCount, subtracting one.
                int value = item.getCommentNum() - 1;
                item.setCommentNum(value);
                TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
                if (tvComment != null) {
                    setCommentCountText(tvComment, item.getCommentNum());
                }
                break;
            }
        }
    }

    /**
     * Events may arrive on either bus, so this must be registered with both and later unregistered
     * from both.
     */
    public void registerEventBus() {
        MoLiaoRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    public void unregisterEventBus() {
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        increaseCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        decreaseCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        // 将该用户的所有动态切换为私信按钮
        long t_target_user_id = event.getUserId();
        // Unlike the other handlers there is no break, so every moment by that user is updated.
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            // 匹配用户ID
            if (bean.getContent().getUser().getUserId() == t_target_user_id) {
                bean.setCanHeartbeat(false);
                // 根据viewId找到对应View，更新UI
                TextView tv_btn_txt = (TextView) adapter.getViewByPosition(i, R.id.tv_btn_txt);
                View vw_btn_bg = adapter.getViewByPosition(i, R.id.vw_btn_bg);
                ImageView iv_icon = (ImageView) adapter.getViewByPosition(i, R.id.iv_icon);
                // The visible row is changed only if all three views are found; otherwise only the
                // bean's flag changes.
                if (tv_btn_txt != null && vw_btn_bg != null && iv_icon != null) {
                    tv_btn_txt.setText(R.string.app_home_private_letter);
                    vw_btn_bg.setBackgroundResource(R.mipmap.app_home_user_list_bg2);
                    iv_icon.setImageResource(R.mipmap.app_home_user_list_letter);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        // 找到被删除的动态并从适配器中移除
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean item = (MomentInfoBean) adapter.getItem(i);
            if (item.getContent().getId() == event.getMomentId()) {
                // The break is required: removeAt shifts later indices and the cached size would
                // overrun the list.
                adapter.removeAt(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        long t_target_content_id = event.getContentId();
        boolean like = event.isLike();
        // 判空检查：确保适配器与数据集均非 null 或空
        if (adapter == null || adapter.getData().isEmpty()) return;
        // 获取数据列表并遍历查找匹配项
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean bean = (MomentInfoBean) adapter.getItem(i);
            DetailBean item = bean.getContent();
            // 若 ID 不匹配则跳过当前元素
            if (item.getId() != t_target_content_id) continue;
            item.setIsLike(like);
            // The count moves one step with the new state; for example, likeNum 4 becomes 5 on
            // like or 3 on unlike, and 0 shows the placeholder text.
            int value = item.getLikeNum() + (like ? 1 : -1);
            item.setLikeNum(value);
            // 根据 viewId 获取对应的子 View
            TextView tv_likes = (TextView) adapter.getViewByPosition(i, R.id.tv_likes);
            GifImageView gif_heat = (GifImageView) adapter.getViewByPosition(i, R.id.gif_heat);
            if(tv_likes != null && gif_heat != null) {
                gif_heat.setImageResource(like ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                // 更新点赞数量文本
                String likeText = item.getLikeNum() == 0
                        ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like)
                        : String.valueOf(item.getLikeNum());
                tv_likes.setText(likeText);
            }
            break; // 匹配到目标数据项后立即退出循环
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        // Replies count toward the same comment total as comments, so they reuse the comment
        // counters.
        increaseCommentCount(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        decreaseCommentCount(event.getMomentId());
    }
}
