/*
 * Process-wide singleton that holds the voice, IM and audio-identify SDK handles, the module list
 * and a shared map of HTTP headers. init hands one subscriber index to the global EventBus helper
 * and to every module, registers the upload and download services, and creates the repositories up
 * front. Face SDK setup runs only after privacy consent: an AsyncTask probes the network for IPv6
 * in the background. Back on the main thread, it loads the face native libraries, waiting for the
 * resource engine first if they are missing. It then installs ZIMFacade in IPv6 or normal mode and
 * notifies the stored listener.
 */
package com.evdarex.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.face.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.services.UploaderImpl;
import com.evdarex.datacenter.services.download.DownloaderImpl;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.Ipv6NetworkUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import app.config.MediaResourcePaths;
import app.config.DownloadableResources;
import app.error2.Downloader;
import app.upload.Uploader;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    private List<BaseModule> mModules;
    private IVoiceSDK mVoiceSDK;
    private IImSDK mIMSDK;
    private IAudioIdentifySDK mAudioIdentifySDK;
    private final Map<String, String> mHttpHeaders = new ConcurrentHashMap<>();
    /**
     * Static and set only after a successful install, so later calls that pass a listener can skip
     * the whole setup.
     */
    private static boolean ZIMFacadeInit = false;

    /**
     * An inner, non-static class so onPostExecute can reach this instance's doInstallFaceSdk and
     * initListener; the private constructor keeps creation inside DataCenter.
     */
    public class Ipv6CheckTask extends AsyncTask<Context, Void, Boolean[]> {
        private Ipv6CheckTask() {
        }

        @Override
        public Boolean[] doInBackground(Context... contexts) {
            Context context = contexts[0];
            boolean hasIPv6 = Ipv6NetworkUtil.isIpv6Network(context);
            boolean isNat64 = Ipv6NetworkUtil.isPureIpv6Network(context);
            // Index 0 holds the general IPv6 check and index 1 the pure-IPv6 check.
            return new Boolean[]{hasIPv6, isNat64};
        }

        @Override
        public void onPostExecute(Boolean[] result) {
            super.onPostExecute(result);
            // Only index 0 chooses the install mode: true leads to installIPv6, false to install.
            boolean isIPv6Prefer = result[0];
            // If the libraries are not on disk or fail to load, the task waits for initEngine,
            // then retries on the main thread; an engine error is only printed, and the listener
            // is never called.
            if (!loadFaceNativeLibs()) {
                ServiceLocator.get(DownloadableResources.class)
                        .initEngine()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> doInstallFaceSdk(isIPv6Prefer),
                                e -> e.printStackTrace()
                        );
                return;
            }
            doInstallFaceSdk(isIPv6Prefer);
        }
    }

    private void doInstallFaceSdk(boolean useIPv6) {
        // Checks again because the engine finishing does not by itself prove the libraries now
        // exist; on failure it returns without setting the flag or calling the listener.
        if (!loadFaceNativeLibs()) {
            Log.w("DataCenter", "人脸 so 仍未就绪，跳过人脸 SDK 初始化");
            return;
        }
        if (useIPv6) {
            ZIMFacade.installIPv6(Utils.getApp());
        } else {
            ZIMFacade.install(Utils.getApp());
        }
        ZIMFacadeInit = true;
        // Null when setup was triggered by onPrivacyAgreed.
        if (initListener != null) {
            initListener.initFinsh();
        }
    }

    /**
     * The first pass checks that every path resolves to an existing file before any is loaded, so
     * a missing file stops the process before loading starts. The second pass loads them in list
     * order. An empty list returns true, and catching Throwable covers UnsatisfiedLinkError.
     */
    private static boolean loadFaceNativeLibs() {
        DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
        if (resources == null) {
            Log.w("DataCenter", "动态资源服务未就绪，跳过人脸 so 加载");
            return false;
        }
        List<String> faceDeviceLibPaths = MediaResourcePaths.getInstance().getFaceDeviceLibPaths();
        for (String faceDeviceLibPath : faceDeviceLibPaths) {
            String resolvedLibPath = resources.resolveLocalPath(faceDeviceLibPath);
            if (TextUtils.isEmpty(resolvedLibPath) || !new File(resolvedLibPath).exists()) {
                return false;
            }
        }
        try {
            for (String faceDeviceLibPath : faceDeviceLibPaths) {
                System.load(resources.resolveLocalPath(faceDeviceLibPath));
            }
            return true;
        } catch (Throwable e) {
            Log.w("DataCenter", "加载人脸 so 失败: " + e.getMessage());
            return false;
        }
    }

    private static volatile DataCenter sInstance;

    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to other threads.
     */
    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    private DataCenter() {
    }

    public void addIndex(SubscriberInfoIndex subscriberIndex) {
        EventBusUtil.addIndex(subscriberIndex);
    }

    public IAudioIdentifySDK getAudioIdentifySDK() {
        return mAudioIdentifySDK;
    }

    /**
     * Returns the live map itself, so callers see later putHttpHeader changes.
     */
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    public List<BaseModule> getModules() {
        return mModules;
    }

    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    /**
     * Must run before any module's getEventBus call, because each module reads its indexes only
     * when its bus is first built. A null or empty module list skips that loop and is still stored
     * as given.
     */
    public void init(List<BaseModule> modules, IVoiceSDK voiceSDK, IImSDK imSDK, IAudioIdentifySDK audioIdentifySDK) {
        EventBusIndex eventBusIndex = new EventBusIndex();
        addIndex(eventBusIndex);

        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = imSDK;
        mAudioIdentifySDK = audioIdentifySDK;

        if (mModules != null && mModules.size() > 0) {
            for (BaseModule module : mModules) {
                module.addIndex(eventBusIndex);
            }
        }

        //服务初始化 begin
        ServiceLocator.register(Downloader.class, DownloaderImpl.getInstance());
        ServiceLocator.register(Uploader.class, UploaderImpl.getInstance());
        //服务初始化 end

        //Repository 初始化 begin
        CommonRepository.getInstance();
        // These calls only force each repository singleton into being; the four MoLiao
        // repositories then get init() once all repositories exist.
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        VoiceMatchRepository.getInstance();
        VoiceMatchRoomRepository.getInstance();
        VoiceRepository.getInstance();
        VoiceRoomRepository.getInstance();
        VoiceRoomGameSingRepository.getInstance();
        VoiceRoomGameGuessRepository.getInstance();
        MomentsRepository.getInstance();
        AutoGreetRepository.getInstance();
        MoLiaoCallRepository.getInstance();
        MoLiaoMatchRepository.getInstance();
        MoLiaoRecommendVideoCallRepository.getInstance();
        MoLiaoServerRepository.getInstance();
        ShopRepository.getInstance();
        MoLiaoCallRepository.getInstance().init();
        MoLiaoMatchRepository.getInstance().init();
        MoLiaoRecommendVideoCallRepository.getInstance().init();
        MoLiaoServerRepository.getInstance().init();
        //Repository 初始化 end

        com.evdarex.datacenter.manager.SecurityManager.getInstance();

        SensitiveWordUtil.getInstance();
    }

    private InitListener initListener;

    public interface InitListener {
        void initFinsh();
    }


    /**
     * If setup is already done and a listener is given, it is called back at once and nothing
     * restarts. Otherwise the listener replaces any earlier one and a new check task starts; a
     * task that finishes later notifies whichever listener is stored at that moment.
     */
    public void initThirdAfterPrivacyAgreed(InitListener initListener) {
        Log.i("初始化", "initThirdAfterPrivacyAgreed ing");
        if (ZIMFacadeInit && initListener != null) {
            initListener.initFinsh();
            return;
        }
        this.initListener = initListener;
        //人脸初始化
        new Ipv6CheckTask().execute(Utils.getApp());
    }

    /**
     * Runs on the main thread; passing null also clears any listener stored by an earlier call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed(null);
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null key or value.
     */
    public void putHttpHeader(String key, String value) {
        mHttpHeaders.put(key, value);
    }
}
