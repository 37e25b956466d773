/*
 * Shows one user's list of moments, pages through it and puts the user's nickname and moment count
 * in the action bar title. onViewCreated must run before onPause or onDestroyView, because it
 * creates momentListHelper. Each page request uses lastMomentId, the id of the last moment loaded
 * so far, as a cursor. The first page clears that cursor, and every non-empty page moves it
 * forward. A pull-to-refresh reloads the header together with the list.
 */
package app.user.click;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import base.BaseFragment;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.uber.autodispose.AutoDispose;

import app.error2.TransferCallback;

import app.moments.MomentListView;

import app.navigation.ActivityNavigator;

import app.util2.NumberFormatter;

import service.ServiceLocator;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 用户动态Fragment
 */

public class UserDynamicFragment extends BaseFragment {
    public CustomActionBar actionBar;
    public ImageView createDynamicIcon;
    public LinearLayout createDynamicLayout;
    /**
     * Read from the "user_id" argument written by newInstance.
     */
    public long userId;
    public MomentListView momentListHelper;
    /**
     * Paging cursor: null means start from the top. Otherwise it holds the id of the last moment
     * shown.
     */
    public Long lastMomentId;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_dynamic;
    }

    public static UserDynamicFragment newInstance(long userId) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // momentListHelper is only assigned in onViewCreated, so this assumes the view was
        // created.
        momentListHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        momentListHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = requireArguments().getLong("user_id");
        actionBar = findViewById(R.id.actionbar);
        createDynamicIcon = findViewById(R.id.iv_create_dynamic);
        createDynamicLayout = findViewById(R.id.ll_create_dynamic);
        TUser mUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The create-moment entry shows only when the locally stored self user has the same id as
        // the viewed user. If there is no stored self user, it stays hidden.
        if (mUserInfo != null && mUserInfo.getUserId() == userId) {
            createDynamicLayout.setVisibility(View.VISIBLE);
        } else {
            createDynamicLayout.setVisibility(View.GONE);
        }

        momentListHelper = new MomentListView(requireActivity(), this, this, new MomentListView.MomentDataSource() {
            @Override
            public Single<List<MomentInfoBean>> loadFirstPage(int page) {
                // Clearing the cursor makes a refresh restart from the newest moments rather than
                // continue after the old last id.
                lastMomentId = null;
                return fetchMomentPage(page);
            }

            @Override
            public Single<List<MomentInfoBean>> loadNextPage(int page) {
                return fetchMomentPage(page);
            }

            @Override
            public void onItemRemoved(int page,
                           int pageSize,
                           List<MomentInfoBean> loadedMoments) {
                // The cursor changes only when page equals the number of moments still loaded. For
                // example, with page 3 and three moments left, it becomes the third moment's id.
                // With page 0 and an empty list, it becomes null.
                if (page != loadedMoments.size()) {
                    return;
                }
                lastMomentId = loadedMoments.isEmpty()
                        ? null
                        : loadedMoments.get(loadedMoments.size() - 1).getContent().getId();
            }
        });
        // On each refresh the title count is fetched again, so it matches the reloaded list.
        momentListHelper.setRefreshCallback(() -> loadHeaderInfo());
        momentListHelper.initView(findViewById(R.id.cl_root));
        createDynamicIcon.setOnClickListener(new DynamicCreateClickListener(this));
        loadHeaderInfo();
    }

    /**
     * Sends the current cursor with the page number. The map runs after observeOn, so the cursor
     * is updated on the main thread.
     */
    public final Single<List<MomentInfoBean>> fetchMomentPage(int page) {
        return MomentsRepository.getInstance()
                .getUserMomentList(userId, lastMomentId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .map(resultList -> rememberLastMomentId(resultList));
    }

    public final void loadHeaderInfo() {
        // zip emits only after both the user info and the count arrive. A failure in either one
        // goes to the shared TransferCallback error handler. AutoDispose ends the subscription at
        // ON_DESTROY, so a late result cannot touch a destroyed view.
        Single
                .zip(
                        UserRepository.getInstance().getUserInfoPreferLocal(userId),
                        MomentsRepository.getInstance().getUserMomentCount(userId),
                        (user, count) -> packUserCount(user, count)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        objects -> showTitleWithCount(objects),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void openCreateMoment(View view) {
        ActivityNavigator.getInstance().openDynamicRelease(requireActivity());
    }

    private List<MomentInfoBean> rememberLastMomentId(List<MomentInfoBean> resultList) {
        // An empty page leaves the cursor as it was, so the next request uses the same id again.
        if (!resultList.isEmpty()) {
            MomentInfoBean dynamicBean = resultList.get(resultList.size() - 1);
            lastMomentId = dynamicBean.getContent().getId();
        }
        return resultList;
    }

    /**
     * Element order is fixed: user first, count second. showTitleWithCount casts by these
     * positions.
     */
    public static Object[] packUserCount(TUser user, CountBean count) {
        return new Object[]{user, count};
    }

    /**
     * Lets a caller outside this class, such as the create-moment click listener, reach the
     * private openCreateMoment.
     */
    public static void handleCreateClick(UserDynamicFragment target, View view) {
        target.openCreateMoment(view);
    }

    public static void setLastMomentId(UserDynamicFragment target, @Nullable Long momentId) {
        target.lastMomentId = momentId;
    }

    public static Single<List<MomentInfoBean>> loadMomentPage(UserDynamicFragment target, int page) {
        return target.fetchMomentPage(page);
    }

    private void showTitleWithCount(Object[] values) {
        TUser userInfo = (TUser) values[0];
        CountBean countInfo = (CountBean) values[1];
        String title = getString(R.string.app_user_my_dynamic);
        // The title resource is passed to NumberFormatter.format together with the nickname and
        // the moment count.
        title = NumberFormatter.format(title, userInfo.getNickName(), countInfo.getCount());
        actionBar.setStyle(title);
    }
}
