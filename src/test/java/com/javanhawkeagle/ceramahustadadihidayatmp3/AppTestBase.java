package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import items.Album;
import musicapi.MusicApiServer;
import utils.AppConfig;
import utils.AppEventBus;

/** Runs the app in Robolectric against the stub music API server and its sample catalogue. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server. A test that stops and restarts it must assign the field
        // so @After stops the current one.
        server = MusicApiServer.start(Paths.get("stubs/server/catalogue.json"));
        // Android starts the providers that the manifest declares; Robolectric leaves it to us.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These statics outlive a test in the same JVM, so they are reset here to keep ads,
        // playlist and sticky events from leaking between tests.
        AppConfig.adsEnabled = false;
        AppConfig.currentPlaylistKey = "";
        AppConfig.playlist.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The API requests that the server got for one path, with their queries. */
    protected List<String> requests(String path) {
        // removeIf works on a copy, so the server's own record stays whole.
        List<String> found = new ArrayList<>(server.requests);
        // path is part of a regex, matched whole with an optional query. "album" matches
        // "/public/api/v1/album?page=3" but not ".../album_songs".
        found.removeIf(request -> !request.matches("/public/api/v1/" + path + "(\\?.*)?"));
        return found;
    }

    /** Runs the main looper until the condition holds, while requests are answered off it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 s. Each round idles the main looper and then sleeps 10 ms so replies
        // answered on other threads can arrive.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever the last step posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a sticky Album event and returns how often the list was refreshed for it. */
    protected static int refreshesForAStickyAlbum(RecyclerView list) {
        // An array because the observer can only change a captured variable through a reference.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        AppEventBus.getInstance().postSticky(new Album("a1", "Series 1", ""));
        waitFor("the event", () -> changes[0] > 0);
        // The receiver must remove the sticky event, or later subscribers would get it again.
        assertNull(AppEventBus.getInstance().getStickyEvent(Album.class));
        return changes[0];
    }

    /** Opens the songs that the intent names, checks title and count, taps a row: the song played. */
    protected static String tapSongOf(Intent intent, String title, int count, int row) {
        SongByCatActivity songs = Robolectric.buildActivity(SongByCatActivity.class, intent).setup().get();
        assertEquals(title, songs.getTitle().toString());
        waitFor("the songs", () -> songs.findViewById(R.id.rv_song_by_cat).isShown());
        RecyclerView list = songs.findViewById(R.id.rv_song_by_cat);
        assertEquals(count, list.getAdapter().getItemCount());
        // performClick on the row, not a touch. Playing starts the service with ACTION_PLAY and
        // sets the current playlist entry.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(songs).getNextStartedService().getAction());
        return AppConfig.playlist.get(AppConfig.currentIndex).getName();
    }

    /** The views of a class under root that are shown, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is not VISIBLE is skipped with everything under it. Roots come before their
        // children, depth first.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
