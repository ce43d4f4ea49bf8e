// Stand-in for the app's REST backend: the handler of one POST path.
package cn.raldaro.stubs.server;

import com.google.gson.JsonObject;

/**
 * Answers one path under /api/ from the request body and the server state.
 */
public interface Handler {
    Reply handle(JsonObject body);
}
