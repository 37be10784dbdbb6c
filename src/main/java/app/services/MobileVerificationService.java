package app.services;

import android.content.Context;
import android.text.TextUtils;

import app.service.MainViewModel;

import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import app.errors.VerificationErrors;

public class MobileVerificationService {
    private final Context context;
    private final MainViewModel repository;

    public MobileVerificationService(final Context context, final MainViewModel consumerRepository) {
        this.context = context;
        this.repository = consumerRepository;
    }

    /**
     * Asks the server to text a code to the number; the number is not checked here.
     */
    public Single<MobileNumberVerificationResponse> sendVerificationCode(final String mobileNumber) {
        return this.repository.sendMobileVerificationCode(mobileNumber);
    }

    /**
     * A null or empty code fails locally, and the repository is never called.
     */
    public Completable verifyMobileNumber(final String code) {
        if (TextUtils.isEmpty(code)) {
            return Completable.error(VerificationErrors.emptyVerificationToken(context));
        }
        return this.repository.verifyMobileCode(code);
    }
}
