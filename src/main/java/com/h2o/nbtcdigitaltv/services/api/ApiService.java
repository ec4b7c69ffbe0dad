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

import d.c.a_2;
import d.c.f;
import d.c.h;
import d.c.o;
import d.c.p;
import d.c.s;
import d.c.t;

import e.b_2;

/**
 * Every path is relative, with no leading slash, and the client's base URL ends in "v2/". Paging
 * calls take page and limit as query values, and nothing here checks their range.
 */
public interface ApiService {

    @o(a = "login/username")
    b_2<TokenResponse> loginWithUsername(@a_2 BodyLogin bodyLogin);

    @o(a = "login/facebook")
    b_2<TokenResponse> loginWithFacebook(@a_2 BodyLoginFacebook request);

    @o(a = "register")
    b_2<TokenResponse> register(@a_2 BodyRegister request);

    /**
     * Differs from register only by path; it sends the same BodyRegister body.
     */
    @o(a = "register/facebook")
    b_2<TokenResponse> registerWithFacebook(@a_2 BodyRegister request);

    @f(a = "config")
    b_2<ConfigResponse> getConfig();

    @o(a = "resetpassword")
    b_2<SimpleResponse> resetPassword(@a_2 ForgotPassBody request);

    /**
     * "me" is read here and written by updateProfile on the same path, which returns RawResponse
     * rather than HeaderResponse.
     */
    @f(a = "me")
    b_2<HeaderResponse> getProfile();

    @p(a = "me")
    b_2<RawResponse> updateProfile(@a_2 BodyEditProfile body);

    @f(a = "channel")
    b_2<ItemListResponse> getChannels(@t(a = "page") int page,
                                      @t(a = "limit") int limit);

    /**
     * date is sent as the given string with no formatting here; channel_id, page and limit go out
     * as plain ints.
     */
    @f(a = "showtime")
    b_2<ProgramListResponse> getShowtimes(@t(a = "channel_id") int channelId,
                                          @t(a = "date") String date,
                                          @t(a = "page") int page,
                                          @t(a = "limit") int limit);

    /**
     * The placeholder in the path must keep the same name as the one given to the parameter,
     * "showtimeId".
     */
    @f(a = "showtime/{showtimeId}")
    b_2<ItemResponse> getShowtime(@s(a = "showtimeId") int id);

    @f(a = "showtime/search")
    b_2<ProgramListResponse> searchShowtimes(@t(a = "name") String keyword,
                                              @t(a = "page") int page,
                                              @t(a = "limit") int limit);

    @f(a = "showtime/promote")
    b_2<ProgramListResponse> getPromotedShowtimes(@t(a = "page") int page,
                                          @t(a = "limit") int limit);

    /**
     * Same path and queries as getPromotedShowtimes, but declared with ChannelListResponse;
     * editing one path means editing the other.
     */
    @f(a = "showtime/promote")
    b_2<ChannelListResponse> getPromotedPrograms(@t(a = "page") int page,
                                          @t(a = "limit") int limit);

    @f(a = "showtime/recommend")
    b_2<ProgramListResponse> getRecommendedShowtimesByPage(@t(a = "page") int page,
                                                  @t(a = "limit") int limit);

    /**
     * Same path as getRecommendedShowtimesByPage, with channel_id as an extra query.
     */
    @f(a = "showtime/recommend")
    b_2<ProgramListResponse> getRecommendedShowtimes(@t(a = "channel_id") int channelId,
                                          @t(a = "page") int page,
                                          @t(a = "limit") int limit);

    @f(a = "report_type")
    b_2<DayListResponse> getReportTypes();

    @o(a = "report")
    b_2<EmptyResponse> reportShowtime(@a_2 BodyReport request);

    @f(a = "me/tags")
    b_2<CategoryListResponse> getUserTags();

    /**
     * The verb "DELETE" is spelled out in this long form, and the call sends a BodyUserTags body
     * like addUserTags on the same path. Channels and programs follow the same pattern.
     */
    @h(a = "DELETE", b = "me/tags", c = true)
    b_2<CategoryResponse> deleteUserTags(@a_2 BodyUserTags request);

    @o(a = "me/tags")
    b_2<CategoryResponse> addUserTags(@a_2 BodyUserTags request);

    @f(a = "me/channels")
    b_2<GenreListResponse> getUserChannels();

    @o(a = "me/channels")
    b_2<GenreResponse> addUserChannels(@a_2 BodyUserChannel request);

    @h(a = "DELETE", b = "me/channels", c = true)
    b_2<GenreResponse> deleteUserChannels(@a_2 BodyUserChannel request);

    @f(a = "me/programs")
    b_2<SerializableListResponse> getUserPrograms(@t(a = "date") String date);

    @o(a = "me/programs")
    b_2<ShowInfoResponse> addUserPrograms(@a_2 BodyUserProgram request);

    @h(a = "DELETE", b = "me/programs", c = true)
    b_2<ShowInfoResponse> deleteUserPrograms(@a_2 BodyUserProgram request);

    @f(a = "showtime_tags")
    b_2<ShowWrapperListResponse> getShowtimeTags(@t(a = "showtime_id") int showtimeId);

    @o(a = "rating")
    b_2<MessageResponse> submitRating(@a_2 BodySubmitRating request);

    @f(a = "tag")
    b_2<ShowListResponse> getTags(@t(a = "page") int page,
                         @t(a = "limit") int limit);

    /**
     * Same path as getTags; only the extra name query differs.
     */
    @f(a = "tag")
    b_2<ShowListResponse> searchTags(@t(a = "name") String keyword,
                         @t(a = "page") int page,
                         @t(a = "limit") int limit);
}
