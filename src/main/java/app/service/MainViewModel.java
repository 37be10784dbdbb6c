/*
 * Exposes the consumer account calls to the screens, routing each one to ConsumerAccountRepository
 * with a business code that businessCode() resolves freshly every time. The returned Single or
 * Completable is passed on as it is, so no request runs until the caller subscribes. Deactivation,
 * logout and the two verification calls change SessionStore only through doOnSuccess or
 * doOnComplete, so a failed call leaves the local session and flags as they were. isUserLoggedIn
 * and isEmailVerified only read SessionStore and make no network call.
 */
package app.service;

import android.text.TextUtils;

import com.google.gson.JsonArray;

import app.data.ConsumerAccountRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import io.jalrivik.basic.rest.domain.ConsumerUserEntry;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.rest.response.CofManagementLinkResponse;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Consumer account calls for the selected store, and the session state they change. The store code
 * is read from settings at each call.
 */
public class MainViewModel {

    private final SessionStore sessionStore;
    private final ConsumerAccountRepository repository;
    private final SettingsStore settingsStore;

    public MainViewModel(SessionStore sessionStore, ConsumerAccountRepository repository, SettingsStore settingsStore) {
        this.sessionStore = sessionStore;
        this.repository = repository;
        this.settingsStore = settingsStore;
    }

    /**
     * A token counts only when one is present and non-empty, so a stored empty string reads as
     * logged out.
     */
    public boolean isUserLoggedIn() {
        return sessionStore.getSessionToken()
                .filter(token -> !TextUtils.isEmpty(token))
                .isPresent();
    }

    public boolean isEmailVerified() {
        // When no flag has been stored, the account reads as unverified.
        return sessionStore.getEmailVerified().orElse(false);
    }

    public Single<ConsumerTermsResponse> getConsumerTerms() {
        return repository.getConsumerTerms(businessCode());
    }

    public Single<ConsumerTermsResponse> updateConsumerTerms(UpdateConsumerTermsRequest request) {
        return repository.updateConsumerTerms(businessCode(), request);
    }

    public Single<ConsumerUserEntry> getConsumerUser() {
        return repository.getConsumerUser(businessCode());
    }

    public Single<ConsumerUserEntry> updateConsumerFields(JsonArray fields) {
        return repository.updateConsumerDetails(businessCode(), fields);
    }

    /**
     * A deactivated account cannot stay signed in, so the local session goes with it.
     */
    public Single<ConsumerUserEntry> deactivateConsumer(ConsumerDeactivateRequest request) {
        // clearSession runs only after the server reports success; if deactivation errors, the
        // user stays signed in locally.
        return repository.deactivateConsumer(businessCode(), request)
                .doOnSuccess(entry -> clearSession());
    }

    public Single<CofManagementLinkResponse> getCofManagementLink() {
        return repository.getCofManagementLink(businessCode());
    }

    public Completable changePassword(ChangePasswordRequest request) {
        return repository.changePassword(businessCode(), request);
    }

    /**
     * Asks the server to send a verification mail; the address only feeds the error messages.
     */
    public Single<EmailVerificationResponse> sendVerificationEmail(String email) {
        return repository.sendVerificationEmail(businessCode(), email);
    }

    public Completable verifyEmail(String token) {
        // The verified flag is set only after the server accepts the token; a rejected token
        // leaves the flag unchanged.
        return repository.verifyEmailCode(businessCode(), token)
                .doOnComplete(() -> sessionStore.setEmailVerified(true));
    }

    /**
     * Asks the server to send a code to the account's mobile number.
     */
    public Single<MobileNumberVerificationResponse> sendMobileVerificationCode(String mobileNumber) {
        return repository.sendMobileVerificationCode(businessCode(), mobileNumber);
    }

    public Completable verifyMobileCode(String code) {
        // This sets the mobile flag only; isEmailVerified reads a separate flag and is not
        // affected.
        return repository.verifyMobileCode(businessCode(), code)
                .doOnComplete(() -> sessionStore.setMobileNumberVerified(true));
    }

    public Completable logout() {
        // Local tokens are cleared only after the server confirms the logout; if the call fails
        // they stay in SessionStore.
        return repository.logout(businessCode())
                .doOnComplete(this::clearSession);
    }

    /**
     * The account is business-wide: before a store is chosen the calls go to the business itself.
     */
    private String businessCode() {
        // Called at each request rather than cached, so a store chosen later takes effect on the
        // next call.
        String store = settingsStore.getBusinessCode();
        // TextUtils.isEmpty covers both null and "". For example, a stored code "abc" is used as
        // is, while null or "" falls back to the internal app id.
        return TextUtils.isEmpty(store) ? settingsStore.getInternalAppId() : store;
    }

    /**
     * Shared by deactivateConsumer and logout. It clears the tokens, the profile, the reserved
     * rewards and the PayPal username; the email and mobile verified flags are not touched here.
     */
    private void clearSession() {
        sessionStore.clearAuthTokens();
        sessionStore.clearUserProfile();
        sessionStore.clearReservedRewards();
        sessionStore.clearPaypalUsername();
    }
}
