/*
 * Reads and writes the signed-in user's session state, including tokens, account details,
 * verification flags and the temporary password warning, by delegating each call to
 * AppPreferences. Cart reset goes to CartHelper and the verification feature switches go to
 * BusinessHelper. The class keeps nothing but the context, so each read reflects whatever was last
 * saved through those helpers.
 */
package app.data;

import android.content.Context;

import app.checkout.AppPreferences;

import app.auth.AuthToken;

import com.annimon.stream.Optional;

import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class SessionStore {

    /**
     * Passed to every helper call; the class keeps no other state.
     */
    private final Context context;

    public SessionStore(Context context) {
        this.context = context;
    }

    public void clearPaypalUsername() {
        AppPreferences.clearPaypalUsername(context);
    }

    public void clearReservedRewards() {
        AppPreferences.clearReservedRewards(context);
    }

    // Uses the stored auth token's value, otherwise the stored user token.
    public Optional<String> getSessionToken() {
        // orElse takes an already computed value, so the user token is read from preferences on
        // every call, even when an auth token exists and wins.
        return Optional.of(
                AppPreferences
                        .getAuthToken(context)
                        .map(AuthToken::getAccessToken)
                        .orElse(AppPreferences.getUserToken(context))
        );
    }

    public SessionAccount getSessionAccount() {
        return AppPreferences.getUserAccountDetails(context);
    }

    public Optional<Boolean> getEmailVerified() {
        return AppPreferences.getEmailVerifiedOptional(context);
    }

    public Optional<AuthToken> getAuthToken() {
        return AppPreferences.getAuthToken(context);
    }

    public boolean isEmailVerificationEnabled() {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(context);
        // With no saved business info, the check returns false instead of failing.
        if (businessInfo == null) {
            return false;
        }
        return businessInfo.isConsumerEmailVerificationEnabled();
    }

    public boolean isMsisdnVerificationEnabled() {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(context);
        // Same null guard as the email check: with no business info, MSISDN verification counts as
        // disabled.
        if (businessInfo == null) {
            return false;
        }
        return businessInfo.isConsumerMsisdnVerificationEnabled();
    }

    public void resetCart() {
        // Goes through CartHelper rather than AppPreferences.
        CartHelper.resetCart(context);
    }

    public void clearTempPasswordWarning() {
        AppPreferences.clearTempPasswordWarning(context);
    }

    public void clearAuthTokens() {
        // Clears both token stores that getSessionToken reads, so afterwards neither source is
        // left for it.
        AppPreferences.clearUserToken(context);
        AppPreferences.clearAuthToken(context);
    }

    public void clearUserProfile() {
        // Counterpart of saveSessionAccount; getSessionAccount reads the same entry.
        AppPreferences.clearUserAccountDetails(context);
    }

    public void saveSessionAccount(SessionAccount account) {
        AppPreferences.setUserAccountDetails(context, account);
    }

    public void saveTempPasswordWarning(String warningCode) {
        AppPreferences.setTempPasswordWarning(context, warningCode);
    }

    public void saveAuthToken(AuthToken authToken) {
        AppPreferences.setAuthToken(context, authToken);
    }

    public void saveUserToken(String userToken) {
        AppPreferences.setUserToken(context, userToken);
    }

    public void setEmailVerified(boolean emailVerified) {
        // Only the email flag has a reader here (getEmailVerified); the mobile flag below is
        // written but not read by this class.
        AppPreferences.setEmailVerified(context, emailVerified);
    }

    public void setMobileNumberVerified(boolean mobileNumberVerified) {
        AppPreferences.setMobileNumberVerified(context, mobileNumberVerified);
    }
}
