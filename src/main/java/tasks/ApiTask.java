/*
 * Subclasses supply the list key, the parsing of each item and the two callbacks. execute calls
 * onStart on the caller's thread, runs post and parsing on a shared pool, and then posts onResult
 * to the main looper.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form body to the API off the main thread and hands the reply's list back on it. The
 * reply is {"success": code, "message": text, key: [items]}; no answer or a bad reply gives status
 * "0".
 */
abstract class ApiTask<T> {

    /**
     * One cached pool serves all tasks, so concurrent requests each get a thread and idle threads
     * are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String body;
    private final String listKey;

    ApiTask(String body, String listKey) {
        this.body = body;
        this.listKey = listKey;
    }

    protected abstract void onStart();

    protected abstract T parse(JSONObject item) throws JSONException;

    protected abstract void onResult(String status, String errCode, String errMsg, ArrayList<T> list);

    /**
     * Only the first url is used.
     */
    public void execute(String... urls) {
        onStart();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String status = "0", errCode = "", errMsg = "";
            ArrayList<T> list = new ArrayList<>();
            // status becomes 1 only after the whole list has parsed. Any exception, whether from
            // the network, a non-200 reply or the JSON, leaves status 0 with an empty list, though
            // errCode and errMsg keep whatever was read before the failure.
            try {
                JSONObject reply = new JSONObject(post(urls[0]));
                errCode = reply.optString("success");
                errMsg = reply.optString("message");
                // A missing array is not an error: the loop is skipped, and an empty list comes
                // back with status 1.
                JSONArray items = reply.optJSONArray(listKey);
                for (int i = 0; items != null && i < items.length(); i++) {
                    list.add(parse(items.getJSONObject(i)));
                }
                status = "1";
            } catch (Exception e) {
                list.clear();
            }
            // These are final copies, because the posted lambda can capture only effectively final
            // locals.
            String s = status, code = errCode, msg = errMsg;
            main.post(() -> onResult(s, code, msg, list));
        });
    }

    private String post(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second limits on connecting and on each read turn a stalled server into the
            // status 0 path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // disconnect runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
