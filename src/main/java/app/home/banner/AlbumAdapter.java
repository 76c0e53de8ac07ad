/*
 * Binds a list of albums to RecyclerView rows, where a null entry in the list becomes an ad row
 * instead of an album cell. getItemViewType decides the type for each position, and
 * onCreateViewHolder picks the layout for that type. onBindViewHolder then fills either the album
 * name and cover or an ad headline, reusing the ads from addNativeAds in rotation.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import items.Album;

/**
 * Album cells. A null entry is an ad slot (view type -2) that takes a whole row and shows the ads
 * handed in by addNativeAds in turn. Without grid, every album takes a whole row too.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_AD = -2, TYPE_ALBUM = 0;

    private final Context context;
    private final ArrayList<Album> albums;
    private final boolean grid;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();

    public AlbumAdapter(Context context, ArrayList<Album> albums, boolean grid) {
        this.context = context;
        this.albums = albums;
        this.grid = grid;
    }

    @Override
    public int getItemViewType(int position) {
        return albums.get(position) == null ? TYPE_AD : TYPE_ALBUM;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows reuse the song row layout, which has the title and description views that the ad
        // binding fills.
        View view = LayoutInflater.from(context)
                .inflate(viewType == TYPE_AD ? R.layout.row_song : R.layout.row_album, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView title = holder.itemView.findViewById(R.id.tv_row_title);
        Album album = albums.get(position);
        if (album == null) {
            // The slot is the count of null entries before this position, so the first ad row gets
            // slot 0. With two ads and ad rows at positions 3 and 7, those rows get ads 0 and 1,
            // and a third ad row wraps back to ad 0.
            int slot = 0;
            for (int i = 0; i < position; i++) {
                slot += albums.get(i) == null ? 1 : 0;
            }
            title.setText(R.string.ad);
            ((TextView) holder.itemView.findViewById(R.id.tv_row_desc)).setText(
                    nativeAds.isEmpty() ? "" : nativeAds.get(slot % nativeAds.size()).getHeadline());
            return;
        }
        title.setText(album.getName());
        ImageView cover = holder.itemView.findViewById(R.id.iv_album);
        // Picasso loads the cover asynchronously and shows the placeholder until it arrives.
        Picasso.get().load(album.getImage()).placeholder(R.drawable.placeholder_song).into(cover);
    }

    public Album getAlbum(int position) {
        return albums.get(position);
    }

    public boolean isFullSpan(int position) {
        return !grid;
    }

    public void addNativeAds(ArrayList<NativeAd> ads) {
        nativeAds.addAll(ads);
        notifyDataSetChanged();
    }
}
