/*
 * Terms-update body; its channel field is a plain String, while the nested Channel enum offers
 * only MOBILE.
 */
package io.jalrivik.basic.rest.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateConsumerTermsRequest {
    private String accountReceivedChannel;
    private String appVersion;
    private String ipAddress;
    private String userAgent;
    private boolean newUser;

    public enum Channel {
        MOBILE
    }
}
