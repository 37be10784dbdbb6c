/*
 * Forwards consumer account operations, including reading and updating terms, deactivation,
 * password change, field updates and the CofManagementLink request, to the MainViewModel it is
 * given. Each method returns that Single or Completable unchanged. It adds no validation, caching
 * or threading, so error handling and scheduling are left to the repository and the caller.
 */
package app.services;

import android.content.Context;

import com.google.gson.JsonArray;

import app.service.MainViewModel;

import io.jalrivik.basic.rest.domain.ConsumerUserEntry;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.rest.response.CofManagementLinkResponse;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

public class ConsumerAccountService {
    private final Context context;
    private final MainViewModel consumerRepository;

    public ConsumerAccountService(final Context context,
                                  final MainViewModel consumerRepository) {
        this.context = context;
        this.consumerRepository = consumerRepository;
    }

    public Single<ConsumerTermsResponse> updateConsumerTerms(final UpdateConsumerTermsRequest request) {
        return this.consumerRepository.updateConsumerTerms(request);
    }

    public Single<ConsumerTermsResponse> getConsumerTerms() {
        return this.consumerRepository.getConsumerTerms();
    }

    public Single<ConsumerUserEntry> deactivateConsumer(final ConsumerDeactivateRequest request) {
        // Returns the consumer entry that the repository emits for the deactivation request.
        return this.consumerRepository.deactivateConsumer(request);
    }

    public Single<CofManagementLinkResponse> getCofManagementLink() {
        return this.consumerRepository.getCofManagementLink();
    }

    public Single<ConsumerUserEntry> getConsumerUser() {
        return this.consumerRepository.getConsumerUser();
    }

    public Completable changePassword(final ChangePasswordRequest request) {
        return this.consumerRepository.changePassword(request);
    }

    /**
     * The JsonArray is passed on unchanged, and this class does not check its contents.
     */
    public Single<ConsumerUserEntry> updateConsumerFields(final JsonArray fields) {
        return this.consumerRepository.updateConsumerFields(fields);
    }


}
