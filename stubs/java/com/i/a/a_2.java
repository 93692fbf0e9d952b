// Stand-in for GSYVideoPlayer (not served), obfuscated GSYVideoManager: the one Android MediaPlayer
// that all player views share, and the view currently playing on it.
package com.i.a;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Directory a caching player would use; this one streams, so it stays empty. */
    public static final String CACHE_DIR = "video-cache";

    private static a_2 instance;

    private MediaPlayer mediaPlayer;
    private Object owner;
    private List<com.i.a.b.b_2> options = new ArrayList<>();

    /** instance. */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** clearAllDefaultCache. */
    public static void a(Context context) {
        delete(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** setOptionModelList. */
    public void a(List<com.i.a.b.b_2> optionModelList) {
        this.options = optionModelList == null ? new ArrayList<com.i.a.b.b_2>() : optionModelList;
    }

    public List<com.i.a.b.b_2> getOptionModelList() {
        return options;
    }

    /** The shared player; a fresh idle one after a release. */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /** Hands the player to a new view: it is reset, and the old view is told it lost it. */
    public synchronized MediaPlayer takePlayer(Object newOwner) {
        Object old = owner;
        owner = newOwner;
        if (old instanceof com.i.a.e.a.a_2 && old != newOwner) {
            ((com.i.a.e.a.a_2) old).onPlayerTaken();
        }
        MediaPlayer player = getMediaPlayer();
        player.reset();
        return player;
    }

    public synchronized Object getOwner() {
        return owner;
    }

    public synchronized void setOwner(Object newOwner) {
        owner = newOwner;
    }

    /** releaseMediaPlayer: stops playback and frees the player. */
    public synchronized void releaseMediaPlayer() {
        Object old = owner;
        owner = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (old instanceof com.i.a.e.a.a_2) {
            ((com.i.a.e.a.a_2) old).onPlayerTaken();
        }
    }
}
