package app.di;

import io.jalrivik.basic.activity.MainActivity;

/**
 * Injects the app-wide MainViewModel into MainActivity.
 */
public interface MainInjector {
    interface Factory {
        MainInjector create();
    }
    void injectMain(MainActivity activity);
}
