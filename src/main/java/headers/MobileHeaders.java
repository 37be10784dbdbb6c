package headers;

import android.content.Context;

import app.errors.ResponseErrors;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import request.RequestErrorResolver;

public class MobileHeaders {
    public static RequestErrorResolver forMobileVerification(Context context, String mobileNumber) {
        return new ResponseErrors(context)
                .fallback(context.getString(R.string.mobile_verification_send_error, mobileNumber));
    }

    public static RequestErrorResolver forMobileCode(Context context) {
        return new ResponseErrors(context);
    }
}
