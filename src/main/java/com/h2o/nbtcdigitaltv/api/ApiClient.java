package com.h2o.nbtcdigitaltv.api;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.a.e_2;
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
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;
import com.h2o.nbtcdigitaltv.model.response.ChannelListResponse;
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
import com.h2o.nbtcdigitaltv.services.api.ApiService;
import com.h2o.nbtcdigitaltv.services.client.CallbackWrapper;
import com.h2o.nbtcdigitaltv.services.client.TvServiceClient;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import e.b_2;
import e.c_2;

public class ApiClient {
    private static String deviceId;
    private static ApiClient instance;
    private static String baseUrl = "http://api.example/";

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiService getService(Context context) {
        return new TvServiceClient(context).create(ApiService.class);
    }

    // Fetches the server configuration and keeps the base URL it reports
    public void loadBaseUrl(Context context){
        getService(context)
                .getConfig()
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new c_2<ConfigResponse>() {
                    @Override
                    public void a(ConfigResponse value) {
                        baseUrl = value.getConfig().getBaseUrl();
                    }

                    @Override
                    public void a(Throwable error) {

                    }

                    @Override
                    public void h_() {

                    }
                });
    }

    public void fetchChannelList(Context context, int page, int limit, c_2<ProgramListResponse> callback) {
        b_2 observable = getService(context).getRecommendedShowtimesByPage(page, limit);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getFirstChannelPage(Context context, c_2<ItemListResponse> callback) {
        b_2<ItemListResponse> observable = getService(context).getChannels(1, 50);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<ItemListResponse>(observable, callback));
    }

    /**
     * @param context  Contexto da aplicação
     * @param page     Número da página
     * @param pageSize Quantidade de itens por página da paginação
     * @param callback Recebe os dados
     */
    public void fetchPrograms(Context context, int page, int pageSize, c_2<ProgramListResponse> callback) {
        b_2 observable = getService(context).getPromotedShowtimes(page, pageSize);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getCategories(Context context, c_2<GenreListResponse> callback) {
        b_2 observable = getService(context).getUserChannels();
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void fetchItemsByQuery(Context context,
                                  int userFlg,
                                  String query,
                                  int page,
                                  int limit,
                                  c_2<ProgramListResponse> callback) {
        b_2 observable = getService(context).getShowtimes(
                userFlg,
                query,
                page,
                limit);

        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    /**
     * @param context  Contexto da aplicação
     * @param name     Nome do programa
     * @param page     Número da página
     * @param callback Callback para receber o resultado
     */
    public void getItemsByName(Context context,
                               String name, int page, int limit,
                               c_2<ProgramListResponse> callback) {
        b_2 observable = getService(context).searchShowtimes(name, page, limit);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getFavorites(Context context,
                             c_2<HeaderResponse> callback) {
        b_2 observable = getService(context).getProfile();
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }


    public void getProgramDetail(Context context, int showId,
                                 c_2<ShowWrapperListResponse> callback) {
        b_2 observable = getService(context).getShowtimeTags(showId);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getAppInfo(Context context, c_2<CategoryListResponse> callback) {
        b_2 observable = getService(context).getUserTags();
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getUserTags(Context context, String tagName, c_2<CategoryResponse> callback) {
        b_2 observable = getService(context).deleteUserTags(new BodyUserTags(tagName));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void updateUserTags(Context context, String tagName, c_2<CategoryResponse> callback) {
        b_2 observable = getService(context).addUserTags(new BodyUserTags(tagName));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void updateUserChannel(Context context, int channelId, c_2<GenreResponse> callback) {
        b_2 observable = getService(context).deleteUserChannels(new BodyUserChannel(channelId, getDeviceId()));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getUserChannel(Context context, int channelId, c_2<GenreResponse> callback) {
        b_2 observable = getService(context).addUserChannels(new BodyUserChannel(channelId, getDeviceId()));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getGroupedItems(Context context, int tagId, int page,
                                int channelId,
                                c_2<ProgramListResponse> callback) {
        b_2 observable = getService(context).getChannels(tagId, page, channelId);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void loginWithFacebook(Context context,
                                  BodyLoginFacebook loginFacebookBody, c_2<TokenResponse> callback) {
        getService(context).loginWithFacebook(loginFacebookBody)
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(callback);
    }

    public void updateProfile(Context context,
                              String nickName,
                              String password,
                              String name,
                              String email,
                              String idCard,
                              String location,
                              c_2<RawResponse> callback) {
        b_2 observable = getService(context).updateProfile(new BodyEditProfile(
                nickName,
                password,
                name,
                email,
                idCard,
                location,
                UserInfo.getUsername(context)
        ));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void updateProfileWithoutAddress(Context context,
                                            String nickName,
                                            String password,
                                            String name,
                                            String email,
                                            String idCard,
                                            String location,
                                            c_2<RawResponse> callback) {
        b_2 observable = getService(context).updateProfile(new BodyEditProfile(
                nickName,
                password,
                name,
                "",
                email,
                idCard,
                location,
                UserInfo.getUsername(context)
        ));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getChannelPage(Context context, c_2<ShowListResponse> callback) {
        b_2 observable = getService(context).getTags(1, 50);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void searchChannels(Context context,
                               String search,
                               c_2<ShowListResponse> callback) {
        b_2 observable = getService(context).searchTags(search, 1, 50);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getChannelInfo(Context context,
                               int ch,
                               c_2<ItemResponse> callback) {
        b_2 observable = getService(context).getShowtime(ch);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void submitReport(Context context,
                             int showtimeId,
                             int reportedTypeId,
                             int userId,
                             String time,
                             String program,
                             String comment,
                             c_2<EmptyResponse> callback) {
        b_2 observable = getService(context).reportShowtime(
                new BodyReport(showtimeId,
                        reportedTypeId,
                        userId,
                        time,
                        program,
                        comment,
                        getDeviceId()));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getTags(Context context, c_2<DayListResponse> callback) {
        b_2 observable = getService(context).getReportTypes();
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void login(Context context,
                      String token,
                      String username,
                      String password,
                      c_2<TokenResponse> callback) {
        getService(context).loginWithUsername(new BodyLogin(username, password, token))
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(callback);
    }

    public void requestPasswordReset(Context context,
                                     String email,
                                     c_2<SimpleResponse> callback) {
        getService(context).resetPassword(new ForgotPassBody(email))
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(callback);
    }

    public void registerUser(Context context,
                             BodyRegister body,
                             c_2<TokenResponse> callback) {
        getService(context).registerWithFacebook(body)
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(callback);
    }

    public void getProgramGuide(Context context,
                                int day, int timezone,
                                c_2<ChannelListResponse> callback) {
        b_2 observable = getService(context).getUserPrograms(day, timezone);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getChannelDetail(Context context,
                                 String token,
                                 c_2<SerializableListResponse> callback) {
        b_2 observable = getService(context).getUserPrograms(token);
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void getUserPrograms(Context context,
                                int id,
                                c_2<ShowInfoResponse> callback) {
        b_2 observable = getService(context).addUserPrograms(new BodyUserProgram(id, getDeviceId()));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void updateUserProgram(Context context,
                                  int id,
                                  c_2<ShowInfoResponse> callback) {
        b_2 observable = getService(context).deleteUserPrograms(new BodyUserProgram(id, getDeviceId()));
        observable
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(new CallbackWrapper<>(observable, callback));
    }

    public void submitRating(Context context,
                             int showId,
                             int satisfaction,
                             c_2<MessageResponse> callback) {
        // Faz o parse da substring que contem o ID usuário
        String token = AppPreferences.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            int userId = new e_2(token).a("id").a();
            b_2 observable = getService(context).submitRating(new BodySubmitRating(userId, showId, satisfaction, getDeviceId()));
            observable
                    .b(e.g.a_2.a())
                    .a(e.a.b.a_2.a())
                    .c(e.g.a_2.a())
                    .a(new CallbackWrapper<>(observable, callback));
        }
    }

    public void registerAccount(Context context, BodyRegister body,
                                c_2<TokenResponse> callback) {
        getService(context).register(body)
                .b(e.g.a_2.a())
                .a(e.a.b.a_2.a())
                .c(e.g.a_2.a())
                .a(callback);
    }

    public void setDeviceId(String token) {
        deviceId = token;
    }

    public String getDeviceId() {
        // Falls back to a fixed label when no ID has been set
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "ไม่สามารถระบุได้";
        }
        return deviceId;
    }

}
