/*
 * Callback for a tap on a list position, which also carries a type string.
 */
package listeners;

public interface ItemClickListener {

    void onItemClick(int position, String type);
}
