/*
 * Shows the system notices in a list, pages through them from the notify repository and lets the
 * user clear them all or follow links inside a notice. The first page is loaded only after the
 * first layout pass has measured the list and set contentWidth. Later pages load from the scroll
 * listener. The shared fields loading, noMoreData and lastNotifyId track the paging state. A
 * list-changed event from the event bus drops any running request, resets the cursor and reloads
 * the first page. The link handler of each row gets this activity as its LinkListener, so the to*
 * overrides turn link actions into calls on ActivityNavigator and related helpers.
 */
package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.navigation.ActivityNavigator;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.usertask.UserTaskDialogs;
import app.util.DensityUtils;
import app.util2.NumberFormatter;
import org.greenrobot.eventbus.Subscribe;
import richtext.LinkTextHandler;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import android.view.View;

/**
 * Implements LinkTextHandler.LinkListener so that each row's handler, built in bindItem with this
 * activity, calls back into the overrides at the end of the class.
 */
public class MessageNoticeActivity extends BaseActivity implements LinkTextHandler.LinkListener {
    public CustomActionBar actionBar;
    public RecyclerView recyclerView;

    /**
     * 是否在加载数据
     */
    public boolean loading;
    /**
     * 是否没有更多数据
     */
    public boolean noMoreData;
    /**
     * 上次加载的最后一条通知
     */
    public Long lastNotifyId = null;
    /**
     * Raw adapter whose items are SystemNotifyBean. It is created in initList, so clearAllNotices
     * and the scroll listener depend on initList having run first.
     */
    public BaseQuickAdapter adapter;
    /**
     * The running page request, disposed when a change event reloads the first page.
     */
    private Disposable noticesRequest;
    /**
     * Stays 0 until the first global layout, and the scroll listener refuses to load while it is
     * 0. It is used as the maximum width of each notice's content TextView.
     */
    public int contentWidth;

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_notice);
        // The right icon of the action bar is the clear button, which goes through the same empty
        // check and confirm dialog as onClearClick.
        actionBar.setRightIcon(
                getString(R.string.app_message_notice),
                R.mipmap.app_clear_notice_message_black,
                v -> clearAllNotices()
        );
        initList();

        // Registration lets onSystemNotifyListChanged receive events. onDestroyView unregisters
        // it.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * When the list is empty, no dialog is shown and nothing is deleted.
     */
    public final void clearAllNotices() {
        if (adapter.getData().size() > 0) {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(MessageNoticeActivity.this);
            commonWhiteDialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            commonWhiteDialog.setContent(getString(R.string.app_msg_notice_sure_clear_msg));
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // Playback is stopped before the delete. doFinally restarts it once the delete
                    // completes, fails or is disposed, so it is never left stopped.
                    ServiceLocator.get(Playable.class).stop();
                    // Errors go to TransferCallback.onError. AutoDispose ties the subscription to
                    // this activity's lifecycle, so the result is dropped after teardown.
                    NotifyRepository.getInstance()
                            .deleteAllSystemNotice()
                            .observeOn(AndroidSchedulers.mainThread()).doFinally(() -> ServiceLocator.get(Playable.class).start())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageNoticeActivity.this)))
                            .subscribe(total -> onDeleteSuccess(total), ServiceLocator.get(TransferCallback.class)::onError);
                    // The dialog closes right away and does not wait for the delete result.
                    dialog.dismiss();
                }

            });
            commonWhiteDialog.show();
        }
    }

    /**
     * The returned total is not checked; the local list is always emptied, and setList redraws it
     * with the empty view. Paging fields are left unchanged.
     */
    private void onDeleteSuccess(Integer total) {
        adapter.setList(new ArrayList<>());
    }

    public final void initList() {
        // With reverseLayout set to true, adapter position 0 is laid out at the bottom. Appended
        // pages therefore take higher positions, which the scroll check below compares against the
        // data count.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 没计算之前不能拉取数据
                if (contentWidth <= 0) {
                    return;
                }
                // 正在请求中
                if (loading) {
                    return;
                }
                // 没有更多数据
                if (noMoreData) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    // 当前滚动到的item位置
                    int lastVisibleItemIndex = llm.findLastVisibleItemPosition();
                    if (lastVisibleItemIndex == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int dataCount = adapter.getData().size();
                    // 距离底部item不超过2个的时候开始读取数据
                    int nextThreshold = 2;
                    // For example, with 20 items loaded and the last visible index at 18, 20 - 18
                    // = 2 ≤ 2, so the next page starts loading. At index 17 the gap is 3 and
                    // nothing happens.
                    if (dataCount - lastVisibleItemIndex <= nextThreshold) {
                        loadNotices(lastNotifyId);
                    }
                }
            }
        });
        // convert casts every item to SystemNotifyBean, so the adapter's data must only ever hold
        // that type.
        adapter = new BaseQuickAdapter(R.layout.app_item_msg_notice) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindItem(holder, (SystemNotifyBean) item);
            }

            public void bindItem(BaseViewHolder holder, SystemNotifyBean data) {
                //时间
                Calendar calendar = Calendar.getInstance();
                // The time is read in the device's default zone. Calendar.MONTH is zero-based,
                // hence the +1. For example, March 5 at 9:07 shows as "03-05 09:07", and the year
                // is never shown.
                calendar.setTimeInMillis(data.getTime());
                holder.setText(R.id.tv_time, NumberFormatter.format("%02d-%02d %02d:%02d",
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));

                TextView content = ((TextView) holder.getView(R.id.tv_msg_notice_content));
                // Capping the width at contentWidth is why loading waits for the layout pass: a
                // width of 0 would be passed here.
                content.setMaxWidth(contentWidth);
                // Construction is the only use of this object, since the variable is never read
                // again. It gets the view, the content and this activity as its listener.
                LinkTextHandler linkTextHandler = new LinkTextHandler(content, data.getContent(),
                        MessageNoticeActivity.this);
            }
        };
        recyclerView.setAdapter(adapter);
        // The empty layout appears whenever the data is empty, including after onDeleteSuccess
        // clears the list.
        adapter.setEmptyView(R.layout.app_systom_notice_empty);

        // recyclerView 测量完成后才加数据
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the width calculation and the first load run
                // once. Without it, every later layout pass would call loadNotices again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a 1080px-wide list at density 3 gives 1080 - 216 - 144 = 720px.
                contentWidth = recyclerView.getWidth() - DensityUtils.dp2px(72.0f) - DensityUtils.dp2px(48.0f);
                // lastNotifyId is still null here unless something has already set it, so this
                // normally requests the first page.
                loadNotices(lastNotifyId);
            }
        });
    }


    /**
     * 加载结束后重置加载状态
     */
    private void resetLoading() {
        loading = false;
    }

    /**
     * A null fromId means the first page, so the list is replaced. Otherwise the page is appended.
     * The cursor moves to the id of the page's last item, and an empty page leaves it unchanged. A
     * page shorter than 20 sets noMoreData: 7 items end paging, while a full page of 20 keeps it
     * open, so one more request may come back empty and then set the flag.
     */
    private void onNoticesLoaded(Long fromId, @NonNull List<SystemNotifyBean> notices) {
        // 如果是首次加载
        if (fromId == null) {
            adapter.setList(notices);
        } else {
            adapter.addData(notices);
        }
        // 保存最后一条通知
        if (!notices.isEmpty()) {
            lastNotifyId = notices.get(notices.size() - 1).getId();
        }
        // 通过返回条数来判断是否已经没有数据
        if (notices.size() < 20) {
            noMoreData = true;
        }
    }

    /**
     * Does nothing while a request is running. The request is kept in noticesRequest so that a
     * change event can dispose of it. doFinally runs resetLoading on success, error or disposal.
     * The lastId captured in the lambda, not the current field, tells onNoticesLoaded whether to
     * replace or append.
     */
    public final void loadNotices(Long lastId){
        if (loading) {
            return;
        }
        loading = true;
        noticesRequest = NotifyRepository.getInstance()
                .getSystemNoticeList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread()).doFinally(this::resetLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(notices -> onNoticesLoaded(lastId, notices), ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * 收到系统通知列表变化事件，重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyListChanged(SystemNotifyListChangedEvent event){
        // Resets the cursor and end flag, then reloads from the first page, which replaces the
        // list. A load already running is disposed first (doFinally clears the loading flag), so
        // its page is not appended and the reload is not ignored.
        if (noticesRequest != null) {
            noticesRequest.dispose();
        }
        lastNotifyId = null;
        noMoreData = false;
        loadNotices(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so events stop reaching this view once it is
        // destroyed.
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_notice;
    }

    @Override
    public void toUserHome(long userId) {
        ActivityNavigator.getInstance().openUserHome(this, userId);
    }

    @Override
    public void toExternalWeb(String url) {
        ActivityNavigator.getInstance().openUrl(this, url);
    }

    @Override
    public void toChatAndShowGiftDialog(long userId) {
        // This and toPrivateChat differ only in the boolean passed to openPrivateChat: true here,
        // false there.
        ActivityNavigator.getInstance().openPrivateChat(this, userId, true);
    }
    @Override
    public void toPrivateChat(long userId) {
        ActivityNavigator.getInstance().openPrivateChat(this, userId, false);
    }
    @Override
    public void toVerifyCenter() {
        ActivityNavigator.getInstance().openMyAuthentication(this);
    }

    @Override
    public void toWechatSet() {

    }

    @Override
    public void toWechatView() {

    }

    @Override
    public void toFamilyDetail(long familyId) {
        ActivityNavigator.getInstance().openFamilyDetail(this, familyId);
    }

    @Override
    public void toFamilyChat(long familyId) {
        // The subscription is disposed at ON_DESTROY. Errors from the detail request go to
        // TransferCallback.onError.
        MoLiaoRepository.getInstance()
                .getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> onFamilyDetailLoaded(familyId, bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * A detail with no self info shows the already-quit state message instead of opening the chat.
     * Otherwise the chat opens under the family's name.
     */
    private void onFamilyDetailLoaded(long familyId, @NonNull MoLiaoFamilyDetailBean detail) {
        if (detail.getSelfInfo() == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_family_quited);
            return;
        }
        ActivityNavigator.getInstance().openFamilyChat(this, familyId, detail.getName());
    }

    @Override
    public void sendWelcomeFamilyMessage(long familyId, String memberNick) {

    }

    @Override
    public void toFamilyApply(long familyId) {
        MoLiaoRepository.getInstance()
                .getFamilySelfRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(role -> onFamilyRoleLoaded(familyId, role), ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * A null role shows the already-quit message. A role of 2 shows the no-authority message. Any
     * other role opens the apply list.
     */
    private void onFamilyRoleLoaded(long familyId, @NonNull RoleBean role) {
        if (role.getRole() == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_family_quited);
            return;
        }
        if (role.getRole() == 2) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_family_apply_no_authority);
            return;
        }
        ActivityNavigator.getInstance().openFamilyApplyList(this, familyId);
    }

    @Override
    public void toTask(int taskId) {
        UserTaskDialogs.getInstance().handleTaskAction(this, taskId);
    }

    @Override
    public void toTaskCenter() {
        ActivityNavigator.getInstance().openUserTask(this);
    }

    @Override
    public void toFamilyList() {
        ActivityNavigator.getInstance().openHomeFamily(this);
    }

    @Override
    public void toModifySign() {
        // With no locally stored self user, this returns without feedback. Otherwise the editor
        // opens prefilled with the user's sign.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        ActivityNavigator.getInstance().openEditCommonModify(
                this,
                1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title),
                selfInfo.getSign()
        );
    }

    @Override
    public void toEditInfo() {
        ActivityNavigator.getInstance().openEditInformation(this);
    }

    @Override
    public void toPhoto() {
        // Does nothing when no local self info is stored.
        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (info != null) {
            ActivityNavigator.getInstance().openUserAlbumEdit(this, info.getUserId());
        }
    }

    @Override
    public void toVisitor() {
        ActivityNavigator.getInstance().openMyVisitorList(this);
    }

    @Override
    public void toRealPerson(){
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    @Override
    public void toPublishMoment() {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    @Override
    public void toRecharge() {
        ActivityNavigator.getInstance().openRecharge(this, null);
    }

    @Override
    public void showGiftDialog() {

    }

    @Override
    public void toLevel() {
        // This and toCharmLevel open the same screen and differ only in the int argument, 0 here
        // and 1 there.
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    @Override
    public void toCharmLevel() {
        ActivityNavigator.getInstance().openMyLevel(this, 1);
    }

    @Override
    public void toVoiceIdentifyRecord(){
        ActivityNavigator.getInstance().openVoiceIdentify(this);
    }

    @Override
    public void toVipView() {
        ActivityNavigator.getInstance().openMyVipActivity(this);
    }

    @Override
    public void toIncome() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    @Override
    public void toVideoMatch() {
        ActivityNavigator.getInstance().openVideoMatch(this, false);
    }

    @Override
    public void toVoiceMatch() {
        ActivityNavigator.getInstance().openVoiceMatch(this, false);
    }

    @Override
    public void toMain() {
        ActivityNavigator.getInstance().openMainWithTab(this, 0);
    }

    @Override
    public void tosViolationView() {
        ActivityNavigator.getInstance().openViolationUserList(this);
    }

    @Override
    public void toWeb(String title, String url) {
        ActivityNavigator.getInstance().openWeb(this, title, url);
    }

    /**
     * Static entry that forwards to clearAllNotices, so the same empty-list check and confirm
     * dialog apply.
     */
    public static void onClearClick(MessageNoticeActivity activity, View view) {
        activity.clearAllNotices();
    }
}
