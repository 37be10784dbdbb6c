/*
 * Declares the Retrofit endpoints for signing in, signing up, recovering an account, changing a
 * password and refreshing an access token, each scoped by a business or store id in the path. The
 * two calls that need the user's identity take the Authorization header value as an explicit
 * argument.
 */
package app.network;

import io.jalrivik.basic.rest.request.RecoverAccountRequest;
import io.jalrivik.basic.rest.request.RecoverAccountRequestV2;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.request.TokenRefreshRequest;
import io.jalrivik.basic.rest.response.Auth;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AuthApi {

    @POST("/business/{businessId}/user/login")
    Single<SignInResponse> signIn(@Path("businessId") String businessId, @Body SignInRequest request);

    @POST("/business/{businessId}/user/create")
    Single<SignUpResponse> signUp(@Path("businessId") String businessId, @Body SignUpRequest request);

    @POST("/business/{storeId}/user/recover")
    Single<SignInResponse> recoverAccount(@Path("storeId") String storeId, @Body RecoverAccountRequest request);

    /**
     * Returns a Completable, so success is signalled only by completion without an error and no
     * body is parsed.
     */
    @PUT("/business/{storeId}/user/changePassword")
    Completable changePassword(@Path("storeId") String storeId, @Header("Authorization") String token,
                               @Body RecoverAccountRequestV2 request);

    /**
     * The caller passes the current authorization value as a header next to the refresh request
     * body, and the result is parsed as a new Auth.
     */
    @POST("/business/{businessId}/user/access-token/refresh")
    Single<Auth> refreshAccessToken(@Path("businessId") String businessId,
                                    @Header("Authorization") String token,
                                    @Body TokenRefreshRequest request
    );
}
