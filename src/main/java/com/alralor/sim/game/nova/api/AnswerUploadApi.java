package com.alralor.sim.game.nova.api;

import g.b_2;
import g.b.l;
import g.b.o;
import g.b.q;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface AnswerUploadApi {
    /**
     * levelJson must already be a RequestBody. The image part supplies its own name, while the int
     * fields are named here.
     */
    @l
    @o(a = "save/answers")
    b_2<ResponseBody> saveAnswers(@q MultipartBody.Part image,
                                     @q(a = "type") int type,
                                     @q(a = "userid") int userid,
                                     @q(a = "level") RequestBody levelJson,
                                     @q(a = "finish") int finish,
                                     @q(a = "ink") int ink);
}
