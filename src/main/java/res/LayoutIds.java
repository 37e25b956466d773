package res;

import com.xinuo.qiyu.R;

/**
 * Layouts of the common dialogs.
 */
public final class LayoutIds {
    public static final int commonDialogLayout = R.layout.uikit_dialog_common;
    public static final int listSelectionLayout = R.layout.uikit_dialog_common_list_selection;
    public static final int listItemLayout = R.layout.uikit_item_common_list_selection;
    public static final int loadingLayout = R.layout.uikit_dialog_loading;

    private LayoutIds() {
    }
}
