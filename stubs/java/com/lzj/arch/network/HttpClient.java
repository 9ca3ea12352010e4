// Replaces com.lzj.arch (private app framework, not on Maven Central): runs a Request over OkHttp 3 and returns the JSON object answered.
package com.lzj.arch.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzj.arch.error.ApiException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class HttpClient {

    public static final Gson GSON = new Gson();

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    /** Throws an ApiException with the HTTP status when the answer is not 2xx. */
    public static JsonObject execute(Request request) throws IOException {
        okhttp3.Request call = new okhttp3.Request.Builder().url(request.getUrl()).build();
        try (Response response = CLIENT.newCall(call).execute()) {
            if (!response.isSuccessful()) {
                throw ApiException.create(response.code(), response.message());
            }
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
