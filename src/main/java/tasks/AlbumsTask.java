/*
 * Adapts ApiTask to album lists: items are read from the reply's albums array, and each event is
 * forwarded to the AlbumsListener.
 */
package tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import items.Album;
import listeners.AlbumsListener;

/** Loads a list of albums from the API. */
public class AlbumsTask extends ApiTask<Album> {

    private final AlbumsListener listener;

    public AlbumsTask(AlbumsListener listener, String body) {
        super(body, "albums");
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        listener.onStart();
    }

    @Override
    protected Album parse(JSONObject item) throws JSONException {
        // id and name are required, so a missing one fails the whole reply with status 0; image is
        // optional.
        return new Album(item.getString("id"), item.getString("name"), item.optString("image"));
    }

    @Override
    protected void onResult(String status, String errCode, String errMsg, ArrayList<Album> list) {
        listener.onResult(status, errCode, errMsg, list);
    }
}
