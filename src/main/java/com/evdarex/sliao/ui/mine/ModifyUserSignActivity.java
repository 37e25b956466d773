/*
 * Shows the signed-in user's profile tags as wrap-around chips and lets the user toggle up to ten
 * of them, add new ones, and save the result. On creation the catalog from MoLiaoRepository is
 * merged with the user's stored tags into one list, and those stored tags also seed selectedTags.
 * Every later change (chip taps, tags coming back from the create screen) updates the row's
 * selection flag and selectedTags together, then refreshes the title counter. Saving sends
 * selectedTags to SelfRepository and closes the screen once the call emits.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util.DensityUtils;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.user.bean.UserModifySignBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ModifyUserSignActivity extends BaseActivity {

    //标签最大数量
    private static final int MAX_SIGN_COUNT = 10;

    public ImageView returnIcon;
    public TextView myPartyText;
    public RecyclerView signRecycler;
    public TextView titleText;
    public TextView addSignText;
    public BaseQuickAdapter signAdapter;

    /**
     * Names of the currently chosen tags, in the order they were chosen. It is the single source
     * for the counter, the limit checks and the save request, so it must stay in step with the
     * rows' selection flags.
     */
    public final List<String> selectedTags = new ArrayList<>();
    /**
     * Chosen names that have no match in the tag catalog. buildUserTags fills it and then shows
     * these names as extra selected rows at the top.
     */
    public final List<String> unmatchedNames = new ArrayList<>();

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modiry_user_sign;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIcon = findViewById(R.id.iv_return);
        myPartyText = findViewById(R.id.tv_my_party);
        signRecycler = findViewById(R.id.rv_sign);
        titleText = findViewById(R.id.tv_title);
        addSignText = findViewById(R.id.tv_add_my_sign);

        returnIcon.setOnClickListener(v -> finish());
        // Passes the live selectedTags list itself, so whatever is selected when the request is
        // built is what gets saved.
        myPartyText.setOnClickListener(v -> saveTags(selectedTags));
        addSignText.setOnClickListener(v -> {
            // The limit is checked here, before the create screen opens, because onActivityResult
            // adds the returned tag without checking the count again.
            if (selectedTags.size() >= MAX_SIGN_COUNT) {
                ServiceLocator.get(TransferCallback.class).onSuccess(NumberFormatter.format(getString(R.string.app_modify_user_sign_tag_limit), MAX_SIGN_COUNT));
                return;
            }
            // request code 100 is handled in onActivityResult
            ActivityNavigator.getInstance().openCommonModify(this, 8, 100, getString(R.string.app_modify_user_sign_tag_create), null);
        });

        // Draws each chip. Selected rows are filled with the tag's own color and use white text,
        // and other rows use a fixed light fill with gray text, both with 25 dp rounded corners; a
        // row whose color is null gets no background or text color from this code.
        signAdapter = new BaseQuickAdapter<UserModifySignBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            public void convert(BaseViewHolder holder, UserModifySignBean signBean) {
                TextView signTxt = holder.getView(R.id.tv_user_sign);
                signTxt.setText(signBean.getName());
                if (signBean.isSelection()) {
                    if(signBean.getColor() != null){
                        GradientDrawable drawable = new GradientDrawable();
                        // Color.parseColor throws IllegalArgumentException if the stored color
                        // string is not a valid color, so catalog colors must be in a parseable
                        // form such as #RRGGBB.
                        drawable.setColor(Color.parseColor(signBean.getColor()));
                        drawable.setCornerRadius(DensityUtils.dp2px(25));
                        signTxt.setBackground(drawable);
                        signTxt.setTextColor(Color.WHITE);
                    }
                } else {
                    if(signBean.getColor() != null){
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.parseColor("#F4F4F9"));
                        drawable.setCornerRadius(DensityUtils.dp2px(25));
                        signTxt.setBackground(drawable);
                        signTxt.setTextColor(Color.parseColor("#6C6C6C"));
                    }
                }
            }
        };
        signAdapter.setOnItemClickListener((adapter, view, position) -> onTagClick(adapter, view, position));

        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.canScrollVertically();
        // These Flexbox constants set row direction with wrapping and align items to the start, so
        // chips flow left to right and wrap onto new lines.
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setAlignItems(0);
        manager.setJustifyContent(0);
        manager.setAlignItems(0);
        signRecycler.setLayoutManager(manager);
        signRecycler.setAdapter(signAdapter);

        // Runs once per creation. buildUserTags appends to selectedTags, so calling it again on
        // the same instance would add duplicate names.
        loadUserTags();
    }

    /**
     * Toggles a chip. Deselecting removes the name from selectedTags, and selecting first checks
     * the limit. The row is then re-set at its own index so the adapter redraws it with the new
     * colors.
     */
    private void onTagClick(BaseQuickAdapter adapter, View view, int position) {
        UserModifySignBean signBean = (UserModifySignBean) signAdapter.getItem(position);
        List<UserModifySignBean> list = signAdapter.getData();
        if (signBean.isSelection()) {
            signBean.setSelection(false);
            // The loop body runs at most once. It removes the name if it is present and then
            // breaks, so when selectedTags is empty the row is flipped but not redrawn.
            for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.contains(signBean.getName())) {
                    selectedTags.remove(signBean.getName());
                    signAdapter.setData(list.indexOf(signBean), signBean);
                    break;
                }
            }
        } else {
            // With 10 names already chosen (10 >= MAX_SIGN_COUNT), tapping an unselected chip only
            // shows the limit message and leaves the row and the counter unchanged.
            if (selectedTags.size() >= MAX_SIGN_COUNT) {
                ServiceLocator.get(TransferCallback.class).onSuccess(NumberFormatter.format(getString(R.string.app_modify_user_sign_tag_limit), MAX_SIGN_COUNT));
                return;
            } else {
                signBean.setSelection(true);
                selectedTags.add(signBean.getName());
                signAdapter.setData(list.indexOf(signBean), signBean);
            }
        }

        updateTagCount();
    }

    /**
     * Does nothing when no local self info exists. Otherwise it looks up the extended info for the
     * user's own id only, builds rows off the main thread's callback chain, and shows them on the
     * main thread; AutoDispose ties the subscription to this activity's lifecycle.
     */
    public final void loadUserTags() {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        List<Long> uidList = Collections.singletonList(selfInfo.getUserId());

        UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(uidList)
                .map(this::buildUserTags)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showUserTags, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Runs inside map, before observeOn, so it runs on the thread the upstream emits on and writes
     * selectedTags and unmatchedNames there. The first list element is read because the request
     * holds exactly one user id.
     */
    private List<UserModifySignBean> buildUserTags(List<TUserExtendInfo> tUserExtendInfos) {
        List<MoLiaoUserTagsBean.TagBean> tagBeans = MoLiaoRepository.getInstance().loadUserTags().getTags();
        // A null entry means no stored extended info, so no tags start out selected.
        List<UserTagBean> keeps = tUserExtendInfos.get(0) == null ? null : UserExtendInfoUtil.resolveUserTags(tUserExtendInfos.get(0).getTags());
        List<UserModifySignBean> list = new ArrayList<>(tagBeans.size());
        List<String> tags = new ArrayList<>();
        if (keeps != null) {
            for (UserTagBean tagBean : keeps) {
                selectedTags.add(tagBean.getName());
            }
        }
        for (MoLiaoUserTagsBean.TagBean tagBean : tagBeans) {
            UserModifySignBean bean = new UserModifySignBean();
            bean.setName(tagBean.getName());
            bean.setColor(tagBean.getColor());
            // Example: stored tags [A, X] and catalog [A, B, C] give rows A (selected), B and C,
            // and tags becomes [A].
            if (selectedTags.contains(tagBean.getName())) {
                bean.setSelection(true);
                tags.add(tagBean.getName());
            } else {
                bean.setSelection(false);
            }
            list.add(bean);
        }

        // Continuing the example, X is chosen but missing from the catalog, so it goes into
        // unmatchedNames.
        for (String tag : selectedTags) {
            if (!tags.contains(tag)) {
                unmatchedNames.add(tag);
            }
        }
        // Only the catalog rows are shuffled; the unmatched rows are then inserted at index 0, so
        // they always appear first and in their stored order.
        Collections.shuffle(list);
        if (unmatchedNames.size() > 0) {
            List<UserModifySignBean> unmatchedNameList = new ArrayList<>(unmatchedNames.size());
            for (String unmatchedName : unmatchedNames) {
                UserModifySignBean bean = new UserModifySignBean();
                bean.setSelection(true);
                bean.setName(unmatchedName);
                String userTagColor = MoLiaoRepository.getInstance().getUserTagColor(unmatchedName);
                bean.setColor(userTagColor);
                unmatchedNameList.add(bean);
            }
            // Unmatched rows take their color from getUserTagColor, which may be null; the adapter
            // then leaves that chip without the selected fill.
            list.addAll(0, unmatchedNameList);
        }
        return list;
    }

    /**
     * Replaces the whole list and sets the title to the selected count out of MAX_SIGN_COUNT, for
     * example 2 of 10.
     */
    private void showUserTags(List<UserModifySignBean> tags) {
        signAdapter.setList(tags);
        titleText.setText(NumberFormatter.format(getString(R.string.app_modify_user_sign_my_tag), selectedTags.size(), MAX_SIGN_COUNT));
    }

    public final void saveTags(List<String> tags) {
        SelfRepository.getInstance().modifySelfTags(tags)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onModifySuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Closes the screen whenever the save call emits, whatever the Boolean value; errors go to the
     * shared TransferCallback instead.
     */
    private void onModifySuccess(Boolean isSuccess) {
        finish();
    }

    public final void updateTagCount() {
        titleText.setText(NumberFormatter.format(getString(R.string.app_modify_user_sign_my_tag), selectedTags.size(), MAX_SIGN_COUNT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 100 matches the launch in the add-tag click handler, and the result is read
        // from the extra "modify_return_data".
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("modify_return_data");
            // A missing result or a name that is already chosen is ignored, which keeps
            // selectedTags free of duplicates.
            if (result == null || selectedTags.contains(result)) {
                return;
            }
            List<UserModifySignBean> list = signAdapter.getData();
            for (UserModifySignBean item : list) {
                if (result.equals(item.getName())) {
                    // A listed name that is not chosen yet is selected in its own row.
                    item.setSelection(true);
                    selectedTags.add(result);
                    signAdapter.setData(list.indexOf(item), item);
                    updateTagCount();
                    return;
                }
            }

            // A name that matches no row becomes a new selected row at the top, colored through
            // getUserTagColor in the same way as unmatched stored tags.
            UserModifySignBean bean = new UserModifySignBean();
            bean.setSelection(true);
            bean.setName(result);
            String userTagColor = MoLiaoRepository.getInstance().getUserTagColor(result);
            bean.setColor(userTagColor);
            selectedTags.add(result);
            signAdapter.addData(0, bean);
            updateTagCount();
        }
    }

    /**
     * Static entry point that saves the activity's current selectedTags, the same as tapping the
     * save text.
     */
    public static void onSaveClick(ModifyUserSignActivity activity, View view) {
        activity.saveTags(activity.selectedTags);
    }
}
