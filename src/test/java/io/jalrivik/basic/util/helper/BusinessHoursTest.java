/*
 * Checks the opening-hour helpers and CommonHelper's price rules under Robolectric. The first test
 * gives a BusinessInfo two Monday pickup windows, 10:00–14:00 and 17:30–21:00, and one Monday
 * delivery window, 18:00–20:00. It then asks the pickup and delivery helpers about times on a
 * Monday and on the Tuesday after it. The second test covers tax-inclusive prices and promotion
 * periods.
 */
package io.jalrivik.basic.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.cache.ProductPriceCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

@RunWith(RobolectricTestRunner.class)
public class BusinessHoursTest {

    private static BusinessOpenHours hours(DayOfWeek day, String from, String to) {
        BusinessOpenHours hours = new BusinessOpenHours();
        hours.setDayOfWeek(day.name());
        hours.setFrom(from);
        hours.setTo(to);
        return hours;
    }

    // 2024-03-04 is a Monday; months are zero-based as Calendar.MONTH gives them.
    @Test
    public void openingHoursDecideValidTimesClosedDaysAndTheOpeningText() {
        BusinessInfo info = new BusinessInfo();
        info.setOpenHours(Arrays.asList(hours(DayOfWeek.MONDAY, "10:00", "14:00"), hours(DayOfWeek.MONDAY, "17:30", "21:00")));
        info.setDeliveryHours(Arrays.asList(hours(DayOfWeek.MONDAY, "18:00", "20:00")));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BusinessOpenHourHelper pickup = new BusinessOpenHourHelper(info, "PICK_UP", activity);
        BusinessDeliveryHourHelper delivery = new BusinessDeliveryHourHelper(info, "DELIVER", activity);

        // A window's start counts but its end does not: 10:00 is valid, 14:00 is not, and 20:59
        // falls inside 17:30–21:00.
        assertTrue(pickup.isThisValidTime(4, Calendar.MARCH, 2024, 10, 0));
        assertFalse(pickup.isThisValidTime(4, Calendar.MARCH, 2024, 14, 0));
        assertTrue(pickup.isThisValidTime(4, Calendar.MARCH, 2024, 20, 59));
        // 17:45 is within pickup hours but before delivery opens at 18:00, so the delivery helper
        // goes by delivery hours alone.
        assertFalse(delivery.isThisValidTime(4, Calendar.MARCH, 2024, 17, 45));
        // 15:00 lies between the two windows, so the shop is yet to open; at 18:00 it is already
        // open.
        assertTrue(pickup.isFoodTruckYetToOpen(4, Calendar.MARCH, 2024, 15, 0));
        assertFalse(pickup.isFoodTruckYetToOpen(4, Calendar.MARCH, 2024, 18, 0));
        assertTrue(pickup.isShopClosedToday(5, Calendar.MARCH, 2024));
        assertEquals("Pickup from 10:00 a.m. to 2:00 p.m., 5:30 p.m. to 9:00 p.m.",
                pickup.getBusinessOpenTime(4, Calendar.MARCH, 2024, "PICK_UP"));
        // The arguments are start hour, start minute, end hour and end minute: 0:05 prints as
        // 12:05 a.m. and 12:00 as 12:00 p.m.
        assertEquals("12:05 a.m. to 12:00 p.m.", new BusinessHoursCommonUtil().getRowTimeFormat(0, 5, 12, 0));
    }

    @Test
    public void pricesFollowTaxInclusivePricingAndPromotionPeriods() {
        // With the flag true the 8 percent is added, 10.00 x 1.08 = 10.80; with false the price
        // comes back unchanged.
        assertEquals(10.80, CommonHelper.getTaxIncludedPrice(10.00, 8, true), 0.0001);
        assertEquals(10.00, CommonHelper.getTaxIncludedPrice(10.00, 8, false), 0.0001);

        // A period that started long ago and has no end is in force. One with no start that ended
        // long ago is not, and neither is one that lies wholly in the future.
        assertTrue(CommonHelper.validatePromoPeriod(new ProductPriceCache(2, "2020-01-01T00:00:00", null)));
        assertFalse(CommonHelper.validatePromoPeriod(new ProductPriceCache(2, null, "2020-01-01T00:00:00")));
        assertFalse(CommonHelper.validatePromoPeriod(new ProductPriceCache(2, "2999-01-01T00:00:00", "2999-02-01T00:00:00")));
    }
}
