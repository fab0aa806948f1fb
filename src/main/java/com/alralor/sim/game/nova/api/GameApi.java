package com.alralor.sim.game.nova.api;

import com.alralor.sim.game.nova.api.model.AnswerListResponse;
import com.alralor.sim.game.nova.api.model.CommonResponse;
import com.alralor.sim.game.nova.api.model.LoginResponse;
import com.alralor.sim.game.nova.api.model.ReviewListResponse;

import g.b_2;
import g.b.a_2;
import g.b.f_2;
import g.b.k;
import g.b.o;
import g.b.t;

import okhttp3.RequestBody;

/**
 * Answer lists allow max-age=180, so a response may be reused for up to three minutes. The other
 * calls send no-cache.
 */
public interface GameApi {
    @k(a = {"Cache-Control: no-cache", "Content-type:text/json"})
    @o(a = "user/login")
    b_2<LoginResponse> postLogin(@a_2 RequestBody body);

    @k(a = {"Cache-Control: no-cache", "Content-type:text/json"})
    @o(a = "review/commit")
    b_2<CommonResponse> commitReview(@a_2 RequestBody body);

    @k(a = {"Cache-Control: no-cache"})
    @f_2(a = "review/lists")
    b_2<ReviewListResponse> getReviewList(@t(a = "objectId") String objectId,  @t(a = "page") int page);

    /**
     * The objectId argument goes out under the name "id".
     */
    @k(a = {"Cache-Control: no-cache"})
    @f_2(a = "counter/upload")
    b_2<CommonResponse> uploadCounter(@t(a = "id") String objectId,  @t(a = "type") int type);

    @k(a = {"Cache-Control: public, max-age=180"})
    @f_2(a = "level/answer/list")
    b_2<AnswerListResponse> getAnswerList(@t(a = "lvid") String lvid, @t(a = "page") int page);
}
