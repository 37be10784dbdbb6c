/*
 * Declares a Retrofit call that fetches a business's announcements and emits the parsed response
 * once as an RxJava Single.
 */
package app.network;

import io.jalrivik.basic.rest.response.AnnouncementResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AnnouncementApi {

    @GET("/business/order-ahead/{businessId}/announcements")
    Single<AnnouncementResponse> getAnnouncements(@Path("businessId") String businessId);

}
