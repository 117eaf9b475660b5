/*
 * Asynchronous HTTP requests to the game's servers. Every method returns at once; a 2xx reply is
 * parsed with Gson into the given class and handed to onResponse, while an I/O error, another
 * status or an unparsable body calls onFailure. Both callbacks run on the main thread.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One client serves every request, so its connection pool and dispatcher threads are shared.
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static OkHttpUtil instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private OkHttpUtil() {
        client = new OkHttpClient();
    }

    public static synchronized OkHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * POST，请求体为json字符串
     */
    public void postJsonDataAsyn(String url, String json, OkHttpCallBack callBack, Class<?> clazz) {
        // The string is encoded as UTF-8, the charset named in the JSON media type.
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        enqueue(request, callBack, clazz);
    }

    /**
     * POST，参数组成json对象作为请求体
     */
    public void postJsonDataAsynUnCode(String url, Map<String, String> params, OkHttpCallBack callBack, Class<?> clazz) {
        // Gson turns the map into a flat JSON object, for example {"a":"1"}, which is posted as
        // the body.
        postJsonDataAsyn(url, gson.toJson(params), callBack, clazz);
    }

    /**
     * POST，参数作为表单提交
     */
    public void postDateFormatSubmitAsynNormal(String url, Map<String, String> params, OkHttpCallBack callBack, Class<?> clazz) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings because FormBody.Builder.add does not accept
            // null.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        enqueue(request, callBack, clazz);
    }

    /**
     * GET，参数已在url中
     */
    public void getJsonDataAsyn(String url, OkHttpCallBack callBack, Class<?> clazz) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, callBack, clazz);
    }

    /**
     * OkHttp calls both methods below on its own background threads; results reach the caller only
     * through ThreadProxy.
     */
    private void enqueue(Request request, final OkHttpCallBack callBack, final Class<?> clazz) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("请求失败：" + call.request().url() + "，" + e.getMessage());
                deliverFailure(callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    // The body can be read only once, so it is kept as a string for both the log
                    // and the parse.
                    String body = response.body() == null ? "" : response.body().string();
                    LogUtil.d("响应：" + call.request().url() + "，code=" + response.code() + "，" + body);
                    // A non-2xx reply counts as a failure even when it has a body; the body has
                    // already been logged.
                    if (!response.isSuccessful()) {
                        deliverFailure(callBack);
                        return;
                    }
                    // Gson returns null for an empty body, so an empty 2xx reply reaches
                    // onResponse with null.
                    result = gson.fromJson(body, clazz);
                } catch (Exception e) {
                    LogUtil.d("响应解析失败：" + call.request().url() + "，" + e.getMessage());
                    deliverFailure(callBack);
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the connection is
                    // released before any callback runs.
                    response.close();
                }
                // Outside the try, so it runs only after a successful parse; every failure path
                // has already returned.
                deliverResponse(callBack, result);
            }
        });
    }

    /**
     * The callback is raw, so the result is passed as Object; an implementation whose T differs
     * from clazz fails with ClassCastException inside onResponse on the main thread.
     */
    @SuppressWarnings("unchecked")
    private void deliverResponse(final OkHttpCallBack callBack, final Object result) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse(result);
            }
        });
    }

    private void deliverFailure(final OkHttpCallBack callBack) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure();
            }
        });
    }
}
