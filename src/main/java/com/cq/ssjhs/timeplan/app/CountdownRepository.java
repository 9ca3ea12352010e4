/*
 * Supplies timers and JSON-over-HTTP requests as RxJava Observables that deliver on the Android
 * main thread. Subclasses call request or requestWithType; both pass through requestInternal to a
 * RequestSubscriber, which runs HttpClient.execute on the io scheduler when subscribed. It then
 * checks the success flag, decodes the data field with Gson and turns transport, status and parse
 * failures into ApiException errors.
 */
package com.cq.ssjhs.timeplan.app;

import com.cq.ssjhs.timeplan.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lzj.arch.app.collection.CacheableData;
import com.lzj.arch.error.ApiException;
import com.lzj.arch.network.HttpClient;
import com.lzj.arch.network.Request;
import com.lzj.arch.util.JsonUtils;
import com.lzj.arch.util.ParameterizedTypeImpl;
import com.lzj.arch.util.ResUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public abstract class CountdownRepository implements CountdownApi {
    @Override
    public Observable<Long> delay(int delay) {
        // Emits a single 0 after delay milliseconds, then completes; the timer runs on RxJava's
        // computation scheduler and the value is handed to the main thread.
        return Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Long> countdown(final int seconds) {
        // The first value arrives one second after subscribing and the map counts down, so seconds
        // 3 gives 3, 2, 1 and then completes, while seconds 0 completes with no values.
        return Observable
                .interval(1, 1, TimeUnit.SECONDS)
                .take(seconds)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return seconds - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    protected <T> Observable<T> request(Request network, Class<T> clazz) {
        return requestInternal(network, clazz);
    }


    protected <T> Observable<T> requestWithType(Request network, final Class<?> clazz, final Type type) {
        return requestInternal(network, new ParameterizedTypeImpl(clazz, type));
    }

    private <T> Observable<T> requestInternal(Request network, Type responseType) {
        // Cold: nothing is sent until subscription, and each subscriber triggers its own HTTP call
        // on the io scheduler.
        return Observable
                .create(new RequestSubscriber<T>(network, responseType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static class RequestSubscriber<T> implements ObservableOnSubscribe<T> {

        private Request network;
        private Type responseType;

        private RequestSubscriber(Request network, Type responseType) {
            this.network = network;
            this.responseType = responseType;
        }

        @Override
        public void subscribe(ObservableEmitter<T> e) {
            JsonObject root;
            try {
                // Failures other than ApiException become an ApiException with code -997 and the
                // http_code_3 string; the return skips all parsing.
                root = HttpClient.execute(network);
            } catch (Exception ex) {
                if (ex instanceof ApiException) {
                    e.onError(ex);
                } else {
                    e.onError(ApiException.create(
                            -997,
                            ResUtils.getString(R.string.http_code_3)
                    ));
                }
                return;
            }


            boolean success = JsonUtils.getBoolean(root, "success");
            int code = JsonUtils.getInt(root, "status");
            String message = JsonUtils.getString(root, "msg");

            if (!success) {
                // Throwing here still reaches the subscriber as onError, because Observable.create
                // catches exceptions thrown from subscribe.
                throw ApiException.of(-997, message);
            }
            JsonElement dataElement = root.get("data");
            try {
                if (dataElement == null || dataElement.isJsonNull()) {
                    // 无 data 时以 msg 内容解析
                    T data = HttpClient.GSON.fromJson(message, responseType);
                    e.onNext(data);
                } else {
                    // A data value that is neither array nor object makes getAsJsonObject throw
                    // IllegalStateException, which is not a JsonSyntaxException and so reaches
                    // onError unwrapped.
                    JsonElement jsonElement = dataElement.isJsonArray() ?
                            dataElement.getAsJsonArray()
                            : dataElement.getAsJsonObject();
                    T data = HttpClient.GSON.fromJson(jsonElement, responseType);
                    // Only CacheableData results, such as PageData, get the top-level from_cache
                    // flag copied onto them.
                    if (data instanceof CacheableData) {
                        ((CacheableData) data).setFromCache(JsonUtils.getBoolean(root, "from_cache"));
                    }
                    e.onNext(data);
                }
                e.onComplete();
            } catch (JsonSyntaxException ex) {
                // Gson failures become an ApiException carrying the response status and the
                // server-error string formatted with -3.
                e.onError(ApiException.create(code, ResUtils.getString(
                        R.string.http_code_server_error, -3)));
            }

        }
    }
}
