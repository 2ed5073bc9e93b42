package app.collection;

public interface IndexedQueue<T> extends Queue<T> {

    public int offsetOf(int index);

}
