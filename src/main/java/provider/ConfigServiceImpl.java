package provider;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.google.gson.Gson;
import com.xinuo.qiyu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import config.ConfigService;

/**
 * Reads the configuration that ships with the app from assets/local_config.json, once, on first
 * use. A run can point the app at another server by changing serverConfigUrl there.
 */
public class ConfigServiceImpl implements ConfigService {
    private static final String TAG = "ConfigServiceImpl";
    private static final String LOCAL_CONFIG_FILE = "local_config.json";

    private static volatile ConfigServiceImpl instance;

    private LocalConfigBean localConfig;
    private AppSettings appSettings;

    public static ConfigServiceImpl getInstance() {
        if (instance == null) {
            synchronized (ConfigServiceImpl.class) {
                if (instance == null) {
                    instance = new ConfigServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void init() {
        if (localConfig != null) {
            return;
        }
        String json = readAsset(Utils.getApp(), LOCAL_CONFIG_FILE);
        Gson gson = new Gson();
        LocalConfigBean config = json == null ? null : gson.fromJson(json, LocalConfigBean.class);
        AppSettings settings = json == null ? null : gson.fromJson(json, AppSettings.class);
        localConfig = config != null ? config : new LocalConfigBean();
        appSettings = settings != null ? settings : new AppSettings();
    }

    @Override
    public LocalConfigBean getLocalConfig() {
        init();
        return localConfig;
    }

    @Override
    public SdkConfig getSdkConfig() {
        init();
        if (appSettings.sdk == null) {
            appSettings.sdk = new SdkConfig();
        }
        return appSettings.sdk;
    }

    @Override
    public String getAppName() {
        return Utils.getApp().getString(R.string.app_name);
    }

    @Override
    public String getAppFolderName() {
        init();
        return appSettings.appFolderName != null ? appSettings.appFolderName : getAppName();
    }

    @Override
    public DefaultToneConfig getDefaultToneConfig() {
        init();
        return appSettings.defaultTone;
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + name, e);
            return null;
        }
    }

    /**
     * The entries of the same file that are not in LocalConfigBean.
     */
    private static class AppSettings {
        String appFolderName;
        SdkConfig sdk;
        DefaultToneConfig defaultTone;
    }
}
