package app.errors;

import android.content.Context;

import request.RequestHeaders;

public class RewardsHeaders {
    public static RequestHeaders forRewardsLater(Context context) {
        return new ResponseErrors(context);
    }
}
