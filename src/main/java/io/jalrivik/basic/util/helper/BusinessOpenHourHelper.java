package io.jalrivik.basic.util.helper;

import android.app.Activity;

import java.util.List;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * Answers whether a moment falls inside the business's opening hours. Dates are given as day of
 * month, zero-based month (as Calendar.MONTH) and year; times as hour of day and minutes.
 */
public class BusinessOpenHourHelper {

    protected final BusinessInfo businessInfo;
    protected final Activity activity;
    private final BusinessHoursCommonUtil util = new BusinessHoursCommonUtil();

    public BusinessOpenHourHelper(BusinessInfo businessInfo, String collectionMethod, Activity activity) {
        this.businessInfo = businessInfo;
        this.activity = activity;
    }

    protected List<BusinessOpenHours> getHours() {
        return businessInfo == null ? null : businessInfo.getOpenHours();
    }

    private List<BusinessOpenHours> getHoursOfDay(int dayOfMonth, int month, int year) {
        return BusinessHoursCommonUtil.getHoursOfDay(getHours(),
                BusinessHoursCommonUtil.getDayOfWeek(dayOfMonth, month, year));
    }

    public boolean isThisValidTime(int dayOfMonth, int month, int year, int hourOfDay, int minutes) {
        int minutesOfDay = hourOfDay * 60 + minutes;
        for (BusinessOpenHours row : getHoursOfDay(dayOfMonth, month, year)) {
            if (BusinessHoursCommonUtil.isWithin(row, minutesOfDay)) {
                return true;
            }
        }
        return false;
    }

    public boolean isShopClosedToday(int dayOfMonth, int month, int year) {
        return getHoursOfDay(dayOfMonth, month, year).isEmpty();
    }

    /**
     * True when one of the day's rows starts later than the given time.
     */
    public boolean isFoodTruckYetToOpen(int dayOfMonth, int month, int year, int hourOfDay, int minutes) {
        int minutesOfDay = hourOfDay * 60 + minutes;
        for (BusinessOpenHours row : getHoursOfDay(dayOfMonth, month, year)) {
            if (BusinessHoursCommonUtil.toMinutes(row.getFrom()) > minutesOfDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * The day's hours after the pickup or delivery helper text, e.g. "Pickup from 10:00 a.m. to
     * 2:00 p.m., 5:00 p.m. to 9:00 p.m."; "" when the business is closed that day.
     */
    public String getBusinessOpenTime(int dayOfMonth, int month, int year, String collectionMethod) {
        List<BusinessOpenHours> rows = getHoursOfDay(dayOfMonth, month, year);
        if (rows.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(activity.getString(
                CollectionMethod.DELIVER.name().equals(collectionMethod)
                        ? R.string.purchase_screen_delivery_helper_text
                        : R.string.purchase_screen_pickup_helper_text));
        for (int i = 0; i < rows.size(); i++) {
            text.append(i == 0 ? " " : ", ").append(util.getRowTimeFormat(rows.get(i)));
        }
        return text.toString();
    }
}
