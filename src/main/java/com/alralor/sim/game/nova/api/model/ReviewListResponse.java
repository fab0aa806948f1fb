package com.alralor.sim.game.nova.api.model;

import com.alralor.sim.game.nova.api.entity.Comment;

/** review/lists: one page of a level's comments. */
public class ReviewListResponse extends ListResponse<Comment> {
}
