/*
 * Wraps the repository's email verification calls and adds one check before verifying: a null or
 * empty token is rejected on the device with an error Completable, so no repository call is made
 * for it. Sending a verification email is passed through without checks, and the context is used
 * only to build that error.
 */
package app.services;

import android.content.Context;
import android.text.TextUtils;

import app.service.MainViewModel;

import io.jalrivik.basic.rest.response.EmailVerificationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import app.errors.VerificationErrors;

public class EmailVerificationService {
    private final Context context;
    private final MainViewModel repository;

    public EmailVerificationService(final Context context, final MainViewModel consumerRepository) {
        this.context = context;
        this.repository = consumerRepository;
    }

    public Single<EmailVerificationResponse> sendVerificationEmail(final String email) {
        return this.repository.sendVerificationEmail(email);
    }

    public Completable verifyEmail(final String token) {
        if (TextUtils.isEmpty(token)) {
            return Completable.error(VerificationErrors.emptyVerificationToken(context));
        }
        return this.repository.verifyEmail(token);
    }


}
