package listeners;

import java.util.ArrayList;

import items.Album;

public interface AlbumsListener {

    /**
     * Called from execute on the caller's thread, before anything is sent.
     */
    void onStart();

    /** status is "1" when the server answered; errCode and errMsg are the server's own. */
    void onResult(String status, String errCode, String errMsg, ArrayList<Album> list);
}
