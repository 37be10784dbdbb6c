/*
 * Fetches announcements for the business code stored in SettingsStore.
 */
package app.service;

import app.data.AnnouncementRepository;
import app.data.SettingsStore;

import io.jalrivik.basic.rest.response.AnnouncementResponse;

import io.reactivex.Single;

public class AnnouncementService {

    private final AnnouncementRepository api;
    private final SettingsStore settingsStore;

    public AnnouncementService(AnnouncementRepository api, SettingsStore settingsStore) {
        this.api = api;
        this.settingsStore = settingsStore;
    }

    /**
     * The business code is read on each call and the repository's Single is returned unchanged.
     */
    public Single<AnnouncementResponse> getAnnouncements() {
        String businessCode = settingsStore.getBusinessCode();
        return api.getAnnouncements(businessCode);
    }
}
