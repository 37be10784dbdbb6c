package app.data;

import android.content.Context;

import app.network.AuthApi;

import ta.a_2;

import y7.b_2;

import app.errorhandling.ErrorMapper;

/**
 * Provider-backed factory for AuthRepository. get() reads every provider on each call and builds a
 * new AuthRepository each time. Whether dependencies are shared depends on what the providers
 * return.
 */
public final class AuthRepositoryFactory implements b_2<AuthRepository> {
    private final a_2<Context> contextProvider;

    private final a_2<AuthApi> serviceProvider;
    private final a_2<ErrorMapper> errorHandlerProvider;
    /**
     * This has the same type as errorHandlerProvider, so the two are told apart only by position.
     * Keep the order aligned here, in newInstance and in provideAuthRepository.
     */
    private final a_2<ErrorMapper> responseErrorHandlerProvider;

    public AuthRepositoryFactory(a_2<Context> contextProvider,
                                 a_2<AuthApi> serviceProvider,
                                 a_2<ErrorMapper> errorHandlerProvider,
                                 a_2<ErrorMapper> responseErrorHandlerProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.responseErrorHandlerProvider = responseErrorHandlerProvider;
    }

    public static AuthRepositoryFactory newInstance(a_2<Context> contextProvider,
                                                    a_2<AuthApi> serviceProvider,
                                                    a_2<ErrorMapper> errorHandlerProvider,
                                                    a_2<ErrorMapper> responseErrorHandlerProvider) {
        return new AuthRepositoryFactory(contextProvider,
                serviceProvider,
                errorHandlerProvider,
                responseErrorHandlerProvider);
    }

    /**
     * Static, so a repository can be built from already-resolved values without a factory
     * instance.
     */
    public static AuthRepository provideAuthRepository(Context context,
                                                       AuthApi service,
                                                       ErrorMapper errorHandler,
                                                       ErrorMapper responseErrorHandler) {
        return new AuthRepository(context, service, errorHandler, responseErrorHandler);
    }

    @Override
    public AuthRepository get() {
        return provideAuthRepository(contextProvider.get(),
                serviceProvider.get(),
                errorHandlerProvider.get(),
                responseErrorHandlerProvider.get());
    }
}
