package utils;

import java.util.ArrayList;

import items.Song;

/** The app's settings and the player state that the screens share. */
public class AppConfig {

    public static Boolean adsEnabled = false;
    public static String primaryAdNetwork = "Admob", fallbackAdNetwork = "", nativeAdUnitId = "";
    /** Songs or albums between two native ads. */
    public static int adFrequency = 4;

    public static String searchQuery = "";

    public static Boolean playerActive = false, playlistChanged = false;
    /**
     * Starts empty, which no key built by SearchSongsFragment equals, so the first tap fills the
     * playlist.
     */
    public static String currentPlaylistKey = "";
    public static ArrayList<Song> playlist = new ArrayList<>();
    public static int currentIndex = 0;
}
