/*
 * Drives MainActivity's albums screen in Robolectric against the MusicApiServer started by
 * AppTestBase. The tests cover paging of the two-column grid until an empty page, full-width ad
 * rows when ads are on, recovery after lost connectivity and server failures, a category's albums
 * loaded without paging, and search with its back stack and error messages. Each helper builds a
 * fresh activity, and the tests check what the app asked for through the requests the server
 * logged.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Paths;

import app.latest.AlbumsFragment;
import musicapi.MusicApiServer;
import utils.AppConfig;

public class AlbumsTest extends AppTestBase {

    /**
     * Set by openAlbums or directly by a test; waitForGrid and tap's callers read it, so it must
     * point at the activity under test.
     */
    private MainActivity activity;

    private RecyclerView openAlbums() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_albums).performClick();
        return waitForGrid();
    }

    private RecyclerView waitForGrid() {
        // The adapter is read right after this wait, so it waits for both the view and its
        // adapter.
        waitFor("albums", () -> activity.findViewById(R.id.rv_albums) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_albums)).getAdapter() != null);
        return activity.findViewById(R.id.rv_albums);
    }

    /**
     * Sends a down and an up event 10 ms apart at the cell's centre to the RecyclerView itself, so
     * they pass through its item touch listeners as a real tap would; the cell must already be
     * laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static void tap(RecyclerView list, int position) {
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        // For a cell with left 0, width 200, top 0 and height 100 the tap lands at (100, 50), in
        // the list's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void albumsPageTwoToARowAndATapPlaysAnAlbumSong() {
        RecyclerView grid = openAlbums();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first page holds 10 albums; scrolling to the last of them asks for page 2, which
        // brings the count to 12.
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.scrollToPosition(9);
        waitFor("the next page", () -> grid.getAdapter().getItemCount() == 12);
        grid.scrollToPosition(11);
        // Scrolling to position 11 triggers a third request, for page 3, whose empty reply must
        // end the paging.
        waitFor("the empty page", () -> requests("album").size() == 3);
        assertEquals("/public/api/v1/album?page=3", requests("album").get(2));
        long settled = System.currentTimeMillis();
        // Nothing marks that the empty reply has been handled, so the test runs the looper for 300
        // ms and then checks that the grid is still shown with 12 albums.
        waitFor("the empty page's reply", () -> System.currentTimeMillis() > settled + 300);
        assertTrue(grid.isShown());
        assertEquals(12, grid.getAdapter().getItemCount());

        // A fresh activity starts again from page 1, so position 1 is the second album of the
        // first page, with id a2.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_albums).performClick();
        tap(waitForGrid(), 1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("a2", album.getStringExtra("id"));
        // That album opens a song list titled Series 2 with 5 songs, and tapping row 0 must play
        // Lecture 2.
        assertEquals("Lecture 2: Gratitude", tapSongOf(album, "Series 2", 5, 0));
    }

    @Test
    public void adSlotsTakeWholeRowsWhereTheFragmentPutsThem() {
        // AppTestBase turns ads off before each test, so this setting holds only for this test.
        AppConfig.adsEnabled = true;
        for (int frequency : new int[] {3, 2}) {
            AppConfig.adFrequency = frequency;
            RecyclerView grid = openAlbums();
            // Positions where the ad rows are expected for each frequency; with 10 albums the item
            // count becomes 12 or 15.
            int[] slots = frequency == 3 ? new int[] {4, 9} : new int[] {2, 5, 8, 11, 14};
            grid.scrollToPosition(slots[0]);
            // Waits until an ad's text is shown, so the ad rows are in the adapter before the
            // counts are checked.
            waitFor("the ads", () -> find(grid, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Ad 1")));
            GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
            assertEquals(10 + slots.length, grid.getAdapter().getItemCount());
            for (int slot : slots) {
                // -2 is the view type expected for every ad slot, and a span size of 2 makes the
                // ad fill the whole two-column row, while the album at position 0 takes one
                // column.
                assertEquals(-2, grid.getAdapter().getItemViewType(slot));
                assertEquals(2, spans.getSpanSize(slot));
            }
            assertEquals(1, spans.getSpanSize(0));
        }
    }

    @Test
    public void pagingGoesOnAfterErrorsAndKeepsTheShownAlbums() throws Exception {
        // With the server stopped the first load fails and the try-again button appears; the
        // server is then restarted with the same catalogue, and pressing the button must bring up
        // the grid.
        server.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_albums).performClick();
        waitFor("the server error", () -> activity.findViewById(R.id.rv_albums) != null
                && activity.findViewById(R.id.btn_empty_try) != null);
        server = MusicApiServer.start(Paths.get("stubs/server/catalogue.json"));
        activity.findViewById(R.id.btn_empty_try).performClick();
        RecyclerView grid = waitForGrid();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is removed while the last album is scrolled to, so that page load meets no
        // connection; after it is restored, scrolling away and back must still load page 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        grid.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.scrollToPosition(9);
        waitFor("the next page", () -> grid.getAdapter().getItemCount() == 12);

        // A page that fails on the server must leave the grid visible with its 12 albums.
        server.stop();
        grid.scrollToPosition(11);
        long settled = System.currentTimeMillis();
        waitFor("the failed page", () -> System.currentTimeMillis() > settled + 300);
        assertTrue(grid.isShown());
        assertEquals(12, grid.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryShowsItsCollectionWithoutPaging() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlbumsFragment category = new AlbumsFragment();
        Bundle args = new Bundle();
        // An AlbumsFragment given an id argument shows that category: its 2 albums come from one
        // home_collections request, with no album request, even after scrolling.
        args.putString("id", "3");
        category.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, category).commit();
        RecyclerView grid = waitForGrid();
        grid.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(0, requests("album").size());
        assertEquals(1, requests("home_collections").size());
    }

    @Test
    public void searchGoesOnTheBackStackAndErrorsShowTheirViews() {
        openAlbums();
        // Submitting the query replaces the grid with a single list, rv_song_by_cat, holding the 4
        // matching albums; tapping row 1 opens Series 10.
        activity.findViewById(R.id.menu_search).performClick();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class).get(0);
        search.setQuery("series 1", true);
        waitFor("matching albums", () -> find(activity.getWindow().getDecorView(), RecyclerView.class).size() == 1
                && find(activity.getWindow().getDecorView(), RecyclerView.class).get(0).getId() == R.id.rv_song_by_cat);
        RecyclerView results = find(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
        assertEquals(4, results.getAdapter().getItemCount());
        tap(results, 1);
        assertEquals("Series 10", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        // Back pops the search off the back stack, and the albums grid is shown again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.rv_albums).isShown());

        search.setQuery("no such series", true);
        waitFor("the no-albums view", () -> activity.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(activity.getString(R.string.err_no_albums_found),
                ((TextView) activity.findViewById(R.id.tv_empty_msg)).getText().toString());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        server.stop();
        // Each pass starts a new activity: first with no network, expecting the no-connection
        // message, then with the network back but the server still stopped, expecting the server
        // error message.
        for (int error : new int[] {R.string.err_internet_not_conn, R.string.err_server}) {
            shadowOf(connectivity).setActiveNetworkInfo(error == R.string.err_server ? network : null);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.btn_albums).performClick();
            waitFor("the error", () -> activity.findViewById(R.id.tv_empty_msg) != null);
            assertEquals(activity.getString(error),
                    ((TextView) activity.findViewById(R.id.tv_empty_msg)).getText().toString());
        }
    }
}
