/*
 * One-method callback through which an asynchronous step hands back its result.
 */
package callback;

public interface Callback<T> {

    void onResult(T result);
}
