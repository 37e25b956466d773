/*
 * Turns resource paths into download URLs for MaterialDownloader and others: a signed URL from
 * SignedResourcesRepository is preferred, otherwise the path is joined to a cached resource base
 * URL. That base is read from the stored server config on construction and replaced on each
 * ServerConfigChangedEvent delivered on the main thread.
 */
package app.resource;

import android.text.TextUtils;

import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SignedResourcesRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.ResourceUrlProvider;
import app.util2.CommonUtils;

/**
 * 服务器资源路径提供者 — 拼接资源文件 URL
 */
public class ServerResourceUrlResolver implements ResourceUrlProvider {

    public static ServerResourceUrlResolver instance;

    public String dyResourceUrl;

    @Override
    public String resolveUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // An empty path returns before any lookup; an empty signed URL falls back to joining with
        // the cached base.
        String encryptUrl = SignedResourcesRepository.getInstance()
                .getSignedUrl(path);
        if (!TextUtils.isEmpty(encryptUrl)) {
            return encryptUrl;
        }
        return CommonUtils.joinUrl(dyResourceUrl, path);
    }

    // ==================== 单例 ====================

    public static ServerResourceUrlResolver getInstance() {
        // Lazy singleton without synchronization; construction also registers the instance on the
        // event bus.
        if (instance == null) {
            instance = new ServerResourceUrlResolver();
        }
        return instance;
    }

    // ==================== service ====================

    public ServerResourceUrlResolver() {
        CommonRepository repo = CommonRepository.getInstance();
        // Unlike FileUrlBuilder there is no null check, so construction throws if no server config
        // is stored locally.
        this.dyResourceUrl = repo.getServerConfigFromLocal().getData().getDyResource();
        repo.getEventBus().register(this);
    }

    /**
     * 服务器配置变更 — 更新缓存的资源 URL
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // Replaces the base for later calls only; URLs already built keep the old base.
        this.dyResourceUrl = event.getData().getData().getDyResource();
    }
}
