/*
 * Plays one song at a time. Each play intent releases any current player and prepares a new one
 * for the song at AppConfig.currentIndex in AppConfig.playlist, which starts once it is prepared.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import utils.AppConfig;

/** Plays AppConfig.playlist at AppConfig.currentIndex on action.ACTION_PLAY. */
public class PlayerService extends Service {

    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction())) {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            try {
                player.setDataSource(AppConfig.playlist.get(AppConfig.currentIndex).getUrl());
                // prepareAsync keeps stream setup off the main thread; start runs when preparation
                // finishes.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
