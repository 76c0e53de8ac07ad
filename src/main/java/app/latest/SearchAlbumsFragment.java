package app.latest;

import android.content.Intent;
import android.view.View;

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
    void load() {
        if (!mediaHelper.isNetworkAvailable()) {
            showError(getString(R.string.err_internet_not_conn));
            return;
        }
        String url = API + "album_search";
        new AlbumsTask(new AlbumsListener() {
            @Override
            public void onStart() {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String status, String errCode, String errMsg, ArrayList<Album> list) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                if (!status.equals("1")) {
                    showError(getString(R.string.err_server));
                } else if (errCode.equals("-1")) {
                    mediaHelper.showError(getString(R.string.error_unauth_access), errMsg);
                } else if (list.isEmpty()) {
                    showError(getString(R.string.err_no_albums_found));
                } else {
                    AlbumAdapter adapter = new AlbumAdapter(getActivity(), list, true);
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    recyclerView.setAdapter(adapter);
                    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> {
                        Intent intent = new Intent(getActivity(), SongByCatActivity.class);
                        intent.putExtra("type", getString(R.string.albums));
                        intent.putExtra("id", adapter.getAlbum(position).getId());
                        intent.putExtra("name", adapter.getAlbum(position).getName());
                        startActivity(intent);
                    }));
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }, mediaHelper.buildRequest(url, 0, AppConfig.searchQuery.replace("%20", " "), "", "", "", "", "", "", "",
                "", "", "", "", "", new DeviceInfo(getActivity()).getDeviceId(), "", null)).execute(url);
    }
}
