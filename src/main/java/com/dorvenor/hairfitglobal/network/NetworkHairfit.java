/*
 * Retrofit endpoint that fetches telririx/haircolors with no parameters and returns an Observable of
 * Result holding a ResultList of Dye.
 */
package com.dorvenor.hairfitglobal.network;

import io.reactivex.Observable;

import retrofit2.http.GET;

import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.ResultList;

public interface NetworkHairfit {

    @GET("telririx/haircolors")
    Observable<Result<ResultList<Dye>>> getHairColorList();

}
