/*
 * Declares the TV service's HTTP endpoints for Retrofit, each returning an RxJava 1 Observable
 * that makes its request only when subscribed, and again on each new subscription. Paths have no
 * leading slash, so they resolve under the base URL's own path, which must end in a slash as
 * TvServiceClient's does. A non-2xx status reaches subscribers as an HttpException through
 * onError, and CallbackWrapper holds back the 401 case. Several paths are declared twice with
 * different queries or response classes, so callers can pick the form they need.
 */
package com.h2o.nbtcdigitaltv.services.api;

import com.h2o.nbtcdigitaltv.model.body.BodyEditProfile;
import com.h2o.nbtcdigitaltv.model.body.BodyLogin;
import com.h2o.nbtcdigitaltv.model.body.BodyLoginFacebook;
import com.h2o.nbtcdigitaltv.model.body.BodyRegister;
import com.h2o.nbtcdigitaltv.model.body.BodyReport;
import com.h2o.nbtcdigitaltv.model.body.BodySubmitRating;
import com.h2o.nbtcdigitaltv.model.body.BodyUserChannel;
import com.h2o.nbtcdigitaltv.model.body.BodyUserProgram;
import com.h2o.nbtcdigitaltv.model.body.BodyUserTags;
import com.h2o.nbtcdigitaltv.model.body.ForgotPassBody;
import com.h2o.nbtcdigitaltv.model.response.ChannelListResponse;
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;
import com.h2o.nbtcdigitaltv.model.response.ConfigResponse;
import com.h2o.nbtcdigitaltv.model.response.DayListResponse;
import com.h2o.nbtcdigitaltv.model.response.EmptyResponse;
import com.h2o.nbtcdigitaltv.model.response.GenreListResponse;
import com.h2o.nbtcdigitaltv.model.response.GenreResponse;
import com.h2o.nbtcdigitaltv.model.response.HeaderResponse;
import com.h2o.nbtcdigitaltv.model.response.ItemListResponse;
import com.h2o.nbtcdigitaltv.model.response.ItemResponse;
import com.h2o.nbtcdigitaltv.model.response.MessageResponse;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;
import com.h2o.nbtcdigitaltv.model.response.RawResponse;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowInfoResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowListResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowWrapperListResponse;
import com.h2o.nbtcdigitaltv.model.response.SimpleResponse;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    /**
     * Login and both registration calls are parsed into TokenResponse, so one subscriber type can
     * handle any of them.
     */
    @POST("login/username")
    Observable<TokenResponse> loginWithUsername(@Body BodyLogin bodyLogin);

    @POST("login/facebook")
    Observable<TokenResponse> loginWithFacebook(@Body BodyLoginFacebook request);

    @POST("register")
    Observable<TokenResponse> register(@Body BodyRegister request);

    @POST("register/facebook")
    Observable<TokenResponse> registerWithFacebook(@Body BodyRegister request);

    @GET("config")
    Observable<ConfigResponse> getConfig();

    @POST("resetpassword")
    Observable<SimpleResponse> resetPassword(@Body ForgotPassBody request);

    /**
     * GET and PUT share the me path: the first reads the profile, and the second sends a
     * BodyEditProfile and returns the raw response.
     */
    @GET("me")
    Observable<HeaderResponse> getProfile();

    @PUT("me")
    Observable<RawResponse> updateProfile(@Body BodyEditProfile body);

    /**
     * Paged lists take page and limit as plain ints, so both are always sent; arguments 1 and 20
     * become page=1&limit=20.
     */
    @GET("channel")
    Observable<ItemListResponse> getChannels(@Query("page") int page,
                                      @Query("limit") int limit);

    /**
     * date is sent exactly as the caller formats it, and Retrofit leaves a null String out of the
     * query; channel_id, page and limit are always present.
     */
    @GET("showtime")
    Observable<ProgramListResponse> getShowtimes(@Query("channel_id") int channelId,
                                          @Query("date") String date,
                                          @Query("page") int page,
                                          @Query("limit") int limit);

    /**
     * The showtimeId argument fills the placeholder, so 42 requests showtime/42 relative to the
     * base URL.
     */
    @GET("showtime/{showtimeId}")
    Observable<ItemResponse> getShowtime(@Path("showtimeId") int showtimeId);

    @GET("showtime/search")
    Observable<ProgramListResponse> searchShowtimes(@Query("name") String keyword,
                                              @Query("page") int page,
                                              @Query("limit") int limit);

    /**
     * Both methods call showtime/promote with the same query and differ only in the response class
     * the body is parsed into.
     */
    @GET("showtime/promote")
    Observable<ProgramListResponse> getPromotedShowtimes(@Query("page") int page,
                                          @Query("limit") int limit);

    @GET("showtime/promote")
    Observable<ChannelListResponse> getPromotedPrograms(@Query("page") int page,
                                          @Query("limit") int limit);

    /**
     * There are two forms of showtime/recommend: this one sends only paging, and the next also
     * sends channel_id.
     */
    @GET("showtime/recommend")
    Observable<ProgramListResponse> getRecommendedShowtimesByPage(@Query("page") int page,
                                                  @Query("limit") int limit);

    @GET("showtime/recommend")
    Observable<ProgramListResponse> getRecommendedShowtimes(@Query("channel_id") int channelId,
                                          @Query("page") int page,
                                          @Query("limit") int limit);

    @GET("report_type")
    Observable<DayListResponse> getReportTypes();

    @POST("report")
    Observable<EmptyResponse> reportShowtime(@Body BodyReport request);

    @GET("me/tags")
    Observable<CategoryListResponse> getUserTags();

    /**
     * Retrofit's DELETE annotation cannot carry a body, so the generic HTTP annotation with
     * hasBody set sends BodyUserTags; the channel and program deletions below work the same way.
     */
    @HTTP(method = "DELETE", path = "me/tags", hasBody = true)
    Observable<CategoryResponse> deleteUserTags(@Body BodyUserTags request);

    @POST("me/tags")
    Observable<CategoryResponse> addUserTags(@Body BodyUserTags request);

    @GET("me/channels")
    Observable<GenreListResponse> getUserChannels();

    @POST("me/channels")
    Observable<GenreResponse> addUserChannels(@Body BodyUserChannel request);

    @HTTP(method = "DELETE", path = "me/channels", hasBody = true)
    Observable<GenreResponse> deleteUserChannels(@Body BodyUserChannel request);

    /**
     * A null date is dropped from the query, which leaves a bare request to me/programs.
     */
    @GET("me/programs")
    Observable<SerializableListResponse> getUserPrograms(@Query("date") String date);

    @POST("me/programs")
    Observable<ShowInfoResponse> addUserPrograms(@Body BodyUserProgram request);

    @HTTP(method = "DELETE", path = "me/programs", hasBody = true)
    Observable<ShowInfoResponse> deleteUserPrograms(@Body BodyUserProgram request);

    @GET("showtime_tags")
    Observable<ShowWrapperListResponse> getShowtimeTags(@Query("showtime_id") int showtimeId);

    @POST("rating")
    Observable<MessageResponse> submitRating(@Body BodySubmitRating request);

    /**
     * One tag path serves both listing and search; searchTags adds name, and a null keyword gives
     * the same request as getTags.
     */
    @GET("tag")
    Observable<ShowListResponse> getTags(@Query("page") int page,
                         @Query("limit") int limit);

    @GET("tag")
    Observable<ShowListResponse> searchTags(@Query("name") String keyword,
                         @Query("page") int page,
                         @Query("limit") int limit);
}
