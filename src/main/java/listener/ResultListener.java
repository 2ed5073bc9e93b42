/*
 * Result of a step screen (camera, photo check) to its activity: a result value, or back.
 */
package listener;

public interface ResultListener<T> {
    void onResult(T value);
    void onBack();
}
