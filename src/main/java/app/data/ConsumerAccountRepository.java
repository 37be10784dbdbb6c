/*
 * Exposes consumer account operations over ConsumerApi: terms, deactivation, a Cof management
 * link, email and mobile verification, profile fetch and update, logout, and password change. Each
 * failure passes through primaryErrorMapper and then secondaryErrorMapper. Single-returning calls
 * share generic Single handlers, and the Completable calls use CompletableSource handlers that do
 * the same mapping. Every call except logout builds an operation-specific resolver from the
 * context at call time, and the second stage passes it to mapWithResolver.
 */
package app.data;

import android.content.Context;

import com.google.gson.JsonArray;

import app.network.ConsumerApi;

import io.jalrivik.basic.rest.domain.ConsumerUserEntry;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.rest.response.CofManagementLinkResponse;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;

import request.RequestErrorResolver;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.SingleSource;
import io.reactivex.Single;

import app.errors.ConsumerErrors;
import app.errors.MobileErrors;
import app.errors.VerificationErrors;

import errors.ErrorMapper;

/**
 * Wraps ConsumerApi calls in two error-mapping stages: primaryErrorMapper first, then
 * secondaryErrorMapper on the mapped error. Most secondary stages also receive an error resolver.
 */
public class ConsumerAccountRepository {

    /**
     * Read only when building resolvers; no API call receives it.
     */
    private final Context context;
    private final ConsumerApi consumerApi;
    /**
     * Applied first, to the raw API error; its output, not the original error, is what the
     * secondary stage receives.
     */
    private final ErrorMapper primaryErrorMapper;
    /**
     * Applied last, so its result is the error subscribers observe. In every call but logout it
     * also receives the operation's resolver.
     */
    private final ErrorMapper secondaryErrorMapper;

    public ConsumerAccountRepository(Context context,
                                     ConsumerApi consumerApi,
                                     ErrorMapper primaryErrorMapper,
                                     ErrorMapper secondaryErrorMapper) {
        this.context = context;
        this.consumerApi = consumerApi;
        this.primaryErrorMapper = primaryErrorMapper;
        this.secondaryErrorMapper = secondaryErrorMapper;
    }

    /**
     * Handlers come in per-operation pairs. Primary handlers all apply primaryErrorMapper.map.
     * Fallback handlers apply mapWithResolver, except the profile-status one, which has no error resolver.
     */
    private <T> Single<T> handleUpdateTermsPrimaryError(Throwable error) {
        // Single.error wraps the mapped Throwable as a failed source, so the chained fallback
        // stage fires next with that error.
        return Single.error(primaryErrorMapper.map(error));
    }

    /**
     * Takes the error resolver first, whereas mapWithResolver takes the error first.
     */
    private <T> Single<T> handleUpdateTermsFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        // The error arriving here is the primary stage's output for the terms update, not the
        // API's original failure.
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    /**
     * Completable variants exist because changePassword, verifyEmailCode, verifyMobileCode and
     * logout return Completable, whose error stages need a Completable rather than a
     * Single.
     */
    private CompletableSource handleChangePasswordPrimaryError(Throwable error) {
        // Completable.error does for the Completable chains what Single.error does for the Single
        // ones: it re-emits the mapped error so the fallback stage runs.
        return Completable.error(primaryErrorMapper.map(error));
    }

    private CompletableSource handleChangePasswordFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        // Produces the final error the changePassword Completable fails with.
        return Completable.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleGetTermsPrimaryError(Throwable error) {
        // Being generic in T, this fits getConsumerTerms' ConsumerTermsResponse without a cast.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleGetTermsFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleDeactivatePrimaryError(Throwable error) {
        // Same mapping as the other primary handlers, kept separate per operation.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleDeactivateFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleCofPrimaryError(Throwable error) {
        // Primary stage for the Cof management link request.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleCofFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleSendEmailPrimaryError(Throwable error) {
        // Primary stage for sending the verification email.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleSendEmailFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleSendMobileCodePrimaryError(Throwable error) {
        // Primary stage for sending the mobile verification code.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleSendMobileCodeFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> handleGetUserPrimaryError(Throwable error) {
        // Primary stage for fetching the consumer.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleGetUserFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private CompletableSource handleLogoutPrimaryError(Throwable error) {
        return Completable.error(primaryErrorMapper.map(error));
    }

