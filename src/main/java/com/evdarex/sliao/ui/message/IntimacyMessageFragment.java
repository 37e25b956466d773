package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.util.PermissionSettings;
import base.BaseFragment;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 亲密信息
 */
public class IntimacyMessageFragment extends BaseFragment {
    /**
     * Views are looked up in init on the first onResume, so these fields are null before that.
     */
    public ConstraintLayout notificationLayout;
    public TextView notificationOpenText;
    /**
     * 0 keeps the presenter's order; 1 sorts with compareForSort.
     */
    public int sortType = 0;
    public TextView sortText;
    public TextView onlineText;
    public boolean onlineOnly = false;
    public ImageView onlineIcon;


    public ConversationListPresenter presenter;
    public boolean initialized = false;

    public static IntimacyMessageFragment newInstance() {
        return new IntimacyMessageFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_item_intimacy_message;
    }

    @Override
    public void onResume() {
        // Runs once, on the first resume, guarded by initialized; init must run before the banner
        // line below, which uses notificationLayout.
        if (!initialized) {
            initialized = true;
            init();
        }
        // Checked on every resume, so the banner updates after returning from the notification
        // settings.
        notificationLayout.setVisibility(LocalNotificationManager.getInstance().isNotificationEnabled() ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    public final void init() {
        notificationLayout = findViewById(R.id.cl_notification);
        notificationOpenText = notificationLayout.findViewById(R.id.tv_notification_open);
        sortText = findViewById(R.id.tv_sort);
        LinearLayout onlineLayout = findViewById(R.id.ll_online);
        onlineText = findViewById(R.id.tv_online);
        onlineIcon = findViewById(R.id.iv_btn_online);
        notificationOpenText.setOnClickListener(IntimacyMessageFragment::onSettingsClick);
        SmartRefreshLayout refreshLayout = findViewById(R.id.srl_refresh);
        RecyclerView rvConversation = refreshLayout.findViewById(R.id.rv_conversation);
        // The last argument is the filter the presenter applies to each loaded list.
        presenter = new ConversationListPresenter(
                getActivity(),
                this,
                refreshLayout,
                rvConversation,
                2,
                null,
                new ConversationListPresenter.ConversationFilter() {
                    @Override
                    public List filter(ConversationListPresenter listPresenter, List conversations) {
                        return applyFilter(listPresenter, conversations);
                    }

                    @Override
                    public void onRefreshRequested() {
                        presenter.reloadConversations();
                    }
                }
        );
        sortText.setOnClickListener(this::onSortClick);
        onlineLayout.setOnClickListener(this::onOnlineFilterClick);
    }

    private void onSortClick(View v) {
        // Flips between the two sort modes; the reload applies the new mode through applyFilter.
        sortType = sortType == 0 ? 1 : 0;
        sortText.setText(sortType == 0 ? R.string.app_message_intimacy_sort_time : R.string.app_message_intimacy_sort_intimacy);
        presenter.reloadConversations();
    }

    private void onOnlineFilterClick(View v) {
        onlineOnly = !onlineOnly;
        if (onlineOnly) {
            onlineText.setTextColor(0XFFEF6643);
            onlineIcon.setImageResource(R.mipmap.app_message_intimacy_filter_select);
        } else {
            onlineText.setTextColor(0XFF8C8F9A);
            onlineIcon.setImageResource(R.mipmap.app_message_intimacy_filter_unselect);
        }
        presenter.reloadConversations();
    }

    /**
     * With an empty list, or sortType 0 and no online filter, the same list instance is returned.
     * Otherwise a new list is built and the input is not modified. The online filter drops
     * conversations without c2c.
     */
    private List<MoLiaoConversation> applyFilter(ConversationListPresenter presenter, List<MoLiaoConversation> conversations) {
        if (conversations.isEmpty()) {
            return conversations;
        }
        if (sortType == 0 && !onlineOnly) {
            return conversations;
        }
        List<MoLiaoConversation> filtered;
        if (onlineOnly) {
            filtered = new LinkedList<>();
            for (MoLiaoConversation conversation : conversations) {
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().isOnline()) {
                    filtered.add(conversation);
                }
            }
        } else {
            filtered = new ArrayList<>(conversations);
        }
        if (sortType == 1) {
            // Comparator.comparing and reversed need API 24. Older devices use compareUnreadNum,
            // which gives the same descending unread order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collections.sort(
                        filtered,
                        Comparator.comparing(MoLiaoConversation::getUnreadNum).reversed()
                );
            } else {
                Collections.sort(
                        filtered,
                        (a, b) -> compareUnreadNum(
                                a,
                                b
                        )
                );
            }
            // Collections.sort is stable, so the unread order survives only among entries
            // compareForSort treats as equal. compareForSort reads getC2c() of both entries, so
            // each must have one.
            Collections.sort(
                    filtered,
                    (a, b) -> compareForSort(
                            a,
                            b
                    )
            );
        }
        return filtered;
    }


    //按未读数排序
    public static int compareUnreadNum(MoLiaoConversation a, MoLiaoConversation b) {
        // Arguments are swapped for descending order: 5 unread sorts before 2.
        return Integer.compare(b.getUnreadNum(), a.getUnreadNum());
    }

    //按置顶 亲密度 时间 唯一id排序
    public static int compareForSort(MoLiaoConversation a, MoLiaoConversation b) {
        // Order is pinned first, then higher intimacy with nulls last, then later time with nulls
        // last, then conversationId ascending. Example: intimacy 50 sorts before 20.
        if (a.isTop() == b.isTop()) {
            if (Objects.equals(a.getC2c().getIntimacy(), b.getC2c().getIntimacy())) {
                if (Objects.equals(a.getTime(), b.getTime())) {
                    return a.getConversationId().compareTo(b.getConversationId());
                }
                // 先后顺序反了,逆序
                if (a.getTime() == null) {
                    return 1;
                }
                return b.getTime() == null ? -1 : a.getTime() < b.getTime() ? 1 : -1;
            }
            // 先后顺序反了,逆序
            if (a.getC2c().getIntimacy() == null) {
                return 1;
            }
            return b.getC2c().getIntimacy() == null ? -1 : a.getC2c().getIntimacy() < b.getC2c().getIntimacy() ? 1 : -1;
        }
        return a.isTop() ? -1 : 1;
    }


    public static void onSettingsClick(View view) {
        PermissionSettings.openNotificationSettings();
    }

    /**
     * Events without data are ignored. The request is bound to the host activity's ON_DESTROY, not
     * to this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQmdEvent(QmdEvent event) {
        if (event.getData() == null) {
            return;
        }
        MoLiaoRepository.getInstance()
                .getUserIntimacyDetail(event.getData())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(IntimacyMessageFragment::onIntimacyChanged, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void onIntimacyChanged(@NonNull MoLiaoIntimacyDetailBean intimacyDetailBean) {
        Log.d("TAG", "onQmdEvent: 亲密度改变打招呼的~" + intimacyDetailBean.getIntimacy());
        MoLiaoRepository.getInstance().getIntimacyConversations();
    }

    public static List<MoLiaoConversation> filter(IntimacyMessageFragment fragment, ConversationListPresenter presenter, List<MoLiaoConversation> conversations) {
        return fragment.applyFilter(presenter, conversations);
    }
}
