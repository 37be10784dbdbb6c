package io.jalrivik.basic.rest;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.checkout.AppConstants;

import io.jalrivik.basic.rest.response.ErrorResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking calls to the backend for the background tasks. A path is resolved against the primary
 * service URL; a full URL is used as it is. The user token goes out in the Bearer scheme.
 */
public class RestClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    private final Gson gson = new Gson();

    public RestClient(Context context) {
    }

    /**
     * A 2xx answer is parsed as the given class, any other as an ErrorResponse.
     */
    public Object getObjectWithAuthorization(String path, String token, Class<?> responseClass) throws IOException {
        return toObject(execute(newRequest(path, token).get().build()), responseClass);
    }

    public Object postObjectWithAuthorization(String path, String token, Object body, Class<?> responseClass) throws IOException {
        return toObject(execute(newRequest(path, token).post(jsonBody(body)).build()), responseClass);
    }

    /**
     * The answer keyed by its HTTP status, for the payment tasks that route on it.
     */
    public Map<Integer, String> getRequestPaymentWithAuthorization(String url, String token) throws IOException {
        return execute(newRequest(url, token).get().build());
    }

    public Map<Integer, String> postRequestPaymentWithAuthorization(String url, String token,
                                                                    io.jalrivik.basic.rest.request.Request request) throws IOException {
        return execute(newRequest(url, token).post(jsonBody(request)).build());
    }

    private Request.Builder newRequest(String pathOrUrl, String token) {
        String url = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")
                ? pathOrUrl : AppConstants.SERVICE_URL_PRIMARY + pathOrUrl;
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    private RequestBody jsonBody(Object body) {
        return RequestBody.create(JSON, body == null ? "{}" : gson.toJson(body));
    }

    private Map<Integer, String> execute(Request request) throws IOException {
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            return Collections.singletonMap(response.code(), body);
        }
    }

    private Object toObject(Map<Integer, String> result, Class<?> responseClass) {
        Map.Entry<Integer, String> answer = result.entrySet().iterator().next();
        try {
            if (answer.getKey() >= 200 && answer.getKey() <= 299) {
                return gson.fromJson(answer.getValue(), responseClass);
            }
            return gson.fromJson(answer.getValue(), ErrorResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
