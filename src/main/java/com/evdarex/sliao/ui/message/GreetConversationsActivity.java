/*
 * Shows the greeting conversations screen: the action bar gets its title, and the RecyclerView is
 * handed to a ConversationListPresenter built with the value 1 and three null arguments.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

public class GreetConversationsActivity extends BaseActivity {

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_conversation);

        actionBar.setStyle(getString(R.string.app_greet_conversations));
        // Only the constructor runs here, since the presenter is not kept in a field, and the
        // activity is passed for both of the first two parameters.
        new ConversationListPresenter(this, this, null, recyclerView, 1, null, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_greet_converstaions;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }
}
