/*
 * Loads a song list from the API and shows it, choosing the endpoint from the fragment's
 * arguments: banner songs, album songs, or a search by AppConfig.searchQuery. onCreateView builds
 * the views and the click handler, then load checks the network and calls request, which
 * subclasses may override. Every reply passes through hasItems, which shows either the list or a
 * shared error view whose buttons retry or open the downloads and offline music screens. Tapping a
 * song copies this screen's songs into the shared AppConfig playlist when needed and starts
 * PlayerService.
 */
package app.latest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.javanhawkeagle.ceramahustadadihidayatmp3.DownloadActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.OfflineMusicActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.PlayerService;
import com.javanhawkeagle.ceramahustadadihidayatmp3.R;

import java.util.ArrayList;

import app.home.banner.SongAdapter;
import items.Song;
import listeners.SongActionListener;
import listeners.SongListCallback;
import tasks.SongListLoader;
import utils.AppConfig;
import utils.DeviceInfo;
import utils.SongClickHandler;

/**
 * The songs whose names match AppConfig.searchQuery. With "type" and "id" arguments (the album or
 * banner strings and an id) it shows that album's or banner's songs instead.
 */
public class SearchSongsFragment extends Fragment {

    static final String API = "http://music-api.example/public/api/v1/";

    /**
     * Accumulates the loaded songs; the adapter and the player playlist both index this list, so
     * their positions agree.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    SongClickHandler mediaHelper;
    RecyclerView recyclerView;
    FrameLayout emptyView;
    View progressBar;
    /**
     * Identifies this list in AppConfig.currentPlaylistKey: either the type string followed by the
     * id, or search followed by the query.
     */
    private String playlistKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        recyclerView = v.findViewById(R.id.rv_song_by_cat);
        emptyView = v.findViewById(R.id.fl_empty);
        progressBar = v.findViewById(R.id.pb_song_by_cat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mediaHelper = new SongClickHandler(getActivity(), (position, type) -> {
            // As on the other lists: the player's list is replaced only when another list was active.
            AppConfig.playerActive = true;
            if (!AppConfig.currentPlaylistKey.equals(playlistKey)) {
                AppConfig.playlist.clear();
                AppConfig.playlist.addAll(songs);
                AppConfig.currentPlaylistKey = playlistKey;
                AppConfig.playlistChanged = true;
            }
            // The index must be set before the service starts, because PlayerService reads the
            // playlist and index when the play intent arrives.
            AppConfig.currentIndex = position;
            getActivity().startService(new Intent(getActivity(), PlayerService.class).setAction("action.ACTION_PLAY"));
        });
        load();
        return v;
    }

    void load() {
        if (mediaHelper.isNetworkAvailable()) {
            request();
        } else {
            showError(getString(R.string.err_internet_not_conn));
        }
    }

    void request() {
        // Without arguments the type is empty, so neither banner nor album matches and the screen
        // runs a search.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String type = args.getString("type", ""), id = args.getString("id", "");
        boolean banner = type.equals(getString(R.string.banner)), album = type.equals(getString(R.string.albums));
        String url = API + (banner ? "song_by_banner" : album ? "song_by_album" : "song_search");
        String search = banner || album ? "" : AppConfig.searchQuery.replace("%20", " ");
        // The key is set before the request goes out, so it is ready by the time a song can be
        // tapped.
        playlistKey = banner || album ? type + id : "search" + search;
        new SongListLoader(new SongListCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onResult(String status, String errCode, String errMsg, ArrayList<Song> list) {
                if (hasItems(status, errCode, errMsg, list, R.string.err_no_songs_found)) {
                    // addAll appends, so songs stays the one backing list that the new adapter and
                    // the click handler share.
                    songs.addAll(list);
                    recyclerView.setAdapter(new SongAdapter(getActivity(), songs, new SongActionListener() {
                        @Override
                        public void onSongAction(int position) {
                            mediaHelper.handleClick(position, "");
                        }

                        @Override
                        public void onAction() {
                        }
                    }, "online"));
                }
            }
        }, mediaHelper.buildRequest(url, 0, search, album ? id : "", banner ? id : "", "", "", "", "", "", "", "",
                "", "", "", new DeviceInfo(getActivity()).getDeviceId(), "", null)).execute(url);
    }

    void showProgress() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Shows the list, or the view that the reply calls for; true when the reply has items. */
    boolean hasItems(String status, String errCode, String errMsg, ArrayList<?> list, int emptyMessage) {
        // A reply that arrives after the fragment is detached is dropped before any view or string
        // lookup.
        if (getActivity() == null) return false;
        progressBar.setVisibility(View.GONE);
        // The checks run in order: request failure, then the server's unauthorized code, then an
        // empty list. errCode holds the reply's success field.
        if (!status.equals("1")) {
            showError(getString(R.string.err_server));
        } else if (errCode.equals("-1")) {
            mediaHelper.showError(getString(R.string.error_unauth_access), errMsg);
        } else if (list.isEmpty()) {
            showError(getString(emptyMessage));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    void showError(String message) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Clears the previous error view, so repeated errors do not stack.
        emptyView.removeAllViews();
        // The three error layouts share one view, which shows the message.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_err_nodata, emptyView, false);
        ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(message);
        // Retry goes through load, so the network is checked again and a subclass's request is the
        // one that runs.
        view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> load());
        view.findViewById(R.id.btn_empty_downloads).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), DownloadActivity.class)));
        view.findViewById(R.id.btn_empty_music_lib).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), OfflineMusicActivity.class)));
        emptyView.addView(view);
    }
}
