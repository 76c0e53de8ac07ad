/*
 * Reuses the song search screen's views, progress and error handling, and replaces only the
 * request with an album search. The parent's load calls this request, and a successful reply
 * switches the list to a two-column grid of albums. Tapping an album opens SongByCatActivity with
 * the albums type string and the album's id and name.
 */
package app.latest;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.javanhawkeagle.ceramahustadadihidayatmp3.SongByCatActivity;

import java.util.ArrayList;

import app.home.banner.AlbumAdapter;
import items.Album;
import listeners.AlbumsListener;
import tasks.AlbumsTask;
import utils.AppConfig;
import utils.DeviceInfo;
import utils.RecyclerItemClickListener;

/** The albums whose names match AppConfig.searchQuery, shown and opened as on the albums screen. */
public class SearchAlbumsFragment extends SearchSongsFragment {

    @Override
    void request() {
        String url = API + "album_search";
        // The request body carries the search text, with encoded spaces turned back into spaces,
        // plus the device id.
        new AlbumsTask(new AlbumsListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onResult(String status, String errCode, String errMsg, ArrayList<Album> list) {
                if (hasItems(status, errCode, errMsg, list, R.string.err_no_albums_found)) {
                    AlbumAdapter adapter = new AlbumAdapter(getActivity(), list, true);
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    recyclerView.setAdapter(adapter);
                    // The grid position indexes the list directly, because this adapter is given
                    // no null ad entries.
                    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> {
                        Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                        intent.putExtra("type", getString(R.string.albums));
                        intent.putExtra("id", adapter.getAlbum(position).getId());
                        intent.putExtra("name", adapter.getAlbum(position).getName());
                        startActivity(intent);
                    }));
                }
            }
        }, mediaHelper.buildRequest(url, 0, AppConfig.searchQuery.replace("%20", " "), "", "", "", "", "", "", "",
                "", "", "", "", "", new DeviceInfo(getActivity()).getDeviceId(), "", null)).execute(url);
    }
}
