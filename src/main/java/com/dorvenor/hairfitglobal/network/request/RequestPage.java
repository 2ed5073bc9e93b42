/*
 * Paging request holding limit and pageNumber as Strings rather than numbers, with plain getters
 * and setters; both are null until set.
 */
package com.dorvenor.hairfitglobal.network.request;

public class RequestPage {
    String limit;
    String pageNumber;

    public String getLimit() {
        return limit;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
