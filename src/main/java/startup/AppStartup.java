package startup;

import android.app.Application;

import app.bootstrap.AssetInstaller;
import app.bootstrap.ComponentHelperImpl;
import app.bootstrap.CrashReporter;
import app.bootstrap.ErrorHandler;
import app.bootstrap.ImLogUploader;
import app.bootstrap.LogImpl;
import app.bootstrap.MediaServiceImpl;
import app.bootstrap.ServiceLifecycle;
import app.bootstrap.StartupTask;
import app.config.PathResolver;
import app.config.ResourceUrlProvider;
import app.config.DownloadableResources;
import app.error2.ChatListener;
import app.error2.CrashReporting;
import app.error2.FileOpenCallback;
import app.error2.Logger;
import app.error2.InteractionNotifier;
import app.error2.Playable;
import app.error2.StateProvider;
import app.error2.TransferCallback;
import app.manager.LoadingManager;
import app.media.picker.LifecycleBinder;
import app.resource.FileUrlBuilder;
import app.resource.MaterialDownloader;
import app.resource.ServerResourceUrlResolver;
import service.ServiceLocator;

/**
 * Registers the app's own services in ServiceLocator once, early in Application.onCreate (after
 * ConfigService and before the SDKs that use them). The logger goes first so the others can log.
 */
public final class AppStartup {
    private static volatile AppStartup instance;
    private boolean initialized;

    private AppStartup() {
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        ServiceLocator.register(Logger.class, LogImpl.getInstance());
        ServiceLocator.register(Playable.class, ServiceLifecycle.getInstance());
        ServiceLocator.register(LoadingManager.class, LoadingManager.getInstance());
        ServiceLocator.register(LifecycleBinder.class, ComponentHelperImpl.getInstance());
        ServiceLocator.register(PathResolver.class, FileUrlBuilder.getInstance());
        ServiceLocator.register(DownloadableResources.class, MaterialDownloader.getInstance());
        ServiceLocator.register(FileOpenCallback.class, MediaServiceImpl.getInstance());
        ServiceLocator.register(ChatListener.class, ImLogUploader.getInstance());
        ServiceLocator.register(StateProvider.class, AssetInstaller.getInstance());
        ServiceLocator.register(TransferCallback.class, ErrorHandler.getInstance());
        ServiceLocator.register(InteractionNotifier.class, StartupTask.getInstance());
        ServiceLocator.register(ResourceUrlProvider.class, ServerResourceUrlResolver.getInstance());
        ServiceLocator.register(CrashReporting.class, CrashReporter.getInstance());
    }

    public static AppStartup getInstance() {
        if (instance == null) {
            synchronized (AppStartup.class) {
                if (instance == null) {
                    instance = new AppStartup();
                }
            }
        }
        return instance;
    }
}
