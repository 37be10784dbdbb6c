/*
 * Loads the business store list, stores what it says about the current and preferred stores, and
 * turns the business summary into a StarterModel of login and feature flags. loadStarterModel runs
 * applyStoredBusinesses on success before buildStarterModel, so the stores are written before the
 * version check can fail the Single. selectBusiness switches the preferred store, clears the cart
 * only when a different business is chosen, and updates the server only for logged-in users. The
 * other public methods pass requests straight to the business service.
 */
package app.services;

import android.content.Context;
import android.text.TextUtils;

import app.service.MainViewModel;
import app.service.BusinessService;
import app.service.CheckoutService;

import com.annimon.stream.Stream;

import app.checkout.AppPreferences;
import app.checkout.OrderHeadConfig;
import app.checkout.OrderHeadConfigChecker;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.SocialOauthProvider;
import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.OrderThrottlingResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

import app.errors.BusinessErrors;

public class BusinessStoreViewModel {
    private final Context context;
    /**
     * Holds the stored business state that most methods here read or write, and performs the store
     * fetch and server calls.
     */
    private final BusinessService businessService;
    private final CheckoutService checkoutService;
    /**
     * Supplies the logged-in and email-verified flags for the model and the login check in
     * selectBusiness.
     */
    private final MainViewModel mainViewModel;
    private final OrderHeadConfigChecker orderHeadConfigChecker;

    public BusinessStoreViewModel(final Context context,
                                  final BusinessService businessService,
                                  final CheckoutService checkoutService,
                                  final MainViewModel mainViewModel, OrderHeadConfigChecker orderHeadConfigChecker) {
        this.context = context;
        this.businessService = businessService;
        this.checkoutService = checkoutService;
        this.mainViewModel = mainViewModel;
        this.orderHeadConfigChecker = orderHeadConfigChecker;
    }

    /**
     * Compares the minimum Android version in the summary with the build number; a null minimum
     * passes. For example, a minimum of "300" gives false and "250" gives true.
     */
    private boolean isAppVersionSupported(final BusinessInfoResponse businessResponse) {
        String minVersion = businessResponse.getClientAppStatuses().getAndroid().getMinimumVersion();
        if (minVersion == null) {
            return true;
        }
        try {
            // 297 is this build's version code
            return 297 >= Integer.parseInt(minVersion);
        } catch (NumberFormatException e) {
            // A minimum that is not an integer counts as unsupported, so buildStarterModel throws
            // the unsupported-version error.
            return false;
        }
    }

    /**
     * Returns true as soon as any provider's name matches the resolved string for providerId,
     * because findFirst stops at the first match; an empty provider list gives false.
     */
    private boolean hasSocialLoginProvider(final int providerId, final BusinessInfoResponse businessResponse) {
        return Stream.of(businessResponse.getOauthProviders())
                .filter(oauthProvider -> matchesOauthProvider(providerId, oauthProvider))
                .findFirst()
                .isPresent();
    }

    /**
     * When no business id is stored the result is false, so selectBusiness treats the choice as a
     * different business and clears the cart.
     */
    private boolean isCurrentBusiness(final BusinessInfoResponse businessResponse) {
        final String currentBusinessId = businessService.getBusinessId();
        return currentBusinessId != null
                && currentBusinessId.equals(businessResponse.getBusinessId());
    }

    private boolean matchesOauthProvider(final int providerId, final SocialOauthProvider oauthProvider) {
        // providerId is a string resource id, so the match is an exact, case-sensitive comparison
        // against the resolved text.
        return context.getString(providerId).equals(oauthProvider.getProvider());
    }