    /**
     * Same shape as the other Completable fallbacks, but it calls plain map, so the secondary
     * mapper gets no operation-specific context for logout failures.
     */
    private CompletableSource handleLogoutFallbackError(Throwable error) {
        return Completable.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleUpdateDetailsPrimaryError(Throwable error) {
        // Primary stage for the profile update.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleUpdateDetailsFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private CompletableSource handleEmailOtpPrimaryError(Throwable error) {
        // Primary stage for verifying the email code; the Completable variant is needed because
        // verifyEmailCode returns Completable.
        return Completable.error(primaryErrorMapper.map(error));
    }

    private CompletableSource handleEmailOtpFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Completable.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private CompletableSource handleMobileOtpPrimaryError(Throwable error) {
        // Primary stage for verifying the mobile code.
        return Completable.error(primaryErrorMapper.map(error));
    }

    private CompletableSource handleMobileOtpFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Completable.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    public Single<ConsumerTermsResponse> getConsumerTerms(String customerId) {
        // The error resolver is built eagerly when the method is called, not at subscription, so a
        // resubscribed Single reuses it.
        RequestErrorResolver errorResolver = ConsumerErrors.forConsumerTerms(context);
        // Trace for a failure: the API emits E, the primary handler emits E1 =
        // primaryErrorMapper.map(E), the fallback emits mapWithResolver(E1, resolver), and
        // subscribers receive that last error.
        return consumerApi
                .getConsumerTerms(customerId)
                .onErrorResumeNext(error -> handleGetTermsPrimaryError(error))
                .onErrorResumeNext(error -> handleGetTermsFallbackError(errorResolver, error));
    }

    public Single<ConsumerUserEntry> deactivateConsumer(String customerId, ConsumerDeactivateRequest request) {
        // The deactivation resolver is built as soon as the method runs, even if the returned
        // Single is never subscribed.
        RequestErrorResolver errorResolver = ConsumerErrors.forDeactivation(context);
        return consumerApi
                .deactivateConsumer(customerId, request)
                .onErrorResumeNext(error -> handleDeactivatePrimaryError(error))
                .onErrorResumeNext(error -> handleDeactivateFallbackError(errorResolver, error));
    }

    public Single<CofManagementLinkResponse> getCofManagementLink(String customerId) {
        // Same two-stage chain, using the Cof management link resolver.
        RequestErrorResolver errorResolver = ConsumerErrors.forCofManagementLink(context);
        return consumerApi
                .getCofManagementLink(customerId)
                .onErrorResumeNext(error -> handleCofPrimaryError(error))
                .onErrorResumeNext(error -> handleCofFallbackError(errorResolver, error));
    }

    public Single<EmailVerificationResponse> sendVerificationEmail(String customerId, String email) {
        // The email argument is used only by the resolver; getEmailVerification is sent just the
        // customerId.
        RequestErrorResolver errorResolver = VerificationErrors.forEmailVerification(context, email);
        return consumerApi
                .getEmailVerification(customerId)
                .onErrorResumeNext(error -> handleSendEmailPrimaryError(error))
                .onErrorResumeNext(error -> handleSendEmailFallbackError(errorResolver, error));
    }

    public Single<MobileNumberVerificationResponse> sendMobileVerificationCode(String customerId, String mobileNumber) {
        // Built before subscription like every error resolver here, so the number is captured at call
        // time.
        RequestErrorResolver errorResolver = MobileErrors.forMobileVerification(context, mobileNumber);
        // mobileNumber likewise reaches only the resolver, while getMobileVerification receives
        // only customerId.
        return consumerApi
                .getMobileVerification(customerId)
                .onErrorResumeNext(error -> handleSendMobileCodePrimaryError(error))
                .onErrorResumeNext(error -> handleSendMobileCodeFallbackError(errorResolver, error));
    }

    public Single<ConsumerUserEntry> getConsumerUser(String customerId) {
        // Two-stage chain with the consumer resolver; a successful ConsumerUserEntry passes
        // through unchanged.
        RequestErrorResolver errorResolver = ConsumerErrors.forConsumer(context);
        return consumerApi
                .getConsumer(customerId)
                .onErrorResumeNext(error -> handleGetUserPrimaryError(error))
                .onErrorResumeNext(error -> handleGetUserFallbackError(errorResolver, error));
    }

    public Completable logout(String customerId) {
        // This is the only call whose fallback stage maps errors without an error resolver, so none
        // is built for it.
        return consumerApi
                .logout(customerId)
                .onErrorResumeNext(t -> handleLogoutPrimaryError(t))
                .onErrorResumeNext(t -> handleLogoutFallbackError(t));
    }

    public Single<ConsumerUserEntry> updateConsumerDetails(String id, JsonArray jsonArray) {
        // The id and JSON array go to updateConsumer as is; nothing here inspects the array, so an
        // empty array is forwarded too.
        RequestErrorResolver errorResolver = ConsumerErrors.forConsumerUpdate(context);
        return consumerApi
                .updateConsumer(id, jsonArray)
                .onErrorResumeNext(error -> handleUpdateDetailsPrimaryError(error))
                .onErrorResumeNext(error -> handleUpdateDetailsFallbackError(errorResolver, error));
    }

    public Completable verifyEmailCode(String customerId, String emailCode) {
        // emailCode goes straight to the API. The Completable completes on success and otherwise
        // fails with the twice-mapped error; a wrong code is never a value.
        RequestErrorResolver errorResolver = VerificationErrors.forEmailCode(context);
        return consumerApi
                .verifyEmailCode(customerId, emailCode)
                .onErrorResumeNext(error -> handleEmailOtpPrimaryError(error))
                .onErrorResumeNext(error -> handleEmailOtpFallbackError(errorResolver, error));
    }

    public Completable verifyMobileCode(String customerId, String mobileCode) {
        // Mirrors verifyEmailCode, using the mobile code resolver and the mobile handlers.
        RequestErrorResolver errorResolver = MobileErrors.forMobileCode(context);
        return consumerApi
                .verifyMobileCode(customerId, mobileCode)
                .onErrorResumeNext(error -> handleMobileOtpPrimaryError(error))
                .onErrorResumeNext(error -> handleMobileOtpFallbackError(errorResolver, error));
    }

    public Single<ConsumerTermsResponse> updateConsumerTerms(String businessInfoId, UpdateConsumerTermsRequest request) {
        // Shares the error resolver builder with getConsumerTerms, so both requests map errors with
        // the same terms errors.
        RequestErrorResolver errorResolver = ConsumerErrors.forConsumerTerms(context);
        // Keyed by businessInfoId, whereas getConsumerTerms is keyed by customerId, though both
        // build the same resolver.
        return consumerApi
                .acceptConsumerTerms(businessInfoId, request)
                .onErrorResumeNext(error -> handleUpdateTermsPrimaryError(error))
                .onErrorResumeNext(error -> handleUpdateTermsFallbackError(errorResolver, error));
    }

    public Completable changePassword(String customerId, ChangePasswordRequest request) {
        // Primary-stage failures are mapped again by the secondary mapper with this error resolver, so
        // callers see the doubly mapped error.
        RequestErrorResolver errorResolver = ConsumerErrors.forPasswordChange(context);
        // Completes with no value on success; the request object is forwarded unchanged.
        return consumerApi
                .changeConsumerPassword(customerId, request)
                .onErrorResumeNext(error -> handleChangePasswordPrimaryError(error))
                .onErrorResumeNext(error -> handleChangePasswordFallbackError(errorResolver, error));
    }
}
