package app.errors;

import android.content.Context;

import app.error.CheckoutException;
import io.jalrivik.basic.rest.response.ErrorResponse;

import request.RequestHeaders;

public class CheckoutHeaders {
    public static RequestHeaders forCartQuote(Context context) {
        return new ResponseErrors(context);
    }

    /**
     * Every refusal of the order itself becomes a CheckoutException, which the checkout screen
     * handles by code.
     */
    public static RequestHeaders forCheckout(Context context) {
        return new ResponseErrors(context) {
            @Override
            protected AppError create(String code, String message, ErrorResponse errorResponse, Throwable cause) {
                return new CheckoutException(code, message, errorResponse.getErrors(), cause);
            }
        };
    }

    public static RequestHeaders forDeliveryQuotation(Context context) {
        return new ResponseErrors(context);
    }
}
