/*
 * Retrofit endpoint declarations for the sticker web service. Each method returns an rx
 * Observable, and its path is appended to the endpoint set in NetworkFactory.createRestAdapter.
 */
package com.welmevan.keyboard.util;

import com.welmevan.keyboard.model.BomNetwork;
import com.welmevan.keyboard.model.BomRequest;
import com.welmevan.keyboard.model.CategoryResponse;
import com.welmevan.keyboard.model.SavedBom;
import com.welmevan.keyboard.model.SavedBomResponse;
import com.welmevan.keyboard.model.UserLoginRequest;
import com.welmevan.keyboard.model.UserResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public interface WelmevanService {

    @POST("/user/loginuser")
    Observable<UserResponse> loginUser(@Body UserLoginRequest body);

    /**
     * Sent as a form body with a single userkey field.
     */
    @FormUrlEncoded
    @POST("/category/getList")
    Observable<CategoryResponse> getCategoryList(@Field("userkey") String userKey);

    /**
     * searchBoms, getCategoryContent and getPopularBoms post to the same path with the same body
     * type, so only the BomRequest contents tell them apart.
     */
    @POST("/feed/bomb/all/all/all/all/all/all/all/all/all/0/0")
    Observable<List<BomNetwork>> searchBoms(@Body BomRequest bomRequest);

    @POST("/feed/bomb/all/all/all/all/all/all/all/all/all/0/0")
    Observable<List<BomNetwork>> getCategoryContent(@Body BomRequest bomRequest);

    /**
     * Both path values are inserted into the URL as segments, alongside the JSON body.
     */
    @POST("/source/testnewmakelocal/{userkey}/{image_name}")
    Observable<SavedBomResponse> saveABom(@Path("userkey") String userKey, @Path("image_name") String imageName, @Body SavedBom savedBom);

    /**
     * Same feed path shape, with public and the username in fixed segments.
     */
    @POST("/feed/bomb/all/all/public/all/all/all/all/{username}/all/0/0")
    Observable<List<BomNetwork>> getSavedBoms(@Path("username") String username, @Body BomRequest bomRequest);

    @POST("/feed/bomb/all/all/all/all/all/all/all/all/all/0/0")
    Observable<List<BomNetwork>> getPopularBoms(@Body BomRequest bomRequest);
}