    /**
     * Throws instead of returning when the version is unsupported. Because this runs inside map,
     * the exception becomes the error of the Single returned by loadStarterModel. The version
     * check comes before the summary is saved through BusinessHelper, so an unsupported version
     * leaves that save undone.
     */
    private StarterModel buildStarterModel(final BusinessStoresResponse response) {
        final BusinessInfoResponse businessSummary = response.getBusinessSummary();
        final BusinessInfoResponse preferredBusiness = response.getPreferredBusiness();

        if (!isAppVersionSupported(businessSummary)) {
            throw BusinessErrors.unsupportedAppVersion(context);
        }

        // Saves the summary and returns the BusinessInfo that the guest-mode check reads next.
        BusinessInfo businessInfo = BusinessHelper.saveBusinessInfo(businessSummary);

        boolean isGuestModeDisabled = orderHeadConfigChecker.isConfigEnabled(OrderHeadConfig.GUEST_MODE_DISABLED, businessInfo);
        // Takes only the context, so this flag does not come directly from this response.
        boolean isWelcomeScreenBusinessNameTextDisabled = BusinessHelper.OrderHeadConfigs.isWelcomeScreenBusinessNameTextDisabled(context);

        // The order-ahead flag uses the preferred business when the response has one and the
        // summary otherwise; the other flags come from the summary, the saved info or the main
        // view model.
        return StarterModel.builder()
                .setUserLoggedIn(mainViewModel.isUserLoggedIn())
                .setEmailVerified(mainViewModel.isEmailVerified())
                .setGuestModeDisabled(isGuestModeDisabled)
                .setWelcomeScreenBusinessNameTextDisabled(isWelcomeScreenBusinessNameTextDisabled)
                .setAutoConsumerCreationEnabled(businessSummary.isAutoConsumerAccountCreationEnabled())
                .setFacebookLoginEnabled(hasSocialLoginProvider(R.string.social_login_facebook, businessSummary))
                .setGoogleLoginEnabled(hasSocialLoginProvider(R.string.social_login_google, businessSummary))
                .setOrderAheadPluginEnabled(BusinessHelper.isOrderAheadPluginEnabled(preferredBusiness != null ? preferredBusiness : businessSummary))
                .build();
    }

    /**
     * Writes the store list into preferences. With more than one store, the first store's name is
     * stored only if no business id is set yet, and the multi-store flag is set to true. With exactly
     * one store, that store's info is stored and the multi-store flag is set to false. An empty list
     * matches neither branch and leaves the multi-store flag as it was.
     */
    private void applyStoredBusinesses(final BusinessStoresResponse response) {
        final List<BusinessInfoResponse> storedSummaries = response.getStoredSummaries();
        // The active count is stored for every response, including an empty list, before the size
        // branches below run.
        final int activeBusinessCount = BusinessHelper.getActiveBusinessCount(storedSummaries);

        businessService.storeActiveBusinessCount(activeBusinessCount);

        if (storedSummaries.size() > 1) {
            // TextUtils.isEmpty treats a null id and an empty id alike as unset.
            if (TextUtils.isEmpty(businessService.getBusinessId())) {
                businessService.storeBusinessName(storedSummaries.get(0).getBusinessName());
            }
            businessService.setMultiStoreBusiness(true);
        } else if (storedSummaries.size() == 1) {
            businessService.updateBusinessInfo(storedSummaries.get(0));
            businessService.setMultiStoreBusiness(false);
        }

        final BusinessInfoResponse businessSummary = response.getBusinessSummary();
        // storeCountry returns a Completable, so it is subscribed here to make the write run; the
        // other stores are plain calls.
        businessService.storeCountry(businessSummary.getCountry())
                .subscribe();
        businessService.storeCurrency(businessSummary.getCurrency());
        // The summary is stored on every success, however many stores were listed.
        businessService.storeBusinessInfo(businessSummary);

        final BusinessInfoResponse preferredBusiness = response.getPreferredBusiness();
        // The preferred business is optional. When it is absent, the stored preferred business info
        // is left as it was.
        if (preferredBusiness != null) {
            businessService.storePreferredBusinessInfo(preferredBusiness);
        }
    }

    /**
     * Used by loadStoredBusinesses: only a one-store list writes anything, and the multi-store
     * flag is set through AppPreferences rather than the business service. Lists of zero or
     * several stores change nothing.
     */
    private void applySingleStoredBusiness(final BusinessStoresResponse response) {
        final List<BusinessInfoResponse> storedSummaries = response.getStoredSummaries();
        if (storedSummaries.size() == 1) {
            businessService.updateBusinessInfo(storedSummaries.get(0));
            AppPreferences.setMultiStoreBusiness(context, false);
        }
    }

