package com.alralor.sim.game.nova.api.model;

import com.alralor.sim.game.nova.api.entity.Answer;

/** level/answer/list: one page of a level's answers. */
public class AnswerListResponse extends ListResponse<Answer> {
}
