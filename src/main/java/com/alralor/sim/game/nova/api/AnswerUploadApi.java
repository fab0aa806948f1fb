/*
 * Retrofit definition of a multipart POST to save/answers. It sends one file part, the type,
 * userid, finish and ink integers, and a level part whose RequestBody the caller builds. The raw
 * ResponseBody is returned for the caller to parse.
 */
package com.alralor.sim.game.nova.api;


import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AnswerUploadApi {
    @Multipart
    @POST("save/answers")
    Call<ResponseBody> saveAnswers(@Part MultipartBody.Part image,
                                     @Part("type") int type,
                                     @Part("userid") int userid,
                                     @Part("level") RequestBody levelJson,
                                     @Part("finish") int finish,
                                     @Part("ink") int ink);
}
