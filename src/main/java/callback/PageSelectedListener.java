/*
 * Told which page a paging list shows.
 */
package callback;

public interface PageSelectedListener<T> {
    void onPageSelected(T page);
}
