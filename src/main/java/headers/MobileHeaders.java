package headers;

import android.content.Context;

import app.errors.ResponseErrors;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import request.RequestHeaders;

public class MobileHeaders {
    public static RequestHeaders forMobileVerification(Context context, String mobileNumber) {
        return new ResponseErrors(context)
                .fallback(context.getString(R.string.mobile_verification_send_error, mobileNumber));
    }

    public static RequestHeaders forMobileCode(Context context) {
        return new ResponseErrors(context);
    }
}
