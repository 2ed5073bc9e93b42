/*
 * Retrofit endpoint that fetches telririx/haircolors with no parameters and returns an e_2 of
 * Result holding a ResultList of Dye.
 */
package com.dorvenor.hairfitglobal.network;

import cd.e_2;

import retrofit2.http.GET;

import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.ResultList;

public interface NetworkHairfit {

    @GET("telririx/haircolors")
    e_2<Result<ResultList<Dye>>> getHairColorList();

}
