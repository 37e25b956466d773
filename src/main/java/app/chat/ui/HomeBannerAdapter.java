/*
 * Binds banner entries to images and routes banner taps. The adapter loads each banner's image
 * with Glide and shows a loading image as a thumbnail in the meantime. BannerClickListener reads a
 * tapped banner's link type. A URL type opens a web page, and a dialog type shows the link value
 * as text in a tip dialog. A page type parses the link value as an integer code and opens the
 * matching in-app screen. Unknown link types and unknown codes do nothing.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import app.navigation.ActivityNavigator;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.xinuo.qiyu.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import strings.StringUtils;

public class HomeBannerAdapter extends BannerImageAdapter<BannersBean.BannerBean> {

    public HomeBannerAdapter(List<BannersBean.BannerBean> mDatas) {
        super(mDatas);
    }

    public void bindBannerImage(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
        // CENTER_CROP scales the image to fill the banner, keeping its aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail request shows the bundled loading image until the image from
        // data.getImage() is ready.
        Glide.with(holder.imageView).load(data.getImage())
                .thumbnail(Glide.with(holder.itemView).load(R.mipmap.app_ic_loading))
                .into(holder.imageView);
    }

    /**
     * The banner library calls onBindView for each page; it only delegates to bindBannerImage.
     */
    @Override
    public void onBindView(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
        this.bindBannerImage(holder, data, position, size);
    }

    public static class BannerClickListener implements OnBannerListener {

        public Activity activity;

        public BannerClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void OnBannerClick(Object data, int position) {
            // The banner's data must be a BannersBean.BannerBean, or the cast throws
            // ClassCastException.
            this.openBannerLink((BannersBean.BannerBean)data, position);
        }

        public void openBannerLink(BannersBean.BannerBean data, int position) {
            // With no activity supplied, the current top activity is looked up at click time and
            // stored in the field, so later clicks reuse it.
            if (activity == null){
                activity = ActivityUtils.getTopActivity();
            }
            int linkType = data.getLinkType();
            switch (linkType) {
                case BannersBean.BannerBean.LINK_TYPE_URL: // 外部链接
                    ActivityNavigator.getInstance().openWeb(this.activity,data.getUrl(),"");
                    break;
                case BannersBean.BannerBean.LINK_TYPE_DIALOG: // 弹窗
                    // The tip dialog is cancelable, its text is start-aligned and vertically
                    // centered, and both its confirm button and its dismiss listener close it.
                    CommonTipDialog dialog = new CommonTipDialog(activity);
                    dialog.setContent(data.getLinkValue());
                    dialog.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    dialog.setOnDismissListener(BannerClickListener::dismissDialog);
                    dialog.setCancelable(true);
                    dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_known));
                    dialog.setListener(AppCompatDialog::dismiss);
                    dialog.show();
                    break;
                case BannersBean.BannerBean.LINK_TYPE_PAGE: // 程序内跳转
                {
                    String targetValue =  data.getLinkValue();
                    // The page code comes from the link value: empty text returns at once, and
                    // non-numeric text leaves target null so the tap is ignored after the parse
                    // error is printed.
                    if (StringUtils.isEmpty(targetValue)){
                        return;
                    }
                    Integer target = null;
                    try {
                        target = Integer.parseInt(targetValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (target == null) {
                        return;
                    }

                    // For example, a link value of "11" opens the user task screen, and "16" opens
                    // recharge with a null second argument.
                    switch (target) {
                        case 7: {
                            // Code 7 does nothing without a locally stored self user; otherwise
                            // the real-person flag picks between the authentication and
                            // real-authentication screens.
                            TUser owner = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if (owner != null) {
                                if (owner.getIsRealPerson()) {
                                    ActivityNavigator.getInstance().openMyAuthentication(activity);
                                } else {
                                    ActivityNavigator.getInstance().openMyRealAuthentication(activity);
                                }
                            }
                        }break;
                        case 11: {
                            ActivityNavigator.getInstance().openUserTask(activity);
                        }break;
                        case 16: {
                            ActivityNavigator.getInstance().openRecharge(activity, null);
                        }break;
                        case 21: {
                            ActivityNavigator.getInstance().openMyLevel(activity, 0);
                        }break;
                        case 12: {
                            ActivityNavigator.getInstance().openMyVisitorList(activity);
                        }break;
                        case 29: {
                            ActivityNavigator.getInstance().openMyVipActivity(activity);
                        }break;
                        case 30: {
                            ActivityNavigator.getInstance().openViolationUserList(activity);
                        }break;
                        case 31: {
                            ActivityNavigator.getInstance().openUserShare(activity);
                        }break;
                        // Codes not listed, such as 8, fall through to no action.
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }

        /**
         * A null dialog is ignored; otherwise it is dismissed.
         */
        public static void dismissDialog(DialogInterface dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
