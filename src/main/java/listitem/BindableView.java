/*
 * A list row view that the adapters fill with its row's value.
 */
package listitem;

public interface BindableView<T> {
    void bind(int position, T item);
}
