/*
 * One announcement: business ids, an active flag, a priority, channels, a title and description, a
 * section (NEWS, PRODUCT, CATEGORY or PROMO), an Action to follow and an image. The nested Channel
 * enum offers only ORDER_AHEAD.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Announcement {
    private List<String> businessIds;
    private boolean active;
    private int priority;
    private List<Channel> channels;
    private Action callInAction;
    private String title;
    private String description;
    private Section section;
    private String orderAheadImage;

    public enum Channel {
        ORDER_AHEAD
    }

    public enum Section {
        NEWS,
        PRODUCT,
        CATEGORY,
        PROMO
    }
}
