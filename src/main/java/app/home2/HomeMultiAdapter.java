/*
 * Multi-type list adapter built on BaseMultiItemQuickAdapter that maps view type 0 to a user-info
 * row layout and view type 1 to a task-banner row layout. convert sends each row to convertEntity,
 * which switches on the holder's view type, casts the entity's data to the matching bean and
 * passes it to one of two abstract methods that subclasses implement.
 */
package app.home2;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.sliao.ui.home.bean.QuickMultipleEntity;
import com.xinuo.qiyu.R;

import java.util.ArrayList;

public abstract class HomeMultiAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    public HomeMultiAdapter() {
        // Starts from an empty mutable list that rows are added to later.
        super(new ArrayList<>());
        addItemType(0, R.layout.app_item_home_user_info);
        addItemType(1, R.layout.app_item_home_task_banner);
    }

    @Override
    public void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        convertEntity(helper, item);
    }

    public void convertEntity(BaseViewHolder helper, QuickMultipleEntity item) {
        // Any view type other than 0 or 1 leaves the row unbound, and a data object that does not
        // match its type fails the cast with ClassCastException.
        switch (helper.getItemViewType()) {
            case 0:
                convertUserInfo(helper, item.isShowHeart(), (MoLiaoExtendUserBean) item.getData());
                break;
            case 1:
                convertTaskBanner(helper, (MoLiaoHomeTaskInfo) item.getData());
        }
    }

    public abstract void convertTaskBanner(BaseViewHolder helper, MoLiaoHomeTaskInfo data);

    public abstract void convertUserInfo(BaseViewHolder helper, boolean isShowHeart, MoLiaoExtendUserBean data);
}
