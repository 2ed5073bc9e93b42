/*
 * One row of a list: the view type that picks the row's view (ItemViewProvider) and the value
 * the view is bound with. setData, setDye and setPageId all set that one value (a hair or model,
 * a dye, a notice page id), which getData returns.
 */
package item;

public class DyeItem<T> {
    private int viewType = 0;
    private T data = null;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDye(T dye) {
        this.data = dye;
    }

    public void setPageId(T pageId) {
        this.data = pageId;
    }
}
