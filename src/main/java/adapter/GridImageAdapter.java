package adapter;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The picked pictures of a form (feedback, report) as square cells with an add cell; a removed
 * picture is taken out of the list by the adapter itself.
 */
public class GridImageAdapter extends DynamicImageAdapter {

    public GridImageAdapter(Context context, OnAddClickListener addClickListener) {
        super(context, addClickListener);
    }
}
