package headers;

import android.content.Context;

import app.errors.ResponseErrors;
import request.RequestHeaders;

public class AnnouncementHeaders {
    public static RequestHeaders forAnnouncements(Context context) {
        return new ResponseErrors(context);
    }
}
