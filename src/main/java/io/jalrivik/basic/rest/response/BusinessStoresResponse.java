/*
 * A business summary, the preferred business and a list of stored summaries, each one a
 * BusinessInfoResponse.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessStoresResponse {
    private BusinessInfoResponse businessSummary;
    private BusinessInfoResponse preferredBusiness;
    private List<BusinessInfoResponse> storedSummaries;
}
