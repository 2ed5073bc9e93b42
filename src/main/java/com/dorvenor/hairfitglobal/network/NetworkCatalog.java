/*
 * Retrofit endpoint that fetches catalogs/{catalog_idx}, putting the int argument into the path
 * and returning an e_2 of Result of Catalog.
 */
package com.dorvenor.hairfitglobal.network;

import cd.e_2;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.dorvenor.hairfitglobal.data.Catalog;
import com.dorvenor.hairfitglobal.data.Result;

public interface NetworkCatalog {

    @GET("catalogs/{catalog_idx}")
    e_2<Result<Catalog>> getCatalog(@Path("catalog_idx") int catalog_idx);

}
