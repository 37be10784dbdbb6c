/*
 * Fetches announcements for a business through AnnouncementApi and rewrites any failure in two
 * chained stages: the primary mapper converts the raw error, then the secondary mapper converts
 * that result using a resolver built for announcement errors. Successful responses pass through
 * untouched; failed ones reach the caller only after both stages.
 */
package app.data;

import android.content.Context;

import app.network.AnnouncementApi;

import io.jalrivik.basic.rest.response.AnnouncementResponse;

import request.RequestErrorResolver;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import app.errors.AnnouncementErrors;

import errors.ErrorMapper;

public class AnnouncementRepository {

    /**
     * Read only to build the announcement error resolver in getAnnouncements.
     */
    private final Context context;
    private final AnnouncementApi announcementApi;
    private final ErrorMapper primaryErrorMapper;
    private final ErrorMapper secondaryErrorMapper;

    public AnnouncementRepository(Context context,
                                  AnnouncementApi announcementApi,
                                  ErrorMapper primaryErrorMapper,
                                  ErrorMapper secondaryErrorMapper) {
        this.context = context;
        this.announcementApi = announcementApi;
        this.primaryErrorMapper = primaryErrorMapper;
        this.secondaryErrorMapper = secondaryErrorMapper;
    }

    /**
     * Generic in T so one handler can resume a Single of any response type; it never yields a
     * value, only a failed Single that carries the mapped error on to the next stage.
     */
    private <T> Single<T> mapPrimaryError(Throwable error) {
        return Single.error(primaryErrorMapper.map(error));
    }

    /**
     * Takes the resolver first, then the error, and hands them to mapWithResolver in the reverse
     * order.
     */
    private <T> Single<T> mapSecondaryError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    public Single<AnnouncementResponse> getAnnouncements(String businessInfoId) {
        // The error resolver is built when the Single is created, not on subscription, so every
        // resubscription reuses the same one.
        RequestErrorResolver errorResolver = AnnouncementErrors.forAnnouncements(context);
        // The order of the two stages matters: the second onErrorResumeNext receives the error
        // emitted by the first, not the API's original failure, so swapping them would change
        // which mapper sees the raw error.
        return announcementApi
                .getAnnouncements(businessInfoId)
                .onErrorResumeNext(error -> mapPrimaryError(error))
                .onErrorResumeNext(error -> mapSecondaryError(errorResolver, error));
    }
}
