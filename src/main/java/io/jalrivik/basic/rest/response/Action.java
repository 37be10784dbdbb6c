/*
 * What an announcement's callInAction points to: a category, product ids, a promo code, or news
 * given by an external link or page content; CallInAction has only EXTERNAL.
 */
package io.jalrivik.basic.rest.response;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Action {
    private String categoryId;
    private List<String> products;
    private String promoCode;
    private CallInAction newsAction;
    private String newsExternalLink;
    private String newsPageContent;

    public enum CallInAction {
        EXTERNAL
    }
}
