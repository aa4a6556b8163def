/*
 * Fetches route lists and sync data from the content API and reports each result, successful or
 * not, through DetailLoadedCallback. A Gson with the type-id deserializer and an OkHttp client
 * with a Basic-auth authenticator are built as fields, then bound into a Retrofit implementation
 * of InnsbruckApi. Both operations enqueue the request asynchronously. They wrap the outcome in a
 * DetailResponseInfo whose methods read the Retrofit response each time they are called.
 * InnsbruckRepositoryImpl creates one of these with its base URL and delegates to it.
 */
package at.innsbruck.tourism.data.source.remote;

import at.innsbruck.tourism.data.source.RouteListDataSource;
import at.innsbruck.tourism.data.source.SyncDataSource;
import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.domain.interfaces.Sync;
import at.innsbruck.tourism.network.models.ApiModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvitra.support.webservices.v2.DetailLoadedCallback;

import java.util.Locale;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class InnsbruckRemoteDataSource implements RouteListDataSource, SyncDataSource {

  private InnsbruckApi api;
  /**
   * These initializers run before the constructor body, in declaration order, so setupEndpoint
   * always finds both set.
   */
  private OkHttpClient okHttpClient = configureOkHttpClient();
  private Gson gson = configureGson();

  public InnsbruckRemoteDataSource(String baseUrl) {
    setupEndpoint(baseUrl);
  }

  private void setupEndpoint(String baseUrl) {
    // Retrofit rejects a baseUrl without a trailing slash; geo and sync are resolved relative to
    // it.
    api = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttpClient)
        .build()
        .create(InnsbruckApi.class);
  }

  private Gson configureGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(ApiModel.class, new ApiModelDeserializer());
    return gsonBuilder.create();
  }

  private OkHttpClient configureOkHttpClient() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.authenticator(new ApiAuthenticator());
    return clientBuilder.build();
  }

  @Override
  public void geo(String id, DetailLoadedCallback<RouteList> result) {

    // The parsed body is the RouteListEntity itself, which carries its own status code and error
    // message alongside the routes.
    api.geo(Locale.getDefault().getLanguage(), id).enqueue(new Callback<RouteListEntity>() {
      @Override
      public void onResponse(Call<RouteListEntity> call, Response<RouteListEntity> response) {
        DetailLoadedCallback.DetailResponseInfo info = new DetailLoadedCallback.DetailResponseInfo() {
          @Override
          public int httpStatusCode() {
            return response.code();
          }

          @Override
          public int melvitraStatusCode() {
            // Uses the code from the body when one was parsed, otherwise assumes 200.
            return response.body() != null ? response.body().code() : 200;
          }

          @Override
          public String errorMessage() {
            return response.message();
          }

          @Override
          public boolean isSuccessful() {
            // Both levels must agree. HTTP 200 with a body code of 404 gives isSuccessful false,
            // yet failed is also false, because Retrofit only looks at the HTTP status.
            return response.code() == 200 && melvitraStatusCode() == 200;
          }

          @Override
          public boolean failed() {
            return !response.isSuccessful();
          }
        };
        if (response.body() != null) {
          result.onItem(response.body(), info);
        } else {
          // A missing body, as on most error statuses, still calls back with a null item.
          result.onItem(null, info);
        }
      }

      @Override
      public void onFailure(Call<RouteListEntity> call, Throwable t) {
        // No HTTP exchange completed, so both codes are -1 and the error is the throwable's
        // message.
        DetailLoadedCallback.DetailResponseInfo info = new DetailLoadedCallback.DetailResponseInfo() {
          @Override
          public int httpStatusCode() {
            return -1;
          }

          @Override
          public int melvitraStatusCode() {
            return -1;
          }

          @Override
          public String errorMessage() {
            return t.getMessage();
          }

          @Override
          public boolean isSuccessful() {
            return false;
          }

          @Override
          public boolean failed() {
            return true;
          }
        };
        result.onItem(null, info);
      }
    });
  }

  @Override
  public void sync(boolean content, long changed, DetailLoadedCallback<Sync> result) {
    // The content flag is sent as the status query parameter; changed is passed through as given.
    api.sync(Locale.getDefault().getLanguage(), changed, content).enqueue(new Callback<SyncEntity>() {
      @Override
      public void onResponse(Call<SyncEntity> call, Response<SyncEntity> response) {
        DetailLoadedCallback.DetailResponseInfo info = new DetailLoadedCallback.DetailResponseInfo() {
          @Override
          public int httpStatusCode() {
            return response.code();
          }

          @Override
          public int melvitraStatusCode() {
            return  200;
          }

          @Override
          public String errorMessage() {
            return response.message();
          }

          @Override
          public boolean isSuccessful() {
            // Sync has no body-level code, so only an exact HTTP 200 counts; a 204 is then neither
            // successful nor failed, since failed checks the whole 2xx range.
            return response.code() == 200;
          }

          @Override
          public boolean failed() {
            return !response.isSuccessful();
          }
        };
        if (response.body() != null) {
          result.onItem(response.body(), info);
        } else {
          result.onItem(null, info);
        }
      }

      @Override
      public void onFailure(Call<SyncEntity> call, Throwable t) {

        DetailLoadedCallback.DetailResponseInfo info = new DetailLoadedCallback.DetailResponseInfo() {
          @Override
          public int httpStatusCode() {
            return -1;
          }

          @Override
          public int melvitraStatusCode() {
            return -1;
          }

          @Override
          public String errorMessage() {
            return t.getMessage();
          }

          @Override
          public boolean isSuccessful() {
            return false;
          }

          @Override
          public boolean failed() {
            return true;
          }
        };

        // Failures always deliver a null item, so callers can tell them apart only through info.
        result.onItem(null, info);

      }
    });
  }

  class ApiAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, okhttp3.Response response) {
      String credential = Credentials.basic("API_USER", "API_PASSWORD");
      return response.request().newBuilder()
          .header("Authorization", credential)
          .build();
    }
  }


  /**
   * Retrofit builds the implementation; each method maps its arguments to query parameters, lang
   * first, on a GET to the named path.
   */
  interface InnsbruckApi {

    @GET("geo")
    Call<RouteListEntity> geo(@Query("lang") String lang,
                              @Query("id") String id);

    @GET("sync")
    Call<SyncEntity> sync(@Query("lang") String lang,
                          @Query("changed") long changed,
                          @Query("status") boolean status);

  }
}
