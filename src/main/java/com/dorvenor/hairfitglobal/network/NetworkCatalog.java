/*
 * Retrofit endpoint that fetches catalogs/{catalog_idx}, putting the int argument into the path
 * and returning an Observable of Result of Catalog.
 */
package com.dorvenor.hairfitglobal.network;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.dorvenor.hairfitglobal.data.Catalog;
import com.dorvenor.hairfitglobal.data.Result;

public interface NetworkCatalog {

    @GET("catalogs/{catalog_idx}")
    Observable<Result<Catalog>> getCatalog(@Path("catalog_idx") int catalog_idx);

}
