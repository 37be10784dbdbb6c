package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.SocialOauthProvider;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A business (or store) as the server sends it; BusinessHelper keeps the BusinessInfo part.
 */
@Getter
@Setter
public class BusinessInfoResponse extends BusinessInfo {
    private String address;
    private List<SocialOauthProvider> oauthProviders;
    private ClientAppStatuses clientAppStatuses;
}
