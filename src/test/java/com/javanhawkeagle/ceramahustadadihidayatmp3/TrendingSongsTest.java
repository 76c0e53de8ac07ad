/*
 * Tests the trending songs screen reached from MainActivity's trending button: the order of its 14
 * songs, playback that switches the shared AppConfig playlist, search results put on the back
 * stack with a no-songs view, and sticky Album events. openTrending keeps the activity in a field
 * so that search and the tests act on the same screen.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import items.Album;
import utils.AppConfig;
import utils.AppEventBus;

public class TrendingSongsTest extends AppTestBase {

    private MainActivity activity;

    private RecyclerView openTrending() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_trending).performClick();
        waitFor("trending songs", () -> {
            RecyclerView list = activity.findViewById(R.id.rv_song_by_cat);
            return list != null && list.getAdapter() != null;
        });
        return activity.findViewById(R.id.rv_song_by_cat);
    }

    private void search(String query) {
        activity.findViewById(R.id.menu_search).performClick();
        find(activity.getWindow().getDecorView(), SearchView.class).get(0).setQuery(query, true);
    }

    @Test
    public void trendingSongsListInOrderAndATapPlaysThem() {
        RecyclerView list = openTrending();
        assertEquals(14, list.getAdapter().getItemCount());
        List<TextView> rows = find(list, TextView.class);
        assertEquals("Lecture 8: Honesty", rows.get(0).getText().toString());
        // find returns texts in layout order, and index 2 is the title in row 1, the song the tap
        // below must play.
        assertEquals("Lecture 5: Charity", rows.get(2).getText().toString());

        // Another key is set first, so the tap must switch the playlist to trend_all with all 14
        // songs.
        AppConfig.currentPlaylistKey = "lat";
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("trend_all", AppConfig.currentPlaylistKey);
        assertEquals(14, AppConfig.playlist.size());
        assertEquals("Lecture 5: Charity", AppConfig.playlist.get(AppConfig.currentIndex).getName());
        assertEquals("action.ACTION_PLAY", shadowOf(activity).getNextStartedService().getAction());

        // Tapping a song of the playlist already in use must not mark it changed; it only moves
        // currentIndex to 0.
        AppConfig.playlistChanged = false;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(AppConfig.playlistChanged);
        assertEquals(0, AppConfig.currentIndex);
    }

    @Test
    public void searchGoesOnTheBackStack() {
        openTrending();
        search("patience");
        waitFor("search results", () -> find(activity.getWindow().getDecorView(), RecyclerView.class).size() == 1
                && find(activity.getWindow().getDecorView(), RecyclerView.class).get(0).getAdapter() != null);
        RecyclerView results = find(activity.getWindow().getDecorView(), RecyclerView.class).get(0);
        // One song matches, and exactly one song_search request was sent for it.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(1, requests("song_search").size());

        // Back pops the search, and the 14 trending songs show again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(14, find(activity.getWindow().getDecorView(), RecyclerView.class).get(0).getAdapter().getItemCount());

        search("nothing like this");
        waitFor("the no-songs view", () -> activity.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(activity.getString(R.string.err_no_songs_found),
                ((TextView) activity.findViewById(R.id.tv_empty_msg)).getText().toString());
    }

    @Test
    public void aStickyAlbumEventIsHandledOnce() {
        RecyclerView list = openTrending();
        // Once the songs have loaded, one sticky Album must refresh the list exactly once.
        assertEquals(1, refreshesForAStickyAlbum(list));
    }

    @Test
    public void aStickyAlbumEventBeforeTheSongsLoadIsHandled() {
        // With the server stopped the songs never load; a sticky Album posted now must still be
        // handled without any EventBus log entry.
        server.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_trending).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppEventBus.getInstance().postSticky(new Album("a1", "Series 1", ""));
        assertEquals(0, ShadowLog.getLogsForTag("EventBus").size());
    }
}
