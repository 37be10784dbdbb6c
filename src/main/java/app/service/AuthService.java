/*
 * Wraps the sign-in, sign-up, account recovery and token refresh calls of AuthRepository. Each
 * call sends the internal app id from SettingsStore. On success, the result is written into
 * SessionStore through doOnSuccess or doOnComplete, so a failed or unsubscribed request leaves the
 * session unchanged. Both response savers prefer a plain token and fall back to the Auth object,
 * then store the account and its verification flags.
 */
package app.service;

import android.text.TextUtils;

import app.auth.Credentials;
import app.auth.AuthToken;
import app.auth.SignUpDetails;

import app.data.AuthRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.response.Auth;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

public class AuthService {

    private final SessionStore sessionStore;
    private final AuthRepository authRepository;
    private final SettingsStore settingsStore;

    public AuthService(AuthRepository authRepository, SessionStore sessionStore, SettingsStore settingsStore) {
        this.sessionStore = sessionStore;
        this.authRepository = authRepository;
        this.settingsStore = settingsStore;
    }

    /**
     * Runs after version-2 recovery completes, so the stored temporary-password warning is dropped
     * only when the new password is accepted.
     */
    private void clearTempPasswordWarning() {
        sessionStore.clearTempPasswordWarning();
    }

    /**
     * auth must be non-null. Its access token is stored as the user token and a full AuthToken is
     * stored beside it, so a refresh overwrites both.
     */
    private void saveAuth(Auth auth){
        sessionStore.saveUserToken(auth.getAccessToken());
        sessionStore.saveAuthToken(AuthToken.from(auth));
    }

    private void saveSignInResponse(SignInResponse signInResponse) {
        // A non-null token wins. The Auth object is used only when the token is null.
        if (signInResponse.getToken() != null) {
            sessionStore.saveUserToken(signInResponse.getToken());
        } else {
            saveAuth(signInResponse.getAuth());
        }
        // The account must be non-null, because the flag steps below read it.
        sessionStore.saveSessionAccount(signInResponse.getAccount());

        // only save the mobile number flag if mobile number verification is enabled
        if (sessionStore.isMsisdnVerificationEnabled()) {
            sessionStore.setMobileNumberVerified(signInResponse.getAccount().isMsisdnVerified());
        }
        // The email flag is kept apart from the mobile-number flag.
        if (sessionStore.isEmailVerificationEnabled()) {
            sessionStore.setEmailVerified(signInResponse.getAccount().isEmailVerified());
        }
        // A null or empty warning list saves nothing here, and any warning stored earlier stays.
        if (signInResponse.getWarnings() != null && !signInResponse.getWarnings().isEmpty()) {
            // Only the first warning's code is kept.
            sessionStore.saveTempPasswordWarning(signInResponse.getWarnings().get(0).getCode());
        }
    }

    private void saveSignUpResponse(SignUpResponse response) {
        if (response.getToken() != null) {
            sessionStore.saveUserToken(response.getToken());
        } else {
            saveAuth(response.getAuth());
        }
        sessionStore.saveSessionAccount(response.getAccount());
        // Unlike sign-in, this sets the mobile flag whatever the verification setting is, and
        // saves no email flag or warnings.
        sessionStore.setMobileNumberVerified(response.getAccount().isMsisdnVerified());
    }

    /**
     * Recovery signs the user in: a success is saved exactly like a sign-in response.
     */
    public Single<SignInResponse> recoverAccount(String code, String username, String password) {
        final String internalAppId = settingsStore.getInternalAppId();
        return authRepository.recoverAccount(internalAppId, code, username, password)
                .doOnSuccess(this::saveSignInResponse);
    }

    public Completable recoverAccountV2(String code, String newPassword) {
        final String internalAppId = settingsStore.getInternalAppId();
        return authRepository.recoverAccountV2(internalAppId, code, newPassword)
                .doOnComplete(() -> this.clearTempPasswordWarning());
    }

    public Single<SignInResponse> signInWithNotification(Credentials accountDetails, String gcmToken) {
        ConsumerNotificationChannel consumerNotificationChannel = null;
        // A null or empty push token sends a null notification channel instead of one with an
        // empty token.
        if (!TextUtils.isEmpty(gcmToken)) {
            consumerNotificationChannel = new ConsumerNotificationChannel(gcmToken);
        }
        final String internalAppId = settingsStore.getInternalAppId();
        return authRepository.signIn(internalAppId, accountDetails, consumerNotificationChannel)
                .doOnSuccess(this::saveSignInResponse);
    }

    public Single<SignUpResponse> signUpWithNotification(Credentials accountDetails,
                                                         SignUpDetails signUpDetails,
                                                         String gcmToken) {
        ConsumerNotificationChannel consumerNotificationChannel = null;
        // The push token is handled the same way as in signInWithNotification: a null or empty
        // token sends a null channel.
        if (!TextUtils.isEmpty(gcmToken)) {
            consumerNotificationChannel = new ConsumerNotificationChannel(gcmToken);
        }
        final String internalAppId = settingsStore.getInternalAppId();
        return authRepository.signUp(internalAppId, accountDetails, signUpDetails, consumerNotificationChannel)
                .doOnSuccess(this::saveSignUpResponse);
    }

    public Single<Auth> requestAccessToken(String accessToken, String refreshToken) {
        final String internalAppId = settingsStore.getInternalAppId();
        // A successful refresh goes through saveAuth, replacing both the stored user token and the
        // stored AuthToken.
        return authRepository.refreshAccessToken(internalAppId, accessToken, refreshToken)
                .doOnSuccess(this::saveAuth);
    }

}
