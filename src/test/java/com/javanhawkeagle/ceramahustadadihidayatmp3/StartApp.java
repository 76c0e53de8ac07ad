package com.javanhawkeagle.ceramahustadadihidayatmp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the launcher in Robolectric against the stub server and its
 * sample catalogue. Prints the texts on screen and writes target/screenshot.png. Run it with
 * README's start command; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // More than 12 shown TextViews is taken as the songs having been drawn.
        waitFor("the songs", () -> find(screen, TextView.class).size() > 12);
        for (TextView text : find(screen, TextView.class)) {
            System.out.println(text.getText());
        }
        // Native graphics mode is what makes draw produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
