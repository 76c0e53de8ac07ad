package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.latest.SearchSongsFragment;

/** The songs of the album or banner named by the type, id and name extras, under that name. */
public class SongByCatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "name" extra becomes the title.
        setTitle(getIntent().getStringExtra("name"));
        // On recreation the restored fragment is kept, so the songs are not requested twice.
        if (savedInstanceState == null) {
            Fragment songs = new SearchSongsFragment();
            // All extras go through, so the fragment finds "type" and "id".
            songs.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, songs).commit();
        }
    }
}
