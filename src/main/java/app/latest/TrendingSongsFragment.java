/*
 * Shows trending songs in a single list fetched with one request, with no paging. loadSongs runs a
 * SongListLoader. A non-empty result is added to songs, and showSongs builds a SongAdapter over
 * it, shows the list and starts native ads. Empty or failed results go to showEmptyState, whose
 * retry button calls loadSongs again. Tapping a song makes this list the shared player playlist
 * and starts PlayerService, and Album events on the app event bus refresh the rows while the
 * fragment is started.
 */
package app.latest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.home.banner.SongAdapter;
import tasks.SongListLoader;
import listeners.ItemClickListener;
import listeners.SongActionListener;
import listeners.SongListCallback;
import items.Album;
import items.Song;
import utils.AppConfig;
import utils.AppEventBus;
import utils.DeviceInfo;
import utils.SongClickHandler;

public class TrendingSongsFragment extends Fragment {

	private RecyclerView recyclerView;
	private FrameLayout emptyView;
	private SongAdapter songAdapter;
	private CircularProgressBar progressBar;
	private ArrayList<Song> songs;
	private SongClickHandler mediaHelper;
	/**
	 * playlistKey names this list in the shared player state, so a tap can tell whether the player
	 * already holds it.
	 */
	private String errorMessage, playlistKey = "trend_all";

	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String s) {
			// Spaces are encoded before the query is stored, so "top hits" becomes "top%20hits".
			AppConfig.searchQuery = s.replace(" ", "%20");
			Fragment fragment = new SearchSongsFragment();
			FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
			transaction.add(R.id.fragment, fragment, getString(R.string.search));
			transaction.addToBackStack(getString(R.string.search));
			transaction.commit();
			// Returning false leaves the SearchView free to run its default submit action as well.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String s) {
			return true;
		}
	};

	/**
	 * Ads need at least 10 songs, and the primary network setting decides how they are added. The
	 * first two names only switch the adapter's ads on, "Admob" loads up to 5 native ads, and
	 * "StartApp" asks for 3. Any other value adds no ads.
	 */
	private void loadNativeAds() {

		if (AppConfig.adsEnabled && songs.size() >= 10) {

			switch (AppConfig.primaryAdNetwork) {
				case "Wortise":
				case "AppLovins MAX":
					songAdapter.enableAds(true);

					break;
				case "Admob":
					AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AppConfig.nativeAdUnitId);

					builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd nativeAd) {
							try {
								// Each ad goes to the adapter as soon as it arrives, not as a
								// batch.
								songAdapter.addNativeAd(nativeAd);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).build().loadAds(new AdRequest.Builder().build(), 5);
					break;
				case "StartApp":
					StartAppNativeAd startAppAd = new StartAppNativeAd(getActivity());
					startAppAd.loadAd(new NativeAdPreferences()
							.setAdsNumber(3)
							.setAutoBitmapDownload(true)
							.setPrimaryImageSize(2), new AdEventListener() {
						@Override
						public void onReceiveAd(Ad ad) {
							if (songAdapter != null) {
								songAdapter.addNativeAds(startAppAd.getNativeAds());
							}
						}

						// A failed load is ignored, and the list simply shows no ads from it.
						@Override
						public void onFailedToReceiveAd(Ad ad) {
						}
					});
					break;
			}

		}

	}

	/**
	 * Without a network connection only the internet error is shown.
	 */
	private void loadSongs() {

		if (mediaHelper.isNetworkAvailable()) {

			String apiUrl = "http://music-api.example/public/api/v1/trending_songs";

			new SongListLoader(new SongListCallback() {
				@Override
				public void onStart() {

					// The spinner replaces the list only while the list is empty.
					if (songs.size() == 0) {
						emptyView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onResult(String status, String errCode, String errMsg, ArrayList<Song> songList) {

					// Results that arrive after the fragment has left its activity are dropped,
					// because getString and the views need an attached fragment.
					if (getActivity() != null) {

						if (status.equals("1")) {

							if (errCode.equals("-1")) {
								mediaHelper.showError(getString(R.string.error_unauth_access), errMsg);
							} else {

								if (songList.size() == 0) {
									errorMessage = getString(R.string.err_no_songs_found);
									showEmptyState();
								} else {
									// Songs are appended and a fresh adapter is built. Retry is
									// only offered from the empty state, so this always starts
									// from an empty list.
									songs.addAll(songList);
									showSongs();
								}

							}

						} else {
							errorMessage = getString(R.string.err_server);
							showEmptyState();
						}

						progressBar.setVisibility(View.GONE);
					}
				}

			}, mediaHelper.buildRequest(apiUrl, 0, "", "", "", "", "", "", "", "",
					"", "", "", "", "", new DeviceInfo(getActivity()).getDeviceId(), "", null)).execute(apiUrl);
		} else {
			errorMessage = getString(R.string.err_internet_not_conn);
			showEmptyState();

		}
	}

	/**
	 * Each call builds a new SongAdapter that replaces the previous one rather than updating it.
	 * Row taps reach mediaHelper with an empty click type.
	 */
	private void showSongs() {
		songAdapter = new SongAdapter(getActivity(), songs, new SongActionListener() {
			@Override
			public void onAction() {

			}

			@Override
			public void onSongAction(int position) {
				mediaHelper.handleClick(position, "");
			}
		}, "online");
		recyclerView.setAdapter(songAdapter);
		showEmptyState();
		loadNativeAds();
	}

	public void showEmptyState() {
		// Changing view visibility of the list based on the data available
		if (songs.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.removeAllViews();

			// The error layout is chosen by matching errorMessage against the three error strings,
			// which only loadSongs sets.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = null;

			if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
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
					loadSongs();
				}
			});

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

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		menu.clear();

		inflater.inflate(R.menu.menu_search, menu);
		MenuItem searchViewMenuItem = menu.findItem(R.id.menu_search);
		androidx.core.view.MenuItemCompat.setShowAsAction(searchViewMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		SearchView mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		mSearchView.setOnQueryTextListener(queryListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_song_by_cat, container, false);

		mediaHelper = new SongClickHandler(getActivity(), new ItemClickListener() {
			@Override
			public void onItemClick(int position, String clickType) {
				// The shared playlist is rebuilt only when another list holds it. A later tap in
				// this list keeps the playlist and only moves currentIndex, so tapping the third
				// song sets it to 2. playlistChanged marks that the list was replaced.
				AppConfig.playerActive = true;

				if (!AppConfig.currentPlaylistKey.equals(playlistKey)) {
					AppConfig.playlist.clear();
					AppConfig.playlist.addAll(songs);
					AppConfig.currentPlaylistKey = playlistKey;
					AppConfig.playlistChanged = true;
				}

				AppConfig.currentIndex = position;

				// The service is started with the play action only after the shared index and
				// playlist are set.
				Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
				serviceIntent.setAction("action.ACTION_PLAY");
				getActivity().startService(serviceIntent);
			}
		});

		songs = new ArrayList<>();
		emptyView = (FrameLayout) v.findViewById(R.id.fl_empty);
		progressBar = (CircularProgressBar) v.findViewById(R.id.pb_song_by_cat);

		recyclerView = (RecyclerView) v.findViewById(R.id.rv_song_by_cat);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);

		// The list loads once, as soon as the view is built.
		loadSongs();

		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onDestroy() {
		if (songAdapter != null) {
			// songAdapter exists only if a load succeeded, so it is released only then.
			songAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits event delivery to the started
		// period. A sticky event posted in between is delivered on the next register.
		AppEventBus.getInstance().register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEquilizerChange(Album msg) {
		// songAdapter is still null while the first load is under way or has failed.
		if (songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
		// Removing the sticky event keeps it from being delivered again the next time the fragment
		// registers.
		AppEventBus.getInstance().removeStickyEvent(msg);
	}

	@Override
	public void onStop() {
		AppEventBus.getInstance().unregister(this);
		super.onStop();
	}
}
