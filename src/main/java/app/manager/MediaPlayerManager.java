/*
 * Plays sounds from a content Uri, a raw resource or a file path, each on its own MediaPlayer.
 * Live players are tracked in a map keyed by the player's audio session id, and that id is
 * returned to the caller. Playback starts asynchronously once preparation completes. A non-looping
 * player removes and releases itself on completion, while a looping one stays until stop is called
 * with its id. A return of 0 means the source could not be set.
 */
package app.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import service.ServiceLocator;

import app.error2.ChatListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerManager {

    public static MediaPlayerManager instance;

    /**
     * Entries leave this map in two ways: when a non-looping player completes, or through stop.
     */
    public final Map<Integer, MediaPlayer> players = new HashMap<>();

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public int playUri(Uri uri, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(com.blankj.utilcode.util.Utils.getApp(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            // The player is released on failure, and 0 tells the caller that nothing is playing.
            player.release();
            return 0;
        }
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            if (!mp.isLooping()) {
                players.remove(mp.getAudioSessionId());
                mp.release();
            }
        });
        // prepareAsync returns at once. The prepared listener calls start, so sound begins later
        // with no further call.
        player.prepareAsync();
        // The completion listener checks isLooping, so a looping player never releases itself and
        // must be ended with stop.
        player.setLooping(loop);
        players.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public int playRaw(int res, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor descriptor = com.blankj.utilcode.util.Utils.getApp().getResources().openRawResourceFd(res);
        if (descriptor == null) {
            ServiceLocator.get(ChatListener.class).onUnreadChanged(res);
            player.release();
            return 0;
        }
        try {
            // A raw resource is a slice of a larger file, so the offset and declared length select
            // only its bytes.
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            player.release();
            return 0;
        } finally {
            try {
                // The descriptor is closed after both success and failure of setDataSource.
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            if (!mp.isLooping()) {
                players.remove(mp.getAudioSessionId());
                mp.release();
            }
        });
        player.prepareAsync();
        player.setLooping(loop);
        players.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public int playPath(String path, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return 0;
        }
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            if (!mp.isLooping()) {
                players.remove(mp.getAudioSessionId());
                mp.release();
            }
        });
        player.prepareAsync();
        player.setLooping(loop);
        players.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public void stop(int id) {
        // The id is removed before stopping, so a second stop with the same id finds nothing and
        // does nothing.
        MediaPlayer player = players.remove(id);
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
}
