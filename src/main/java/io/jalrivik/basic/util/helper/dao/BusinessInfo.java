/*
 * Carries a business's settings as plain fields plus small nested settings classes. Lombok adds
 * getters, setters, a builder and both constructors; the no-args constructor and setters let a
 * mapper fill an instance key by key, and fields whose keys are absent keep their Java defaults.
 * Since values are matched by field name, renaming a field here stops it being read.
 */
package io.jalrivik.basic.util.helper.dao;

import java.util.List;

import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.Currency;
import io.jalrivik.basic.rest.domain.DeliveryProvider;
import io.jalrivik.basic.rest.domain.GeoCoordinates;
import io.jalrivik.basic.rest.domain.LegalConfig;
import io.jalrivik.basic.rest.domain.PaymentProviders;
import io.jalrivik.basic.rest.domain.PluginSummary;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The business (or store) info as BusinessHelper keeps it in preferences, read from the business
 * info response by field name.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class BusinessInfo {
    private String businessId;
    private String businessName;
    private String businessDomain;
    private String country;
    private Currency currency;
    /**
     * A primitive, so a missing value reads as 0.0 rather than null, and unset cannot be told
     * apart from zero.
     */
    private double taxPercentage;
    private boolean taxInclusivePricing;
    private String timezoneId;
    private String storeOpenTime;
    /**
     * The list fields stay null, not empty, when the data lacks them, so check before iterating.
     */
    private List<String> contactNumbers;
    private List<String> supportedLanguages;
    private AddressDetails addressDetails;
    private String termsAndConditionsUrl;
    private BusinessTermConditionDetails businessTermConditionDetails;
    private List<LegalConfig> legalConfigs;
    private List<PluginSummary> pluginSummary;
    private List<AdditionalInfo> activatedAddOns;
    private List<AdditionalInfo> orderHeadConfigs;
    private StoreFrontConfigurations storeFrontConfigurations;
    /**
     * Each entry has the nested DurationBasePriceGroup shape below.
     */
    private List<DurationBasePriceGroup> durationBasePriceGroups;
    private List<BusinessOpenHours> openHours;
    private List<BusinessOpenHours> deliveryHours;
    private DeliverySettings deliverySettings;
    private List<DeliveryProvider> deliveryProviders;
    private PickUpSetting pickUpSetting;
    private List<PaymentProviders> paymentProviders;
    /**
     * These flags default to false when absent, so a feature missing from the data reads as off.
     */
    private boolean cashOnCollectEnabled;
    private String paypalClientId;
    private boolean paypalLiveApp;
    private boolean groupOrderingEnabled;
    private boolean autoConsumerAccountCreationEnabled;
    private boolean consumerEmailVerificationEnabled;
    private boolean consumerMsisdnVerificationEnabled;

    /**
     * The nested classes are static, so a mapper can create them without an enclosing
     * BusinessInfo; each has only the implicit no-args constructor.
     */
    @Getter
    @Setter
    public static class AddressDetails {
        private GeoCoordinates geoCoordinates;
    }

    @Getter
    @Setter
    public static class BusinessTermConditionDetails {
        /**
         * Spelled termAndConditionsUrl, unlike termsAndConditionsUrl on BusinessInfo; since values
         * are matched by field name, each spelling reads only its own key.
         */
        private String termAndConditionsUrl;
    }

    @Getter
    @Setter
    public static class StoreFrontConfigurations {
        private List<AdditionalInfo> configs;
    }

    @Getter
    @Setter
    public static class DeliverySettings {
        private boolean deliveryQuotationCheckEnabled;
        /**
         * Kept as text; nothing here parses it to a number.
         */
        private String deliverySupportRange;
    }

    @Getter
    @Setter
    public static class PickUpSetting {
        /**
         * Whole minutes; 0 when absent.
         */
        private int minimumOrderPreparationTimeInMinutes;
    }

    /**
     * A named time window (days and hours in the business's timezone) during which prices change
     * by the given percentage and products listing the group among their disabled groups are
     * hidden.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DurationBasePriceGroup {
        private String id;
        private List<BusinessOpenHours> durations;
        /**
         * 0.0 when absent, like the other double fields.
         */
        private double priceAdjustmentPercentage;
    }
}
