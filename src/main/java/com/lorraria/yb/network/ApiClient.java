/*
 * Holds one Api per base URL. createApi reads the URL on each call and rebuilds Retrofit only when
 * it has changed, reusing one OkHttp client. That client's interceptor adds the version and
 * session headers from SessionManager to every request. Each answer body passes through
 * EnvelopeConverterFactory, which checks the envelope's code and either returns the typed value or
 * throws ApiException. For codes 401 and 426 it first posts notifyListeners, which clears the
 * current user on 401 and then calls every registered EventListener.
 */
package com.lorraria.yb.network;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;
import com.lorraria.yb.base.App;
import com.lorraria.yb.bean.BaseResponseBean;
import com.lorraria.yb.bean.UpdateInfoBean;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the {@link Api} against the configured server and unwraps its answers (rules in {@link Api}).
 */
public class ApiClient {
    /** Answer code: the merchant's session has ended. */
    public static final int CODE_SESSION_ENDED = 401;
    /** Answer code: this app version may no longer be used. */
    public static final int CODE_VERSION_TOO_OLD = 426;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private final Gson gson = new Gson();
    /**
     * Built on the first createApi and kept across base URL changes.
     */
    private OkHttpClient okHttpClient;
    private String baseUrl;
    private Api api;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The Api for the base URL now set (system property yb.api.base_url, else R.string.api_base_url). */
    public synchronized Api createApi() {
        // A system property overrides the resource and is read on every call, so the next
        // createApi after a change targets the new server.
        String url = System.getProperty("yb.api.base_url", App.getInstance().getString(R.string.api_base_url));
        // Rebuilds only when the URL differs. Api objects handed out earlier keep their old base
        // URL.
        if (api == null || !url.equals(baseUrl)) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder().header("version", versionCode());
                    // Read per request, so headers follow whoever is current at send time; each
                    // read parses the session preferences again.
                    UserInfo user = SessionManager.getInstance().getCurrentUser();
                    // Both values are required; if either is missing, no session header is sent.
                    if (user != null && user.getToken() != null && user.getAuthKey() != null) {
                        request.header("token", user.getToken()).header("authkey", user.getAuthKey());
                    }
                    return chain.proceed(request.build());
                }).build();
            }
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            baseUrl = url;
        }
        return api;
    }

    private static String versionCode() {
        App app = App.getInstance();
        try {
            return String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "0" when the package lookup fails.
            return "0";
        }
    }

    /** Unwraps the {code, msg, data} envelope into the method's type or throws an {@link ApiException}. */
    private class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // As the only converter factory registered, it handles every response type, String
            // included.
            return (Converter<ResponseBody, Object>) body -> {
                // Reads the whole body into memory. A body that is not a JSON object, or that
                // lacks code, throws here and reaches the caller as a parse error.
                String json = body.string();
                JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
                int code = envelope.get("code").getAsInt();
                JsonElement msgElement = envelope.get("msg");
                // A missing or null msg becomes "", so an ApiException always carries a message
                // string.
                String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                // Listeners are notified before the code check below, so on 401 and 426 the caller
                // still receives its ApiException as well.
                if (code == CODE_SESSION_ENDED || code == CODE_VERSION_TOO_OLD) {
                    notifyListeners(code, json);
                }
                // Only a plain Class can qualify; a parameterised type such as List<X> is never
                // read as the whole envelope.
                boolean whole = type instanceof Class && BaseResponseBean.class.isAssignableFrom((Class<?>) type);
                // && binds tighter than ||, so this reads: code 200, or UpdateInfoBean with code
                // 500 to 599. Example: UpdateInfoBean with 502 passes, while String with 502
                // throws.
                if (code == 200 || type == UpdateInfoBean.class && code >= 500 && code < 600) {
                    if (whole) {
                        return gson.fromJson(envelope, type);
                    }
                    JsonElement data = envelope.get("data");
                    if (type == String.class) {
                        // Example: data "ok" gives ok, data 5 gives "5", data {"a":1} gives its
                        // JSON text, and no data gives "".
                        return data == null || data.isJsonNull() ? ""
                                : data.isJsonPrimitive() ? data.getAsString() : data.toString();
                    }
                    // When data is missing, Gson returns null here.
                    return gson.fromJson(data, type);
                }
                throw new ApiException(code, msg);
            };
        }
    }

    /** Clears an ended session and sends onEvent(2), or sends onUpdateInfo(answer) for a version too old, on the
     *  main thread. */
    private void notifyListeners(final int code, final String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a session end clears a user; for a version that is too old, nothing is removed.
            UserInfo user = code == CODE_SESSION_ENDED ? SessionManager.getInstance().getCurrentUser() : null;
            if (user != null) {
                // Removed before the listeners run, so any listener that reads SessionManager sees
                // nobody logged in.
                SessionManager.getInstance().removeUser(user);
            }
            // Walks the shared list and skips anything registered that is not an EventListener.
            for (Object listener : EventManager.getInstance().getListeners()) {
                if (listener instanceof EventListener) {
                    if (code == CODE_SESSION_ENDED) {
                        ((EventListener) listener).onEvent(2);
                    } else {
                        ((EventListener) listener).onUpdateInfo(json);
                    }
                }
            }
        });
    }

    /** An answer whose code is not a success; {@link com.lorraria.yb.network.api.callback.ApiCallback} reports it. */
    public static class ApiException extends IOException {
        /**
         * The answer's code, kept apart from the message returned by getMessage.
         */
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
