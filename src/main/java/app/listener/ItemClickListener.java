package app.listener;

/**
 * Told which item of a list was tapped: its position and the item itself.
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item);
}
