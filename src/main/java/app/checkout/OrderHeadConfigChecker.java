/*
 * Looks up an OrderHeadConfig switch in a BusinessInfo's list of name/value entries, either as a
 * true/false flag or as raw text.
 */
package app.checkout;

import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class OrderHeadConfigChecker {
    /**
     * Returns true at the first entry whose name matches and whose value is exactly "true",
     * case-sensitive. A later duplicate is still checked when an earlier one is not "true". Null
     * business info or a null list gives false.
     */
    public boolean isConfigEnabled(OrderHeadConfig orderHeadConfig,BusinessInfo businessInfo) {
        if (businessInfo == null || businessInfo.getOrderHeadConfigs() == null) {
            return false;
        }
        for (AdditionalInfo configItem : businessInfo.getOrderHeadConfigs()) {
            if (configItem.getName().equals(orderHeadConfig.toString()) && configItem.getValue().equals("true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of the first entry whose name matches, even if that value is null; missing
     * info, a missing list or no match give an empty string.
     */
    public String getConfigValue(OrderHeadConfig orderHeadConfig,BusinessInfo businessInfo) {
        if (businessInfo == null || businessInfo.getOrderHeadConfigs() == null) {
            return "";
        }
        for (AdditionalInfo configItem : businessInfo.getOrderHeadConfigs()) {
            if (configItem.getName().equals(orderHeadConfig.toString())) {
                return configItem.getValue();
            }
        }
        return "";
    }
}
