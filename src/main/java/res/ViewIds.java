package res;

import com.xinuo.qiyu.R;

/**
 * View ids of the common dialogs and views, and the view tag key of image loads.
 */
public final class ViewIds {
    public static final int targetTag = R.id.app_image_target_tag;

    public static final int cancelButton = R.id.btn_cancel;
    public static final int confirmButton = R.id.btn_confirm;
    public static final int titleView = R.id.tv_title;
    public static final int messageView = R.id.tv_message;
    public static final int iconView = R.id.iv_icon;
    public static final int buttonDivider = R.id.vw_button_divider;

    public static final int recyclerView = R.id.rv_title;
    public static final int cancelView = R.id.tv_cancel;
    public static final int itemText = R.id.tv_item_text;

    public static final int loadingContainer = R.id.fl_loading;

    private ViewIds() {
    }
}
