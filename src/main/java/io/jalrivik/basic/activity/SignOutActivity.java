/*
 * Runs the logout as soon as the screen is created, through the base class's request helper. Both
 * success and failure end in onSignedOut, which opens StarterActivity in a fresh task.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;
import app.databinding.SignOutScreenBinding;
import app.service.MainViewModel;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;

/**
 * Signs the user out at the store and on the device, then returns to the welcome screen. When the
 * store cannot be reached the session is still dropped on the device.
 */
public class SignOutActivity extends BaseActivity {

    @Inject
    MainViewModel mainViewModel;

    SignOutScreenBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.signOutFactory().create().injectSignOut(this);
        // The line above sets mainViewModel before the logout request at the end of this method
        // uses it.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.sign_out_screen, null, false);
        setContentView(binding.getRoot());
        binding.messageText.setText(R.string.sign_out_message);
        ImageLoader.load(this, R.drawable.starter_screen_bg, binding.backgroundImage);

        // On failure the stored user token, auth token and account details are cleared here, and
        // the flow then continues exactly as on success, so the user always lands on the welcome
        // screen.
        request(mainViewModel.logout(), this::onSignedOut, throwable -> {
            AppPreferences.clearUserToken(this);
            AppPreferences.clearAuthToken(this);
            AppPreferences.clearUserAccountDetails(this);
            onSignedOut();
        });
    }

    private void onSignedOut() {
        Intent intent = new Intent(this, StarterActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return to a
        // signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }
}
