/*
 * Shows albums in a two-column grid. With no id argument it loads a paged list, one page at a time
 * as the user scrolls. With an id it sends a single request for that category's collection.
 * loadAlbums starts an AlbumsTask, and its onResult appends the results to albums, adds null ad
 * slots between them, and calls refreshAlbums. refreshAlbums builds the adapter on the first
 * success and after that only notifies it. The listEnded and loading flags limit the scroll
 * listener to one request at a time, and showEmptyState swaps the grid for an error layout chosen
 * by errorMessage.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.javanhawkeagle.ceramahustadadihidayatmp3.DownloadActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.OfflineMusicActivity;
import com.javanhawkeagle.ceramahustadadihidayatmp3.R;
import com.javanhawkeagle.ceramahustadadihidayatmp3.SongByCatActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import app.home.banner.AlbumAdapter;
import tasks.AlbumsTask;
import listeners.AlbumsListener;
import listeners.ItemClickListener;
import items.Album;
import utils.AppConfig;
import utils.EndlessScrollListener;
import utils.RecyclerItemClickListener;
import utils.SongClickHandler;

public class AlbumsFragment extends Fragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private FrameLayout emptyView;
    /**
     * page is the next page to request. It starts at 1 and moves on only after a non-empty result.
     * adInterval is the number of albums between ad slots, and it stays 0 when ads are off.
     */
    private int page = 1, adInterval = 0;
    /**
     * Albums in display order, with null entries marking ad slots, which the item click listener
     * skips.
     */
    private ArrayList<Album> albums;
    private AlbumAdapter adapter;
    private CircularProgressBar progressBar;
    private String categoryId = "", errorMessage;
    private SongClickHandler mediaHelper;
    /**
     * listEnded stops further paging. adapterCreated chooses between building and notifying the
     * adapter. loading marks a request in flight. hasCategoryId picks the single category request
     * over paging.
     */
    private Boolean listEnded = false, adapterCreated = false, loading = false, hasCategoryId = false;

    /**
     * Kept as a field so the load callback can ask whether more ads are still coming; nativeAds
     * gathers them until then.
     */
    AdLoader adLoader;
    ArrayList<NativeAd> nativeAds = new ArrayList<>();

    public AlbumsFragment() {
        // Required empty public constructor
    }

    /**
     * Submitting a query stores it in the shared AppConfig.searchQuery with spaces encoded, so
     * "old songs" becomes "old%20songs". It then opens SearchAlbumsFragment over this one.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                AppConfig.searchQuery = s.replace(" ", "%20");
                Fragment fragment = new SearchAlbumsFragment();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Hides the fragment whose index in the parent manager's list equals the back
                // stack depth. The back stack entry added below lets Back remove the search
                // fragment and show it again.
                transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.fragment, fragment, getString(R.string.search_albums));
                transaction.addToBackStack(getString(R.string.search_albums));
                transaction.commit();
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        };


    /**
     * Without a network connection this only shows the internet error and clears loading, so a
     * later scroll can try again.
     */
    private void loadAlbums() {

        if (mediaHelper.isNetworkAvailable()) {

            // In paged mode the page number is appended, so page 3 gives "?page=3". In category
            // mode the URL carries no page, and the category goes into the built request instead.
            String api = "http://music-api.example/public/api/v1/album",
                    url = api.concat("?page=").concat(String.valueOf(page));

            if (hasCategoryId) {
                api = "http://music-api.example/public/api/v1/home_collections";
                url = api;
            }

            new AlbumsTask(new AlbumsListener() {
                @Override
                public void onResult(String status, String errCode, String errMsg, ArrayList<Album> albumList) {

                    // Results that arrive after the fragment has left its activity are dropped,
                    // because getString and the views need an attached fragment.
                    if (getActivity() != null) {

                        if (status.equals("1")) {

                            // An errCode of -1 under status "1" is shown as unauthorized access.
                            // The list, page and listEnded are left as they were; only the spinner
                            // and loading are reset below.
                            if (errCode.equals("-1")) {
                                mediaHelper.showError(getString(R.string.error_unauth_access), errMsg);
                            } else {

                                if (albumList.size() == 0) {

                                    // An empty page ends paging, so the scroll listener stops
                                    // asking for more. Albums already shown stay. The try/catch
                                    // covers the first load, when no adapter exists yet.
                                    listEnded = true;
                                    errorMessage = getString(R.string.err_no_albums_found);

                                    try {
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    showEmptyState();

                                } else {

                                    for (int i = 0; i < albumList.size(); i++) {

                                        albums.add(albumList.get(i));

                                        if (AppConfig.adsEnabled) {

                                            // lastIndexOf(null) finds the latest ad slot, or -1 if
                                            // there is none, so itemsNotAds counts the albums
                                            // after it. With adInterval 4, the 4th album gives 4 %
                                            // 4 == 0, so a null goes in at index 4. Albums 5 to 8
                                            // then fill indexes 5 to 8, and after the 8th the
                                            // count reaches 4 again. The count carries over from
                                            // one page to the next.
                                            int lastPos = albums.lastIndexOf(null),
                                                    itemsNotAds = albums.size() - (lastPos + 1);

                                            if (itemsNotAds % adInterval == 0) {
                                                albums.add(null);
                                            }

                                        }

                                    }

                                    // Because page only advances after a non-empty result, a retry
                                    // after an error asks for the same page again.
                                    page = page + 1;
                                    refreshAlbums();
                                }
                            }

                        } else {

                            // Any status other than "1" counts as a server error and also ends
                            // paging. Albums already shown stay.
                            listEnded = true;

                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            errorMessage = getString(R.string.err_server);
                            showEmptyState();

                        }

                        // Runs for every result while the fragment is attached, so loading is
                        // cleared and the spinner hidden after errors as well.
                        progressBar.setVisibility(View.GONE);
                        loading = false;

                    }

                }

                @Override
                public void onStart() {

                    // The spinner replaces the grid only for the first load. Later pages load
                    // while the grid stays visible.
                    if (albums.size() == 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                }


            }, mediaHelper.buildRequest(api, 0, "", "", "", "", categoryId, "", "", "", "", "", "", "",
                    "", "", "", null)).execute(url);
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
            loading = false;
        }
    }

    /**
     * Native ads are requested only when the list holds at least 10 entries, counting ad slots.
     * They are also skipped when the primary network is "Wortise" or "StartApp".
     */
    private void loadNativeAds() {

        if (AppConfig.adsEnabled && !AppConfig.primaryAdNetwork.equals("Wortise") &&
                !AppConfig.primaryAdNetwork.equals("StartApp") && albums.size() >= 10) {

            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId);

            Bundle extras = new Bundle();

            // Unless the consent status is PERSONALIZED, the extra npa=1 asks for non-personalized
            // ads.
            if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                extras.putString("npa", "1");
            }

            AdRequest adRequest;

            // With "Admob" as the fallback, the consent extras go to the AdMob adapter. Otherwise
            // AdMob gets an empty bundle and the extras go to the Facebook mediation adapter.
            if (AppConfig.fallbackAdNetwork.equals("Admob")) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, new Bundle())
                        .addNetworkExtrasBundle(FacebookMediationAdapter.class, extras)
                        .build();
            }

            adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    try {
                        // Ads are only collected while the loader is still loading. One that
                        // arrives after loading has ended hands the whole collected list to the
                        // adapter at once.
                        if (adLoader.isLoading()) {
                            nativeAds.add(nativeAd);
                        } else {
                            nativeAds.add(nativeAd);
                            adapter.addNativeAds(nativeAds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).build();

            // Asks for up to 5 native ads in one load.
            adLoader.loadAds(adRequest, 5);

        }

    }

    /**
     * The first successful result builds the adapter, shows the grid and starts the ad load. The
     * scroll listener sets adapterCreated, so later pages only notify the existing adapter.
     */
    private void refreshAlbums() {

        if (!adapterCreated) {
            adapter = new AlbumAdapter(getActivity(), albums, true);
            recyclerView.setAdapter(adapter);
            showEmptyState();
            loadNativeAds();
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items that other fragments put in the shared options menu, before
        // the search item is added.
        menu.clear();

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchViewMenuItem = menu.findItem(R.id.menu_search);
        androidx.core.view.MenuItemCompat.setShowAsAction(searchViewMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_albums, container, false);

        // Clicks go to mediaHelper. It is built with a listener that ignores null ad slots and
        // opens SongByCatActivity with the album's id and name.
        mediaHelper = new SongClickHandler(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int position, String clickType) {

                if (adapter.getAlbum(position) != null) {
                    Intent i_song = new Intent(getActivity(), SongByCatActivity.class);
                    i_song.putExtra("type", getString(R.string.albums));
                    i_song.putExtra("id", adapter.getAlbum(position).getId());
                    i_song.putExtra("name", adapter.getAlbum(position).getName());
                    startActivity(i_song);
                }

            }
        });

        // Only a missing arguments Bundle throws here and selects paged mode. A Bundle without an
        // "id" still sets hasCategoryId, with categoryId left null.
        try {
            categoryId = getArguments().getString("id");
            hasCategoryId = true;
        } catch (Exception e) {
            categoryId = "";
            hasCategoryId = false;
            e.printStackTrace();
        }

        albums = new ArrayList<>();
        // A view made again after the back stack pages from the start into a new adapter.
        page = 1;
        listEnded = adapterCreated = false;
        progressBar = (CircularProgressBar) v.findViewById(R.id.pb_albums);
        emptyView = (FrameLayout) v.findViewById(R.id.fl_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_albums);
        // Two columns per row; the span lookup below lets some items fill both.
        layoutManager = new GridLayoutManager(getActivity(), 2);


        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad slots and full-span items take the whole row
                return adapter.getItemViewType(position) != AlbumAdapter.TYPE_AD && !adapter.isFullSpan(position) ? 1 : layoutManager.getSpanCount();
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mediaHelper.handleClick(position, "");
            }
        }));

        if (!hasCategoryId) {
            // Scroll paging is set up only in paged mode. The category request loads once.
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    // This skips the request while one is in flight or after the list has ended.
                    // loading is cleared in onResult, or at once without a connection.
                    if (!listEnded && !loading) {
                        loading = true;
                        // Posting with no delay runs the load on a later pass of the main loop,
                        // outside the scroll callback. Setting adapterCreated first makes
                        // refreshAlbums notify the existing adapter instead of building a new one.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapterCreated = true;
                                loadAlbums();
                            }
                        }, 0);
                    }
                }
            });
        }

        if (AppConfig.adsEnabled) {
            // An odd frequency is rounded up to an even one: 5 gives 6 and 4 stays 4. This way the
            // albums before each full-width ad slot fill whole rows of the two-column grid.
            adInterval = (AppConfig.adFrequency % 2 != 0) ? AppConfig.adFrequency + 1 : AppConfig.adFrequency;
        }

        // The first page, or the category request, starts as soon as the view is built.
        loadAlbums();

        setHasOptionsMenu(true);

        return v;
    }

    /**
     * When albums has any entries the grid is shown. Otherwise the old error view is removed and a
     * new layout is inflated, picked by matching errorMessage against the three error strings. Its
     * text and buttons are then set up again.
     */
    public void showEmptyState() {
        // Changing view visibility of the list based on the data available
        if (albums.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = null;

            if (errorMessage.equals(getString(R.string.err_no_albums_found))) {
                myView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                myView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                myView = inflater.inflate(R.layout.layout_err_server, null);
            }

            TextView tvEmpty = (TextView) myView.findViewById(R.id.tv_empty_msg);
            tvEmpty.setText(errorMessage);

            myView.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry repeats loadAlbums with the current page and category, and paging
                    // goes on after it.
                    listEnded = false;
                    loadAlbums();
                }
            });

            // The downloads and music library buttons open their activities and leave the list
            // state as it is.
            myView.findViewById(R.id.btn_empty_downloads).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i_downloads = new Intent(getActivity(), DownloadActivity.class);
                    startActivity(i_downloads);
                }
            });

            myView.findViewById(R.id.btn_empty_music_lib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i_downloads = new Intent(getActivity(), OfflineMusicActivity.class);
                    startActivity(i_downloads);
                }
            });

            emptyView.addView(myView);
        }
    }

}
