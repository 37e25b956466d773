package gallery;

import android.widget.ImageView;

import app.resource.FileUrlBuilder;

import com.bumptech.glide.Glide;
import com.evdarex.sliao.ui.user.bean.PhotoLikesBean;
import com.xinuo.qiyu.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The photo banner at the top of a user's home page: the portrait, photos and the video cover.
 */
public class PhotoBannerAdapter extends BannerImageAdapter<PhotoLikesBean> {

    public PhotoBannerAdapter(List<PhotoLikesBean> datas) {
        super(datas);
    }

    /**
     * The items the banner shows, in banner order.
     */
    public List<PhotoLikesBean> getDataList() {
        return mDatas;
    }

    @Override
    public void onBindView(BannerImageHolder holder, PhotoLikesBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The items hold the file server's keys; the video (type 3) shows its first frame.
        String url = data.getType() == 3 ? FileUrlBuilder.getInstance().getThumbnailName(data.getUrl())
                : FileUrlBuilder.getInstance().buildResizedUrl(data.getUrl(), 0, 0, "fill");
        Glide.with(holder.imageView).load(url)
                .thumbnail(Glide.with(holder.itemView).load(R.mipmap.app_ic_loading))
                .into(holder.imageView);
    }
}
