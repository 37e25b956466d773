/*
 * Shows a QR code payment dialog whose texts, image and confirm action depend on the channel type
 * of the recharge order. For type 5 the QR image comes from the pay order and confirm only
 * dismisses. For other types the image is the channel's official-account QR, and confirm renders
 * the QR area into a bitmap, asks for storage permission and writes the bitmap as a JPEG under
 * DCIM. Image loads are tracked in a CompositeDisposable that dismiss clears, and save results go
 * to the TransferCallback from ServiceLocator.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util.ImageLoader;

import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import permission.PermissionApi;
import permission.PermissionRequest;

import strings.StringUtils;

public class QRCodePayDialog extends BaseDialog {
    public PayOrderBean payOrder;
    public RechargeOrderBean rechargeOrder;
    /**
     * Holds the pending base64 image loads so dismiss can cancel them.
     */
    public final CompositeDisposable disposables;

    public QRCodePayDialog(Activity activity, PayOrderBean payOrder,RechargeOrderBean rechargeOrder) {
        super(activity);
        this.payOrder = payOrder;
        disposables = new CompositeDisposable();
        this.rechargeOrder = rechargeOrder;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clear() cancels pending loads but, unlike dispose(), leaves the composite usable if the
        // dialog is shown again and loads more.
        disposables.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_qrcode_pay;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSaveShotTip = findViewById(R.id.tv_save_shot_tip);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvAppTip = findViewById(R.id.tv_app_tip);
        View tvOnlineServicer = findViewById(R.id.tv_online_servicer);
        QRCodePayDialog that = this;
        tvOnlineServicer.setOnClickListener(view -> {
            // The help URL is read from the locally stored server config on each tap.
            ActivityNavigator.getInstance().openWeb(mActivity,CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(),
                    StringUtils.getString(R.string.app_mine_customer));
        });
        View btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> {
            that.dismiss();
        });
        ConstraintLayout clQRCode = findViewById(R.id.cl_qrcode);
        ImageView imgQR = findViewById(R.id.img_qr);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        TextView tvPrice = findViewById(R.id.tv_price);
            // With no recharge order neither branch runs, so the views keep their layout defaults
            // and no QR image loads; confirm still leads to the save path.
            if (rechargeOrder != null) {
                if (rechargeOrder.getChannel().getType() ==  5) {
                    tvTitle.setText(StringUtils.getString(R.string.app_wx_qrcode_pay_title));
                    tvContent.setText(StringUtils.getString(R.string.app_wx_qrcode_pay_steps));
                    tvAppTip.setText(StringUtils.getString(R.string.app_qrcode_pay));
                    if (payOrder != null) {
                        // The pay order is optional here; without it the QR view keeps its layout
                        // image.
                        Disposable disposable = ImageLoader.getInstance().loadBase64(imgQR, payOrder.getPayInfo().getData());
                        disposables.add(disposable);
                    }
                    btnConfirm.setText("已完成支付");
                    tvSaveShotTip.setVisibility(View.GONE);
                    tvPrice.setVisibility(View.VISIBLE);
                }
                else{
                    tvTitle.setText(StringUtils.getString(R.string.app_wx_public_account_pay_title));
                    tvContent.setText(StringUtils.getFormattedString(R.string.app_wx_public_account_pay_steps, rechargeOrder.getChannel().getChannelAccountName()));
                    tvAppTip.setText(StringUtils.getString(R.string.app_wx_office_account));
                    Disposable disposable = ImageLoader.getInstance().loadBase64(imgQR, rechargeOrder.getChannel().getGzhQrcode());
                    disposables.add(disposable);
                    btnConfirm.setText(StringUtils.getString(R.string.app_find_party_share_save));
                    tvSaveShotTip.setVisibility(View.VISIBLE);
                    tvSaveShotTip.setVisibility(View.GONE);
                }
            }
        // The price line is filled for any channel type when a description is present; otherwise
        // the layout text stays.
        if(rechargeOrder != null && !TextUtils.isEmpty(rechargeOrder.getQrCodeDes())) {
            tvPrice.setText(rechargeOrder.getQrCodeDes());
        }
        btnConfirm.setOnClickListener(view -> requestScreenshotSave(clQRCode, view));
    }
    private void requestScreenshotSave(ConstraintLayout constraintLayout, View view) {
        // Type 5 only closes the dialog, matching its payment-done button; every other case,
        // including a null order, saves a screenshot.
        if (rechargeOrder!=null&&rechargeOrder.getChannel().getType() == 5){
                this.dismiss();
        }else {
            // Enabling the drawing cache makes getDrawingCache return a bitmap of the QR layout,
            // which is then drawn again onto a canvas backed by that same bitmap.
            constraintLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = constraintLayout.getDrawingCache();
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            constraintLayout.draw(canvas);
            QRCodePayDialog that = this;
            // The permission result is observed on the main thread, so the save and its callbacks
            // run there.
            ServiceLocator.get(PermissionApi.class)
                    .request(new PermissionRequest("STORAGE", false, false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        that.saveScreenshot(bitmap, aBoolean);
                    });
        }
    }

    private void saveScreenshot(Bitmap bitmap,Boolean aBoolean) {
        // A false or null permission result skips saving and reports failure instead.
        if (Boolean.TRUE.equals(aBoolean)) {
            String name = "Screenshot_"+StringUtils.getString(R.string.app_name)+"qrcode_pay.jpg";
            // Type 6 gets its own fixed file name; all other types share the pay name, for example
            // Screenshot_ plus the app name plus qrcode_pay.jpg.
            if( rechargeOrder!=null&&rechargeOrder.getChannel().getType() == 6){
                 name = "Screenshot_"+StringUtils.getString(R.string.app_name)+"qrcode_office_account.jpg";
            }
            //保存图片的路径
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath();
            // With no Camera folder but a Screenshots folder, the path ends in
            // DCIM/Screenshots/<name>; with neither folder the file sits directly in DCIM; below
            // Android 10, DCIM is always used as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android 10 之后优先使用相机目录，其次使用截图目录
                if (new File(filePath + File.separator + "Camera").exists()) {
                    filePath += File.separator + "Camera";
                } else if (new File(filePath + File.separator + Environment.DIRECTORY_SCREENSHOTS).exists()) {
                    filePath += File.separator + Environment.DIRECTORY_SCREENSHOTS;
                }
            }
            // File names are fixed, so a later save overwrites the earlier file at the same path.
            filePath += File.separator + name;
            try {
                // Try-with-resources closes the stream before success is reported; JPEG quality
                // 100 is the maximum.
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                // Success is reported before the media scan runs.
                ServiceLocator.get(TransferCallback.class).onSuccess("截图已保存到相册~" + filePath);
                //通知系统相册，进行刷新相册
                // The scan registers the saved file with the media store on every version.
                MediaScannerConnection.scanFile(mActivity,
                        new String[]{filePath}, null, new ScanListener(this));

                // Android 10 and later dismiss the dialog after saving. Older versions keep it
                // open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.dismiss();
                }
            } catch (IOException e) {
                // On a write failure the message carries the attempted path and the exception
                // text, and the dialog stays open.
                e.printStackTrace();
                ServiceLocator.get(TransferCallback.class).onCancel("保存截图失败"+ filePath+ " "+ e.getMessage());
            }
        }else {
        ServiceLocator.get(TransferCallback.class).onCancel("保存截图失败,无读写权限");
        }
    }

    /**
     * Lets outside code run the confirm path with a given layout as the capture source.
     */
    public static void onSaveClick(QRCodePayDialog dialog, ConstraintLayout layout, View view) {
        dialog.requestScreenshotSave(layout, view);
    }
}
