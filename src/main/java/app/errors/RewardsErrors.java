/*
 * Resolves errors of the rewards-later call with a plain ResponseErrors.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class RewardsErrors {
    public static RequestErrorResolver forRewardsLater(Context context) {
        return new ResponseErrors(context);
    }
}
