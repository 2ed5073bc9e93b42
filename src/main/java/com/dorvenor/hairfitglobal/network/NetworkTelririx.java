/*
 * Retrofit endpoints for the style room: one hairstyle by index, a filtered and paged hairstyle
 * list, the style model list, and a raw download from any URL.
 */
package com.dorvenor.hairfitglobal.network;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import com.dorvenor.hairfitglobal.data.Result;
import com.dorvenor.hairfitglobal.data.ResultList;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleModel;

public interface NetworkTelririx {

    @GET("telririx/hairstyles/{hair_idx}")
    Observable<Result<StyleHair>> getStyleHair(@Path("hair_idx") int hair_idx);

    /**
     * Each argument becomes a query parameter of the name shown; page and size are sent as
     * numbers.
     */
    @GET("telririx/hairstyles")
    Observable<Result<ResultList<StyleHair>>> getStyleHairList(@Query("hairLength") String hairLength, @Query("styleMenu") String styleMenu, @Query("gender") String gender, @Query("page") int page, @Query("size") int size);

    @GET("telririx/stylemodels")
    Observable<Result<ResultList<StyleModel>>> getStyleModelList();

    @GET
    Observable<ResponseBody> downloadFile(@Url String url);


}
