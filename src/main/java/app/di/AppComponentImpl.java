/*
 * Hand-wires the app's object graph with Dagger's runtime helpers. The builder supplies a Context,
 * and initialize registers one provider per service. Most providers are wrapped in DoubleCheck, so
 * the first get() builds the object and later calls return that same instance for the component's
 * lifetime. Network access is split into a plain client for auth calls and an authorized client,
 * carrying the bearer interceptor and token authenticator, that every other API uses. Each factory
 * method yields a new injector, which reads the outer singletons and keeps its own cached
 * services, shared only among targets injected through that injector instance.
 */
package app.di;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import app.network.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import errors.ErrorMapper;

import app.checkout.DeviceIdProvider;
import app.checkout.DeviceIdProviderFactory;
import app.checkout.OrderHeadConfigChecker;

import app.network.AnnouncementApi;
import app.network.AuthApi;
import app.network.BearerAuthInterceptor;
import app.network.BearerAuthInterceptorFactory;
import app.network.CheckoutApi;
import app.network.ConsumerApi;
import app.network.DeviceIdInterceptor;
import app.network.DeviceIdInterceptorFactory;
import app.network.OrderThrottlingApi;
import app.network.ProtocolVersionInterceptorFactory;
import app.network.PromoCodeApi;
import app.network.RewardsApi;
import app.network.TokenAuthenticator;
import app.network.TokenAuthenticatorFactory;

import app.data.AnnouncementRepository;
import app.data.AnnouncementRepositoryFactory;
import app.data.AuthRepository;
import app.data.AuthRepositoryFactory;
import app.data.BusinessRepository;
import app.data.BusinessRepositoryFactory;
import app.data.CartRepository;
import app.data.ConsumerAccountRepository;
import app.data.ConsumerAccountRepositoryFactory;
import app.data.CartRepositoryFactory;
import app.data.PaymentRepository;
import app.data.PaymentRepositoryFactory;
import app.data.RewardsRepository;
import app.data.RewardsRepositoryFactory;
import app.data.SessionStore;
import app.data.SessionStoreFactory;
import app.data.SettingsStore;
import app.data.SettingsStoreFactory;

import app.service.AnnouncementService;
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

import app.services.BusinessStoreViewModel;
import app.services.ConsumerAccountService;
import app.services.ConsumerAccountServiceFactory;
import app.services.EmailVerificationService;
import app.services.EmailVerificationServiceFactory;
import app.services.MobileVerificationService;
import app.services.MobileVerificationServiceFactory;
import app.services.PaymentService;
import app.services.PaymentServiceFactory;
import app.services.SignInSignUpService;
import app.services.SignInSignUpServiceFactory;

import app.cart.CategoryListFragment;
import app.cart.CategoryListFragmentMembersInjector;
import app.cart.PaymentHelper;
import app.cart.PaymentHelperMembersInjector;
import app.cart.ProfileWidget;
import app.cart.ProfileWidgetMembersInjector;
import app.cart.RewardsV2Fragment;
import app.cart.RewardsV2FragmentMembersInjector;

import checkout.CheckoutActivity2;
import checkout.CheckoutActivity2MembersInjector;

import app.payment.CartFragment;
import app.payment.CartFragmentMembersInjector;
import app.payment.PaymentFragment;
import app.payment.PaymentFragmentMembersInjector;

import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteMembersInjector;
import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.BusinessStoresMembersInjector;
import io.jalrivik.basic.activity.BusinessStoresSortedActivity;
import io.jalrivik.basic.activity.BusinessStoresSortedMembersInjector;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.CheckoutSuccessMembersInjector;
import io.jalrivik.basic.activity.EmailVerificationActivity;
import io.jalrivik.basic.activity.EmailVerificationConfirmActivity;
import io.jalrivik.basic.activity.EmailVerificationConfirmMembersInjector;
import io.jalrivik.basic.activity.EmailVerificationMembersInjector;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.MainMembersInjector;
import io.jalrivik.basic.activity.MobileNumberVerificationActivity;
import io.jalrivik.basic.activity.MobileNumberVerificationConfirmActivity;
import io.jalrivik.basic.activity.MobileNumberVerificationConfirmMembersInjector;
import io.jalrivik.basic.activity.MobileNumberVerificationMembersInjector;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteMembersInjector;
import io.jalrivik.basic.activity.RecoverAccountActivity;
import io.jalrivik.basic.activity.RecoverAccountMembersInjector;
import io.jalrivik.basic.activity.RecoverAccountV2Activity;
import io.jalrivik.basic.activity.RecoverAccountV2MembersInjector;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.activity.SignInMembersInjector;
import io.jalrivik.basic.activity.SignOutActivity;
import io.jalrivik.basic.activity.SignOutMembersInjector;
import io.jalrivik.basic.activity.SignUpActivity;
import io.jalrivik.basic.activity.SignUpMembersInjector;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.activity.StarterMembersInjector;
import io.jalrivik.basic.activity.settings.AccountDetailsActivity;
import io.jalrivik.basic.activity.settings.AccountDetailsMembersInjector;
import io.jalrivik.basic.activity.settings.ChangePasswordActivity;
import io.jalrivik.basic.activity.settings.ChangePasswordMembersInjector;
import io.jalrivik.basic.activity.settings.DeleteAccountActivity;
import io.jalrivik.basic.activity.settings.DeleteAccountMembersInjector;
import io.jalrivik.basic.util.helper.OrderThrottlingHelper;
import io.jalrivik.basic.util.helper.OrderThrottlingHelper_MembersInjector;

