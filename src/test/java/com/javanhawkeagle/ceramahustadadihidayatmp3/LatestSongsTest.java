/*
 * Tests the latest songs list that MainActivity shows on launch, against the MusicApiServer:
 * paging that stops after an empty page, and the no-connection and server error views with their
 * buttons. It also covers search filtering followed by playback through PlayerService, single
 * handling of a sticky Album event, and the downloads and music library screens listing audio
 * files. Connectivity is changed through the ConnectivityManager shadow, and stopping the server
 * makes requests fail.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import utils.AppConfig;

public class LatestSongsTest extends AppTestBase {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.rv_latest);
    }

    private static String emptyMessage(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_empty_msg)).getText().toString();
    }

    @Test
    public void latestSongsShowAndPageUntilAnEmptyPage() {
        MainActivity activity = launch();
        RecyclerView list = list(activity);
        // The first page has 10 songs, the second adds 2, and the third request gets an empty
        // page.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitFor("the empty third page", () -> requests("song_by_category").size() == 3);
        long settled = System.currentTimeMillis();
        // Scrolling away and back to the end would ask for page 4 if the empty page had not ended
        // the paging; after 300 ms there must still be only three requests and 12 songs.
        list.scrollToPosition(0);
        list.scrollToPosition(11);
        waitFor("a request that would follow", () -> System.currentTimeMillis() > settled + 300);
        assertEquals("/public/api/v1/song_by_category?page=3", requests("song_by_category").get(2));
        assertEquals(3, requests("song_by_category").size());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void errorStatesShowTheirViewsAndTryAgainAndPagingResume() {
        // The current network is saved before it is set to null, so later steps can restore it.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = launch();
        // The message is read straight after setup, with no wait, so the offline state must be
        // shown during setup.
        assertEquals(offline.getString(R.string.err_internet_not_conn), emptyMessage(offline));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.findViewById(R.id.btn_empty_try).performClick();
        waitFor("songs after Try again", () -> list(offline).isShown());
        // The load at position 9 happens offline; once the network is back, scrolling away and
        // back must still bring page 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list(offline).scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        list(offline).scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list(offline).scrollToPosition(9);
        waitFor("the next page once online", () -> list(offline).getAdapter().getItemCount() == 12);

        server.stop();
        MainActivity serverDown = launch();
        waitFor("the server error", () -> serverDown.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(serverDown.getString(R.string.err_server), emptyMessage(serverDown));
        // The server error view offers two ways out: the downloads button opens DownloadActivity
        // and the music library button opens OfflineMusicActivity.
        serverDown.findViewById(R.id.btn_empty_downloads).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(serverDown).getNextStartedActivity().getComponent().getClassName());
        serverDown.findViewById(R.id.btn_empty_music_lib).performClick();
        assertEquals(OfflineMusicActivity.class.getName(),
                shadowOf(serverDown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnAFilteredSongPlaysThatSong() {
        MainActivity activity = launch();
        RecyclerView list = list(activity);
        waitFor("the first page", () -> list.getAdapter() != null);
        activity.findViewById(R.id.menu_search).performClick();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class).get(0);
        // false sets the query without submitting, so the list filters the songs already loaded;
        // the one match sits at index 8 of the full playlist, so the tap on filtered row 0 must
        // map back to it.
        search.setQuery("mercy", false);
        waitFor("the filter", () -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(8, AppConfig.currentIndex);
        assertEquals("Lecture 9: Mercy", AppConfig.playlist.get(AppConfig.currentIndex).getName());
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("action.ACTION_PLAY", started.getAction());
        // The shadow media player needs media info for a data source before it can prepare; here
        // every source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create();
        // The service is created and given the intent the tap started, so it acts on the same play
        // action.
        service.startCommand(0, 1);
        waitFor("playback", () -> service.get().player.isPlaying());
        assertEquals(DataSource.toDataSource("http://api.example/audio/9.mp3"),
                shadowOf(service.get().player).getDataSource());
    }

    @Test
    public void aStickyAlbumEventRefreshesTheListOnce() {
        MainActivity activity = launch();
        RecyclerView list = list(activity);
        waitFor("the first page", () -> list.getAdapter() != null);
        assertEquals(1, refreshesForAStickyAlbum(list));
    }

    @Test
    public void downloadsAndMusicLibraryListTheirAudioFiles() throws Exception {
        // Two audio files and one text file go in the public Music folder, and the text file must
        // not be listed.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        new File(music, "b.mp3").createNewFile();
        new File(music, "a.m4a").createNewFile();
        new File(music, "notes.txt").createNewFile();
        // OfflineMusicActivity is assigned to a DownloadActivity variable, so it is a subclass
        // with the same file list; it lists the 2 audio files, a.m4a first.
        DownloadActivity library = Robolectric.setupActivity(OfflineMusicActivity.class);
        ListView files = library.findViewById(R.id.lv_files);
        assertEquals(library.getString(R.string.music_library), library.getTitle().toString());
        assertEquals(2, files.getCount());
        assertEquals("a.m4a", files.getItemAtPosition(0));

        DownloadActivity downloads = Robolectric.setupActivity(DownloadActivity.class);
        assertEquals(downloads.getString(R.string.downloads), downloads.getTitle().toString());
        // The downloads screen lists no files here and shows its empty view.
        assertTrue(downloads.findViewById(R.id.tv_files_empty).isShown());
    }
}
