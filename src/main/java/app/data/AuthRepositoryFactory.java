/*
 * Builds AuthRepository for Dagger from four providers. create only stores them. get pulls one
 * value from each provider and passes them to provideAuthRepository, which calls the constructor.
 * The static provideAuthRepository can also build a repository directly, without providers.
 */
package app.data;

import android.content.Context;

import app.network.AuthApi;

import javax.inject.Provider;

import dagger.internal.Factory;

import errors.ErrorMapper;

public final class AuthRepositoryFactory implements Factory<AuthRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<AuthApi> serviceProvider;
    /**
     * Both ErrorMapper providers share one type, so only position tells them apart. get must keep
     * passing this one third and responseErrorHandlerProvider fourth to match the AuthRepository
     * constructor.
     */
    private final Provider<ErrorMapper> errorHandlerProvider;
    private final Provider<ErrorMapper> responseErrorHandlerProvider;

    public AuthRepositoryFactory(Provider<Context> contextProvider,
                                 Provider<AuthApi> serviceProvider,
                                 Provider<ErrorMapper> errorHandlerProvider,
                                 Provider<ErrorMapper> responseErrorHandlerProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.responseErrorHandlerProvider = responseErrorHandlerProvider;
    }

    public static AuthRepositoryFactory create(Provider<Context> contextProvider,
                                                    Provider<AuthApi> serviceProvider,
                                                    Provider<ErrorMapper> errorHandlerProvider,
                                                    Provider<ErrorMapper> responseErrorHandlerProvider) {
        return new AuthRepositoryFactory(contextProvider,
                serviceProvider,
                errorHandlerProvider,
                responseErrorHandlerProvider);
    }

    public static AuthRepository provideAuthRepository(Context context,
                                                       AuthApi service,
                                                       ErrorMapper errorHandler,
                                                       ErrorMapper responseErrorHandler) {
        return new AuthRepository(context, service, errorHandler, responseErrorHandler);
    }

    @Override
    public AuthRepository get() {
        // Each call to get constructs a new AuthRepository. Whether its dependencies are shared
        // depends on what the providers return.
        return provideAuthRepository(contextProvider.get(),
                serviceProvider.get(),
                errorHandlerProvider.get(),
                responseErrorHandlerProvider.get());
    }
}
