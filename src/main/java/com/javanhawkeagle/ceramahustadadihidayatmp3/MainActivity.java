/*
 * Sets up the home screen. Three buttons each swap a fresh list fragment into the fragment
 * container, and the latest songs appear on first launch. The banner pager is filled from the API;
 * banners are parsed as songs, and the pager stays hidden unless the reply succeeds with at least
 * one banner.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.home.banner.BannerPagerAdapter;
import app.latest.AlbumsFragment;
import app.latest.LatestFragment;
import app.latest.TrendingSongsFragment;
import items.Song;
import listeners.SongListCallback;
import tasks.SongListLoader;

/** The launcher: the home banners, the latest songs first, and buttons for the other lists. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_latest).setOnClickListener(v -> show(new LatestFragment()));
        findViewById(R.id.btn_trending).setOnClickListener(v -> show(new TrendingSongsFragment()));
        findViewById(R.id.btn_albums).setOnClickListener(v -> show(new AlbumsFragment()));
        // This runs only on a fresh start; after recreation the fragment manager restores the
        // shown fragment itself.
        if (savedInstanceState == null) {
            show(new LatestFragment());
        }
        loadBanners();
    }

    private void loadBanners() {
        String url = "http://api.example/public/api/v1/home_banner";
        new SongListLoader(new SongListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String status, String errCode, String errMsg, ArrayList<Song> banners) {
                // isDestroyed guards against a reply that arrives after the activity is gone.
                if (status.equals("1") && !banners.isEmpty() && !isDestroyed()) {
                    ViewPager pager = findViewById(R.id.vp_home_banner);
                    pager.setAdapter(new BannerPagerAdapter(MainActivity.this, banners));
                    pager.setVisibility(View.VISIBLE);
                }
            }
        }, "").execute(url);
    }

    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Clearing the whole back stack first means back leaves the activity instead of walking
        // through earlier lists.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
