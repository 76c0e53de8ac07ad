package items;

import java.util.ArrayList;

/** Posted on the app's event bus when the player's song list has changed. */
public class SongListEvent {

    /**
     * songs is the list handed to the constructor itself, not a copy of it.
     */
    public final String type, name;
    public final ArrayList<Song> songs;

    public SongListEvent(String type, String name, ArrayList<Song> songs) {
        this.type = type;
        this.name = name;
        this.songs = songs;
    }
}
