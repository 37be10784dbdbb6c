/*
 * Turns a channel id and user input into RxJava calls on AuthApi for account recovery, password
 * change, sign-in, sign-up and token refresh. Each method builds its request payload, creates its
 * RequestErrorResolver from the Context, and then chains two onErrorResumeNext steps around the
 * service call. The payload and resolver are built when the method is called, before anything
 * subscribes. The class holds no state beyond final fields set in the constructor, so its methods
 * can be called in any order.
 */
package app.data;

import android.content.Context;

import app.network.AuthApi;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.request.RecoverAccountRequest;
import io.jalrivik.basic.rest.request.RecoverAccountRequestV2;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.request.TokenRefreshRequest;
import io.jalrivik.basic.rest.response.Auth;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;

import java.util.Collections;

import app.auth.Credentials;
import app.auth.SignUpDetails;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.errors.ErrorFactory;
import app.errors.SignUpErrors;
import app.errors.RecoverAccountErrors;
import app.errors.SignInErrors;
import request.RequestErrorResolver;

import errors.ErrorMapper;

/**
 * Builds the auth calls for a channel: recover account, sign in, sign up and token refresh. Every
 * call except recoverAccountV2 gets two error steps in a fixed order: errorHandler first, then
 * responseErrorHandler with an error resolver built for that call.
 */
public class AuthRepository {

    /**
     * Read only to build the per-call error resolvers. No request uses it directly.
     */
    private final Context context;
    private final AuthApi service;
    /**
     * The first mapper in each chain. It maps the raw throwable without a resolver, and its output
     * is the error that the second step receives.
     */
    private final ErrorMapper errorHandler;
    /**
     * This field has the same type as errorHandler, so swapping them at construction still
     * compiles. Only the constructor order decides which one receives the per-call error resolver.
     */
    private final ErrorMapper responseErrorHandler;

    public AuthRepository(Context context,
                          AuthApi service,
                          ErrorMapper errorHandler,
                          ErrorMapper responseErrorHandler) {
        this.context = context;
        this.service = service;
        this.errorHandler = errorHandler;
        this.responseErrorHandler = responseErrorHandler;
    }

