/*
 * Shows songs as RecyclerView rows with a name filter, and can insert an ad row at fixed
 * intervals. Rows map to songs by arithmetic: showsAds decides whether ad rows exist, and
 * getItemViewType marks every (adFrequency + 1)th row as an ad. songIndex subtracts the ad rows
 * above a position and then maps the result through the filtered indices. The filter stores
 * matching indices rather than copies, so clicks always report an index into the full song list.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.Locale;

import items.Song;
import listeners.SongActionListener;
import utils.AppConfig;

/**
 * Song rows, filtered by name, with a native ad row after every {@link AppConfig#adFrequency}
 * songs once ads are handed in or enabled.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.RowHolder> implements Filterable {

    private static final int TYPE_SONG = 0, TYPE_AD = 1;

    private final Context context;
    private final ArrayList<Song> songs;
    private final SongActionListener listener;
    /** Indices into songs of the rows shown while filtered; null shows every song. */
    private ArrayList<Integer> filtered;
    /**
     * Holds NativeAd and NativeAdDetails objects side by side; adTitle tells them apart by type.
     */
    private final ArrayList<Object> nativeAds = new ArrayList<>();
    private boolean adsEnabled = false;

    /** type tells where the songs come from; every list here is "online". */
    public SongAdapter(Context context, ArrayList<Song> songs, SongActionListener listener, String type) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name, description;

        RowHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_row_title);
            description = view.findViewById(R.id.tv_row_desc);
        }
    }

    /**
     * Ad rows exist only with a positive frequency, which also keeps the divisions below from
     * dividing by zero. They also need ads to be enabled or at least one ad to have been handed
     * in.
     */
    private boolean showsAds() {
        return AppConfig.adFrequency > 0 && (adsEnabled || !nativeAds.isEmpty());
    }

    private int songCount() {
        return filtered == null ? songs.size() : filtered.size();
    }

    /** The index in songs of the song on a row. */
    private int songIndex(int position) {
        // Subtracts the ad rows above this one. With adFrequency 4, position 6 has one ad above it
        // (position 4), so it shows row 5.
        int row = showsAds() ? position - position / (AppConfig.adFrequency + 1) : position;
        return filtered == null ? row : filtered.get(row);
    }

    @Override
    public int getItemViewType(int position) {
        // With adFrequency 4, positions 4, 9, 14 and so on are ads, one after each run of four
        // songs.
        return showsAds() && (position + 1) % (AppConfig.adFrequency + 1) == 0 ? TYPE_AD : TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        // Adds one ad row per full run of songs: 10 songs at frequency 4 give 10 + 2 = 12 rows,
        // with ads at positions 4 and 9.
        return songCount() + (showsAds() ? songCount() / AppConfig.adFrequency : 0);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            holder.name.setText(R.string.ad);
            // The ad slot counts the ad rows above, so position 9 at frequency 4 is slot 1.
            holder.description.setText(adTitle(position / (AppConfig.adFrequency + 1)));
            // Clears any song click listener left on a recycled holder.
            holder.itemView.setOnClickListener(null);
            return;
        }
        int index = songIndex(position);
        holder.name.setText(songs.get(index).getName());
        holder.description.setText(songs.get(index).getDescription());
        // Captures the unfiltered index, so the row opens the same song in the full list whatever
        // filter is active.
        holder.itemView.setOnClickListener(v -> listener.onSongAction(index));
    }

    private String adTitle(int slot) {
        if (nativeAds.isEmpty()) {
            // With no ads handed in, an ad row shows the configured network name instead of a
            // headline.
            return AppConfig.primaryAdNetwork;
        }
        Object ad = nativeAds.get(slot % nativeAds.size());
        return ad instanceof NativeAd ? ((NativeAd) ad).getHeadline() : ((NativeAdDetails) ad).getTitle();
    }

    public void addNativeAd(NativeAd ad) {
        nativeAds.add(ad);
        notifyDataSetChanged();
    }

    public void addNativeAds(ArrayList<? extends Object> ads) {
        nativeAds.addAll(ads);
        notifyDataSetChanged();
    }

    /** For the networks whose ads are placed by the adapter itself rather than handed in. */
    public void enableAds(boolean enabled) {
        adsEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Destroys each NativeAd and empties the list; afterwards ad rows remain only if enableAds has
     * turned them on.
     */
    public void release() {
        for (Object ad : nativeAds) {
            if (ad instanceof NativeAd) {
                ((NativeAd) ad).destroy();
            }
        }
        nativeAds.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query leaves values null, which publishResults turns into
                // showing every song.
                if (constraint != null && constraint.length() > 0) {
                    // Locale.ROOT lowercases both sides the same way on any device locale, so the
                    // match ignores case.
                    String query = constraint.toString().toLowerCase(Locale.ROOT);
                    ArrayList<Integer> matches = new ArrayList<>();
                    for (int i = 0; i < songs.size(); i++) {
                        if (songs.get(i).getName().toLowerCase(Locale.ROOT).contains(query)) {
                            matches.add(i);
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filtered = (ArrayList<Integer>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
