/*
 * Builds PaymentRepository for Dagger from five providers. create only stores them. get pulls one
 * value from each provider and passes them to providePaymentRepository, which calls the
 * constructor. The static method can also build a repository directly, without providers.
 */
package app.data;

import android.content.Context;

import app.network.CheckoutApi;
import app.network.PromoCodeApi;

import javax.inject.Provider;

import dagger.internal.Factory;

import errors.ErrorMapper;

public final class PaymentRepositoryFactory implements Factory<PaymentRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<CheckoutApi> serviceProvider;
    /**
     * Supplies the API used only for promo reservation and cancellation.
     */
    private final Provider<PromoCodeApi> promoServiceProvider;
    /**
     * Has the same type as responseErrorHandlerProvider, so only argument position separates them.
     * get passes this one fourth and the other fifth to match the PaymentRepository constructor.
     */
    private final Provider<ErrorMapper> errorHandlerProvider;
    private final Provider<ErrorMapper> responseErrorHandlerProvider;

    public PaymentRepositoryFactory(Provider<Context> contextProvider,
                                    Provider<CheckoutApi> serviceProvider,
                                    Provider<PromoCodeApi> promoServiceProvider,
                                    Provider<ErrorMapper> errorHandlerProvider,
                                    Provider<ErrorMapper> responseErrorHandlerProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.promoServiceProvider = promoServiceProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.responseErrorHandlerProvider = responseErrorHandlerProvider;
    }

    /**
     * Static entry point that forwards its arguments, in the same order, to the constructor.
     */
    public static PaymentRepositoryFactory create(Provider<Context> contextProvider,
                                                       Provider<CheckoutApi> serviceProvider,
                                                       Provider<PromoCodeApi> promoServiceProvider,
                                                       Provider<ErrorMapper> errorHandlerProvider,
                                                       Provider<ErrorMapper> responseErrorHandlerProvider) {
        return new PaymentRepositoryFactory(contextProvider,
                serviceProvider,
                promoServiceProvider,
                errorHandlerProvider,
                responseErrorHandlerProvider);
    }

    public static PaymentRepository providePaymentRepository(Context context,
                                                             CheckoutApi service,
                                                             PromoCodeApi promoService,
                                                             ErrorMapper errorHandler,
                                                             ErrorMapper responseErrorHandler) {
        return new PaymentRepository(context,
                service,
                promoService,
                errorHandler,
                responseErrorHandler);
    }

    @Override
    public PaymentRepository get() {
        // Each get builds a new PaymentRepository and asks every provider for a value, so whether
        // dependencies are shared depends on the providers.
        return providePaymentRepository(contextProvider.get(),
                serviceProvider.get(),
                promoServiceProvider.get(),
                errorHandlerProvider.get(),
                responseErrorHandlerProvider.get());
    }
}
