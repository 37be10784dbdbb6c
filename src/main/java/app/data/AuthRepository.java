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
import app.errors.ErrorMapper2;
import app.errors.RecoverAccountHeaders;
import app.errors.SignInHeaders;

import app.errorhandling.ErrorMapper;

/**
 * Builds the auth calls for a channel: recover account, sign in, sign up and token refresh. Every
 * call except recoverAccountV2 gets two error steps in a fixed order: errorHandler first, then
 * responseErrorHandler with a header object built for that call.
 */
public class AuthRepository {

    private final Context context;
    private final AuthApi service;
    private final ErrorMapper errorHandler;
    /**
     * This field has the same type as errorHandler, so swapping them at construction still
     * compiles. Only the constructor order decides which one receives the per-call header object.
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

    private SingleSource recoverAccountError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    /**
     * The caller builds the header object before the request is sent, so it reflects the context
     * at call time, not at the time of failure.
     */
    private SingleSource recoverAccountRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource signInError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource signInRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource signUpError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource signUpRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource refreshTokenError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource refreshTokenRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    public Single<SignInResponse> recoverAccount(String channelId,
                                              String accessToken,
                                              String username,
                                              String newPassword) {

        Single<SignInResponse> single;

        RecoverAccountRequest recoverAccountRequestPayload = RecoverAccountRequest.builder()
                .code(accessToken)
                .username(username)
                .password(newPassword)
                .build();

        // This is built eagerly, before the request runs, so the lambda below closes over this one
        // instance.
        i1.b_2 requestHeaders = RecoverAccountHeaders.e(context);

        // Keep the two steps in this order; every call in this class chains errorHandler before
        // responseErrorHandler.
        single = service.c(channelId, recoverAccountRequestPayload)
                .i(this::recoverAccountError)
                .i(e -> recoverAccountRetry(requestHeaders, e));

        return single;
    }

    /**
     * The result of service.b is returned as is, with no error steps attached, unlike
     * recoverAccount.
     */
    public io.reactivex.Completable recoverAccountV2(String channelId,
                                   String accessToken,
                                   String newPassword) {
        // This is the Authorization value in the Bearer scheme. A null accessToken gives "Bearer
        // null" through string concatenation; it does not throw.
        String authorizationToken = "Bearer " + accessToken;
        RecoverAccountRequestV2 request = RecoverAccountRequestV2.builder()
                .newPassword(newPassword)
                .build();

        return service.b(channelId, authorizationToken, request);
    }

    public Single<SignInResponse> signIn(String channelId,
                                      Credentials credentials,
                                      ConsumerNotificationChannel channel) {

        Single<SignInResponse> single;

        SignInRequest signInRequestPayload = SignInRequest.builder()
                .username(credentials.c())
                .password(credentials.b())
                .consumerNotificationChannel(channel)
                .grantType("password")
                .build();

        i1.b_2 requestHeaders = SignInHeaders.e(context);

        single = service.e(channelId, signInRequestPayload)
                .i(this::signInError)
                .i(e -> signInRetry(requestHeaders, e));

        return single;
    }

    public Single<SignUpResponse> signUp(String channelId,
                                      Credentials credentials,
                                      SignUpDetails signUpDetails,
                                      ConsumerNotificationChannel consumerNotificationChannel) {

        Single<SignUpResponse> single;

        SignUpRequest.SignUpRequestBuilder builder = SignUpRequest.builder()
                .firstName(signUpDetails.c())
                .lastName(signUpDetails.d())
                .msisdn(signUpDetails.e())
                .username(credentials.c())
                .password(credentials.b())
                .birthday(signUpDetails.b())
                .isAgreedToEmailPromotions(signUpDetails.f())
                .isAgreedForRewardsEnrollment(signUpDetails.g());
        // With no channel the field is left unset, so the request never carries a list holding
        // null.
        if (consumerNotificationChannel != null) {
            // singletonList gives an immutable one-element list.
            builder.consumerNotificationChannels(Collections.singletonList(consumerNotificationChannel));
        }

        SignUpRequest signUpRequestPayload = builder.build();

        i1.b_2 requestHeaders = ErrorMapper2.j(context);

        single = service.d(channelId, signUpRequestPayload)
                .i(this::signUpError)
                .i(e -> signUpRetry(requestHeaders, e));

        return single;
    }

    public Single<Auth> refreshToken2(String channelId,
                                   String accessToken,
                                   String refreshToken) {

        // This uses the same Bearer form as recoverAccountV2: the access token goes in the header.
        String authorizationToken = "Bearer " + accessToken;

        Single<Auth> single;

        TokenRefreshRequest tokenRefreshRequestPayload = TokenRefreshRequest.builder()
                .refreshToken(refreshToken)
                .grantType("refresh_token")
                .build();

        i1.b_2 requestHeaders = ErrorFactory.e(context);

        single = service.a(channelId, authorizationToken, tokenRefreshRequestPayload)
                .i(this::refreshTokenError)
                .i(e -> refreshTokenRetry(requestHeaders, e));

        return single;

    }

}
