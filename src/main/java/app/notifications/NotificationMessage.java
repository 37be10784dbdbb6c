package app.notifications;

import lombok.Getter;

/**
 * A message the store sent to the user.
 */
@Getter
public class NotificationMessage {
    private long id;
    private String title;
    private String message;
}
