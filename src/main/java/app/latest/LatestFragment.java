/*
 * Shows a paged list of songs fetched from the server, grows it as the user scrolls, and hands
 * taps to the shared player. loadSongs requests the page held in page. Its callback appends the
 * results to songs and then either builds the adapter (first load) or only refreshes it (scroll
 * loads, flagged by reloading). showEmptyState swaps in an error layout when nothing is loaded.
 * onCreateView, the scroll listener and the retry button all call loadSongs, with loadingPage and
 * reachedEnd keeping scroll requests from overlapping or running past the end.
 */
package app.latest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.banner.SongAdapter;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.javanhawkeagle.ceramahustadadihidayatmp3.DownloadActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.OfflineMusicActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.PlayerService;
import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listeners.SongActionListener;
import listeners.ItemClickListener;
import listeners.SongListCallback;

import items.Album;
import items.Song;
import items.SongListEvent;

import utils.AppConfig;
import utils.AppEventBus;
import utils.DeviceInfo;
import utils.EndlessScrollListener;
import utils.SongClickHandler;

import tasks.SongListLoader;

public class LatestFragment extends Fragment {
    /**
     * playlistKey names this list in the shared player state, used to tell whether the player's
     * list came from this screen.
     */
    private String errorMessage, playlistKey = "lat";
    /**
     * Next page number to request. It starts at 1 and advances only after a successful non-empty
     * page.
     */
    private int page = 1;

    private CircularProgressBar progressBar;
    private SongAdapter songAdapter;
    private SongClickHandler songMenuController;
    private SearchView searchView;
    private FrameLayout emptyContainer;
    private RecyclerView recyclerView;
    private ArrayList<Song> songs;
    /**
     * reachedEnd stops scroll paging after an empty page. reloading marks loads started by
     * scrolling, which refresh the existing adapter instead of building a new one. loadingPage is
     * set when a scroll load starts and cleared when it finishes, so only one runs at a time.
     */
    private Boolean reachedEnd = false, reloading = false, loadingPage = false;

    public LatestFragment() {

    }


