/*
 * Shows one user's moments in a paged list under a title built from the user's nickname and moment
 * count. MomentListView drives paging through the anonymous data source, and every page request
 * goes through loadMomentPage, which uses lastMomentId as a cursor. The first page clears that
 * cursor, each non-empty page sets it to its last item's id, and removals at the tail move it
 * back. A list refresh also re-runs loadUserHeader, and pause and view teardown are forwarded to
 * the list.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.moments.MomentListView;
import app.util2.NumberFormatter;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class UserDynamicActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = UserDynamicActivity.class.getName() + ".user_id";

    public CustomActionBar actionBar;
    public MomentListView momentList;
    public long userId;
    /**
     * Id of the last loaded moment, passed as the paging cursor, where null requests the first
     * page; it is written only on the main thread.
     */
    public Long lastMomentId;

    /**
     * An empty page leaves the cursor unchanged, so the next request sends the same cursor again.
     */
    private List<MomentInfoBean> rememberLastMoment(List<MomentInfoBean> result) {
        if (!result.isEmpty()) {
            lastMomentId = result.get(result.size() - 1).getContent().getId();
        }
        return result;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // Saved state wins over the launch intent; onSaveInstanceState writes the id back under
        // the same key.
        userId = extras.getLong(EXTRA_USER_ID);

        momentList = new MomentListView(this, this, this, new MomentListView.MomentDataSource() {

            @Override
            public Single<List<MomentInfoBean>> loadFirstPage(int pageSize) {
                // Clearing the cursor first makes a refresh start from the top instead of
                // continuing after the old last item.
                lastMomentId = null;
                return loadMomentPage(pageSize);
            }

            @Override
            public Single<List<MomentInfoBean>> loadNextPage(int pageSize) {
                return loadMomentPage(pageSize);
            }

            @Override
            public void onItemRemoved(int offset, int size, List<MomentInfoBean> data) {
                // Only a removal whose offset equals data's current size changes the cursor. With
                // 8 items left and offset 8, it takes the id of data[7]; an empty list clears it,
                // so the next request sends a null cursor just as the first page does.
                if (offset == data.size()) {
                    if (data.isEmpty()) {
                        lastMomentId = null;
                    } else {
                        lastMomentId = data.get(data.size() - 1).getContent().getId();
                    }
                }
            }
        });
        // Each list refresh also reloads the title so the shown count keeps step with the list.
        momentList.setRefreshCallback(this::loadUserHeader);
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_dynamic;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        // The list builds its views inside the root layout, which must already exist, so this runs
        // here rather than in initBeforeView.
        momentList.initView(findViewById(R.id.cl_root));

        loadUserHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        momentList.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        momentList.onPause();
    }

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        return bundle;
    }

    public final Single<List<MomentInfoBean>> loadMomentPage(int pageSize) {
        // The map runs after observeOn, so rememberLastMoment updates the cursor on the main
        // thread before the page reaches the list.
        return MomentsRepository.getInstance().getUserMomentList(userId, lastMomentId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::rememberLastMoment);
    }

    public final void loadUserHeader() {
        // Both requests must succeed for the title to change; a failure in either goes to the
        // shared TransferCallback, and the subscription is disposed at ON_DESTROY.
        Single.zip(
                        UserRepository.getInstance().getUserInfoPreferLocal(userId),
                        MomentsRepository.getInstance().getUserMomentCount(userId),
                        UserDynamicActivity::packUserAndCount
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showTitle, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Packs both results into an untyped array, and showTitle relies on index 0 being the user and
     * index 1 the count.
     */
    public static Object[] packUserAndCount(TUser user, CountBean countBean) {
        return new Object[]{user, countBean};
    }

    private void showTitle(Object[] pack) {
        TUser user = (TUser) pack[0];
        CountBean countBean = (CountBean) pack[1];

        actionBar.setStyle(NumberFormatter.format(getString(R.string.app_user_my_dynamic), user.getNickName(), countBean.getCount()));
    }
}
