package headers;

import android.content.Context;

import app.errors.ResponseErrors;
import request.RequestHeaders;

public class ConsumerHeaders {
    public static RequestHeaders forConsumerTerms(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forDeactivation(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forCofManagementLink(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forConsumer(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forConsumerUpdate(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forPasswordChange(Context context) {
        return new ResponseErrors(context);
    }
}
