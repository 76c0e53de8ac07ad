package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.latest.AlbumsFragment;
import app.latest.LatestFragment;
import app.latest.TrendingSongsFragment;

/** The launcher: the latest songs first, and buttons for the other lists. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_latest).setOnClickListener(v -> show(new LatestFragment()));
        findViewById(R.id.btn_trending).setOnClickListener(v -> show(new TrendingSongsFragment()));
        findViewById(R.id.btn_albums).setOnClickListener(v -> show(new AlbumsFragment()));
        if (savedInstanceState == null) {
            show(new LatestFragment());
        }
    }

    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
