/*
 * Implements PushWebservice over HTTP with Retrofit. The constructor builds one Retrofit proxy of
 * the nested MelvitraPushWebserviceRetrofitApi. That proxy runs on an OkHttp client that logs each
 * exchange at BASIC level, with a Gson that turns typed list and detail items into SettingsModel
 * or PromotionModel. Each public method reads the device id from DeviceIdProvider and the client,
 * platform and app version values from the webservice configuration, puts them in request headers,
 * enqueues the call and returns at once. Each HTTP response or network failure then leads to one
 * listener call when a listener is given, and failures are reported as plain completion, an empty
 * list or null.
 */
package com.melvitra.push;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.ApiResponse;
import com.melvitra.support.webservices.GenericApiModelDeserializer;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Webservice to communicate with melvitra.
 */
final class MelvitraPushWebservice implements PushWebservice {
    private static final String TAG = "MelvitraPushWebservice";
    /**
     * Built once in the constructor and shared by every request method; each method only creates
     * and enqueues a new Call on it.
     */
    private final MelvitraPushWebserviceRetrofitApi api;
    /**
     * Queried on every request rather than cached, so the header carries the id the provider
     * returns at call time; register and update query it twice, once for the log and once for the
     * header.
     */
    private final DeviceIdProvider deviceIdProvider;
    /**
     * Source of the base URL, client id, platform id and app version; apart from the base URL,
     * which is fixed into Retrofit at construction, these are read again for each request.
     */
    private final Push.PushWebserviceConfiguration webserviceConfiguration;

    MelvitraPushWebservice(final Push.PushWebserviceConfiguration webserviceConfiguration, final DeviceIdProvider deviceIdProvider) {
        this.webserviceConfiguration = webserviceConfiguration;
        this.deviceIdProvider = deviceIdProvider;
        // Retrofit rejects a base URL that is malformed or does not end in a slash, so a bad
        // baseUrl() makes this constructor throw; relative paths such as pushtoken are resolved
        // against it.
        api = configureRetrofit(webserviceConfiguration);
    }

    private MelvitraPushWebserviceRetrofitApi configureRetrofit(final Push.PushWebserviceConfiguration webserviceConfiguration) {
        return new Retrofit.Builder()
                .baseUrl(webserviceConfiguration.baseUrl())
                .addConverterFactory(GsonConverterFactory.create(configureGson()))
                .client(configureOkHttpClient())
                .build()
                .create(MelvitraPushWebserviceRetrofitApi.class);
    }

