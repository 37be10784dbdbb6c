package app.data;

import android.content.Context;

import app.network.CheckoutApi;
import app.network.PromoCodeApi;

import ta.a_2;

import y7.b_2;

import app.errorhandling.ErrorMapper;

/**
 * Provider-backed factory for PaymentRepository. get() reads all five providers on each call and
 * constructs a new PaymentRepository every time. Whether instances are shared depends on the
 * providers.
 */
public final class PaymentRepositoryFactory implements b_2<PaymentRepository> {
    private final a_2<Context> contextProvider;

    private final a_2<CheckoutApi> serviceProvider;
    private final a_2<PromoCodeApi> promoServiceProvider;
    private final a_2<ErrorMapper> errorHandlerProvider;
    /**
     * This has the same type as errorHandlerProvider, so a swap compiles silently. Keep the order
     * matched across the constructor, newInstance, providePaymentRepository and the
     * PaymentRepository constructor.
     */
    private final a_2<ErrorMapper> responseErrorHandlerProvider;

    public PaymentRepositoryFactory(a_2<Context> contextProvider,
                                    a_2<CheckoutApi> serviceProvider,
                                    a_2<PromoCodeApi> promoServiceProvider,
                                    a_2<ErrorMapper> errorHandlerProvider,
                                    a_2<ErrorMapper> responseErrorHandlerProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.promoServiceProvider = promoServiceProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.responseErrorHandlerProvider = responseErrorHandlerProvider;
    }

    public static PaymentRepositoryFactory newInstance(a_2<Context> contextProvider,
                                                       a_2<CheckoutApi> serviceProvider,
                                                       a_2<PromoCodeApi> promoServiceProvider,
                                                       a_2<ErrorMapper> errorHandlerProvider,
                                                       a_2<ErrorMapper> responseErrorHandlerProvider) {
        return new PaymentRepositoryFactory(contextProvider,
                serviceProvider,
                promoServiceProvider,
                errorHandlerProvider,
                responseErrorHandlerProvider);
    }

    /**
     * Static, so a PaymentRepository can be built straight from resolved values without creating a
     * factory.
     */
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
        return providePaymentRepository(contextProvider.get(),
                serviceProvider.get(),
                promoServiceProvider.get(),
                errorHandlerProvider.get(),
                responseErrorHandlerProvider.get());
    }
}
