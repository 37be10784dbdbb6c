/*
 * Gives each consumer account call its own resolver. All six are plain ResponseErrors, so a coded
 * server error shows the server's message, or the internal-error string when the message is empty.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class ConsumerErrors {
    /**
     * Each call builds a fresh resolver, so mapping codes for one call leaves the other calls
     * unchanged.
     */
    public static RequestErrorResolver forConsumerTerms(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forDeactivation(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forCofManagementLink(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forConsumer(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forConsumerUpdate(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forPasswordChange(Context context) {
        return new ResponseErrors(context);
    }
}
