/*
 * Assigns the announcement service straight to the fragment's field, with no checks or other work.
 */
package app.cart;

import app.services.AnnouncementService;

/**
 * Sets the injected fields of CategoryListFragment.
 */
public final class CategoryListFragmentMembersInjector {

    public static void injectAnnouncementService(CategoryListFragment instance, AnnouncementService announcementService) {
        instance.announcementService = announcementService;
    }
}
