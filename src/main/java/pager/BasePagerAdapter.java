package pager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** A PagerAdapter over the list of items it is given, one page each. */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * This is the caller's list itself; subclasses read their pages from it.
     */
    protected final List<?> items;

    public BasePagerAdapter(List<?> items) {
        this.items = items;
    }
}
