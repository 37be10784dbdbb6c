package io.jalrivik.basic.activity;

import app.service.MainViewModel;

/**
 * Sets the injected fields of SignOutActivity.
 */
public final class SignOutMembersInjector {

    public static void injectMainViewModel(SignOutActivity instance, MainViewModel mainViewModel) {
        instance.mainViewModel = mainViewModel;
    }
}
