package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.os.Environment;

import java.io.File;

/** Lists by name the audio files of the device's music folder. */
public class OfflineMusicActivity extends DownloadActivity {

    /**
     * Same listing as DownloadActivity, over the shared music folder.
     */
    @Override
    protected File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }
}
