/*
 * Checks how a failed call becomes an AppError after the two mapping steps the store-details
 * requests use. The cases are a Retrofit HttpException whose JSON body carries a code and message,
 * a socket timeout, and a gateway error whose body is HTML. Robolectric supplies the application,
 * so the expected display texts are read from the app's string resources.
 */
package app.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import errors.ErrorMapper;
import io.applova.standalone.pkgBIZ_12j1172370e.R;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a Retrofit error response of the given status. The body is always labelled
     * application/json, even the HTML page one test sends, so the mapper meets a JSON type whose
     * content does not parse.
     */
    private static HttpException httpError(int status, String body) {
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.get("application/json"), body)));
    }

    /** The two mapping steps the repositories chain: the primary mapper, then the secondary one with the call's error resolver. */
    private AppError storesError(Throwable error) {
        return new ErrorMapper().mapWithResolver(new ErrorMapper(context).map(error), BusinessErrors.forStoreDetails(context));
    }

    @Test
    public void serverErrorBodyGivesTheAppCodeAndMessage() {
        // For BIS-E-1001 the code survives, but the server's "Business not found" is replaced by
        // the business_info_load_error text. BIS-E-1003 below keeps the server's "Store
        // suspended", so the resolver changes the text only for some codes.
        AppError error = storesError(httpError(404, "{\"code\":\"BIS-E-1001\",\"message\":\"Business not found\"}"));
        assertEquals("BIS-E-1001", error.getErrorCode());
        assertEquals(context.getString(R.string.business_info_load_error), error.getDisplayMessage());

        AppError other = storesError(httpError(409, "{\"code\":\"BIS-E-1003\",\"message\":\"Store suspended\"}"));
        assertEquals("BIS-E-1003", other.getErrorCode());
        assertEquals("Store suspended", other.getDisplayMessage());
    }

    @Test
    public void failuresWithoutACodedBodyKeepTheirKind() {
        // A timeout has no response at all, so it stays a NetworkErrorException rather than
        // becoming an API error.
        AppError network = storesError(new SocketTimeoutException("timeout"));
        assertTrue(network instanceof NetworkErrorException);

        // A 502 whose body is HTML carries no app code, so the HTTP status itself, "502", becomes
        // the code and the generic internal_error text is shown.
        AppError gateway = storesError(httpError(502, "<html>Bad gateway</html>"));
        assertTrue(gateway instanceof ApiErrorException);
        assertEquals("502", gateway.getErrorCode());
        assertEquals(context.getString(R.string.internal_error), gateway.getDisplayMessage());
    }
}
