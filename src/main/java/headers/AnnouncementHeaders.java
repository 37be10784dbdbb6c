package headers;

import android.content.Context;

import app.errors.ResponseErrors;
import request.RequestErrorResolver;

public class AnnouncementHeaders {
    public static RequestErrorResolver forAnnouncements(Context context) {
        return new ResponseErrors(context);
    }
}
