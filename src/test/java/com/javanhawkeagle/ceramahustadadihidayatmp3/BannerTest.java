/*
 * Checks the home banner pager of MainActivity: it has two pages, each found by its position tag
 * and showing a title, a description and a placeholder image. Clicking a page opens the banner's
 * song list with type banner, and a tapped row plays its song.
 */
package com.javanhawkeagle.ceramahustadadihidayatmp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;


public class BannerTest extends AppTestBase {

    @Test
    public void bannerPagesOpenTheirSongs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_home_banner);
        waitFor("the banners", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        View first = pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0");
        assertEquals("New this week", ((TextView) first.findViewById(R.id.tv_home_banner)).getText().toString());
        // The image is checked by the resource id its drawable was created from, which must be the
        // song placeholder.
        assertEquals(R.drawable.placeholder_song,
                shadowOf(((ImageView) first.findViewById(R.id.iv_home_banner)).getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(1);
        // Idling the main looper lets the pager create the second page's view before it is looked
        // up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View second = pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION1");
        assertEquals("Lectures listeners return to",
                ((TextView) second.findViewById(R.id.tv_home_banner_desc)).getText().toString());
        second.performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.banner), banner.getStringExtra("type"));

        assertEquals("Lecture 4: Fasting", tapSongOf(banner, "Most loved", 7, 1));
    }
}
