/*
 * Paging metadata from server JSON; only endPageNumber, pageNumber and the isLast test are
 * exposed.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class Page {

    @SerializedName("cur_page_navi")
    int curPageNavi;

    @SerializedName("end_page_number")
    int endPageNumber;

    @SerializedName("entry_count_per_one_page")
    int entryCountPerOnePage;

    @SerializedName("first_offset")
    int firstOffset;

    @SerializedName("last_offset")
    int lastOffset;

    @SerializedName("last_page_number")
    int lastPageNumber;

    @SerializedName("page_count_per_page_group")
    int pageCountPerPageGroup;

    @SerializedName("page_number")
    int pageNumber;

    @SerializedName("start_page_number")
    int startPageNumber;

    @SerializedName("total_entry_count")
    int totalEntryCount;

    @SerializedName("total_navi_count")
    int totalNaviCount;

    public int getEndPageNumber() {
        return endPageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * True when lastPageNumber is 0, which is Gson's default when the key is missing, or when the
     * current page is the last. Example: page 3 of 3 gives true; page 2 of 3 gives false.
     */
    public boolean isLast() {
        return lastPageNumber == 0 || pageNumber == lastPageNumber;
    }
}
