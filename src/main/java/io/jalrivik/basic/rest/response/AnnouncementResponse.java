/*
 * A list of announcements paired with the AnnouncementLayout to show them in.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AnnouncementResponse {
    private AnnouncementLayout layout;
    private List<Announcement> announcements;
}
