package com.ralvadex.rest;

import android.os.Handler;
import android.os.Looper;

import com.ralvadex.model.Category;
import com.ralvadex.model.Comment;
import com.ralvadex.model.Login;
import com.ralvadex.model.Message;
import com.ralvadex.model.Poem;
import com.ralvadex.model.SubCategory;
import com.ralvadex.util.AppMethods;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The site's API. Every request carries the API key in its Authorization header, and callbacks
 * run on the main thread.
 */
public class RestClient {

    /**
     * Sent as the Authorization header by every API call and by Glide's image loads
     * (AppMethods.getGlideAuth).
     */
    public static final String API_KEY = "verses-example-android-key";

    /**
     * The system property that overrides the base URL, e.g. to point runs and tests at a local
     * server. It is read on every getClient call.
     */
    public static final String PROPERTY_BASE_URL = "api.base.url";

    public static final String DEFAULT_BASE_URL = "https://www.verses.example/api/";

    private static ApiInterface apiInterface;
    private static String apiBaseUrl;

    /**
     * Returns the API for the current base URL. The client is built once and built again only
     * when the base URL property has changed since.
     */
    public static synchronized ApiInterface getClient() {
        String baseUrl = System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL);
        // Relative paths are resolved against the base URL, which therefore has to end in "/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        if (apiInterface == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Authorization", API_KEY)
                                    .build());
                        }
                    })
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    // Callbacks touch views, so they are posted to the main thread on any runtime.
                    .callbackExecutor(new MainThreadExecutor())
                    .addConverterFactory(GsonConverterFactory.create(AppMethods.getRealmGson()))
                    .build();

            apiInterface = retrofit.create(ApiInterface.class);
            apiBaseUrl = baseUrl;
        }
        return apiInterface;
    }

    /**
     * A plain-text multipart part. A null value gives null, and Retrofit then leaves the part out
     * of the request, as for a guest's token.
     */
    public static RequestBody createRequestBody(String value) {
        if (value == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Paths are relative to the base URL. A {category} or {subcategory} segment takes an id or a
     * slug. Paging takes an offset and a limit.
     */
    public interface ApiInterface {

        @GET("categories")
        Call<List<Category>> getCategories();

        @GET("categories/{slug}")
        Call<Category> getCategory(@Path("slug") String slug);

        @GET("categories/{categoryId}/subcategories")
        Call<List<SubCategory>> getSubCategories(@Path("categoryId") String categoryId);

        @GET("categories/{categorySlug}/subcategories/{slug}")
        Call<SubCategory> getSubCategory(@Path("categorySlug") String categorySlug,
                                         @Path("slug") String slug);

        @GET("categories/{categoryId}/subcategories/{subCategoryId}/poems")
        Call<List<Poem>> getPoems(@Path("categoryId") String categoryId,
                                  @Path("subCategoryId") String subCategoryId,
                                  @Query("offset") int offset,
                                  @Query("limit") int limit);

        /**
         * type is "title" or "author".
         */
        @GET("search")
        Call<List<Poem>> searchPoems(@Query("q") String query,
                                     @Query("type") String type,
                                     @Query("offset") int offset,
                                     @Query("limit") int limit);

        @GET("poems/{slug}")
        Call<Poem> getPoem(@Path("slug") String slug);

        /**
         * The poet's other poems, without poemId.
         */
        @GET("poems/{poemId}/poet/{poetId}")
        Call<List<Poem>> getPoetPoems(@Path("poemId") String poemId,
                                      @Path("poetId") String poetId,
                                      @Query("offset") int offset,
                                      @Query("limit") int limit);

        @GET("poems/{poemId}/related")
        Call<List<Poem>> getRelatedPoems(@Path("poemId") String poemId,
                                         @Query("offset") int offset,
                                         @Query("limit") int limit);

        @GET("poems/{poemId}/comments")
        Call<List<Comment>> getComments(@Path("poemId") String poemId,
                                        @Query("offset") int offset,
                                        @Query("limit") int limit);

        /**
         * date is "yyyy-MM-dd".
         */
        @GET("pod")
        Call<Poem> getPoemOfDay(@Query("date") String date);

        @GET("pow")
        Call<Poem> getPoemOfWeek(@Query("date") String date);

        @GET("pod/past")
        Call<List<Poem>> getPastPODs(@Query("date") String date);

        @GET("pow/past")
        Call<List<Poem>> getPastPOWs(@Query("date") String date);

        @Multipart
        @POST("login")
        Call<Login> login(@Part("email") RequestBody email,
                          @Part("password") RequestBody password);

        @Multipart
        @POST("signup")
        Call<Login> signUp(@Part("name") RequestBody name,
                           @Part("email") RequestBody email,
                           @Part("password") RequestBody password);

        /**
         * provider is "facebook" or "google"; token is that provider's token.
         */
        @Multipart
        @POST("social-login")
        Call<Login> socialLogin(@Part("token") RequestBody token,
                                @Part("provider") RequestBody provider);

        @Multipart
        @POST("favorites")
        Call<Message> addFavorite(@Part("token") RequestBody token,
                                  @Part("poem_id") RequestBody poemId);

        /**
         * A form body; a null token (a guest's) sends no field.
         */
        @FormUrlEncoded
        @HTTP(method = "DELETE", path = "favorites", hasBody = true)
        Call<Message> removeFavorite(@Field("token") String token,
                                     @Field("poem_id") String poemId);

        @Multipart
        @POST("rate")
        Call<Message> ratePoem(@Part("item_id") RequestBody itemId,
                               @Part("session_id") RequestBody sessionId,
                               @Part("type") RequestBody type,
                               @Part("rating") RequestBody rating,
                               @Part("ip") RequestBody ip,
                               @Part("guest") RequestBody guest,
                               @Part("token") RequestBody token);

        /**
         * poems is a comma list of poem ids such as "0,12,40". The answer is the account's
         * favourites after the merge.
         */
        @Multipart
        @POST("favorites/sync")
        Call<List<Poem>> syncFavoritePoems(@Part("token") RequestBody token,
                                           @Part("poems") RequestBody poems);
    }
}
