/*
 * Fills a list with the names of the audio files found directly in the folder that folder()
 * returns. The names are sorted, and an empty view shows when none are found. Subclasses change
 * only the folder.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Lists by name the audio files of the app's downloads folder. */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        ArrayList<String> names = new ArrayList<>();
        // folder() may be null when external storage is unavailable, and listFiles returns null
        // when the path is not a readable directory; both cases leave the list empty.
        File[] files = folder() == null ? null : folder().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().matches(".*\\.(mp3|m4a|aac|ogg|wav|flac)")) {
                names.add(files[i].getName());
            }
        }
        Collections.sort(names);
        ListView list = findViewById(R.id.lv_files);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(findViewById(R.id.tv_files_empty));
    }

    protected File folder() {
        return getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