    /**
     * If applyStoredBusinesses throws, the Single fails and buildStarterModel is not called.
     */
    public Single<StarterModel> loadStarterModel() {
        return businessService.getBusinessStores()
                .doOnSuccess(this::applyStoredBusinesses)
                .map(this::buildStarterModel);
    }

    public Single<OrderThrottlingResponse> getOrderThrottling(final OrderThrottlingRequest request) {
        return businessService.checkOrderThrottling(request);
    }

    /**
     * Hands the full response to the caller after the single-store case has been stored.
     */
    public Single<BusinessStoresResponse> loadStoredBusinesses() {
        return businessService.getBusinessStores()
                .doOnSuccess(this::applySingleStoredBusiness);
    }

    /**
     * All local writes happen during this call, before anything subscribes; the returned
     * Completable covers only the server update, reduced from a Single by ignoreElement.
     */
    public Completable selectBusiness(final BusinessInfoResponse businessResponse) {
        // Evaluated before any of the writes below, so it compares against the business that was
        // selected until now.
        final boolean isCurrentBusiness = isCurrentBusiness(businessResponse);
        businessService.clearPreferredStore();

        if (!isCurrentBusiness) {
            // Choosing another business empties the cart, while choosing the current one again
            // keeps it.
            checkoutService.clearCart();
        }

        businessService.storePreferredBusinessInfo(businessResponse);
        businessService.storeBusinessIdFromInfo(businessResponse);
        businessService.storeBusinessName(businessResponse.getBusinessName());
        businessService.storeBusinessAddress(businessResponse);
        businessService.storeCurrency(businessResponse.getCurrency());
        businessService.clearLastCacheUpdatedTime();

        // Only a logged-in user's preferred store is sent to the server.
        return mainViewModel.isUserLoggedIn()
                ? businessService.setPreferredStore().ignoreElement()
                : Completable.complete();
    }

    /**
     * Its fields are set only by the constructor, which the builder calls, and are read through
     * the getters below.
     */
    public static class StarterModel {
        private boolean isUserLoggedIn;
        private boolean isEmailVerified;
        private boolean isGuestModeDisabled;
        private boolean isAutoConsumerCreationEnabled;
        private boolean isFacebookLoginEnabled;
        private boolean isGoogleLoginEnabled;
        private boolean isWelcomeScreenBusinessNameTextDisabled;
        private boolean isOrderAheadPluginEnabled;

        StarterModel(final boolean isUserLoggedIn,
                     final boolean isEmailVerified,
                     final boolean isGuestModeDisabled,
                     final boolean isAutoConsumerCreationEnabled,
                     final boolean isFacebookLoginEnabled,
                     final boolean isGoogleLoginEnabled,
                     final boolean isWelcomeScreenBusinessNameTextDisabled,
                     final boolean isOrderAheadPluginEnabled) {
            this.isUserLoggedIn = isUserLoggedIn;
            this.isEmailVerified = isEmailVerified;
            this.isGuestModeDisabled = isGuestModeDisabled;
            this.isAutoConsumerCreationEnabled = isAutoConsumerCreationEnabled;
            this.isFacebookLoginEnabled = isFacebookLoginEnabled;
            this.isGoogleLoginEnabled = isGoogleLoginEnabled;
            this.isWelcomeScreenBusinessNameTextDisabled = isWelcomeScreenBusinessNameTextDisabled;
            this.isOrderAheadPluginEnabled = isOrderAheadPluginEnabled;
        }

        /**
         * Any setter left uncalled leaves its flag false, the boolean default.
         */
        public static StarterModelBuilder builder() {
            return new StarterModelBuilder();
        }

        public boolean isAutoConsumerCreationEnabled() {
            return this.isAutoConsumerCreationEnabled;
        }

        public boolean isEmailVerified() {
            return this.isEmailVerified;
        }

        public boolean isFacebookLoginEnabled() {
            return this.isFacebookLoginEnabled;
        }

