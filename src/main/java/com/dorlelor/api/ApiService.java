/*
 * Retrofit turns signUp into a POST of the request as JSON to the signup path, answered as a
 * SignUpResponse.
 */
package com.dorlelor.api;

import com.dorlelor.request.SignUpRequest;
import com.dorlelor.response.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("signup")
    Call<SignUpResponse> signUp(@Body SignUpRequest request);
}
