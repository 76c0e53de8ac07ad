package listeners;

public interface SongActionListener {

    /** A song row was tapped; position is the song's index in the adapter's whole list. */
    void onSongAction(int position);

    /**
     * SearchSongsFragment leaves this empty.
     */
    void onAction();
}
