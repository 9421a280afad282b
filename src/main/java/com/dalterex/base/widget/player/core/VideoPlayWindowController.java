/*
 * Builds concrete playback on the base controller: it keeps its own listener list and progress
 * array, and either plays a file or URL directly or plays it through a local proxy cache. Call
 * setVideoPath, and optionally setProxyDirectory, before setPlayState(true, type) starts playback.
 * Player messages become listener callbacks. When the player reports it cannot play, the first
 * entry of fallbackPlayers is removed and used to create a new player. That player is bound to the
 * same texture view and replays videoPath with the same playerType. Once the list is empty,
 * listeners get onNotSupported instead.
 */
package com.dalterex.base.widget.player.core;

import common.LogUtils;
import common.StringUtils;

import streamplayer.StreamMediaPlayer;

import player.MediaPlayerController;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import collection.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playercontrol.PlayListener;
import playerfactory.MediaPlayerFactory;
import proxy.LocalProxyServer;

public abstract class VideoPlayWindowController  extends BaseVideoWindowController {
    public LocalProxyServer proxyServer;
    /**
     * Taken from the front, each entry is tried at most once until setFallbackPlayers refills the
     * list.
     */
    public final List<Integer> fallbackPlayers = new ArrayList<>();
    public String proxyDirectory;
    public final List<PlayListener> playListeners = new ArrayList<>();
    /**
     * Holds {position, duration}. getProgress returns this same array each time and overwrites it
     * on the next call.
     */
    public final long[] progress = new long[2];
    /**
     * Passed to play() as the player type. It stays -1 until setPlayState sets it, and
     * playLocalFile forces it to 2 for non-URL paths.
     */
    public int playerType = -1;

    public VideoPlayWindowController(@NonNull Context context) {
        super(context);
    }

    public VideoPlayWindowController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayWindowController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void clearPlayListeners() {
        playListeners.clear();
    }

    /**
     * Stops the player and the proxy and clears the proxy field. The mediaPlayer field keeps its
     * reference.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        LocalProxyServer proxyServer = this.proxyServer;
        if (proxyServer != null) {
            proxyServer.stop();
            this.proxyServer = null;
        }
    }


    public final void playLocalFile(String localFile) {
        try {
            if (mediaPlayer == null) {
                return;
            }
            if (!StringUtils.isUrl(localFile)) {
                playerType = 2;

                File file = new File(localFile);
                if (file.exists()) {
                    localFile = "file://" + file.getAbsolutePath();
                } else if (!(mediaPlayer instanceof StreamMediaPlayer)) {
                    LogUtils.warn("VideoPlayWindowController", "localFile don't exist:" + localFile);
                    return;
                }
            }
            mediaPlayer.play(localFile, playerType);
        } catch (Exception e) {
            LogUtils.error("VideoPlayWindowController", e);
        }
    }

    /**
     * Any earlier proxy is stopped first. A cached copy is looked up as proxyDirectory followed
     * directly by the file name, so the directory string must end with a separator. A hit plays
     * the local copy instead.
     */
    public final void playWithProxyCache(String url) {
        if (mediaPlayer == null) {
            return;
        }
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        if (!url.startsWith("http")) {
            playLocalFile(url);
            return;
        }
        File file = new File(proxyDirectory + StringUtils.getFileName(url));
        if (file.exists()) {
            playLocalFile(file.getAbsolutePath());
            return;
        }

        mediaPlayer.stop();
        proxyServer = new LocalProxyServer(url, null);
        proxyServer.start(true);

        try {
            mediaPlayer.setCacheEnabled(false);
            // 通过本地代理播放网络视频
            mediaPlayer.play(String.format("http://127.0.0.1:%s/%s", proxyServer.getPort(), url), 3);
        } catch (Exception e) {
            LogUtils.error("VideoPlayWindowController", e);
        }
    }


    /**
     * Uses this class's own list, the one handlePlayerMessage iterates. Removing a listener drops
     * one matching entry; adding the same listener twice makes it get each callback twice.
     */
    @Override
    public void removePlayListener(PlayListener listener) {
        playListeners.remove(listener);
    }

    @Override
    public void addPlayListener(PlayListener listener) {
        playListeners.add(listener);
    }




