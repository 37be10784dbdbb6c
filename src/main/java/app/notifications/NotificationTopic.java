package app.notifications;

import lombok.Getter;

/**
 * A subject the store sends notifications about.
 */
@Getter
public class NotificationTopic {
    private String name;
    private String description;
}
