package io.jalrivik.basic.activity;

import app.service.MainViewModel;

/**
 * Sets the injected fields of MainActivity.
 */
public final class MainMembersInjector {

    public static void injectMainViewModel(MainActivity instance, MainViewModel mainViewModel) {
        instance.mainViewModel = mainViewModel;
    }
}
