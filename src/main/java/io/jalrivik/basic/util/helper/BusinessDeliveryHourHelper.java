package io.jalrivik.basic.util.helper;

import android.app.Activity;

import java.util.List;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The same checks against the business's delivery hours; a business without delivery hours
 * delivers during its opening hours.
 */
public class BusinessDeliveryHourHelper extends BusinessOpenHourHelper {

    public BusinessDeliveryHourHelper(BusinessInfo businessInfo, String collectionMethod, Activity activity) {
        super(businessInfo, collectionMethod, activity);
    }

    @Override
    protected List<BusinessOpenHours> getHours() {
        if (businessInfo != null && businessInfo.getDeliveryHours() != null) {
            return businessInfo.getDeliveryHours();
        }
        return super.getHours();
    }
}