    /**
     * Wraps the mapped throwable in a failing Single instead of returning a value, so the chain
     * stays in error and the next onErrorResumeNext still runs.
     */
    private <T> Single<T> recoverAccountError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    /**
     * The caller builds the error resolver before the request is sent, so it reflects the context
     * at call time, not at the time of failure.
     */
    private <T> Single<T> recoverAccountRetry(RequestErrorResolver errorResolver, Throwable e) {
        // The throwable here is the error emitted by recoverAccountError, which is already mapped
        // once, because onErrorResumeNext hands its new error downstream.
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    /**
     * The sign-in, sign-up and token-refresh pairs below repeat the recoverAccount pair body for
     * body. Only the names differ, so a change to the mapping must be made in each pair.
     */
    private <T> Single<T> signInError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> signInRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> signUpError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> signUpRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> refreshTokenError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> refreshTokenRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    /**
     * Sends the recovery code, username and new password together. The returned Single emits a
     * SignInResponse on success.
     */
    public Single<SignInResponse> recoverAccount(String channelId,
                                              String code,
                                              String username,
                                              String newPassword) {

        Single<SignInResponse> single;

        RecoverAccountRequest recoverAccountRequestPayload = RecoverAccountRequest.builder()
                .code(code)
                .username(username)
                .password(newPassword)
                .build();

        // Captured by the lambda in the chain below. Each call to recoverAccount builds its own
        // resolver.
        RequestErrorResolver errorResolver = RecoverAccountErrors.forRecoverAccount(context);

        // The step order matters: if the steps were swapped, mapWithResolver would see the raw
        // throwable and errorHandler.map would see its output. Example: a failure e becomes m =
        // errorHandler.map(e), then responseErrorHandler.mapWithResolver(m, errorResolver), and
        // only that last error reaches subscribers.
        single = service.recoverAccount(channelId, recoverAccountRequestPayload)
                .onErrorResumeNext(this::recoverAccountError)
                .onErrorResumeNext(e -> recoverAccountRetry(errorResolver, e));

        return single;
    }

    /**
     * The result of service.changePassword is returned as is, with no error steps attached, unlike
     * recoverAccount.
     */
    public io.reactivex.Completable recoverAccountV2(String channelId,
                                   String accessToken,
                                   String newPassword) {
        // String concatenation turns a null accessToken into "Bearer null" rather than throwing.
        String authorizationToken = "Bearer " + accessToken;
        // The body holds only the new password. Unlike recoverAccount, no code or username is
        // sent, so the account is identified by the bearer token alone.
        RecoverAccountRequestV2 request = RecoverAccountRequestV2.builder()
                .newPassword(newPassword)
                .build();

        return service.changePassword(channelId, authorizationToken, request);
    }

    /**
     * The credentials' email is sent as the username, and channel is attached as the consumer
     * notification channel.
     */
    public Single<SignInResponse> signIn(String channelId,
                                      Credentials credentials,
                                      ConsumerNotificationChannel channel) {

        Single<SignInResponse> single;

        // grantType "password" is the OAuth 2.0 password grant. It is fixed in the payload here,
        // not chosen by the caller.
        SignInRequest signInRequestPayload = SignInRequest.builder()
                .username(credentials.getEmail())
                .password(credentials.getPassword())
                .consumerNotificationChannel(channel)
                .grantType("password")
                .build();

        RequestErrorResolver errorResolver = SignInErrors.forSignIn(context);

        single = service.signIn(channelId, signInRequestPayload)
                .onErrorResumeNext(this::signInError)
                .onErrorResumeNext(e -> signInRetry(errorResolver, e));

        return single;
    }

    /**
     * Username and password come from credentials. Every other profile field comes from
     * signUpDetails.
     */
    public Single<SignUpResponse> signUp(String channelId,
                                      Credentials credentials,
                                      SignUpDetails signUpDetails,
                                      ConsumerNotificationChannel consumerNotificationChannel) {

        Single<SignUpResponse> single;

        SignUpRequest.SignUpRequestBuilder builder = SignUpRequest.builder()
                .firstName(signUpDetails.getFullName())
                .lastName(signUpDetails.getSurName())
                .msisdn(signUpDetails.getMobileNumber())
                .username(credentials.getEmail())
                .password(credentials.getPassword())
                .birthday(signUpDetails.getBirthday())
                .isAgreedToEmailPromotions(signUpDetails.isMarketOptIn())
                .isAgreedForRewardsEnrollment(signUpDetails.isRewardsEnrollmentAccepted());
        // A null channel leaves consumerNotificationChannels unset on the builder instead of
        // sending a list that holds null. A non-null channel goes in as a one-element immutable
        // list.
        if (consumerNotificationChannel != null) {
            builder.consumerNotificationChannels(Collections.singletonList(consumerNotificationChannel));
        }

        SignUpRequest signUpRequestPayload = builder.build();

        RequestErrorResolver errorResolver = SignUpErrors.forSignUp(context);

        single = service.signUp(channelId, signUpRequestPayload)
                .onErrorResumeNext(this::signUpError)
                .onErrorResumeNext(e -> signUpRetry(errorResolver, e));

        return single;
    }

    /**
     * Passes the current access token as a bearer token argument and the refresh token in the
     * body. The Single emits an Auth on success.
     */
    public Single<Auth> refreshAccessToken(String channelId,
                                   String accessToken,
                                   String refreshToken) {

        String authorizationToken = "Bearer " + accessToken;

        Single<Auth> single;

        // grantType "refresh_token" is the OAuth 2.0 refresh grant.
        TokenRefreshRequest tokenRefreshRequestPayload = TokenRefreshRequest.builder()
                .refreshToken(refreshToken)
                .grantType("refresh_token")
                .build();

        // This resolver comes from ErrorFactory, not from a call-specific errors class as in the
        // other three chained calls.
        RequestErrorResolver errorResolver = ErrorFactory.forTokenRefresh(context);

        single = service.refreshAccessToken(channelId, authorizationToken, tokenRefreshRequestPayload)
                .onErrorResumeNext(this::refreshTokenError)
                .onErrorResumeNext(e -> refreshTokenRetry(errorResolver, e));

        return single;

    }

}
