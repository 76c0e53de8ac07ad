/*
 * Tracks the scroll position through the layout manager and asks for the next page when the list
 * nears its end.
 */
package utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Calls {@link #onLoadMore} whenever the list is scrolled to within a few items of its end. */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1, previousTotal = 0;

    /** Takes a GridLayoutManager too. */
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // currentPage rises each time the item count grows after the first load, so the first
        // batch does not count as a page.
        if (total > previousTotal) {
            if (previousTotal > 0) {
                currentPage++;
            }
            previousTotal = total;
        }
        // Fires on every scroll callback that meets the condition. With 20 items and position 17
        // last visible, 17 + 3 reaches 20, so page currentPage + 1 is requested.
        if (total > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            onLoadMore(currentPage + 1, total);
        }
    }
}
