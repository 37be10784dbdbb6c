package app.notifications;

import lombok.Getter;
import lombok.Setter;

/**
 * A message the store sent to the user.
 */
@Getter
@Setter
public class NotificationMessage {
    private long id;
    private String title;
    private String message;
}
