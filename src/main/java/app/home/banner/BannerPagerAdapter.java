/*
 * Builds one banner page in a pager for each song in the list, showing its name, description and
 * Picasso-loaded image. Each page's click passes its position to a SongClickHandler, which was
 * built with a listener that opens SongByCatActivity for that song. The same songs list is handed
 * to BasePagerAdapter and indexed here by page position.
 */
package app.home.banner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.javanhawkeagle.ceramahustadadihidayatmp3.SongByCatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import utils.SongClickHandler;
import listeners.ItemClickListener;
import items.Song;
import pager.BasePagerAdapter;

public class BannerPagerAdapter extends BasePagerAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<Song> songs;
    SongClickHandler clickHandler;

    public BannerPagerAdapter(Context context, ArrayList<Song> songs) {
        super(songs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        clickHandler = new SongClickHandler(context, itemClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * the constructor passes it to SongClickHandler.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, String callerActivity) {

            Intent intent = new Intent(context, SongByCatActivity.class);
            // The type extra is the localized banner string resource, not a fixed key.
            intent.putExtra("type", context.getString(R.string.banner));
            // Position indexes songs directly, so the list must still hold that index when the
            // callback runs.
            intent.putExtra("id", songs.get(position).getId());
            intent.putExtra("name", songs.get(position).getName());
            context.startActivity(intent);
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // attachToRoot is false so inflate returns the page view rather than the container. The
        // view is added once, by hand, below.
        View v = inflater.inflate(R.layout.layout_home_banner, container, false);

        TextView st = (TextView) v.findViewById(R.id.tv_home_banner);
        TextView sd = (TextView) v.findViewById(R.id.tv_home_banner_desc);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_home_banner);
        st.setText(songs.get(position).getName());
        sd.setText(songs.get(position).getDescription());
        // The placeholder shows until Picasso finishes loading the song image.
        Picasso.get().load(songs.get(position).getImage()).placeholder(R.drawable.placeholder_song).into(iv);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the final parameter captured when the page was built, so a tap
                // reports that index; the caller argument is an empty string.
                clickHandler.handleClick(position, "");
            }
        });

        // The tag joins a fixed prefix with the index, so page 3 gets
        // ENCHANTED_VIEWPAGER_POSITION3.
        v.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);

        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        // An empty songs list yields zero pages.
        return songs.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself, so an identity check matches page to view.
        return v == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);

    }

    // POSITION_NONE: pages are always recreated on data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
