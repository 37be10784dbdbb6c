package io.jalrivik.basic.util.helper;

import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.checkout.AppConstants;
import io.jalrivik.basic.rest.domain.cache.ProductPriceCache;

public class CommonHelper {

    private static final String PROMO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(AppConstants.DATE_TIME_FORMAT).format(new Date());
    }

    /**
     * Under tax-inclusive pricing the tax percentage is added to the price; otherwise the price is
     * returned unchanged. 10.00 at 8% gives 10.80.
     */
    public static double getTaxIncludedPrice(double price, double taxPercentage, boolean isTaxInclusivePricing) {
        if (!isTaxInclusivePricing) {
            return price;
        }
        return price + (price * taxPercentage / 100);
    }

    /**
     * A promotional price is valid from its start date to its expiry date (GMT); a missing date
     * leaves that side open. A date that does not parse makes the promotion invalid.
     */
    public static boolean validatePromoPeriod(ProductPriceCache promotionalPrice) {
        if (promotionalPrice == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(PROMO_DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date now = new Date();
        try {
            if (promotionalPrice.getStartDate() != null && now.before(format.parse(promotionalPrice.getStartDate()))) {
                return false;
            }
            if (promotionalPrice.getExpiryDate() != null && now.after(format.parse(promotionalPrice.getExpiryDate()))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
