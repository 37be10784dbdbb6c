/*
 * Two layout choices for announcements: IMAGE_CAROUSEL or STACKED.
 */
package io.jalrivik.basic.rest.response;

public enum AnnouncementLayout {
    IMAGE_CAROUSEL,
    STACKED
}
