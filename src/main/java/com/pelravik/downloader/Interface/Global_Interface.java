/*
 * Declares Retrofit calls for a video web API. It has fixed video and feed lookups, related-video
 * and search queries that send limit and fields as query parameters, and a links lookup whose
 * address is given with each call.
 */
package com.pelravik.downloader.Interface;

import com.pelravik.downloader.Pojo.Feed;
import com.pelravik.downloader.Pojo.LinksPojo.GetDownloadLinks;
import com.pelravik.downloader.Pojo.Users;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Global_Interface {

    @GET("video/x5kbb77?fields=title,id")
    public Call<Users> list();


    @GET("videos?limit=5")
    public Call<Feed> alllist();

    @GET("video/{id}/related")
    Call<Feed> searchRelated(@Path("id") String id, @Query("limit") int limit, @Query("fields") String fields);


    @GET("videos")
    Call<Feed> searchVideo(@Query("search") String search,@Query("limit") int limit,@Query("fields") String fields);

    @GET
    Call<GetDownloadLinks> getLinks(@Url String url);



}
