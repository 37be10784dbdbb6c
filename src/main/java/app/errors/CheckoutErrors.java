package app.errors;

import android.content.Context;

import app.error.CheckoutException;
import io.jalrivik.basic.rest.response.ErrorResponse;

import request.RequestErrorResolver;

public class CheckoutErrors {
    public static RequestErrorResolver forCartQuote(Context context) {
        return new ResponseErrors(context);
    }

    /**
     * A refusal of the order itself (a PUR- code) becomes a CheckoutException, which the checkout
     * screen handles by code; any other error (a promo code's, a reward's) is shown as it is.
     */
    public static RequestErrorResolver forCheckout(Context context) {
        return new ResponseErrors(context) {
            @Override
            protected AppError create(String code, String message, ErrorResponse errorResponse, Throwable cause) {
                return code.startsWith("PUR-") ? new CheckoutException(code, message, errorResponse.getErrors(), cause)
                        : super.create(code, message, errorResponse, cause);
            }
        };
    }

    public static RequestErrorResolver forDeliveryQuotation(Context context) {
        return new ResponseErrors(context);
    }
}
