/*
 * Lets the user pick a set of users across two pages and hands the final list back to the caller.
 * The starting selection comes in under SELECTION_USERS_KEY, is saved again on recreation, and is
 * edited in place. The page fragments report picks through onUserAdded and onUserRemoved. Tapping
 * an avatar in the horizontal strip removes that user and tells a fragment through UserCallback.
 * Every change ends in updateConfirmButton, and confirming puts the list under "user_list_data"
 * and finishes with RESULT_OK.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.square.ui.SquareUserListFragment;
import app.util2.NumberFormatter;
import app.user.UserCallback;
import app.user.UserListener;
import app.util.ImageLoader;

public class SquareUserListActivity extends BaseActivity implements UserListener {

    /**
     * Prefixed with the class name to keep it apart from other extras. The same key is used for
     * the launch extras and for saved state.
     */
    public static final String SELECTION_USERS_KEY = SquareUserListActivity.class.getName() + ".selection_users";

    public CustomActionBar actionBar;
    public ViewPager2 viewPager;
    public RecyclerView selectionRecyclerView;
    public Button confirmButton;
    public RadioGroup radioGroup;
    public RadioButton maleRadioButton;
    public RadioButton femaleRadioButton;
    public BaseQuickAdapter selectionAdapter;
    /**
     * Filled inside createFragment, so the order is the order the pager created pages, not page
     * position; the shown code only ever appends.
     */
    public final List<Fragment> fragments = new ArrayList<>(2);
    /**
     * Must be non-null by onViewCreated, because the adapter copy there and size() in
     * updateConfirmButton both dereference it.
     */
    public ArrayList<TUser> selectedUsers;

    /**
     * Callers launch with this bundle. The list should not be null, for the reason given on
     * selectedUsers.
     */
    public static Bundle createBundle(ArrayList<TUser> selectedUsers) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(SELECTION_USERS_KEY, selectedUsers);
        return args;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch extras, so a recreated activity keeps the
        // edits made since launch rather than the starting list.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        selectedUsers = bundle.getParcelableArrayList(SELECTION_USERS_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SELECTION_USERS_KEY, selectedUsers);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_square_user_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        viewPager = findViewById(R.id.vp_user);
        selectionRecyclerView = findViewById(R.id.rv_selection_user);
        confirmButton = findViewById(R.id.btn_confirm);
        radioGroup = findViewById(R.id.rg_top_title);
        maleRadioButton = findViewById(R.id.rb_nan);
        femaleRadioButton = findViewById(R.id.rb_nv);
        actionBar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 and 1 select the two pages. Each fragment receives the current
                // selection and reports back to this activity as its UserListener.
                SquareUserListFragment fragment = SquareUserListFragment.newInstance(position, selectedUsers);
                fragment.setListener(SquareUserListActivity.this);
                fragments.add(fragment);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab row in step when the user swipes: it checks the matching button
                // and moves the underline drawable onto it. Checking the button fires
                // onGenderChecked, which asks for the page that is already shown.
                if(position == 0){
                    radioGroup.check(R.id.rb_nan);
                    maleRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                    femaleRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else if(position == 1){
                    radioGroup.check(R.id.rb_nv);
                    femaleRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                    maleRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

                }
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onGenderChecked(group, checkedId));
        (selectionAdapter = new BaseQuickAdapter(R.layout.app_item_square_user_list_selection_user, new ArrayList<>(selectedUsers)) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindAvatar(holder, (TUser) item);
            }

            public void bindAvatar(BaseViewHolder holder, TUser userInfo) {
                ImageView ivAvatar = holder.getView(R.id.iv_user_avatar);
                String url = userInfo.getPortrait();
                ImageLoader.getInstance().loadAvatar(SquareUserListActivity.this, url, ivAvatar, null);
            }
        }).setOnItemClickListener((adapter, view, position) -> onSelectionItemClick(adapter, view, position));
        selectionRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectionRecyclerView.setAdapter(selectionAdapter);
        confirmButton.setOnClickListener(v -> confirmSelection(v));
        updateConfirmButton();
    }

    private void onGenderChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_nan) {
            viewPager.setCurrentItem(0, false);
        } else if (checkedId == R.id.rb_nv) {
            viewPager.setCurrentItem(1, false);
        }
    }


    private void onSelectionItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping an avatar deselects that user. Matching uses TUser equality, and the user is
        // removed from both the adapter and the list.
        TUser item = (TUser) selectionAdapter.getItem(position);
        if (selectedUsers.contains(item)) {
            selectionAdapter.remove(item);
            selectedUsers.remove(item);
        }
        // A gender 0 user goes to fragments.get(1) and a gender 1 user goes to fragments.get(0),
        // but only if that many fragments have been created. Any other gender notifies no
        // fragment. For example, a gender 1 tap with one fragment created notifies that one
        // fragment.
        if(item.getGender() == 0){
            if (fragments.size() > 1) {
                ((UserCallback) fragments.get(1)).onUserChanged(item);
            }
        }else if(item.getGender() == 1){
            if (fragments.size() > 0) {
                ((UserCallback) fragments.get(0)).onUserChanged(item);
            }
        }
        updateConfirmButton();
    }

    @Override
    public void onUserAdded(TUser user) {
        // Called by a fragment when a user is picked; this method does not check for duplicates.
        selectedUsers.add(user);
        updateConfirmButton();
    }

    @Override
    public void onUserRemoved(TUser user) {
        selectedUsers.remove(user);
        updateConfirmButton();
    }

    private void confirmSelection(View v) {
        // With a null list the activity finishes without setting a result, so the caller gets the
        // default cancelled result.
        if (selectedUsers != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("user_list_data", selectedUsers);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public final void updateConfirmButton() {
        // Formats the current count into the confirm string, for example 3 for three selected
        // users. It then points the strip at the live list.
        confirmButton.setText(NumberFormatter.format(getString(R.string.app_family_send_gift_confirm), selectedUsers.size()));
        selectionAdapter.setList(selectedUsers);
    }

    /**
     * Static entry that runs the same path as the confirm button's listener.
     */
    public static void handleConfirmClick(SquareUserListActivity activity, View view) {
        activity.confirmSelection(view);
    }
}
