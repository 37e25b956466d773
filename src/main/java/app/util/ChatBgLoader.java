package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the chat background: a url, a file path, a uri or a drawable resource id. Nothing set
 * leaves the view empty.
 */
public final class ChatBgLoader {

    private ChatBgLoader() {
    }

    public static void load(ImageView view, Object background) {
        if (background == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(background).centerCrop().into(view);
    }
}
