/*
 * Shows the ranking rules as three collapsible sections, wealth, charm and intimacy, each a
 * clickable header row with an arrow and a content text. Tapping a header toggles only its own
 * section, so several sections can be open together. On open, showRankSection expands the section
 * for the launch type and collapses the other two. The type survives recreation by the same
 * extras-or-saved-state pattern the rank list screen uses.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

public class RankListRulerActivity extends BaseActivity {
    /**
     * The section index travels under this key in both the launch bundle and the saved state.
     */
    public static final String EXTRA_TYPE = RankListRulerActivity.class.getName() + ".type";

    public CustomActionBar actionBar;
    public LinearLayout wealthLayout;
    public ImageView wealthArrow;
    public TextView wealthContent;
    public LinearLayout charmLayout;
    public ImageView charmArrow;
    public TextView charmContent;
    public LinearLayout intimacyLayout;
    public ImageView intimacyArrow;
    public TextView intimacyContent;
    /**
     * Section to expand on open: 0 wealth, 1 charm, 2 intimacy, as mapped in showRankSection.
     */
    public int rankType;

    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        return bundle;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Reads the launch extras on first start, which must be present, and the saved bundle
        // after recreation. A missing key gives 0, the wealth section.
        Bundle arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        rankType = arguments.getInt(EXTRA_TYPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_TYPE, rankType);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // 初始化views
        actionBar = findViewById(R.id.actionbar);
        // All six arrow and content fields must be assigned before showRankSection runs at the end
        // of this method, because it touches every one of them.
        wealthLayout = findViewById(R.id.ll_wealth);
        wealthArrow = findViewById(R.id.iv_wealth_more);
        wealthContent = findViewById(R.id.tv_wealth);
        charmLayout = findViewById(R.id.ll_charm);
        charmArrow = findViewById(R.id.iv_charm_more);
        charmContent = findViewById(R.id.tv_charm);
        intimacyLayout = findViewById(R.id.ll_intimacy);
        intimacyArrow = findViewById(R.id.iv_intimacy_more);
        intimacyContent = findViewById(R.id.tv_intimacy);

        // 设置actionBar样式
        actionBar.setStyle(getString(R.string.app_activity_home_rank_list_ruler));

        // 设置财富榜的点击事件
        wealthLayout.setOnClickListener(v -> {
            // The content's visibility holds the open or closed state. The arrow is turned to 90
            // degrees when open and back to 0 when closed, the same convention showRankSection
            // uses.
            if (wealthContent.getVisibility() == View.VISIBLE) {
                wealthArrow.setRotation(0);
                wealthContent.setVisibility(View.GONE);
            } else {
                wealthArrow.setRotation(90);
                wealthContent.setVisibility(View.VISIBLE);
            }
        });

        // 设置魅力榜的点击事件
        charmLayout.setOnClickListener(v -> {
            if (charmContent.getVisibility() == View.VISIBLE) {
                charmArrow.setRotation(0);
                charmContent.setVisibility(View.GONE);
            } else {
                charmArrow.setRotation(90);
                charmContent.setVisibility(View.VISIBLE);
            }
        });

        // 设置亲密度榜的点击事件
        intimacyLayout.setOnClickListener(v -> {
            if (intimacyContent.getVisibility() == View.VISIBLE) {
                intimacyArrow.setRotation(0);
                intimacyContent.setVisibility(View.GONE);
            } else {
                intimacyArrow.setRotation(90);
                intimacyContent.setVisibility(View.VISIBLE);
            }
        });

        // 显示具体rankList内容
        showRankSection(rankType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_rank_list_ruler;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Each case sets all three sections explicitly, so the result does not depend on what was open
     * before. For example, type 1 opens charm and closes wealth and intimacy. Any other value
     * matches no case and leaves the layout's initial state.
     */
    public final void showRankSection(int type) {
        switch (type) {
            case 0:
                wealthArrow.setRotation(90);
                wealthContent.setVisibility(View.VISIBLE);
                charmArrow.setRotation(0);
                charmContent.setVisibility(View.GONE);
                intimacyArrow.setRotation(0);
                intimacyContent.setVisibility(View.GONE);
                break;
            case 1:
                wealthArrow.setRotation(0);
                wealthContent.setVisibility(View.GONE);
                charmArrow.setRotation(90);
                charmContent.setVisibility(View.VISIBLE);
                intimacyArrow.setRotation(0);
                intimacyContent.setVisibility(View.GONE);
                break;
            case 2:
                wealthArrow.setRotation(0);
                wealthContent.setVisibility(View.GONE);
                charmArrow.setRotation(0);
                charmContent.setVisibility(View.GONE);
                intimacyArrow.setRotation(90);
                intimacyContent.setVisibility(View.VISIBLE);
                break;
        }
    }
}
