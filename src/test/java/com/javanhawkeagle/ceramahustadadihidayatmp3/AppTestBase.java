package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

import musicapi.MusicApiServer;
import utils.AppConfig;

/** Runs the app in Robolectric against the stub music API server and its sample catalogue. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MusicApiServer.start(Paths.get("stubs/server/catalogue.json"));
        // Android starts the providers that the manifest declares; Robolectric leaves it to us.
        Robolectric.setupContentProvider(PicassoProvider.class);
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
        List<String> found = new ArrayList<>(server.requests);
        found.removeIf(request -> !request.matches("/public/api/v1/" + path + "(\\?.*)?"));
        return found;
    }

    /** Runs the main looper until the condition holds, while requests are answered off it. */
    public static void waitFor(String what, BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a class under root that are shown, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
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
