/*
 * Retrofit reads this as a GET of v1/topnews, relative to the base URL, answered as an Observable
 * of TopNewsEntity.
 */
package com.evrovan.se.sogouhotspot.net.api;

import com.evrovan.se.sogouhotspot.entity.TopNewsEntity;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The top-news list of the top-news notification (TopNewsPullService).
 */
public interface TopNewsApi {
    @GET("v1/topnews")
    Observable<TopNewsEntity> getTopNews();
}