        public boolean isGoogleLoginEnabled() {
            return this.isGoogleLoginEnabled;
        }

        public boolean isGuestModeDisabled() {
            return this.isGuestModeDisabled;
        }

        public boolean isOrderAheadPluginEnabled() {
            return this.isOrderAheadPluginEnabled;
        }

        public boolean isUserLoggedIn() {
            return this.isUserLoggedIn;
        }

        public boolean isWelcomeScreenBusinessNameTextDisabled() {
            return this.isWelcomeScreenBusinessNameTextDisabled;
        }

        /**
         * Setters return this for chaining; build copies the current values into a new model, so
         * later setter calls do not change models already built.
         */
        public static class StarterModelBuilder {
            private boolean isUserLoggedIn;
            private boolean isEmailVerified;
            private boolean isGuestModeDisabled;
            private boolean isAutoConsumerCreationEnabled;
            private boolean isFacebookLoginEnabled;
            private boolean isGoogleLoginEnabled;
            private boolean isWelcomeScreenBusinessNameTextDisabled;
            private boolean isOrderAheadPluginEnabled;

            StarterModelBuilder() {
            }

            public StarterModel build() {
                return new StarterModel(isUserLoggedIn, isEmailVerified, isGuestModeDisabled,
                        isAutoConsumerCreationEnabled, isFacebookLoginEnabled, isGoogleLoginEnabled,
                        isWelcomeScreenBusinessNameTextDisabled, isOrderAheadPluginEnabled);
            }

            public StarterModelBuilder setAutoConsumerCreationEnabled(final boolean isAutoConsumerCreationEnabled) {
                this.isAutoConsumerCreationEnabled = isAutoConsumerCreationEnabled;
                return this;
            }

            public StarterModelBuilder setEmailVerified(final boolean isEmailVerified) {
                this.isEmailVerified = isEmailVerified;
                return this;
            }

            public StarterModelBuilder setFacebookLoginEnabled(final boolean isFacebookLoginEnabled) {
                this.isFacebookLoginEnabled = isFacebookLoginEnabled;
                return this;
            }

            public StarterModelBuilder setGoogleLoginEnabled(final boolean isGoogleLoginEnabled) {
                this.isGoogleLoginEnabled = isGoogleLoginEnabled;
                return this;
            }

            public StarterModelBuilder setGuestModeDisabled(final boolean isGuestModeDisabled) {
                this.isGuestModeDisabled = isGuestModeDisabled;
                return this;
            }

            public StarterModelBuilder setOrderAheadPluginEnabled(final boolean isOrderAheadPluginEnabled) {
                this.isOrderAheadPluginEnabled = isOrderAheadPluginEnabled;
                return this;
            }

            public StarterModelBuilder setUserLoggedIn(final boolean isUserLoggedIn) {
                this.isUserLoggedIn = isUserLoggedIn;
                return this;
            }

            public StarterModelBuilder setWelcomeScreenBusinessNameTextDisabled(final boolean isWelcomeScreenBusinessNameTextDisabled) {
                this.isWelcomeScreenBusinessNameTextDisabled = isWelcomeScreenBusinessNameTextDisabled;
                return this;
            }

            /**
             * Lists each flag for logging; StarterModel itself defines no toString.
             */
            @Override
            public String toString() {
                return "BusinessStoreViewModel.StarterModel.StarterModelBuilder(isUserLoggedIn=" + this.isUserLoggedIn +
                        ", isEmailVerified=" + this.isEmailVerified +
                        ", isGuestModeDisabled=" + this.isGuestModeDisabled +
                        ", isAutoConsumerCreationEnabled=" + this.isAutoConsumerCreationEnabled +
                        ", isFacebookLoginEnabled=" + this.isFacebookLoginEnabled +
                        ", isGoogleLoginEnabled=" + this.isGoogleLoginEnabled +
                        ", isWelcomeScreenBusinessNameTextDisabled=" + this.isWelcomeScreenBusinessNameTextDisabled +
                        ", isOrderAheadPluginEnabled=" + this.isOrderAheadPluginEnabled + ")";
            }
        }
    }
}
