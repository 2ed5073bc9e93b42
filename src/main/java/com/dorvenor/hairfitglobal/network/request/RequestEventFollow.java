/*
 * Request body naming a target_idx and a type, both Strings that stay null until set.
 */
package com.dorvenor.hairfitglobal.network.request;

public class RequestEventFollow {
    String target_idx;
    String type;

    public void setTarget_idx(String target_idx) {
        this.target_idx = target_idx;
    }

    public void setType(String type) {
        this.type = type;
    }
}
