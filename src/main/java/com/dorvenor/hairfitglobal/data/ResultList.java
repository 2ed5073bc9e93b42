/*
 * Generic wrapper for responses whose items sit under a "content" key; T is the item type Gson
 * fills in.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ResultList<T> {

    @SerializedName("content")
    private List<T> dataList;

    /**
     * Stays null if the response has no "content" key.
     */
    public ResultList() {
        this.dataList = null;
    }

    public List<T> getDataList() {
        return this.dataList;
    }
}