    /**
     * Starts an asynchronous fetch of the current page when the network is up, otherwise shows the
     * no-internet state at once. Results arrive in the callback's onResult, which is also where
     * loadingPage is cleared.
     */
    private void loadSongs() {

        if (songMenuController.isNetworkAvailable()) {

            //load data from server
            SongListLoader getSongs = new SongListLoader(new SongListCallback() {
                @Override
                public void onResult(String status, String errCode, String errMsg, ArrayList<Song> items) {

                    // The response can arrive after the fragment has left its activity, and
                    // getString and the views are not touched then.
                    if (getActivity()==null) return;

                    // Status "1" means the server answered. Within that, errCode -2 shows errMsg
                    // as a plain message and -1 as an unauthorised-access error. Any other code is
                    // treated as a page of songs.
                    if (status.equals("1")) {
                        if (errCode.equals("-1") || errCode.equals("-2")) {
                            if(errCode.equals("-2")){
                                songMenuController.showMessage(errMsg);
                            } else {
                                songMenuController.showError(getString(R.string.error_unauth_access),errMsg);
                            }
                        } else {
                            // An empty page ends scrolling. When earlier pages are already shown,
                            // showEmptyState keeps the list visible, so the no-songs layout
                            // appears only when the first page is empty.
                            if (items.size() == 0) {
                                reachedEnd = true;
                                errorMessage = getString(R.string.err_no_songs_found);
                                showEmptyState();
                            } else {
                                songs.addAll(items);
                                // On a scroll load while the player is playing this screen's list,
                                // the shared playlist is replaced with all loaded songs and an
                                // event is posted. For example, 20 songs loaded plus 20 arriving
                                // gives a 40-song playlist.
                                if(reloading && AppConfig.currentPlaylistKey.equals(playlistKey)){
                                    AppConfig.playlist.clear();
                                    AppConfig.playlist.addAll(songs);
                                    try {
                                        AppEventBus.getInstance().post(new SongListEvent("", "", null));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // page advances only here, so an error, server failure or empty
                                // response is fetched again at the same page on the next try.
                                page++;
                                setupAdapter();
                            }
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        showEmptyState();
                    }

                    // Reached on every path after the activity check, errors included, so the
                    // spinner hides and scrolling can request again.
                    progressBar.setVisibility(View.GONE);
                    loadingPage = false;
                }


                @Override
                public void onStart() {
                    // The spinner replaces the list only while nothing is loaded, so later pages
                    // load under the visible list.
                    if (songs.size() == 0) {
                        //first time loading
                        emptyContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, songMenuController.buildRequest("http://api.example/public/api/v1/song_by_category",0, "", "", "", "", "15", "","", "", "", "", "", "", "", new DeviceInfo(getActivity()).getDeviceId(), "", null));

            getSongs.execute(new String[]{"http://api.example/public/api/v1/song_by_category" + "?page=" + String.valueOf(page)});
        } else {
            // No request is made on this path, so loadingPage is cleared here. The retry button in
            // the empty layout calls loadSongs again.
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
            loadingPage = false;
        }
    }

    /**
     * Asks the configured ad network for native ads only when ads are enabled and at least 10
     * songs are loaded. Loaded ads go to songAdapter, so this runs after the adapter exists. A
     * network name matching no case loads nothing.
     */
    private void showNativeAd(){
        if(AppConfig.adsEnabled && songs.size()>=10) {
            switch (AppConfig.primaryAdNetwork) {
                case "Admob":

                    // AdMob requests up to 5 native ads. onNativeAdLoaded runs once per delivered
                    // ad, and each ad is added to the adapter on its own.
                    AdLoader adLoader = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Show the ad.

                            try {
                                songAdapter.addNativeAd(nativeAd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).build();
                    adLoader.loadAds(new AdRequest.Builder().build(), 5);

                    break;
                case "StartApp":

                    // StartApp loads 3 ads in one request and hands all of them to the adapter
                    // together on success. Failures are ignored.
                    StartAppNativeAd nativeAd = new StartAppNativeAd(getActivity());
                    nativeAd.loadAd(new NativeAdPreferences()
                                    .setAdsNumber(3)
                                    .setAutoBitmapDownload(true)
                                    .setPrimaryImageSize(2),
                            new AdEventListener() {
                                @Override
                                public void onReceiveAd(Ad ad) {
                                    if(songAdapter!=null){
                                        songAdapter.addNativeAds(nativeAd.getNativeAds());
                                    }
                                }

                                @Override
                                public void onFailedToReceiveAd(Ad ad) {
                                }

                            });
                    break;
                case "AppLovins MAX":
                case "Wortise":
                    // For these networks the adapter is only switched into ad mode.
                    songAdapter.enableAds(true);
                    break;
            }
        }
    }

    /**
     * When reloading is false (the first load), this builds a new adapter on songs, shows the list
     * and requests ads. A scroll load only notifies the existing adapter.
     */
    private void setupAdapter() {
        if(!reloading) {


            songAdapter = new SongAdapter(getActivity(), songs, new SongActionListener() {
                @Override
                public void onSongAction(int position) {
                    // A tap makes the shared playlist this screen's list only if it is not
                    // already, and flags playlistChanged. The tapped position then becomes the
                    // current index before the click handler acts.
                    AppConfig.playerActive = true;
                    if(!AppConfig.currentPlaylistKey.equals(playlistKey)){
                        AppConfig.playlist.clear();
                        AppConfig.playlist.addAll(songs);
                        AppConfig.currentPlaylistKey = playlistKey;
                        AppConfig.playlistChanged = true;
                    }
                    AppConfig.currentIndex = position;
                    songMenuController.handleClick(position, "");
                }

                @Override
                public void onAction() {

                }
            }, "online");
            recyclerView.setAdapter(songAdapter);

            showEmptyState();

            showNativeAd();
        } else {
            songAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared before inflating, so the search item is not added on top of
        // earlier ones.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // queryListener reads this searchView to decide whether to filter.
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);


        // Without this, onCreateOptionsMenu is not called for the fragment.
        setHasOptionsMenu(true);

        // A click reported by the handler starts PlayerService with the play action.
        songMenuController = new SongClickHandler(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int result, String from) {
                Intent intent = new Intent(getActivity(), PlayerService.class);
                intent.setAction("action.ACTION_PLAY");
                getActivity().startService(intent);
            }
        });

        songs = new ArrayList<>();
        // A view made again after the back stack pages from the start into a new adapter.
        page = 1;
        reachedEnd = reloading = false;
        progressBar = view.findViewById(R.id.pb_latest);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_latest);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        emptyContainer = (FrameLayout) view.findViewById(R.id.fl_empty);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (reachedEnd || loadingPage) {
                    //nothing to do here
                } else {
                    // Set before posting, so further scroll callbacks are ignored until onResult
                    // or the no-network path clears it.
                    loadingPage = true;
                    // A zero delay still runs the load on a later turn of the main looper, outside
                    // the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloading = true;
                            loadSongs();
                        }
                    }, 0);
                }
            }
        });
        // The first page loads with reloading false, so its result builds the adapter.
        loadSongs();
        return view;
    }


    @Override
    public void onDestroy() {
        // songAdapter stays null until a page loads successfully.
        if(songAdapter!=null){
            songAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Because the subscription is sticky, an Album event posted while the fragment was stopped is
     * delivered on the next register in onStart. The rows are redrawn and the event is then
     * removed so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(Album album) {
        try {
            songAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }
        AppEventBus.getInstance().removeStickyEvent(album);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events reach the fragment only while
        // it is started.
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        AppEventBus.getInstance().unregister(this);
        super.onStop();
    }


    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filters only while the search view is expanded and an adapter exists. Returning true
            // marks the change as handled.
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(s);
                songAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * With songs loaded the list shows. Otherwise an error layout is chosen by matching
     * errorMessage against the three error strings, so errorMessage is set to one of them before
     * this is called.
     */
    public void showEmptyState() {
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            // Earlier error layouts are removed, so repeated calls show only one.
            emptyContainer.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;

            if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
                view = mInflater.inflate(R.layout.layout_err_nodata, null);

            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = mInflater.inflate(R.layout.layout_err_internet, null);

            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = mInflater.inflate(R.layout.layout_err_server, null);

            }

            ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            // Retry fetches the current page again, keeping the current reloading value.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSongs();
                }
            });
            view.findViewById(R.id.btn_empty_downloads).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DownloadActivity.class);
                    startActivity(intent);
                }
            });

            view.findViewById(R.id.btn_empty_music_lib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OfflineMusicActivity.class);
                    startActivity(intent);
                }
            });

            emptyContainer.addView(view);
        }
    }
}
