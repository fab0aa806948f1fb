/*
 * Retrofit endpoints on the game base URL: JSON login and review-commit posts, paged review and
 * answer-list queries, and a counter upload keyed by id and type. Request headers mark every call
 * no-cache except the answer list.
 */
package com.alralor.sim.game.nova.api;

import com.alralor.sim.game.nova.api.model.AnswerListResponse;
import com.alralor.sim.game.nova.api.model.CommonResponse;
import com.alralor.sim.game.nova.api.model.LoginResponse;
import com.alralor.sim.game.nova.api.model.ReviewListResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GameApi {
    /**
     * The body is a caller-built RequestBody. The Content-type header here states JSON as
     * text/json.
     */
    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<LoginResponse> postLogin(@Body RequestBody body);

    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("review/commit")
    Call<CommonResponse> commitReview(@Body RequestBody body);

    @Headers({"Cache-Control: no-cache"})
    @GET("review/lists")
    Call<ReviewListResponse> getReviewList(@Query("objectId") String objectId,  @Query("page") int page);

    @Headers({"Cache-Control: no-cache"})
    @GET("counter/upload")
    Call<CommonResponse> uploadCounter(@Query("id") String objectId,  @Query("type") int type);

    /**
     * max-age=180 is in seconds, so three minutes. Repeat queries for the same lvid and page
     * within that window may be served from the client's HTTP cache, if one is configured.
     */
    @Headers({"Cache-Control: public, max-age=180"})
    @GET("level/answer/list")
    Call<AnswerListResponse> getAnswerList(@Query("lvid") String lvid, @Query("page") int page);
}
