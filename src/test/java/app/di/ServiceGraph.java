package app.di;

import android.content.Context;
import android.provider.Settings;

import javax.inject.Provider;

import app.checkout.DeviceIdProviderFactory;
import app.checkout.OrderHeadConfigChecker;
import app.data.AnnouncementRepositoryFactory;
import app.data.AuthRepositoryFactory;
import app.data.BusinessRepositoryFactory;
import app.data.ConsumerAccountRepositoryFactory;
import app.data.ContextFactory;
import app.data.PaymentRepositoryFactory;
import app.data.RewardsRepositoryFactory;
import app.data.SessionStore;
import app.data.SessionStoreFactory;
import app.data.SettingsStore;
import app.data.SettingsStoreFactory;
import app.network.BearerAuthInterceptorFactory;
import app.network.DeviceIdInterceptorFactory;
import app.network.ProtocolVersionInterceptorFactory;
import app.network.TokenAuthenticatorFactory;
import app.service.AnnouncementServiceFactory;
import app.service.AuthService;
import app.service.AuthServiceFactory;
import app.service.BusinessService;
import app.service.BusinessServiceFactory;
import app.service.CheckoutService;
import app.service.CheckoutServiceFactory;
import app.service.MainViewModel;
import app.service.MainViewModelFactory;
import app.service.RewardsService;
import app.service.RewardsServiceFactory;
import app.services.AnnouncementService;
import app.services.BusinessStoreViewModel;
import app.services.ConsumerAccountService;
import app.services.EmailVerificationService;
import app.services.MobileVerificationService;
import app.services.PaymentService;
import app.services.RewardsRepository;
import app.services.SignInSignUpService;
import app.viewmodel.MobileVerificationServiceFactory;
import app.viewmodel.PaymentServiceFactory;
import app.viewmodel.RewardsViewModelFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import retrofit2.Retrofit;

/**
 * The service graph AppComponentImpl builds, wired the same way from the same factories, for tests
 * of the network, data and service layer before the component joins the screens.
 */
public class ServiceGraph {
    public final Context context;
    public final SessionStore sessionStore;
    public final SettingsStore settingsStore;
    public final AuthService authService;
    public final MainViewModel mainViewModel;
    public final BusinessService businessService;
    public final CheckoutService checkoutService;
    public final RewardsService rewardsService;
    public final app.service.AnnouncementService announcementRepository;

    public ServiceGraph(Context context) {
        this.context = context;
        // A device has an ANDROID_ID (the device-id header falls back to it); the host has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        NetworkModule net = new NetworkModule();
        AppModule appModule = new AppModule();
        Provider<Context> appContext = InstanceFactory.create(context);
        Provider<com.google.gson.Gson> gson = DoubleCheck.provider(GsonProvider.create(new GsonFactory()));
        Provider<preferences.PreferenceStore> preferenceStore = DoubleCheck.provider(PreferenceStoreFactory.create(net));
        Provider<Retrofit> apiClient = DoubleCheck.provider(ApiClientFactory.create(net, gson,
                DoubleCheck.provider(RetrofitFactory.create(net, preferenceStore, ProtocolVersionInterceptorFactory.create(),
                        DeviceIdInterceptorFactory.create(DeviceIdProviderFactory.create(appContext))))));
        Provider<errors.ErrorMapper> primary = DoubleCheck.provider(PrimaryErrorMapperFactory.create(appModule, appContext));
        Provider<errors.ErrorMapper> secondary = DoubleCheck.provider(SecondaryErrorMapperFactory.create(appModule));
        Provider<SessionStore> session = DoubleCheck.provider(SessionStoreFactory.create(appContext));
        Provider<SettingsStore> settings = DoubleCheck.provider(SettingsStoreFactory.create(appContext));
        Provider<AuthService> auth = DoubleCheck.provider(AuthServiceFactory.create(
                AuthRepositoryFactory.create(appContext, AuthApiFactory.create(net, apiClient), primary, secondary), session, settings));
        Provider<Retrofit> paymentApiClient = DoubleCheck.provider(PaymentApiClientFactory.create(net, gson,
                DoubleCheck.provider(PaymentRetrofitFactory.create(net, preferenceStore, BearerAuthInterceptorFactory.create(session),
                        TokenAuthenticatorFactory.create(auth, session)))));
        sessionStore = session.get();
        settingsStore = settings.get();
        authService = auth.get();
        mainViewModel = MainViewModelFactory.create(session, ConsumerAccountRepositoryFactory.create(appContext,
                ConsumerApiFactory.create(net, paymentApiClient), primary, secondary), settings).get();
        businessService = BusinessServiceFactory.create(settings, BusinessRepositoryFactory.create(appContext,
                OrderThrottlingApiFactory.create(net, paymentApiClient), primary, secondary)).get();
        checkoutService = CheckoutServiceFactory.create(ContextFactory.create(appContext), PaymentRepositoryFactory.create(appContext,
                CheckoutApiFactory.create(net, paymentApiClient), PromoCodeApiFactory.create(net, paymentApiClient), primary, secondary),
                settings).get();
        rewardsService = RewardsServiceFactory.create(RewardsRepositoryFactory.create(appContext,
                RewardsApiFactory.create(net, paymentApiClient), primary, secondary), settings).get();
        announcementRepository = AnnouncementServiceFactory.create(AnnouncementRepositoryFactory.create(appContext,
                AnnouncementApiFactory.create(net, paymentApiClient), primary, secondary), settings).get();
    }

    public SignInSignUpService signInSignUpService() {
        return new SignInSignUpService(authService, context);
    }

    public ConsumerAccountService consumerAccountService() {
        return new ConsumerAccountService(context, mainViewModel);
    }

    public EmailVerificationService emailVerificationService() {
        return new EmailVerificationService(context, mainViewModel);
    }

    public MobileVerificationService mobileVerificationService() {
        return MobileVerificationServiceFactory.newInstance(context, mainViewModel);
    }

    public BusinessStoreViewModel businessStoreViewModel() {
        return new BusinessStoreViewModel(context, businessService, checkoutService, mainViewModel, new OrderHeadConfigChecker());
    }

    public PaymentService paymentService() {
        return PaymentServiceFactory.newInstance(context, checkoutService);
    }

    public RewardsRepository rewardsRepository() {
        return RewardsViewModelFactory.newInstance(context, rewardsService);
    }

    public AnnouncementService announcementService() {
        return new AnnouncementService(announcementRepository);
    }
}
