/*
 * Declares three static hooks for music, progress and state changes; each takes a listener and a
 * value and does nothing with either.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

public abstract class MusicPlayerCallbacks {
    public static void onMusicChanged(MusicPlayer.MusicPlayerListener listener, ListBean.MusicBean music) {}

    public static void onProgressChanged(MusicPlayer.MusicPlayerListener listener, int progress) {}

    public static void onStateChanged(MusicPlayer.MusicPlayerListener listener, int state) {}
}
