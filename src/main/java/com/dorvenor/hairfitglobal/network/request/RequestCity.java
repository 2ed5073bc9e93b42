/*
 * Request body with three String fields, category_c, code_a and code_b, each null until its setter
 * runs.
 */
package com.dorvenor.hairfitglobal.network.request;

public class RequestCity {
    String category_c;
    String code_a;
    String code_b;
    public void setCategory_c(String category_c) {
        this.category_c = category_c;
    }
    public void setCode_a(String code_a) {
        this.code_a = code_a;
    }
    public void setCode_b(String code_b) { this.code_b = code_b; }
}
