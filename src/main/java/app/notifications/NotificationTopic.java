package app.notifications;

import lombok.Getter;
import lombok.Setter;

/**
 * A subject the store sends notifications about.
 */
@Getter
@Setter
public class NotificationTopic {
    private String name;
    private String description;
}
