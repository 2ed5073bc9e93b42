/*
 * Kind of a list load: the first page again (REFRESH) or the next page (LOAD_MORE).
 */
package com.dorvenor.hairfitglobal.type;

public enum TypeLoad {
    REFRESH,
    LOAD_MORE
}