    @Override
    public long[] getProgress() {
        if (mediaPlayer == null) {
            progress[0] = 0;
            progress[1] = 0;
        } else {
            progress[0] = mediaPlayer.getCurrentPosition() + 0;
            progress[1] = mediaPlayer.getDuration() + 0;
        }
        return progress;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPaused();
        }
        return false;
    }

    @Override
    public void seekTo(long position, boolean start) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(position);
        if (start) {
            mediaPlayer.start();
        }
    }

    /**
     * Nothing happens without a player and a non-empty videoPath. True reloads videoPath, through
     * the proxy when proxyDirectory is set. False calls start() on the current player without
     * reloading.
     */
    @Override
    public void setPlayState(boolean isPlaying, int type) {
        if ((mediaPlayer != null) && (videoPath != null) && videoPath != null &&  !TextUtils.isEmpty(videoPath)) {
            if (isPlaying) {
                playerType = type;
                String localFile = videoPath;
                if (!TextUtils.isEmpty(proxyDirectory)) {
                    playWithProxyCache(localFile);
                } else {
                    playLocalFile(localFile);
                }
            }
            else {
                mediaPlayer.start();
            }
        }

    }



    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }


    public void setProxyDirectory(String proxyDirectory) {
        this.proxyDirectory = proxyDirectory;
    }

    public void setVideoPath(String videoPath) {

        this.videoPath = videoPath;
    }

    /**
     * Also stops the proxy, so the next playWithProxyCache starts a fresh one.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
    }

    /**
     * Replaces the base version entirely. Listed codes fan out to listener callbacks in
     * registration order; other codes are only logged.
     */
    @Override
    public void handlePlayerMessage(int what, Object obj) {
       switch (what) {
           case 266:
               LogUtils.debug("VideoPlayWindowController", "播放异常");
               break;
           case 274:
               LogUtils.debug("VideoPlayWindowController", "图像出来了");
               for (PlayListener listener : playListeners) {
                   listener.onStart();
               }
               break;
           case 276:
               LogUtils.debug("VideoPlayWindowController", "播放源变更");
               break;
           case 4097:
               LogUtils.debug("VideoPlayWindowController", "不支持播放，将切到下一个播放器: " + fallbackPlayers.size());

               if (fallbackPlayers.isEmpty()) {
                   for (PlayListener listener : playListeners) {
                       listener.onNotSupported();
                   }
                   // Returning here skips the fallback attempt, since no player types are left.
                   return;
               }
               Integer next = (Integer) CollectionUtil.firstOrNull(fallbackPlayers);
               if (next != null) {
                   fallbackPlayers.remove(next);
                   MediaPlayerController player = MediaPlayerFactory.create(textureView, getContext(), next);
                   rebindMediaPlayer(player);
                   // Replays videoPath on the new player with the playerType used for the failed
                   // attempt.
                   setPlayState(true, playerType);
               }
               break;
           // Both codes count as completion. The source URL is logged when the message carries a
           // Bundle.
           case 265:
           case 4098:
               if (obj instanceof Bundle) {
                   LogUtils.debug("VideoPlayWindowController", "视频 " + ((Bundle) obj).getString("url") + " 播放结束");
               } else {
                   LogUtils.debug("VideoPlayWindowController", "播放结束");
               }

               for (PlayListener listener : playListeners) {
                   listener.onComplete();
               }
               break;
           case 259:
               LogUtils.debug("VideoPlayWindowController", "缓冲中......");
               for (PlayListener listener : playListeners) {
                   listener.onBuffering(obj);
               }
               break;
           case 260:
               LogUtils.debug("VideoPlayWindowController", "开始播放或 seeking");
               break;
           case 261:
               LogUtils.debug("VideoPlayWindowController", "播放暂停");
               for (PlayListener listener : playListeners) {
                   listener.onPause();
               }
               break;

           case 262:
               LogUtils.debug("VideoPlayWindowController", "播放停止");
               for (PlayListener listener : playListeners) {
                   listener.onStop();
               }
               break;
           default:
               LogUtils.debug("VideoPlayWindowController", "what = " + what);
       }
    }

    /**
     * Replaces the whole list; the order given is the order in which fallbacks are tried.
     */
    public void setFallbackPlayers(Integer... playerType) {
        fallbackPlayers.clear();
        Collections.addAll(fallbackPlayers, playerType);
    }

}
