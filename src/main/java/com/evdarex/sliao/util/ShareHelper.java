/*
 * Runs share actions for four targets. Each public shareTo method first checks the
 * enableThirdShare flag from ConfigService, then fetches the invitation share URL from
 * MoLiaoRepository. On the main thread it hands that URL, with the resource title and content, to
 * a ThirdPartyManager share call, or reports failure code 1 with the share-failed text. Two of the
 * doShare methods pass the share icon value from the locally cached server config. The other two
 * pass a local PNG path from ensureShareIconPath, which writes the launcher icon into the external
 * cache once and reuses it.
 */
package com.evdarex.sliao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import config.ConfigService;
import util.FileUtils;
import service.ServiceLocator;
import app.third.ThirdPartyManager;
import app.third.ThirdPartyManager.ShareCallback;

public abstract class ShareHelper {

    /**
     * Cache for getShareIconPath; stays null until that method first runs.
     */
    public static String shareIconPath;

    /**
     * 保存bitmap为文件
     *
     * @param bitmap   图片
     * @param filePath 文件路径
     * @return 是否成功
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String filePath) {
        // Returns false without writing if the parent directory cannot be created; an IOException
        // while opening or flushing also returns false, and try-with-resources closes the stream
        // either way.
        String dirPath = FileUtils.getDirName(filePath);
        if (!FileUtils.createOrExistsDir(dirPath)) {
            return false;
        }
        File file = FileUtils.getFileByPath(filePath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * 获取分享时使用的icon路径
     *
     * @return 文件路径
     */
    public static String getShareIconPath() {
        if (shareIconPath == null) {
            // Built once from the external cache directory and cached, so later calls return the
            // same string.
            shareIconPath = Utils.getApp().getExternalCacheDir() + "/image/share_icon.png";
        }
        return shareIconPath;
    }

    /**
     * 确保share icon存在
     *
     * @return 文件路径
     */
    public static String ensureShareIconPath() {
        String shareIconPath = getShareIconPath();
        File file = new File(shareIconPath);
        // An existing file is reused as is, without checking its contents.
        if (file.exists()) {
            return shareIconPath;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.app_ic_launcher);
        // First use decodes the launcher mipmap and writes it as a PNG at the cached path.
        if (saveBitmapAsPng(bitmap, shareIconPath)) {
            return shareIconPath;
        }

        // null when the icon cannot be written; the share calls below pass the result straight
        // through.
        return null;
    }

    /**
     * Runs on the main thread from shareToWechatSession's subscriber and passes the cached
     * server-config share icon value rather than a local file.
     */
    public static void doShareToWechatSession(ShareCallback callback, String shareUrl) {
        ThirdPartyManager
                .getInstance()
                .shareToQq(
                        shareUrl,
                        Utils.getApp().getString(R.string.app_share_title),
                        Utils.getApp().getString(R.string.app_share_content),
                        CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareIcon(),
                        callback);
    }

    /**
     * The throwable is not inspected: every failure reports code 1 with the same text, as in the
     * other onShare failure handlers.
     */
    public static void onShareToWechatSessionFailed(ShareCallback callback, Throwable t) {
        callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
    }

    public static void doShareToWechatMoments(ShareCallback callback, String shareUrl) {
        ThirdPartyManager
                .getInstance()
                .shareToQZone(
                        shareUrl,
                        Utils.getApp().getString(R.string.app_share_title),
                        Utils.getApp().getString(R.string.app_share_content),
                        CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareIcon(),
                        callback);
    }

    public static void onShareToWechatMomentsFailed(ShareCallback callback, Throwable t) {
        callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
    }

    /**
     * Uses the local icon path, so the first call may decode and write the launcher bitmap on the
     * main thread.
     */
    public static void doShareToQq(ShareCallback callback, String shareUrl) {
        ThirdPartyManager
                .getInstance()
                .shareWebpageToWxSession(
                        shareUrl,
                        Utils.getApp().getString(R.string.app_share_title),
                        Utils.getApp().getString(R.string.app_share_content),
                        ensureShareIconPath(),
                        callback);
    }

    public static void onShareToQqFailed(ShareCallback callback, Throwable t) {
        callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
    }

    public static void doShareToQzone(ShareCallback callback, String shareUrl) {
        ThirdPartyManager
                .getInstance()
                .shareWebpageToWxTimeline(
                        shareUrl,
                        Utils.getApp().getString(R.string.app_share_title),
                        Utils.getApp().getString(R.string.app_share_content),
                        ensureShareIconPath(),
                        callback);
    }

    public static void onShareToQzoneFailed(ShareCallback callback, Throwable t) {
        callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
    }

    /**
     * When third-party sharing is off, the callback fails at once with code 1 and no URL request
     * is made.
     */
    public static void shareToWechatSession(ShareCallback callback) {
        if (!ServiceLocator.get(ConfigService.class).getLocalConfig().getEnableThirdShare()) {
            callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        // observeOn moves both the success and the error handler onto the main thread, where the
        // ThirdPartyManager call and the callback run.
        MoLiaoRepository.getInstance().getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        shareUrl -> ShareHelper.doShareToWechatSession(callback, shareUrl),
                        throwable -> ShareHelper.onShareToWechatSessionFailed(callback, throwable)
        );
    }

    /**
     * Same flow as shareToWechatSession, ending in doShareToWechatMoments.
     */
    public static void shareToWechatMoments(ShareCallback callback) {
        if (!ServiceLocator.get(ConfigService.class).getLocalConfig().getEnableThirdShare()) {
            callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        MoLiaoRepository.getInstance().getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        shareUrl -> ShareHelper.doShareToWechatMoments(callback, shareUrl),
                        throwable -> ShareHelper.onShareToWechatMomentsFailed(callback, throwable)
                );
    }

    /**
     * Same flow, ending in doShareToQq, which uses the local icon file.
     */
    public static void shareToQq(ShareCallback callback) {
        if (!ServiceLocator.get(ConfigService.class).getLocalConfig().getEnableThirdShare()) {
            callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        MoLiaoRepository.getInstance().getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        shareUrl -> ShareHelper.doShareToQq(callback, shareUrl),
                        throwable -> ShareHelper.onShareToQqFailed(callback, throwable)
                );
    }

    /**
     * Same flow, ending in doShareToQzone, which also uses the local icon file.
     */
    public static void shareToQzone(ShareCallback callback) {
        if (!ServiceLocator.get(ConfigService.class).getLocalConfig().getEnableThirdShare()) {
            callback.onFailed(1, Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        MoLiaoRepository.getInstance().getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        shareUrl -> ShareHelper.doShareToQzone(callback, shareUrl),
                        throwable -> ShareHelper.onShareToQzoneFailed(callback, throwable)
                );
    }
}
