package com.alralor.sim.game.nova.model;

/**
 * What a game-server service brought back.
 */
public class ServiceResult {

    /** One answer of the server: its JSON text as it came. */
    public static class Response {
        private final String body;

        public Response(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
