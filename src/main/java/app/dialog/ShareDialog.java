/*
 * A bottom-anchored share sheet for the user's invitation. onCreateDialog inflates the view, shows
 * the nickname from the locally stored user, and starts fetching the invite code, the first share
 * banner and a QR image. Taps on the WeChat, Moments and QQ entries pass through ClickThrottle
 * into onThrottleClick, which dismisses the sheet and calls ShareHelper. The link entry fetches a
 * share URL, copies it and then dismisses. The save entry is handled by a ScreenshotClickListener
 * that captures the share-card layout. Every Rx result is observed on the main thread, bound
 * either to this fragment or to the activity until ON_DESTROY, and its errors go to
 * TransferCallback.onError.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.ShareHelper;
import com.xinuo.qiyu.R;

import config.ConfigService;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.third.ThirdPartyManager;
import app.util.ClickThrottle;
import app.util.ClipboardUtils;
import app.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.Arrays;
import java.util.Objects;

public class ShareDialog extends DialogFragment implements ThrottleClickListener {
    /**
     * Holds the last value passed to setInviteCode; it can become null because that method stores
     * the code as given.
     */
    public String inviteCode = "";
    /**
     * Null until onCreateDialog runs, which is why setInviteCode checks it before writing.
     */
    public TextView codeText;
    public TextView friendCircleText;
    public ImageView shareImage;
    public ImageView shareQrImage;

    public TextView nicknameText;
    public TextView qqText;
    public TextView linkText;
    public TextView saveText;
    public TextView weixinText;

    /**
     * Used as the success path of loadShareUrl: the clipboard is filled, a state message is shown,
     * and the sheet closes.
     */
    private void copyText(String value) {
        ClipboardUtils.copyText(value);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_copy_text);
        dismiss();
    }

    /**
     * Only the first banner is shown, with its top corners rounded at radius 50 and margin 0, and
     * the loading mipmap as a thumbnail until it arrives. A null or empty array hides the image
     * view instead.
     */
    private void showBanner(BannersBean bean){
        BannersBean.BannerBean[] banners = bean.getBanners();
        if (banners != null && banners.length > 0) {
            ImageView imageView = shareImage;
            String image = Arrays.asList(banners).get(0).getImage();
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(50, 0, RoundedCornersTransformation.CornerType.TOP);
            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(image).transform(transformation);
            requestBuilder
                    .thumbnail(Glide.with(imageView).load(R.mipmap.app_ic_loading))
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    private void showInviteCode(UserInfoBean bean){
        setInviteCode(bean.getCode());
    }
    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    /**
     * Scoped to this fragment's lifecycle, so the copy-and-dismiss step does not run once that
     * scope ends.
     */
    public final void loadShareUrl() {
        MoLiaoRepository.getInstance().getInvitationShareUrl().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(url -> copyText(url), ServiceLocator.get(TransferCallback.class)::onError);
    }
    /**
     * Scoped to the activity until ON_DESTROY, so the fragment must be attached when this is
     * called.
     */
    public final void loadBanners() {
        CommonRepository.getInstance().getBanners(Api.BANNER_TYPE_SHARE).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> showBanner(bean), ServiceLocator.get(TransferCallback.class)::onError);
    }
    /**
     * The QR image is built by the server from the API host in the locally stored server config,
     * the user id and the channel code. For example, id 42 and channel c1 give a query ending in
     * userId=42&channel=c1.
     */
    public final void loadShareQr(TUser user) {

        // 加载带用户id和渠道参数的二维码
        String apiServer = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
        // A null user is sent as id 0.
        Long userId = user==null?0:user.getUserId();
        String channelCode = ServiceLocator.get(ConfigService.class).getLocalConfig().getChannelCode();
        String url = apiServer+"/open/api/mine/code?userId="+userId+"&channel="+channelCode;
        Log.d("QR","分享QR: "+url);
        // Memory and disk caches are both skipped, so every call fetches a fresh image rather than
        // one made for an earlier user or channel.
        Glide.with(shareQrImage)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .thumbnail(Glide.with(shareQrImage).load(R.mipmap.app_ic_loading))
                .into(shareQrImage);


    }
    /**
     * Safe to call before the view exists; in that case only the field changes, and the label is
     * not updated later.
     */
    public final void setInviteCode(String code) {
        inviteCode = code;
        // A null code is shown as an empty value after the label.
        String text = "邀请码:" + ((code == null)?"":code);
        if(codeText != null)
            codeText.setText(text);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    /**
     * Styling is applied here rather than in onCreateDialog, because the dialog's window and its
     * attributes are set up by the time onStart runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Throws a NullPointerException if the fragment has no dialog.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.uikit_dialog_animation);
        //背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The window is set to full width and content height, with a 40% dim behind it, and is
        // anchored to the bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            //宽高
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //透明度
            params.dimAmount = 0.4f;
            //底部显示
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Dispatch is by view id. Each of the three share targets dismisses the sheet before sharing,
     * and a share failure's error text is passed to TransferCallback.onSuccess. The link entry
     * dismisses only after the URL arrives, through copyText. Ids with no branch here, such as the
     * save entry, are ignored.
     */
    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_weixin){
            dismiss();
            ShareHelper.shareToWechatSession(new ThirdPartyManager.ShareCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int reason, String error) {
                    ServiceLocator.get(TransferCallback.class)
                            .onSuccess(error);
                }
            });
        }else if(id == R.id.tv_friend_circle){
            dismiss();
            ShareHelper.shareToWechatMoments(new ThirdPartyManager.ShareCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int reason, String error) {
                    ServiceLocator.get(TransferCallback.class)
                            .onSuccess(error);
                }
            });
        }else if(id ==  R.id.tv_qq){
            dismiss();
            ShareHelper.shareToQq(new ThirdPartyManager.ShareCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int reason, String error) {
                    ServiceLocator.get(TransferCallback.class)
                            .onSuccess(error);
                }
            });
        }else if(id ==  R.id.tv_link){
            loadShareUrl();
        }
        
    }

    /**
     * The view is inflated with no parent and wrapped in an AlertDialog; the dialog built by the
     * superclass is discarded.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(this.getContext(), R.layout.app_dialog_user_mine_share, null);
        weixinText = view.findViewById(R.id.tv_weixin);
        nicknameText = view.findViewById(R.id.tv_user_nickname);
        friendCircleText = view.findViewById(R.id.tv_friend_circle);
        qqText =view.findViewById(R.id.tv_qq);
        linkText =view.findViewById(R.id.tv_link);
        saveText = view.findViewById(R.id.tv_save);
        codeText = view.findViewById(R.id.tv_code);
        TUser userRecord = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no locally stored user, the nickname keeps its layout text and the QR is requested
        // with id 0.
        if(userRecord != null){
            nicknameText.setText("Hi,我是"+userRecord.getNickName());
        }

        // The invite-code request starts before the dialog is returned; its result fills codeText
        // through setInviteCode.
        MoLiaoRepository.getInstance().getSelfInvitationCode().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> showInviteCode(bean), ServiceLocator.get(TransferCallback.class)::onError);
        shareImage = view.findViewById(R.id.share_img);
        shareQrImage = view.findViewById(R.id.share_img_qr);

        ImageView shareImageView = shareImage;
        shareImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A one-shot layout listener that removes itself first so it runs only once. It sets the
        // banner height to 40% of the screen height, e.g. 2000 px gives 800, and the image is
        // stretched by FIT_XY to fill that height.
        shareImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shareImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.4);
                ViewGroup.LayoutParams layoutParams = shareImageView.getLayoutParams();
                layoutParams.height = height;
                shareImageView.setLayoutParams(layoutParams);
            }
        });
        if (shareImage != null){
            loadBanners();
        }
        if (shareQrImage != null){
            loadShareQr(userRecord);
        }
        // These four entries share this fragment as their listener, so they pass through
        // ClickThrottle into onThrottleClick.
        weixinText.setOnClickListener(this);
        friendCircleText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        linkText.setOnClickListener(this);
        ConstraintLayout layout =view.findViewById(R.id.ll_share_img);
        // Save gets its own listener, which is given the share-card container to capture and this
        // fragment for its activity and context.
        saveText.setOnClickListener(new ScreenshotClickListener(this,layout));
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();

    }


}
