/*
 * Gives announcement calls a RequestErrorResolver, a new ResponseErrors built on the given
 * Context.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class AnnouncementErrors {
    public static RequestErrorResolver forAnnouncements(Context context) {
        return new ResponseErrors(context);
    }
}
