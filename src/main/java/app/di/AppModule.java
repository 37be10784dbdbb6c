package app.di;

import android.content.Context;

import errors.ErrorMapper;

/**
 * The two error mappers the repositories chain: the primary one knows the Context for messages,
 * the secondary one resolves an error through the call's error resolver.
 */
public class AppModule {

    ErrorMapper providePrimaryErrorMapper(Context context) {
        return new ErrorMapper(context);
    }

    ErrorMapper provideSecondaryErrorMapper() {
        return new ErrorMapper();
    }
}