    /**
     * BASIC logs the request method and URL plus the response status, size and timing, without
     * headers or bodies, so header values such as the device id are not written out by this
     * interceptor.
     */
    private OkHttpClient configureOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
    }

    /**
     * The same deserializer is registered for the base type and both concrete models, so any field
     * declared as ApiModel, SettingsModel or PromotionModel is routed through
     * ApiModelDeserializer.getApiItem.
     */
    private Gson configureGson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ApiModel.class, new ApiModelDeserializer());
        gsonBuilder.registerTypeAdapter(SettingsModel.class, new ApiModelDeserializer());
        gsonBuilder.registerTypeAdapter(PromotionModel.class, new ApiModelDeserializer());
        return gsonBuilder.create();
    }

    @Override
    public void register(final String pushToken, final Push.RegistrationConfiguration registrationConfiguration,
                         final OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[register] token " + pushToken + ", user-id " + registrationConfiguration.userIdentification() + ", deviceId " + deviceIdProvider.deviceId());
        // Gson leaves null fields out of the body unless serializeNulls is set, which it is not
        // here, so a missing user id or location sends no key at all instead of a null value.
        final MelvitraRegistrationModel melvitraRegistrationModel = new MelvitraRegistrationModel();
        melvitraRegistrationModel.pushToken = pushToken;
        melvitraRegistrationModel.uId = registrationConfiguration.userIdentification();
        melvitraRegistrationModel.latitude = registrationConfiguration.latitude();
        melvitraRegistrationModel.longitude = registrationConfiguration.longitude();

        // String.valueOf turns the Integer ids into header text, so platform id 3 goes out as "3"
        // and a null id as the text "null"; the user language travels in the standard
        // Content-Language header.
        api.register(deviceIdProvider.deviceId(),
                String.valueOf(webserviceConfiguration.platformId()),
                String.valueOf(webserviceConfiguration.clientId()),
                webserviceConfiguration.appVersion(),
                registrationConfiguration.userLanguage(),
                melvitraRegistrationModel)
                .enqueue(new Callback<ApiResponse>() {
                    // Retrofit calls onResponse for every HTTP status, error codes included, and
                    // the response is only logged, so the listener learns that the call ended, not
                    // whether the server accepted it.
                    @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        Log.i(TAG, "[onResponse] response " + response);
                        onCompletionListener.onComplete();
                    }

                    @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        Log.i(TAG, "[onFailure] response " + t);
                        onCompletionListener.onComplete();
                    }
                });
    }

    /**
     * Builds the same body and headers as register but sends them with PUT instead of POST on the
     * same pushtoken path.
     */
    @Override
    public void update(final String pushToken, final Push.RegistrationConfiguration registrationConfiguration,
                       final OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[update] token " + pushToken + ", user-id " + registrationConfiguration.userIdentification() + ", deviceId " + deviceIdProvider.deviceId());
        final MelvitraRegistrationModel melvitraRegistrationModel = new MelvitraRegistrationModel();
        melvitraRegistrationModel.pushToken = pushToken;
        melvitraRegistrationModel.uId = registrationConfiguration.userIdentification();
        melvitraRegistrationModel.latitude = registrationConfiguration.latitude();
        melvitraRegistrationModel.longitude = registrationConfiguration.longitude();

        api.update(deviceIdProvider.deviceId(),
                String.valueOf(webserviceConfiguration.platformId()),
                String.valueOf(webserviceConfiguration.clientId()),
                webserviceConfiguration.appVersion(),
                registrationConfiguration.userLanguage(),
                melvitraRegistrationModel)
                .enqueue(new Callback<ApiResponse>() {
                    @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        Log.i(TAG, "[onResponse] response " + response);
                        onCompletionListener.onComplete();
                    }

                    @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        Log.i(TAG, "[onFailure] response " + t);
                        onCompletionListener.onComplete();
                    }
                });
    }

    /**
     * Sends DELETE on pushtoken identified only by the device, platform and client id headers,
     * with no body, app version or language, and completes silently in both callbacks.
     */
    @Override
    public void unregister(final OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[unregister] deviceId " + deviceIdProvider.deviceId());
        api.delete(deviceIdProvider.deviceId(),
                String.valueOf(webserviceConfiguration.platformId()),
                String.valueOf(webserviceConfiguration.clientId()))
                .enqueue(new Callback<ApiResponse>() {
                    @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        onCompletionListener.onComplete();
                    }

                    @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        onCompletionListener.onComplete();
                    }
                });
    }

    /**
     * registrationConfiguration is used only for the log line; the request itself carries just the
     * device and client id headers.
     */
    @Override
    public void getSettings(final Push.RegistrationConfiguration registrationConfiguration,
                            final OnSettingsLoadedListener onSettingsLoadedListener) {
        Log.v(TAG, "[getSettings] user-id " + registrationConfiguration.userIdentification() + ", deviceId " + deviceIdProvider.deviceId());
        api.settings(deviceIdProvider.deviceId(), String.valueOf(webserviceConfiguration.clientId()))
                .enqueue(new Callback<ApiListResponse<SettingsModel>>() {
                    @Override
                    public void onResponse(final Call<ApiListResponse<SettingsModel>> call, final Response<ApiListResponse<SettingsModel>> response) {
                        // Retrofit leaves body() null for non-2xx responses, whose content goes to
                        // errorBody, so an HTTP error, an empty body and a network failure all
                        // give the listener an empty list.
                        if (response.body() == null) {
                            onSettingsLoadedListener.onSettingsLoaded(Collections.emptyList());
                            return;
                        }
                        // Copies the deserialized items into a new ArrayList so the listener
                        // receives its own list, separate from the response object.
                        onSettingsLoadedListener.onSettingsLoaded(new ArrayList<>(response.body().list()));
                    }

                    @Override public void onFailure(final Call<ApiListResponse<SettingsModel>> call, final Throwable t) {
                        onSettingsLoadedListener.onSettingsLoaded(Collections.emptyList());
                    }
                });
    }

    /**
     * Sends PUT settings/enable with the setting id as query parameter id, so settingId "7" gives
     * settings/enable?id=7; the platform id header is not sent.
     */
    @Override
    public void enableSetting(final String settingId, final Push.RegistrationConfiguration registrationConfiguration,
                              final OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[enableSetting] setting " + settingId + ", user-id " + registrationConfiguration.userIdentification()
                + ", deviceId " + deviceIdProvider.deviceId());
        api.enableSetting(deviceIdProvider.deviceId(), String.valueOf(webserviceConfiguration.clientId()), settingId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        onCompletionListener.onComplete();
                    }

                    @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        onCompletionListener.onComplete();
                    }
                });
    }

    /**
     * Mirrors enableSetting with DELETE on settings/disable, passing the setting id the same way
     * as query parameter id.
     */
    @Override
    public void disableSetting(final String settingId, final Push.RegistrationConfiguration registrationConfiguration,
                               final PushWebservice.OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[disableSetting] setting " + settingId + ", user-id " + registrationConfiguration.userIdentification()
                + ", deviceId " + deviceIdProvider.deviceId());
        api.disableSetting(deviceIdProvider.deviceId(), String.valueOf(webserviceConfiguration.clientId()), settingId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                        onCompletionListener.onComplete();
                    }

                    @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                        onCompletionListener.onComplete();
                    }
                });
    }

    /**
     * Only the client id header is sent, so the promotion list is not tied to this device.
     */
    @Override
    public void promotions(final PushWebservice.OnPromotionsLoadedListener onPromotionsLoadedListener) {
        Log.v(TAG, "[promotions]");
        api.promotions(String.valueOf(webserviceConfiguration.clientId()))
                .enqueue(new Callback<ApiListResponse<PromotionModel>>() {
                    @Override
                    public void onResponse(final Call<ApiListResponse<PromotionModel>> call,
                                           final Response<ApiListResponse<PromotionModel>> response) {
                        // A non-2xx response has a null body in Retrofit, so error statuses end
                        // here and are reported the same way as network failures.
                        if (response.body() == null) {
                            notifyError();
                            return;
                        }

                        // The explicit Promotion type argument lets the copy widen the
                        // deserialized PromotionModel items into the List<Promotion> the listener
                        // expects.
                        onPromotionsLoadedListener.onPromotionsLoaded(new ArrayList<Promotion>(response.body().list()));
                    }

                    @Override public void onFailure(final Call<ApiListResponse<PromotionModel>> call, final Throwable t) {
                        notifyError();
                    }

                    // Shared by the null-body and failure paths so both deliver an empty list
                    // rather than null.
                    void notifyError() {
                        onPromotionsLoadedListener.onPromotionsLoaded(Collections.<Promotion>emptyList());
                    }
                });
    }

    @Override
    public void promotion(final String promotionId, final PushWebservice.OnPromotionLoadedListener onPromotionLoadedListener) {
        Log.v(TAG, "[promotion] id " + promotionId);
        // promotionId fills the {promotionId} path segment, so "42" requests promotion/42;
        // Retrofit URL-encodes the value.
        api.promotion(String.valueOf(webserviceConfiguration.clientId()), promotionId)
                .enqueue(new Callback<ApiDetailResponse<PromotionModel>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<PromotionModel>> call,
                                           final Response<ApiDetailResponse<PromotionModel>> response) {
                        // The listener receives null for an error status, an empty body or a
                        // network failure, so callers must treat null as "no promotion".
                        if (response.body() == null) {
                            onPromotionLoadedListener.onPromotionLoaded(null);
                            return;
                        }

                        onPromotionLoadedListener.onPromotionLoaded(response.body().detail());
                    }

                    @Override public void onFailure(final Call<ApiDetailResponse<PromotionModel>> call, final Throwable t) {
                        onPromotionLoadedListener.onPromotionLoaded(null);
                    }
                });
    }

    @Override
    public void instantPromotion(final PushContent.OnPromotionListener onPromotionLoadedListener) {
        Log.v(TAG, "[instantPromotion]");
        // Sends GET promotion/adhoc with client and device id headers; as in promotion, null
        // stands for any error.
        api.instantPromotion(String.valueOf(webserviceConfiguration.clientId()), deviceIdProvider.deviceId())
                .enqueue(new Callback<ApiDetailResponse<PromotionModel>>() {
                    @Override
                    public void onResponse(final Call<ApiDetailResponse<PromotionModel>> call,
                                           final Response<ApiDetailResponse<PromotionModel>> response) {
                        if (response.body() == null) {
                            onPromotionLoadedListener.onPromotionLoaded(null);
                            return;
                        }
                        onPromotionLoadedListener.onPromotionLoaded(response.body().detail());
                    }

                    @Override public void onFailure(final Call<ApiDetailResponse<PromotionModel>> call, final Throwable t) {
                        onPromotionLoadedListener.onPromotionLoaded(null);
                    }
                });
    }

    @Override
    public void markInstantPromotionAsRead(final String promotionId,
                                           final PushContent.OnCompletionListener onCompletionListener) {
        Log.v(TAG, "[markInstantPromotionAsRead] id " + promotionId);
        // The request carries only the device id header and the promotionId query value, with no
        // client id; true is reported on any HTTP response and false only when onFailure runs.
        api.markInstantPromotionAsRead(deviceIdProvider.deviceId(), promotionId).enqueue(new Callback<ApiResponse>() {
            @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                // A null listener is allowed, so each callback checks before calling it.
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(true);
                }
            }

            @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(false);
                }
            }
        });
    }

    @Override
    public void trackNotification(final String pushId, final OnCompletionListener onCompletionListener) {
        // Posts with no body: the notification id travels as query parameter id, and the
        // Content-Type header is set by hand to application/json.
        api.trackNotification(deviceIdProvider.deviceId(), String.valueOf(webserviceConfiguration.clientId()),
                              "application/json", pushId).enqueue(new Callback<ApiResponse>() {
            @Override public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
                Log.v(TAG, "[trackNotification.onResponse] " + response);
                // The listener may be null; when present it is completed on both paths without any
                // success flag.
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete();
                }
            }

            @Override public void onFailure(final Call<ApiResponse> call, final Throwable t) {
                Log.v(TAG, "[trackNotification.onFailure] " + t);
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete();
                }
            }
        });
    }

    interface MelvitraPushWebserviceRetrofitApi {
        @POST("pushtoken")
        Call<ApiResponse> register(@Header("melvitra-Unique-Device-Id") String deviceId,
                                   @Header("melvitra-Platform-Id") String platformId,
                                   @Header("melvitra-Client-Id") String clientId,
                                   @Header("melvitra-App-Version") String appVersion,
                                   @Header("Content-Language") String contentLanguage,
                                   @Body MelvitraRegistrationModel registrationModel);

        @PUT("pushtoken")
        Call<ApiResponse> update(@Header("melvitra-Unique-Device-Id") String deviceId,
                                 @Header("melvitra-Platform-Id") String platformId,
                                 @Header("melvitra-Client-Id") String clientId,
                                 @Header("melvitra-App-Version") String appVersion,
                                 @Header("Content-Language") String contentLanguage,
                                 @Body MelvitraRegistrationModel registrationModel);

        @DELETE("pushtoken")
        Call<ApiResponse> delete(@Header("melvitra-Unique-Device-Id") String deviceId,
                                 @Header("melvitra-Platform-Id") String platformId,
                                 @Header("melvitra-Client-Id") String clientId);

        @GET("settings")
        Call<ApiListResponse<SettingsModel>> settings(@Header("melvitra-Unique-Device-Id") String deviceId,
                                                      @Header("melvitra-Client-Id") String clientId);

        @PUT("settings/enable")
        Call<ApiResponse> enableSetting(@Header("melvitra-Unique-Device-Id") String deviceId,
                                        @Header("melvitra-Client-Id") String clientId,
                                        @Query("id") String settingId);

        @DELETE("settings/disable")
        Call<ApiResponse> disableSetting(@Header("melvitra-Unique-Device-Id") String deviceId,
                                         @Header("melvitra-Client-Id") String clientId,
                                         @Query("id") String settingId);

        @GET("promotion")
        Call<ApiListResponse<PromotionModel>> promotions(@Header("melvitra-Client-Id") String clientId);

        @GET("promotion/{promotionId}")
        Call<ApiDetailResponse<PromotionModel>> promotion(@Header("melvitra-Client-Id") String clientId,
                                                          @Path("promotionId") String promotionId);

        @GET("promotion/adhoc")
        Call<ApiDetailResponse<PromotionModel>> instantPromotion(@Header("melvitra-Client-Id") String clientId,
                                                                 @Header("melvitra-Unique-Device-Id") String deviceId);

        @POST("promotion/adhoc-banner")
        Call<ApiResponse> markInstantPromotionAsRead(@Header("melvitra-Unique-Device-Id") String deviceId,
                                                     @Query("promotionId") String promotionId);

        @POST("notifications/track")
        Call<ApiResponse> trackNotification(@Header("melvitra-Unique-Device-Id") String deviceId,
                                            @Header("melvitra-Client-Id") String clientId,
                                            @Header("Content-Type") String contentType,
                                            @Query("id") String notificationId);
    }

    /**
     * Request body for register and update; Gson writes each field under the JSON key given in its
     * annotation.
     */
    static class MelvitraRegistrationModel {
        @SuppressWarnings("unused")
        @SerializedName("push_token")
        String pushToken;
        /**
         * Boxed so an unknown coordinate stays null and is left out of the JSON rather than sent
         * as 0.0.
         */
        @SerializedName("latitude")
        Double latitude;
        @SerializedName("longitude")
        Double longitude;
        @SuppressWarnings("unused")
        @SerializedName("uid")
        String uId;

        /**
         * Reports only whether token, user id and location are present, so logging the model never
         * prints their values; location counts as set only when both coordinates are non-null.
         */
        @Override
        public String toString() {
            return "MelvitraRegistrationModel{" +
                    "pushToken='" + (pushToken == null ? "none" : "available") + '\'' +
                    ", uId='" + (uId == null ? "not set" : "set") + '\'' +
                    ", location =" + ((latitude == null || longitude == null) ? "no location" : "location set") + "" +
                    '}';
        }
    }

    @interface MelvitraWsErrorCode {
        int PARAMETER_INVALID = 70;
        int INTERNAL_SERVER_ERROR = 500;
    }

    /**
     * Maps the typeId handed in for each item to a concrete class: 1001 reads a SettingsModel,
     * 1006 a PromotionModel.
     */
    private static class ApiModelDeserializer extends GenericApiModelDeserializer {
        @Override protected ApiModel getApiItem(final JsonElement jsonElement, final Gson gson, final int typeId) {
            switch (typeId) {
                // settings type
                case 1001:
                    return gson.fromJson(jsonElement, SettingsModel.class);
                // promotion type
                case 1006:
                    return gson.fromJson(jsonElement, PromotionModel.class);
                // Unknown ids do not throw; a warning is logged and the item is read as a plain
                // ApiModel.
                default:
                    Log.w("[getApiItem]", "no type defined for " + typeId);
                    return gson.fromJson(jsonElement, ApiModel.class);
            }
        }
    }
}
