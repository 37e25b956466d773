/*
 * Builds file-server URLs from relative resource paths. The server base URL is read from the
 * locally stored API config when the object is built and replaced whenever an
 * ApiConfigChangedEvent is delivered on the main thread. Each builder returns an empty string for
 * an empty path and otherwise joins the cached base and the path with CommonUtils.joinUrl; the
 * snapshot and resize variants first append an OSS processing query to the path.
 */
package app.resource;

import android.text.TextUtils;

import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;

import app.config.PathResolver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.CommonUtils;
import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

/**
 * 云端资源路径提供者
 */
public class FileUrlBuilder implements PathResolver {

    public static FileUrlBuilder instance;

    public String fileServerUrl;

    /**
     * Lazy singleton without synchronization; the first call builds the instance, which also
     * registers it on the event bus, so later calls share one cached base URL.
     */
    public static FileUrlBuilder getInstance() {
        if (instance == null) {
            instance = new FileUrlBuilder();
        }
        return instance;
    }

    public FileUrlBuilder() {
        // With no stored config, fileServerUrl stays null until the first config-change event
        // arrives.
        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        if (configBean != null) {
            fileServerUrl = configBean.getFileServerUrl();
        }

        // 注册 EventBus 监听 API 配置变更
        CommonRepository.getInstance().getEventBus().register(this);
    }

    // ==================== 基础前缀拼接 ====================

    /**
     * 拼接文件服务器地址
     */
    @Override
    public String getLocalPath(String pathfile) {
        if (TextUtils.isEmpty(pathfile)) {
            return "";
        }
        return CommonUtils.joinUrl(fileServerUrl, pathfile);
    }

    /**
     * 拼接文件服务器地址
     */
    @Override
    public String getRemotePath(String pathfile) {
        if (TextUtils.isEmpty(pathfile)) {
            return "";
        }
        return CommonUtils.joinUrl(fileServerUrl, pathfile);
    }

    /**
     * 视频首帧截图地址
     */
    @Override
    public String getThumbnailName(String pathfile) {
        if (TextUtils.isEmpty(pathfile)) {
            return "";
        }
        return CommonUtils.joinUrl(fileServerUrl, pathfile + "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto");
    }

    // ==================== 带尺寸的URL拼接 ====================

    /**
     * 带宽高参数的URL拼接，缩放模式为 fill
     */
    @Override
    public String buildCropUrl(String baseUrl, int width, int height) {
        return buildResizedUrl(baseUrl, width, height, "fill");
    }

    /**
     * 带宽高和缩放模式的URL拼接，宽或高为 0 时不加缩放参数
     */
    @Override
    public String buildResizedUrl(String path, int width, int height, String mode) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // 如果 resourceUrl 是一个 HTTP 链接，原样返回
        if (LinkPatterns.isHttpUrl(path)) {
            return path;
        }

        String suffix = "";
        // Example: mode "fill", width 200, height 100 appends
        // ?x-oss-process=image/resize,m_fill,h_100,w_200 to the path; note height is filled before
        // width. If either size is 0, the path is joined with no suffix.
        if (width != 0 && height != 0) {
            suffix = NumberFormatter.format(
                    "?x-oss-process=image/resize,m_%s,h_%s,w_%s",
                    mode, height, width);
        }
        return CommonUtils.joinUrl(fileServerUrl, path + suffix);
    }

    // ==================== EventBus 监听 ====================

    /**
     * API 配置变更 — 更新缓存的 fileServerUrl
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        // Overwrites the cached base for all later calls on this shared instance.
        this.fileServerUrl = event.getData().getFileServerUrl();
    }
}
