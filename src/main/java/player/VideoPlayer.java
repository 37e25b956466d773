package player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Plays a local video in the system's video player.
 */
public final class VideoPlayer {
    private final Activity activity;

    private VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    public static VideoPlayer with(Activity activity) {
        return new VideoPlayer(activity);
    }

    /**
     * Hands the file to a player app through the app's FileProvider. A missing file, a file
     * outside the provider's paths or a device without a player is only logged.
     */
    public void play(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.w("VideoPlayer", "cannot play " + path, e);
        }
    }
}
