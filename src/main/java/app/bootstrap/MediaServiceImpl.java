/*
 * Adapts FileOpenCallback to the shared MediaPlayerManager. openFile, openUri and openIndex start
 * playback from a file path, a Uri or a value passed to playRaw, each with an optional loop, and
 * return the manager's int result. notifyState passes an id to the manager's stop.
 */
package app.bootstrap;

import android.net.Uri;

import app.error2.FileOpenCallback;
import app.manager.MediaPlayerManager;

/**
 * 播放文件或者资源
 * 
 * 结束播放媒体资源
 * 
 */
public class MediaServiceImpl implements FileOpenCallback {
    public static MediaServiceImpl instance;

    public static MediaServiceImpl getInstance() {
        if (instance == null) {
            instance = new MediaServiceImpl();
        }
        return instance;
    }

    @Override
    public void notifyState(int id) {
        MediaPlayerManager.getInstance().stop(id);
    }

    @Override
    public int openFile(String filePath, boolean isLoop) {
        return MediaPlayerManager.getInstance().playPath(filePath, isLoop);
    }

    @Override
    public int openUri(Uri apkUri, boolean isLoop) {
        return MediaPlayerManager.getInstance().playUri(apkUri, isLoop);
    }

    @Override
    public int openIndex(int index, boolean isLoop) {
        return MediaPlayerManager.getInstance().playRaw(index, isLoop);
    }
}
