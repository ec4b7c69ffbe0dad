/*
 * Wraps each backend call behind one shared client. Every public method asks TvServiceClient for a
 * fresh ApiService and, where needed, turns its arguments into a request body. It runs the request
 * on an RxJava IO thread and delivers the result to the caller's Observer on the Android main
 * thread. Most methods pass both the Observable and the observer to CallbackWrapper; the login,
 * registration and password-reset calls subscribe the observer directly. A static device ID goes
 * into the channel, program, report and rating bodies, so setDeviceId should run before those
 * requests or a fixed fallback label is sent.
 */
package com.h2o.nbtcdigitaltv.api;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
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

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {
    /**
     * Static, so one value is shared by every request body that carries a device ID, whichever
     * reference to the client set it; getDeviceId may also write the fallback label into it.
     */
    private static String deviceId;
    /**
     * Created lazily by getInstance; the class keeps all of its state in static fields, so the
     * instance itself carries nothing beyond its methods.
     */
    private static ApiClient instance;
    /**
     * Holds its starting value until a config response arrives in loadBaseUrl and overwrites it;
     * that write runs on the main thread because of observeOn.
     */
    private static String baseUrl = "http://api.example/";

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Builds a new TvServiceClient from the given context on every call, so each request gets its
     * own ApiService created from that client rather than one cached in this class.
     */
    private ApiService getService(Context context) {
        return new TvServiceClient(context).create(ApiService.class);
    }

    // Fetches the server configuration and keeps the base URL it reports
    public void loadBaseUrl(Context context){
        // The config request runs on an IO thread, and observeOn moves onNext to the main thread,
        // where the reported web URL replaces the static baseUrl.
        getService(context)
                .getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<ConfigResponse>() {
                    @Override
                    public void onNext(ConfigResponse value) {
                        // Only the web URL inside the config is read here; the rest of the
                        // ConfigResponse is ignored.
                        baseUrl = value.getConfig().getWebUrl();
                    }

                    // Errors are dropped without any action, so when the config request fails
                    // baseUrl keeps whatever value it already had.
                    @Override
                    public void onError(Throwable error) {

                    }

                    // Nothing happens on completion; the only effect of the whole call is the
                    // assignment in onNext.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Requests recommended showtimes across all channels by page, unlike getRecommendedShowtimes,
     * which also filters by a channel ID; page and limit go to the service unchanged.
     */
    public void getRecommendedShowtimesByPage(Context context, int page, int limit, Observer<ProgramListResponse> callback) {
        Observable observable = getService(context).getRecommendedShowtimesByPage(page, limit);
        // subscribeOn(io) starts the network call off the main thread, observeOn(mainThread) makes
        // the subscriber's onNext, onError and onCompleted run on the UI thread, and
        // unsubscribeOn(io) keeps teardown off the UI thread; every method below repeats this
        // chain.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getFirstChannelPage(Context context, Observer<ItemListResponse> callback) {
        // Always asks for page 1 with 50 items, so channels past the first 50 never come back from
        // this method.
        Observable<ItemListResponse> observable = getService(context).getChannels(1, 50);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<ItemListResponse>(observable, callback));
    }

    /**
     * @param context  Contexto da aplicação
     * @param page     Número da página
     * @param pageSize Quantidade de itens por página da paginação
     * @param callback Recebe os dados
     */
    public void getPromotedShowtimes(Context context, int page, int pageSize, Observer<ProgramListResponse> callback) {
        Observable observable = getService(context).getPromotedShowtimes(page, pageSize);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    /**
     * Only the context is passed; no user or device ID is sent from this class for this request.
     */
    public void getUserChannels(Context context, Observer<GenreListResponse> callback) {
        Observable observable = getService(context).getUserChannels();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getShowtimes(Context context,
                                  int channelId,
                                  String date,
                                  int page,
                                  int limit,
                                  Observer<ProgramListResponse> callback) {
        // channelId, date, page and limit are forwarded in that order; the date string is neither
        // checked nor formatted here, so callers must supply it in the form the service expects.
        Observable observable = getService(context).getShowtimes(
                channelId,
                date,
                page,
                limit);

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    /**
     * @param context  Contexto da aplicação
     * @param name     Nome do programa
     * @param page     Número da página
     * @param callback Callback para receber o resultado
     */
    public void searchShowtimes(Context context,
                               String name, int page, int limit,
                               Observer<ProgramListResponse> callback) {
        // The search name goes to the service exactly as given; an empty or null name is not
        // filtered out before the request is made.
        Observable observable = getService(context).searchShowtimes(name, page, limit);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getProfile(Context context,
                             Observer<HeaderResponse> callback) {
        // Sends no parameters; the result arrives as a HeaderResponse through CallbackWrapper.
        Observable observable = getService(context).getProfile();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }


    public void getShowtimeTags(Context context, int showtimeId,
                                 Observer<ShowWrapperListResponse> callback) {
        // Looks up the tags of a single showtime by its ID; the result type is
        // ShowWrapperListResponse.
        Observable observable = getService(context).getShowtimeTags(showtimeId);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getUserTags(Context context, Observer<CategoryListResponse> callback) {
        Observable observable = getService(context).getUserTags();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void addUserTags(Context context, String tagName, Observer<CategoryResponse> callback) {
        // The tag name alone is wrapped in BodyUserTags; deleteUserTags sends the same body shape
        // to a different service method, so the name is what identifies the tag in both calls.
        Observable observable = getService(context).addUserTags(new BodyUserTags(tagName));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void deleteUserTags(Context context, String tagName, Observer<CategoryResponse> callback) {
        // Same body as addUserTags, built from the name only, so deleting relies on the caller
        // passing the exact name that was added.
        Observable observable = getService(context).deleteUserTags(new BodyUserTags(tagName));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void deleteUserChannels(Context context, int channelId, Observer<GenreResponse> callback) {
        // The body pairs the channel ID with getDeviceId(), so if setDeviceId was never called the
        // fallback label is sent as the device ID.
        Observable observable = getService(context).deleteUserChannels(new BodyUserChannel(channelId, getDeviceId()));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void addUserChannels(Context context, int channelId, Observer<GenreResponse> callback) {
        // Mirrors deleteUserChannels with the same BodyUserChannel of channel ID plus device ID,
        // sent to the add method instead.
        Observable observable = getService(context).addUserChannels(new BodyUserChannel(channelId, getDeviceId()));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getRecommendedShowtimes(Context context, int channelId, int page,
                                int limit,
                                Observer<ProgramListResponse> callback) {
        // Filters recommendations by channelId in addition to page and limit.
        Observable observable = getService(context).getRecommendedShowtimes(channelId, page, limit);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void loginWithFacebook(Context context,
                                  BodyLoginFacebook loginFacebookBody, Observer<TokenResponse> callback) {
        // The caller's observer is subscribed directly, without CallbackWrapper, so it alone
        // handles onNext, onError and onCompleted, still on the main thread.
        getService(context).loginWithFacebook(loginFacebookBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void updateProfile(Context context,
                              String firstName,
                              String lastName,
                              String password,
                              String email,
                              String birthdate,
                              String gender,
                              Observer<RawResponse> callback) {
        // The username is not a parameter; it is read from UserInfo for this context, so the body
        // always names the stored user next to the edited fields.
        Observable observable = getService(context).updateProfile(new BodyEditProfile(
                firstName,
                lastName,
                password,
                email,
                birthdate,
                gender,
                UserInfo.getUsername(context)
        ));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void updateProfileWithDeviceToken(Context context,
                                            String deviceToken,
                                            String firstName,
                                            String lastName,
                                            String email,
                                            String birthdate,
                                            String gender,
                                            Observer<RawResponse> callback) {
        // Uses the BodyEditProfile constructor that takes the device token first; the password is
        // not supplied by the caller here, unlike updateProfile, and the username again comes from
        // UserInfo.
        Observable observable = getService(context).updateProfile(new BodyEditProfile(
                deviceToken,
                firstName,
                lastName,
                "",
                email,
                birthdate,
                gender,
                UserInfo.getUsername(context)
        ));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getTags(Context context, Observer<ShowListResponse> callback) {
        // Fixed to page 1 with 50 items, like searchTags below; tags past the first 50 are not
        // reachable through this method.
        Observable observable = getService(context).getTags(1, 50);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void searchTags(Context context,
                               String search,
                               Observer<ShowListResponse> callback) {
        // The search text is sent with the same fixed page 1 and page size 50 as getTags.
        Observable observable = getService(context).searchTags(search, 1, 50);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getShowtime(Context context,
                               int showtimeId,
                               Observer<ItemResponse> callback) {
        // Fetches one showtime by its ID as an ItemResponse.
        Observable observable = getService(context).getShowtime(showtimeId);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void submitReport(Context context,
                             int showtimeId,
                             int userId,
                             int typeId,
                             String nationalId,
                             String phone,
                             String detail,
                             Observer<EmptyResponse> callback) {
        // BodyReport receives showtimeId, userId, typeId, nationalId, phone and detail in
        // parameter order, then the device ID; unlike submitRating, the user ID comes from the
        // caller rather than the stored token.
        Observable observable = getService(context).reportShowtime(
                new BodyReport(showtimeId,
                        userId,
                        typeId,
                        nationalId,
                        phone,
                        detail,
                        getDeviceId()));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getReportTypes(Context context, Observer<DayListResponse> callback) {
        // Takes no arguments besides the context; the result type is DayListResponse.
        Observable observable = getService(context).getReportTypes();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void login(Context context,
                      String deviceToken,
                      String username,
                      String password,
                      Observer<TokenResponse> callback) {
        // BodyLogin is built as username, password, device token, which differs from this method's
        // parameter order where deviceToken comes first; the observer is subscribed directly.
        getService(context).loginWithUsername(new BodyLogin(username, password, deviceToken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void requestPasswordReset(Context context,
                                     String email,
                                     Observer<SimpleResponse> callback) {
        // Only the email is sent, wrapped in ForgotPassBody, and the caller's observer receives
        // the SimpleResponse directly.
        getService(context).resetPassword(new ForgotPassBody(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void registerWithFacebook(Context context,
                             BodyRegister body,
                             Observer<TokenResponse> callback) {
        // Takes the same BodyRegister as registerAccount but sends it to the Facebook registration
        // method; the observer is subscribed directly.
        getService(context).registerWithFacebook(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void getPromotedPrograms(Context context,
                                int page, int limit,
                                Observer<ChannelListResponse> callback) {
        // page and limit are forwarded unchanged, and the result arrives as a ChannelListResponse.
        Observable observable = getService(context).getPromotedPrograms(page, limit);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void getUserPrograms(Context context,
                                 String date,
                                 Observer<SerializableListResponse> callback) {
        // Requests the user's programs for one date; as with getShowtimes, the date string is
        // forwarded as given.
        Observable observable = getService(context).getUserPrograms(date);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void addUserPrograms(Context context,
                                int programId,
                                Observer<ShowInfoResponse> callback) {
        // BodyUserProgram pairs the program ID with getDeviceId(), so the fallback label is sent
        // when no device ID has been set.
        Observable observable = getService(context).addUserPrograms(new BodyUserProgram(programId, getDeviceId()));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void deleteUserPrograms(Context context,
                                  int programId,
                                  Observer<ShowInfoResponse> callback) {
        // Same body as addUserPrograms, program ID plus device ID, sent to the delete method.
        Observable observable = getService(context).deleteUserPrograms(new BodyUserProgram(programId, getDeviceId()));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackWrapper<>(observable, callback));
    }

    public void submitRating(Context context,
                             int showtimeId,
                             int satisfaction,
                             Observer<MessageResponse> callback) {
        // Faz o parse da substring que contem o ID usuário
        String token = AppPreferences.getToken(context);
        // When no token is stored, no request is built and the callback receives no event at all.
        if (!TextUtils.isEmpty(token)) {
            // Decodes the stored JWT's payload and reads its "id" claim as an int; for example a
            // token whose payload holds id 42 sends userId 42 with the given showtimeId and
            // satisfaction.
            int userId = new JWT(token).getClaim("id").asInt();
            // The device ID goes into the body last, after user ID, showtime ID and satisfaction.
            Observable observable = getService(context).submitRating(new BodySubmitRating(userId, showtimeId, satisfaction, getDeviceId()));
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new CallbackWrapper<>(observable, callback));
        }
    }

    public void registerAccount(Context context, BodyRegister body,
                                Observer<TokenResponse> callback) {
        // Sends BodyRegister to the plain registration method; the observer gets the TokenResponse
        // directly, without CallbackWrapper.
        getService(context).register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Writes the static field, so the value applies to every later request from all callers;
     * passing null or an empty string makes getDeviceId fall back again on its next read.
     */
    public void setDeviceId(String deviceId) {
        ApiClient.deviceId = deviceId;
    }

    /**
     * The fallback is written into the field, so after one empty read every later call returns
     * that same label until setDeviceId replaces it.
     */
    public String getDeviceId() {
        // Falls back to a fixed label when no ID has been set
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "ไม่สามารถระบุได้";
        }
        return deviceId;
    }

}
