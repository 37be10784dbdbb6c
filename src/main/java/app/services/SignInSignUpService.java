/*
 * Validates sign-in, sign-up and password inputs on the device before calling AuthService,
 * returning the first failed check as an error Single or Completable whose error is built from the
 * context. Sign-in and sign-up also read the stored push token from AppPreferences and pass it
 * along with the credentials. Checks return errors instead of throwing, so callers receive
 * validation and server failures through the same error path.
 */
package app.services;

import android.content.Context;
import android.text.TextUtils;

import app.service.AuthService;

import app.auth.Credentials;
import app.auth.SignUpDetails;

import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

import app.checkout.AppPreferences;

import validation.BirthdayValidator;
import validation.EmailValidator;
import validation.PasswordValidator;

import io.reactivex.Completable;
import io.reactivex.Single;

import app.errors.SignUpErrors;
import app.errors.ValidationErrors;

public class SignInSignUpService {
    private final AuthService authService;
    private final Context context;

    public SignInSignUpService(final AuthService authService, final Context context) {
        this.authService = authService;
        this.context = context;
    }

    /**
     * Checks only that both passwords are present and equal; unlike changePassword, it does not
     * apply the PasswordValidator strength check.
     */
    public Single<SignInResponse> recoverAccount(final String code, final String username,
                                                       String password, final String rePassword) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            return Single.error(ValidationErrors.emptyPassword(context));
        }

        // The emptiness check above guarantees password is non-null here, so equals cannot throw.
        if (!password.equals(rePassword)) {
            return Single.error(ValidationErrors.passwordMismatch(context));
        }

        return this.authService.recoverAccount(code, username, password);
    }

    /**
     * Checks run in this order: both passwords present, then equal, then strong, so a mismatched
     * pair reports the mismatch even when the password is also weak.
     */
    public Completable changePassword(String password, String rePassword, String confirmationCode) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            return Completable.error(ValidationErrors.emptyPassword(context));
        }

        if (!password.equals(rePassword)) {
            return Completable.error(ValidationErrors.passwordMismatch(context));
        }

        if (!PasswordValidator.isValid(password)) {
            return Completable.error(SignUpErrors.invalidPassword(context));
        }

        // The confirmation code is not checked here and is passed as the first argument.
        return this.authService.recoverAccountV2(confirmationCode, password);
    }

    /**
     * Email is checked before password, so with both empty the caller gets the empty-email error;
     * sign-in does not check the email format.
     */
    public Single<SignInResponse> signIn(final String email, final String password) {
        if (TextUtils.isEmpty(email)) {
            return Single.error(SignUpErrors.emptyEmail(context));
        }
        if (TextUtils.isEmpty(password)) {
            return Single.error(SignUpErrors.emptyPassword(context));
        }

        final Credentials loginRequest = Credentials.builder()
                .email(email)
                .password(password)
                .build();

        // The token is read on each call, so the latest token saved in preferences is the one
        // sent.
        String gcmToken = AppPreferences.getGcmToken(context);
        return this.authService.signInWithNotification(loginRequest, gcmToken);
    }

    /**
     * Checks run in this order: name, email presence, email format, mobile number, password
     * presence, password strength, birthday, and the allowed-address check last. The surname and
     * the rewards enrolment flag are not checked and are passed through.
     */
    public Single<SignUpResponse> signUp(final String fullName,
                                         final String surName,
                                         final String email,
                                         final String password,
                                         final String mobileNumber,
                                         final String birthdayDateString,
                                         final boolean isMarketOptIn,
                                         final boolean rewardsEnrollmentAccepted) {
        if (TextUtils.isEmpty(fullName)) {
            return Single.error(SignUpErrors.emptyName(context));
        }
        if (TextUtils.isEmpty(email)) {
            return Single.error(SignUpErrors.emptyEmail(context));
        }
        if (!EmailValidator.isValid(email)) {
            return Single.error(SignUpErrors.invalidEmail(context));
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            return Single.error(SignUpErrors.emptyMobileNumber(context));
        }
        if (TextUtils.isEmpty(password)) {
            return Single.error(SignUpErrors.emptyPassword(context));
        }
        if (!PasswordValidator.isValid(password)) {
            return Single.error(SignUpErrors.invalidPassword(context));
        }

        // The birthday is required and validated only when the store front config enables the
        // field; otherwise any value, including an empty one, is passed into the request.
        if (BusinessHelper.StoreFrontConfigs.isSignUpBirthdayFieldEnabled(context)) {
            if (TextUtils.isEmpty(birthdayDateString)) {
                return Single.error(SignUpErrors.emptyBirthday(context));
            }
            if (!BirthdayValidator.isValid(birthdayDateString)) {
                return Single.error(SignUpErrors.invalidBirthday(context));
            }
        }

        // Runs last, so an empty or malformed email has already failed above and only a
        // well-formed address reaches this check.
        if (!BusinessHelper.StoreFrontConfigs.isEmailAddressAllowed(context, email)) {
            return Single.error(SignUpErrors.emailNotAllowed(context));
        }

        // Credentials and sign-up details are built as separate objects, and the service receives
        // both together with the push token.
        final Credentials signInRequest = Credentials.builder()
                .email(email)
                .password(password)
                .build();

        final SignUpDetails signUpRequest = SignUpDetails.builder()
                .fullName(fullName)
                .surName(surName)
                .mobileNumber(mobileNumber)
                .birthday(birthdayDateString)
                .marketOptIn(isMarketOptIn)
                .rewardsEnrollmentAccepted(rewardsEnrollmentAccepted)
                .build();

        String gcmToken = AppPreferences.getGcmToken(context);
        return this.authService.signUpWithNotification(signInRequest, signUpRequest, gcmToken);
    }


}
