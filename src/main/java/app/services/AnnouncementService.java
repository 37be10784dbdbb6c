/*
 * Returns the repository's announcements Single directly, with no transformation or error handling
 * added, so callers see its results and errors exactly as the repository emits them.
 */
package app.services;

import io.jalrivik.basic.rest.response.AnnouncementResponse;

import io.reactivex.Single;

public class AnnouncementService {
    private final app.service.AnnouncementService repository;

    public AnnouncementService(final app.service.AnnouncementService repository) {
        this.repository = repository;
    }

    public Single<AnnouncementResponse> getAnnouncements() {
        return this.repository.getAnnouncements();
    }


}
