/*
 * Adapts ApiTask to song lists, reading items from the reply's songs array; MainActivity also uses
 * it to load banners.
 */
package tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import items.Song;
import listeners.SongListCallback;

/** Loads a list of songs, or of home banners, from the API. */
public class SongListLoader extends ApiTask<Song> {

    private final SongListCallback callback;

    public SongListLoader(SongListCallback callback, String body) {
        super(body, "songs");
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        callback.onStart();
    }

    @Override
    protected Song parse(JSONObject item) throws JSONException {
        // Only id and name are required, and a missing one fails the whole reply; description,
        // image and url fall back to a default when absent.
        return new Song(item.getString("id"), item.getString("name"), item.optString("description"),
                item.optString("image"), item.optString("url"));
    }

    @Override
    protected void onResult(String status, String errCode, String errMsg, ArrayList<Song> list) {
        callback.onResult(status, errCode, errMsg, list);
    }
}