/**
 * All DoubleCheck singletons belong to one component instance, so building two components gives
 * two separate HTTP clients, stores, services and MainViewModels.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * InstanceFactory wraps the Context passed to the builder, so every get() returns that same
   * object; it is the same Context held in the context field.
   */
  private Provider<Context> appContext;

  /**
   * Cached, and handed to both Retrofit instances, so plain and authorized calls serialize JSON
   * with one Gson.
   */
  private Provider<Gson> gson;

  /**
   * Cached and passed to both HTTP clients, so one logging interceptor instance sees plain and
   * authorized traffic alike.
   */
  private Provider<LoggingInterceptor> loggingInterceptor;

  /**
   * Not cached; within this component it is referenced only by deviceIdInterceptor's factory.
   */
  private Provider<DeviceIdProvider> deviceIdProvider;

  /**
   * Not cached, and fed only into the plain httpClient; the authorized client is built without it.
   */
  private Provider<DeviceIdInterceptor> deviceIdInterceptor;

  /**
   * Plain client with logging, protocol-version and device-id interceptors but no bearer token;
   * retrofit is its only user here.
   */
  private Provider<OkHttpClient> httpClient;

  /**
   * Built on the plain client, and authApi is the only API created from it.
   */
  private Provider<Retrofit> retrofit;

  private Provider<AuthApi> authApi;

  /**
   * Primary and secondary mappers are always passed together, primary first, to each repository
   * that wraps an API; only the primary one is built with the Context.
   */
  private Provider<ErrorMapper> primaryErrorMapper;

  private Provider<ErrorMapper> secondaryErrorMapper;

  private Provider<AuthRepository> authRepository;

  /**
   * Cached and shared by AuthService, MainViewModel, the bearer interceptor and the token
   * authenticator, so they all read and write one session store.
   */
  private Provider<SessionStore> sessionStore;

  /**
   * Cached settings store passed to most services (auth, main view model, business, checkout,
   * rewards, announcements).
   */
  private Provider<SettingsStore> settingsStore;

  private Provider<AuthService> authService;

  /**
   * Declared here but assigned only after authorizedRetrofit exists, because it sits on
   * consumerApi.
   */
  private Provider<ConsumerAccountRepository> consumerAccountRepository;

  /**
   * App-wide cached MainViewModel. Every injector that injects one hands out this instance, and
   * several per-injector services are built from its provider.
   */
  private Provider<MainViewModel> mainViewModel;

  private Provider<AnnouncementApi> announcementApi;

  private Provider<AnnouncementRepository> announcementRepository;

  private Provider<AnnouncementService> announcementService;

  /**
   * Not cached; referenced only by authorizedHttpClient, which it uses to attach the stored
   * session's token.
   */
  private Provider<BearerAuthInterceptor> bearerAuthInterceptor;

  /**
   * Not cached; it takes the authService provider, whose AuthService runs on the plain client.
   */
  private Provider<TokenAuthenticator> tokenAuthenticator;

  /**
   * Authorized client: logging, bearer interceptor and token authenticator, without the device-id
   * or protocol-version interceptors the plain client has.
   */
  private Provider<OkHttpClient> authorizedHttpClient;

  /**
   * Base for the consumer, order-throttling, checkout, promo-code, rewards and announcement APIs.
   */
  private Provider<Retrofit> authorizedRetrofit;

  private Provider<ConsumerApi> consumerApi;

  /**
   * Backs BusinessRepository, which receives no other API.
   */
  private Provider<OrderThrottlingApi> orderThrottlingApi;

  private Provider<BusinessRepository> businessRepository;

  private Provider<BusinessService> businessService;

  /**
   * Built from the Context alone, with no API or error mappers.
   */
  private Provider<CartRepository> cartRepository;

  private Provider<CheckoutApi> checkoutApi;

  private Provider<PromoCodeApi> promoCodeApi;

  /**
   * Combines checkoutApi and promoCodeApi behind one repository.
   */
  private Provider<PaymentRepository> paymentRepository;

  private Provider<CheckoutService> checkoutService;

  private Provider<RewardsApi> rewardsApi;

  private Provider<RewardsRepository> rewardsRepository;

  private Provider<RewardsService> rewardsService;

  /**
   * Same Context as appContext, kept unwrapped because the injectors construct
   * BusinessStoreViewModel directly with it.
   */
  private final Context context;

  /**
   * Private, so BuilderImpl is the only way to create a component. initialize reads the parameters
   * rather than the context field.
   */
  private AppComponentImpl(NetworkModule networkModuleParam, AppModule appModuleParam,
      GsonFactory gsonFactoryParam, Context contextParam) {
    this.context = contextParam;
    initialize(networkModuleParam, appModuleParam, gsonFactoryParam, contextParam);
  }

  /**
   * Entry point: call withContext, then build.
   */
  public static AppComponent.Builder builder() {
    return new AppComponentImpl.BuilderImpl();
  }

  // Providers are built in dependency order: each one only references providers assigned above it.
  private void initialize(final NetworkModule networkModuleParam, final AppModule appModuleParam,
      final GsonFactory gsonFactoryParam, final Context contextParam) {
    // The factories take providers, not instances, so initialize builds no service itself; each
    // object is built on its first get().
    this.appContext = InstanceFactory.create(contextParam);
    // DoubleCheck calls the wrapped factory on the first get() and returns that result on every
    // later call, with locking so concurrent first callers still share one instance.
    this.gson = DoubleCheck.provider(GsonProvider.create(gsonFactoryParam));
    this.loggingInterceptor = DoubleCheck.provider(LoggingInterceptorFactory.create(networkModuleParam));
    // No DoubleCheck, so each get() on this provider goes through the factory again.
    this.deviceIdProvider = DeviceIdProviderFactory.create(appContext);
    this.deviceIdInterceptor = DeviceIdInterceptorFactory.create(deviceIdProvider);
    // The protocol-version interceptor provider is created inline and kept in no field, because
    // nothing else in the graph uses it.
    this.httpClient = DoubleCheck.provider(HttpClientFactory.create(networkModuleParam, this.loggingInterceptor, ProtocolVersionInterceptorFactory.create(), this.deviceIdInterceptor));
    this.retrofit = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, this.gson, this.httpClient));
    this.authApi = DoubleCheck.provider(AuthApiFactory.create(networkModuleParam, this.retrofit));
    // The primary mapper gets the Context, while the secondary mapper on the next line is built
    // from the module alone.
    this.primaryErrorMapper = DoubleCheck.provider(PrimaryErrorMapperFactory.create(appModuleParam, appContext));
    this.secondaryErrorMapper = DoubleCheck.provider(SecondaryErrorMapperFactory.create(appModuleParam));
    // Auth calls go through authApi, which is built on the plain retrofit, without bearer token or
    // token authenticator.
    this.authRepository = DoubleCheck.provider(AuthRepositoryFactory.create(this.appContext, authApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    this.sessionStore = DoubleCheck.provider(SessionStoreFactory.create(appContext));
    this.settingsStore = DoubleCheck.provider(SettingsStoreFactory.create(appContext));
    // AuthService rests on the first client, and the token authenticator below depends on it. So
    // the authenticator never depends on the client it is attached to. Building AuthApi on
    // authorizedRetrofit would create a dependency loop.
    this.authService = DoubleCheck.provider(AuthServiceFactory.create(authRepository, this.sessionStore, this.settingsStore));
    // Both are left unscoped; they are pulled only while the cached authorized client is built.
    this.bearerAuthInterceptor = BearerAuthInterceptorFactory.create(this.sessionStore);
    this.tokenAuthenticator = TokenAuthenticatorFactory.create(authService, this.sessionStore);
    // Second HTTP client, with the bearer interceptor and token authenticator. Every API from here
    // on is built on authorizedRetrofit.
    this.authorizedHttpClient = DoubleCheck.provider(AuthorizedHttpClientFactory.create(networkModuleParam, this.loggingInterceptor, this.bearerAuthInterceptor, this.tokenAuthenticator));
    this.authorizedRetrofit = DoubleCheck.provider(AuthorizedRetrofitFactory.create(networkModuleParam, this.gson, this.authorizedHttpClient));
    // consumerApi exists only from here, so consumerAccountRepository can now be assigned.
    this.consumerApi = DoubleCheck.provider(ConsumerApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    this.consumerAccountRepository = DoubleCheck.provider(ConsumerAccountRepositoryFactory.create(this.appContext, consumerApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    // Must follow the assignment above. Placed earlier, it would pass a still-null
    // consumerAccountRepository field to the factory.
    this.mainViewModel = DoubleCheck.provider(MainViewModelFactory.create(this.sessionStore, this.consumerAccountRepository, this.settingsStore));
    this.orderThrottlingApi = DoubleCheck.provider(OrderThrottlingApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    // Business data comes from orderThrottlingApi, mapped through the same two error mappers as
    // the other repositories.
    this.businessRepository = DoubleCheck.provider(BusinessRepositoryFactory.create(this.appContext, orderThrottlingApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    // businessService and the next services are what every BusinessStoreViewModel built in the
    // injectors is assembled from.
    this.businessService = DoubleCheck.provider(BusinessServiceFactory.create(this.settingsStore, this.businessRepository));
    this.cartRepository = DoubleCheck.provider(CartRepositoryFactory.create(appContext));
    this.checkoutApi = DoubleCheck.provider(CheckoutApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    this.promoCodeApi = DoubleCheck.provider(PromoCodeApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    // Two APIs feed one repository, so checkoutApi and promoCodeApi must both be assigned above
    // this line.
    this.paymentRepository = DoubleCheck.provider(PaymentRepositoryFactory.create(this.appContext, checkoutApi, promoCodeApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    // CheckoutService joins the local cart with the remote payment repository and the settings
    // store.
    this.checkoutService = DoubleCheck.provider(CheckoutServiceFactory.create(this.cartRepository, this.paymentRepository, this.settingsStore));
    this.rewardsApi = DoubleCheck.provider(RewardsApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    // rewardsRepository here is the app.data type, distinct from app.services.RewardsRepository
    // used by the injectors.
    this.rewardsRepository = DoubleCheck.provider(RewardsRepositoryFactory.create(this.appContext, rewardsApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    this.rewardsService = DoubleCheck.provider(RewardsServiceFactory.create(this.rewardsRepository, settingsStore));
    // The announcement chain only needs authorizedRetrofit, the error mappers and settingsStore,
    // so it could sit anywhere after authorizedRetrofit is assigned.
    this.announcementApi = DoubleCheck.provider(AnnouncementApiFactory.create(networkModuleParam, this.authorizedRetrofit));
    this.announcementRepository = DoubleCheck.provider(AnnouncementRepositoryFactory.create(this.appContext, announcementApi, this.primaryErrorMapper, this.secondaryErrorMapper));
    this.announcementService = DoubleCheck.provider(AnnouncementServiceFactory.create(this.announcementRepository, this.settingsStore));
  }

  /**
   * Each factory method returns a new stateless factory, and each create() on it builds a new
   * injector with fresh per-injector caches. Reuse one injector to share those services between
   * targets.
   */
  @Override
  public MobileVerificationInjector.Factory mobileVerificationFactory() {
    return new MobileVerificationInjectorFactory();
  }

  @Override
  public AccountInjector.Factory accountFactory() {
    return new AccountInjectorFactory();
  }

  @Override
  public VerificationInjector.Factory emailVerificationFactory() {
    return new VerificationInjectorFactory();
  }

  @Override
  public HelperInjector.Factory startupFactory() {
    return new HelperInjectorFactory();
  }

  @Override
  public PaymentInjector.Factory paymentFactory() {
    return new PaymentInjectorFactory();
  }

  @Override
  public RecoverAccountInjector.Factory recoverAccountFactory() {
    return new RecoverAccountInjectorFactory();
  }

  @Override
  public BusinessStoresInjector.Factory businessFactory() {
    return new BusinessStoresInjectorFactory();
  }

  @Override
  public MainInjector.Factory mainViewFactory() {
    return new MainInjectorFactory();
  }

  @Override
  public SignOutInjector.Factory signOutFactory() {
    return new SignOutInjectorFactory();
  }

  @Override
  public CheckoutSuccessInjector.Factory checkoutFactory() {
    return new CheckoutSuccessInjectorFactory();
  }

  /**
   * Inner, non-static factories bind each injector they create to this component, so the injector
   * reads this component's providers.
   */
  private final class BusinessStoresInjectorFactory implements BusinessStoresInjector.Factory {
    @Override
    public BusinessStoresInjector create() {
      return new BusinessStoresInjectorImpl();
    }
  }

  private final class RecoverAccountInjectorFactory implements RecoverAccountInjector.Factory {
    @Override
    public RecoverAccountInjector create() {
      return new RecoverAccountInjectorImpl();
    }
  }

  private final class MainInjectorFactory implements MainInjector.Factory {
    @Override
    public MainInjector create() {
      return new MainInjectorImpl();
    }
  }

  private final class MobileVerificationInjectorFactory implements MobileVerificationInjector.Factory {
    @Override
    public MobileVerificationInjector create() {
      return new MobileVerificationInjectorImpl();
    }
  }

  private final class SignOutInjectorFactory implements SignOutInjector.Factory {
    @Override
    public SignOutInjector create() {
      return new SignOutInjectorImpl();
    }
  }

  private final class AccountInjectorFactory implements AccountInjector.Factory {
    @Override
    public AccountInjector create() {
      return new AccountInjectorImpl();
    }
  }

  private final class VerificationInjectorFactory implements VerificationInjector.Factory {
    @Override
    public VerificationInjector create() {
      return new VerificationInjectorImpl();
    }
  }

  private final class PaymentInjectorFactory implements PaymentInjector.Factory {
    @Override
    public PaymentInjector create() {
      return new PaymentInjectorImpl();
    }
  }

  private final class CheckoutSuccessInjectorFactory implements CheckoutSuccessInjector.Factory {
    @Override
    public CheckoutSuccessInjector create() {
      return new CheckoutSuccessInjectorImpl();
    }
  }

  private final class HelperInjectorFactory implements HelperInjector.Factory {
    @Override
    public HelperInjector create() {
      return new HelperInjectorImpl();
    }
  }

  /**
   * Static because it runs before any component exists; it only collects the Context.
   */
  private static final class BuilderImpl implements AppComponent.Builder {
    /**
     * Null until withContext is called.
     */
    private Context context;

    @Override
    public BuilderImpl withContext(Context context) {
      // checkNotNull throws a NullPointerException on a null Context, so the failure is reported
      // at the call that passed it rather than later in build.
      this.context = Preconditions.<Context>checkNotNull(context);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when withContext was never called.
      Preconditions.<Context>checkBuilderRequirement(this.context, Context.class);
      // New module and GsonFactory instances on every build, so calling build twice yields two
      // independent graphs.
      return new AppComponentImpl(new NetworkModule(), new AppModule(), new GsonFactory(), this.context);
    }
  }

  /**
   * Injects store-list screens, the throttling helper and the starter screen. Each target gets a
   * new BusinessStoreViewModel, while the ConsumerAccountService is cached for this injector
   * instance.
   */
  private final class BusinessStoresInjectorImpl implements BusinessStoresInjector {
    /**
     * Cached per injector instance: StarterActivity targets injected through this same injector
     * share one ConsumerAccountService, and another injector instance holds a different one.
     */
    private Provider<ConsumerAccountService> consumerAccountServiceProvider;

    private BusinessStoresInjectorImpl() {
      initialize();
    }

    /**
     * Not cached: each call constructs a new BusinessStoreViewModel from the outer cached services
     * and a new OrderHeadConfigChecker. Two screens injected by one injector therefore never share
     * a view model.
     */
    private BusinessStoreViewModel createStoreHelper() {
      return new BusinessStoreViewModel(context, businessService.get(), checkoutService.get(), mainViewModel.get(), new OrderHeadConfigChecker());
    }

    private void initialize() {
      // Built on the app-wide mainViewModel provider, so this per-injector service and the main
      // screen use the same MainViewModel.
      this.consumerAccountServiceProvider = DoubleCheck.provider(ConsumerAccountServiceFactory.create(appContext, mainViewModel));
    }

    private BusinessStoresActivity injectBusinessStoresImpl(BusinessStoresActivity instance) {
      // Each injection call creates a new BusinessStoreViewModel, so re-injecting an activity
      // replaces its previous view model with a fresh one.
      BusinessStoresMembersInjector.injectBusinessStoreViewModel(instance, createStoreHelper());
      return instance;
    }

    private BusinessStoresSortedActivity injectBusinessStoresSortedImpl(
        BusinessStoresSortedActivity instance) {
      BusinessStoresSortedMembersInjector.injectBusinessStoreViewModel(instance, createStoreHelper());
      return instance;
    }

    private OrderThrottlingHelper injectThrottlingHelperImpl(OrderThrottlingHelper instance) {
      OrderThrottlingHelper_MembersInjector.injectBusinessStoreViewModel(instance, createStoreHelper());
      return instance;
    }

    /**
     * Sets the same two fields, built the same way, as AccountInjectorImpl's injectStarterImpl;
     * only the ConsumerAccountService cache differs, since each injector owns its own.
     */
    private StarterActivity injectStarterImpl(StarterActivity instance) {
      StarterMembersInjector.injectBusinessStoreViewModel(instance, createStoreHelper());
      StarterMembersInjector.injectConsumerAccountService(instance, this.consumerAccountServiceProvider.get());
      return instance;
    }

    /**
     * The public methods delegate to the private variants and drop the returned instance.
     */
    @Override
    public void injectBusinessStores(BusinessStoresActivity activity) {
      injectBusinessStoresImpl(activity);
    }

    @Override
    public void injectBusinessStoresSorted(BusinessStoresSortedActivity activity) {
      injectBusinessStoresSortedImpl(activity);
    }

    @Override
    public void injectStarter(StarterActivity activity) {
      injectStarterImpl(activity);
    }

    @Override
    public void injectThrottlingHelper(OrderThrottlingHelper helper) {
      injectThrottlingHelperImpl(helper);
    }
  }

  /**
   * Holds no per-injector state, so its constructor has nothing to initialize.
   */
  private final class SignOutInjectorImpl implements SignOutInjector {
    private SignOutInjectorImpl() {
    }

    private SignOutActivity injectSignOutImpl(SignOutActivity instance) {
      // Sign-out receives the app-wide MainViewModel, the same instance MainActivity gets.
      SignOutMembersInjector.injectMainViewModel(instance, mainViewModel.get());
      return instance;
    }

    @Override
    public void injectSignOut(SignOutActivity activity) {
      injectSignOutImpl(activity);
    }
  }

  /**
   * Injects sign-in, sign-up, starter and account settings targets; the two services below are
   * cached per instance of this injector.
   */
  private final class AccountInjectorImpl implements AccountInjector {
    /**
     * Shared by the account details, profile widget, change password, delete account, sign-in,
     * sign-up and starter targets injected through this instance.
     */
    private Provider<ConsumerAccountService> profileHelper;

    /**
     * SignInSignUpService built on the app-wide authService provider, shared by sign-in and
     * sign-up within this injector.
     */
    private Provider<SignInSignUpService> authHelper;

    private AccountInjectorImpl() {
      initialize();
    }

    /**
     * Builds a new BusinessStoreViewModel on every call, exactly as createStoreHelper in
     * BusinessStoresInjectorImpl does.
     */
    private BusinessStoreViewModel createStarterHelper() {
      return new BusinessStoreViewModel(context, businessService.get(), checkoutService.get(), mainViewModel.get(), new OrderHeadConfigChecker());
    }

    private void initialize() {
      this.profileHelper = DoubleCheck.provider(ConsumerAccountServiceFactory.create(appContext, mainViewModel));
      this.authHelper = DoubleCheck.provider(SignInSignUpServiceFactory.create(authService, appContext));
    }

    private AccountDetailsActivity injectAccountDetailsImpl(AccountDetailsActivity instance) {
      AccountDetailsMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    private ProfileWidget injectProfileWidgetImpl(ProfileWidget instance) {
      ProfileWidgetMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    private ChangePasswordActivity injectChangePasswordImpl(ChangePasswordActivity instance) {
      ChangePasswordMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    private DeleteAccountActivity injectDeleteAccountImpl(DeleteAccountActivity instance) {
      DeleteAccountMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    /**
     * Sign-in gets the per-injector SignInSignUpService and ConsumerAccountService, plus the
     * app-wide AuthService directly.
     */
    private SignInActivity injectSignInImpl(SignInActivity instance) {
      SignInMembersInjector.injectSignInSignUpService(instance, authHelper.get());
      SignInMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      SignInMembersInjector.injectAuthService(instance, authService.get());
      return instance;
    }

    /**
     * Sign-up gets the same two per-injector services as sign-in but no AuthService.
     */
    private SignUpActivity injectSignUpImpl(SignUpActivity instance) {
      SignUpMembersInjector.injectSignInSignUpService(instance, authHelper.get());
      SignUpMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    private StarterActivity injectStarterImpl(StarterActivity instance) {
      StarterMembersInjector.injectBusinessStoreViewModel(instance, createStarterHelper());
      StarterMembersInjector.injectConsumerAccountService(instance, profileHelper.get());
      return instance;
    }

    @Override
    public void injectAccountDetails(AccountDetailsActivity activity) {
      injectAccountDetailsImpl(activity);
    }

    @Override
    public void injectProfileWidget(ProfileWidget widget) {
      injectProfileWidgetImpl(widget);
    }

    @Override
    public void injectChangePassword(ChangePasswordActivity activity) {
      injectChangePasswordImpl(activity);
    }

    @Override
    public void injectDeleteAccount(DeleteAccountActivity activity) {
      injectDeleteAccountImpl(activity);
    }

    @Override
    public void injectSignIn(SignInActivity activity) {
      injectSignInImpl(activity);
    }

    @Override
    public void injectSignUp(SignUpActivity activity) {
      injectSignUpImpl(activity);
    }

    @Override
    public void injectStarter(StarterActivity activity) {
      injectStarterImpl(activity);
    }
  }

  /**
   * Injects checkout-success targets; its rewards repository and PaymentService are cached per
   * instance of this injector.
   */
  private final class CheckoutSuccessInjectorImpl implements CheckoutSuccessInjector {
    /**
     * An app.services.RewardsRepository built on the app-wide rewardsService, distinct from the
     * app.data repository type of the same simple name.
     */
    private Provider<app.services.RewardsRepository> rewardsRepositoryProvider;

    /**
     * Used only for CartFragment in this injector.
     */
    private Provider<PaymentService> paymentServiceProvider;

    private CheckoutSuccessInjectorImpl() {
      initialize();
    }

    private void initialize() {
      this.rewardsRepositoryProvider = DoubleCheck.provider(app.services.RewardsRepositoryFactory.create(appContext, rewardsService));
      this.paymentServiceProvider = DoubleCheck.provider(PaymentServiceFactory.create(appContext, checkoutService));
    }

    private CheckoutSuccessActivity injectCheckoutSuccessImpl(CheckoutSuccessActivity instance) {
      CheckoutSuccessMembersInjector.injectRewardsRepository(instance, rewardsRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets the same fields as PaymentInjectorImpl's injectCartFragmentImpl. Each injector owns
     * separate instances, so the injector used decides which PaymentService and rewards repository
     * a fragment shares.
     */
    private CartFragment injectCartFragmentImpl(CartFragment instance) {
      CartFragmentMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      CartFragmentMembersInjector.injectRewardsRepository(instance, rewardsRepositoryProvider.get());
      return instance;
    }

    /**
     * The rewards fragment shares this injector's rewards repository with CheckoutSuccessActivity
     * and CartFragment.
     */
    private RewardsV2Fragment injectRewardsV2FragmentImpl(RewardsV2Fragment instance) {
      RewardsV2FragmentMembersInjector.injectRewardsRepository(instance, rewardsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void injectCartFragment(CartFragment fragment) {
      injectCartFragmentImpl(fragment);
    }

    @Override
    public void injectCheckoutSuccess(CheckoutSuccessActivity activity) {
      injectCheckoutSuccessImpl(activity);
    }

    @Override
    public void injectRewardsV2Fragment(RewardsV2Fragment fragment) {
      injectRewardsV2FragmentImpl(fragment);
    }
  }

  /**
   * Stateless; it only hands out the app-wide MainViewModel.
   */
  private final class MainInjectorImpl implements MainInjector {
    private MainInjectorImpl() {
    }

    private MainActivity injectMainImpl(MainActivity instance) {
      MainMembersInjector.injectMainViewModel(instance, mainViewModel.get());
      return instance;
    }

    @Override
    public void injectMain(MainActivity activity) {
      injectMainImpl(activity);
    }
  }

  private final class MobileVerificationInjectorImpl implements MobileVerificationInjector {
    /**
     * Cached per injector, so the verification and confirm screens injected through one instance
     * share one MobileVerificationService.
     */
    private Provider<MobileVerificationService> mobileHelper;

    private MobileVerificationInjectorImpl() {
      initialize();
    }

    private void initialize() {
      // Built on the app-wide mainViewModel provider together with the Context.
      this.mobileHelper = DoubleCheck.provider(MobileVerificationServiceFactory.create(appContext, mainViewModel));
    }

    private MobileNumberVerificationActivity injectMobileVerificationImpl(
        MobileNumberVerificationActivity instance) {
      MobileNumberVerificationMembersInjector.injectMobileVerificationService(instance, mobileHelper.get());
      return instance;
    }

    private MobileNumberVerificationConfirmActivity injectMobileConfirmImpl(
        MobileNumberVerificationConfirmActivity instance) {
      MobileNumberVerificationConfirmMembersInjector.injectMobileVerificationService(instance, mobileHelper.get());
      return instance;
    }

    @Override
    public void injectMobileConfirm(MobileNumberVerificationConfirmActivity activity) {
      injectMobileConfirmImpl(activity);
    }

    @Override
    public void injectMobileVerification(MobileNumberVerificationActivity activity) {
      injectMobileVerificationImpl(activity);
    }
  }

  private final class VerificationInjectorImpl implements VerificationInjector {
    /**
     * Cached per injector: the email verification and confirm screens injected through one
     * instance share one EmailVerificationService.
     */
    private Provider<EmailVerificationService> verificationHelper;

    private VerificationInjectorImpl() {
      initialize();
    }

    private void initialize() {
      this.verificationHelper = DoubleCheck.provider(EmailVerificationServiceFactory.create(appContext, mainViewModel));
    }

    private EmailVerificationActivity injectEmailVerificationImpl(EmailVerificationActivity instance) {
      EmailVerificationMembersInjector.injectEmailVerificationService(instance, verificationHelper.get());
      return instance;
    }

    private EmailVerificationConfirmActivity injectEmailConfirmImpl(
        EmailVerificationConfirmActivity instance) {
      EmailVerificationConfirmMembersInjector.injectEmailVerificationService(instance, verificationHelper.get());
      return instance;
    }

    @Override
    public void injectEmailVerification(EmailVerificationActivity activity) {
      injectEmailVerificationImpl(activity);
    }

    @Override
    public void injectEmailConfirm(EmailVerificationConfirmActivity activity) {
      injectEmailConfirmImpl(activity);
    }
  }

  /**
   * Implements RecoverAccountInjector: the recover-account screens, plus SignIn and SignUp with the same
   * fields AccountInjectorImpl sets.
   */
  private final class RecoverAccountInjectorImpl implements RecoverAccountInjector {
    /**
     * This injector's own SignInSignUpService, separate from the one AccountInjectorImpl caches,
     * shared by both recover screens, sign-in and sign-up.
     */
    private Provider<SignInSignUpService> recoverHelper;

    /**
     * Per-injector ConsumerAccountService given to sign-in and sign-up only; the recover screens
     * do not receive it.
     */
    private Provider<ConsumerAccountService> recoverSignInHelper;

    private RecoverAccountInjectorImpl() {
      initialize();
    }

    private void initialize() {
      // Built from the same app-wide authService and Context as AccountInjectorImpl's authHelper,
      // but as a separate cached instance.
      this.recoverHelper = DoubleCheck.provider(SignInSignUpServiceFactory.create(authService, appContext));
      this.recoverSignInHelper = DoubleCheck.provider(ConsumerAccountServiceFactory.create(appContext, mainViewModel));
    }

    private RecoverAccountActivity injectRecoverAccountImpl(RecoverAccountActivity instance) {
      RecoverAccountMembersInjector.injectSignInSignUpService(instance, recoverHelper.get());
      return instance;
    }

    private RecoverAccountV2Activity injectRecoverAccountV2Impl(RecoverAccountV2Activity instance) {
      RecoverAccountV2MembersInjector.injectSignInSignUpService(instance, recoverHelper.get());
      return instance;
    }

    /**
     * Same three fields as AccountInjectorImpl's sign-in injection; only the two per-injector
     * services come from this injector's caches.
     */
    private SignInActivity injectRecoverSignInImpl(SignInActivity instance) {
      SignInMembersInjector.injectSignInSignUpService(instance, recoverHelper.get());
      SignInMembersInjector.injectConsumerAccountService(instance, recoverSignInHelper.get());
      SignInMembersInjector.injectAuthService(instance, authService.get());
      return instance;
    }

    private SignUpActivity injectRecoverSignUpImpl(SignUpActivity instance) {
      SignUpMembersInjector.injectSignInSignUpService(instance, recoverHelper.get());
      SignUpMembersInjector.injectConsumerAccountService(instance, recoverSignInHelper.get());
      return instance;
    }

    @Override
    public void injectSignIn(SignInActivity activity) {
      injectRecoverSignInImpl(activity);
    }

    @Override
    public void injectSignUp(SignUpActivity activity) {
      injectRecoverSignUpImpl(activity);
    }

    @Override
    public void injectRecoverAccountV2(RecoverAccountV2Activity activity) {
      injectRecoverAccountV2Impl(activity);
    }

    @Override
    public void injectRecoverAccount(RecoverAccountActivity activity) {
      injectRecoverAccountImpl(activity);
    }
  }

  /**
   * Injects payment targets; every target injected through one instance shares that instance's
   * PaymentService.
   */
  private final class PaymentInjectorImpl implements PaymentInjector {
    /**
     * Given to all six targets this injector handles: cart and payment fragments, payment helper,
     * checkout screen and both payment-complete screens.
     */
    private Provider<PaymentService> paymentServiceProvider;

    /**
     * Only CartFragment receives this rewards repository here.
     */
    private Provider<app.services.RewardsRepository> rewardsRepositoryProvider;

    private PaymentInjectorImpl() {
      initialize();
    }

    /**
     * Creates a new BusinessStoreViewModel per call; only PaymentFragment uses it, so each
     * injected payment fragment gets its own.
     */
    private BusinessStoreViewModel createHelper() {
      return new BusinessStoreViewModel(context, businessService.get(), checkoutService.get(), mainViewModel.get(), new OrderHeadConfigChecker());
    }

    private void initialize() {
      // Built on the app-wide checkoutService provider, so all per-injector PaymentServices share
      // one CheckoutService.
      this.paymentServiceProvider = DoubleCheck.provider(PaymentServiceFactory.create(appContext, checkoutService));
      this.rewardsRepositoryProvider = DoubleCheck.provider(app.services.RewardsRepositoryFactory.create(appContext, rewardsService));
    }

    private PaymentHelper injectPaymentHelperImpl(PaymentHelper instance) {
      PaymentHelperMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      return instance;
    }

    private JalrivikPgwPaymentCompleteActivity injectPgwImpl(
        JalrivikPgwPaymentCompleteActivity instance) {
      JalrivikPgwPaymentCompleteMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      return instance;
    }

    private CheckoutActivity2 injectPaymentWidgetImpl(CheckoutActivity2 instance) {
      CheckoutActivity2MembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      return instance;
    }

    /**
     * The payment fragment gets the shared per-injector PaymentService plus its own fresh view
     * model.
     */
    private PaymentFragment injectPaymentFragmentImpl(PaymentFragment instance) {
      PaymentFragmentMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      PaymentFragmentMembersInjector.injectBusinessStoreViewModel(instance, createHelper());
      return instance;
    }

    private CartFragment injectCartFragmentImpl(CartFragment instance) {
      CartFragmentMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      CartFragmentMembersInjector.injectRewardsRepository(instance, rewardsRepositoryProvider.get());
      return instance;
    }

    private PayCorpPaymentCompleteActivity injectPayCorpImpl(
        PayCorpPaymentCompleteActivity instance) {
      PayCorpPaymentCompleteMembersInjector.injectPaymentService(instance, paymentServiceProvider.get());
      return instance;
    }

    @Override
    public void injectCartFragment(CartFragment fragment) {
      injectCartFragmentImpl(fragment);
    }

    @Override
    public void injectPayCorpPaymentComplete(PayCorpPaymentCompleteActivity activity) {
      injectPayCorpImpl(activity);
    }

    @Override
    public void injectPaymentFragment(PaymentFragment fragment) {
      injectPaymentFragmentImpl(fragment);
    }

    @Override
    public void injectPaymentHelper(PaymentHelper helper) {
      injectPaymentHelperImpl(helper);
    }

    @Override
    public void injectJalrivikPgwPaymentComplete(JalrivikPgwPaymentCompleteActivity activity) {
      injectPgwImpl(activity);
    }

    @Override
    public void injectPaymentWidget(CheckoutActivity2 widget) {
      injectPaymentWidgetImpl(widget);
    }
  }

  /**
   * Supplies category list fragments with an announcement service cached per injector instance.
   */
  private final class HelperInjectorImpl implements HelperInjector {
    /**
     * app.services.AnnouncementService, built on the app-wide app.service.AnnouncementService
     * provider.
     */
    private Provider<app.services.AnnouncementService> announcementServiceProvider;

    private HelperInjectorImpl() {
      initialize();
    }

    private void initialize() {
      // Cached per injector, so fragments injected through one HelperInjector share one instance.
      this.announcementServiceProvider = DoubleCheck.provider(app.services.AnnouncementServiceFactory.create(announcementService));
    }

    private CategoryListFragment applyHelper(CategoryListFragment instance) {
      CategoryListFragmentMembersInjector.injectAnnouncementService(instance, announcementServiceProvider.get());
      return instance;
    }

    @Override
    public void injectHelper(CategoryListFragment fragment) {
      applyHelper(fragment);
    }
  }
}
