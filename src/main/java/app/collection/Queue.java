package app.collection;

public interface Queue<T> {

    public boolean offer(T element);

    public T poll();

    public boolean isEmpty();

    public void clear();

}
