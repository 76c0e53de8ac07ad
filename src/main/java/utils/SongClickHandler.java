/*
 * Groups helpers that act through the Context and ItemClickListener given at construction: a
 * connectivity check, an OK-only dialog, a short toast, a URL-encoded form body for API posts, and
 * forwarding of a tap to the listener. Only those two references are kept, so the helpers can be
 * called in any order.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import listeners.ItemClickListener;

/** What the list screens share: the network check, messages, API request bodies and taps. */
public class SongClickHandler {

    private final Context context;
    private final ItemClickListener listener;

    public SongClickHandler(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and a network that exists but is not connected also counts
        // as unavailable.
        return info != null && info.isConnected();
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The form body that a task posts to {@code url}: the non-empty fields by name. The page is
     * sent in the url's query by the callers, and the file is not sent.
     */
    public String buildRequest(String url, int page, String searchText, String albumId, String bannerId,
                               String extra5, String categoryId, String extra7, String extra8, String extra9,
                               String extra10, String extra11, String extra12, String extra13, String extra14,
                               String deviceId, String extra16, File file) {
        // names and values are matched by index, so the two arrays must keep the same length and
        // order; a name put in a different place sends the value under the wrong field.
        String[] names = {"search_text", "album_id", "banner_id", "extra5", "cat_id", "extra7", "extra8",
                "extra9", "extra10", "extra11", "extra12", "extra13", "extra14", "device_id", "extra16"};
        String[] values = {searchText, albumId, bannerId, extra5, categoryId, extra7, extra8, extra9,
                extra10, extra11, extra12, extra13, extra14, deviceId, extra16};
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < names.length; i++) {
                // Null and empty values are skipped, and '&' goes only between fields: with just
                // searchText "a b" and deviceId "d1" the body is search_text=a+b&device_id=d1, and
                // with no values it is the empty string.
                if (values[i] != null && !values[i].isEmpty()) {
                    body.append(body.length() == 0 ? "" : "&").append(names[i]).append('=')
                            .append(URLEncoder.encode(values[i], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to run; it turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    public void handleClick(int position, String type) {
        listener.onItemClick(position, type);
    }
}
