// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

public class GlideEngine {

    /**
     * Loads the file or address into the view, cropped to fill it, with rounded corners of radius
     * px when radius is above 0.
     */
    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener<Drawable> listener, float radius) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(filePath).listener(listener);
        if (radius > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(Math.round(radius)));
        } else {
            request = request.transform(new CenterCrop());
        }
        request.into(imageView);
    }
}
