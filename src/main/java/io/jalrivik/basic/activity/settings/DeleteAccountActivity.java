package io.jalrivik.basic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.rest.domain.ConsumerUserEntry;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Deletes (deactivates) the signed-in user's account after a confirmation, which also ends the
 * session, and returns to the welcome screen.
 */
public class DeleteAccountActivity extends BaseActivity {

    @Inject
    ConsumerAccountService consumerAccountService;

    Button deleteButton;
    ProgressBar progressBar;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectDeleteAccount(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        deleteButton = (Button) findViewById(R.id.deleteAccountBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onDeleteAccount(View view) {
        AppPreferences.showConfirmDialog(getString(R.string.delete_account_confirm_title),
                getString(R.string.delete_account_confirm_message), null, this,
                AppPreferences.ConfirmStatus.FAILURE, getString(R.string.delete_account_button_text),
                getString(R.string.cancel_button_text), v -> deleteAccount());
    }

    private void deleteAccount() {
        deleteButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        consumerAccountService.deactivateConsumer(new ConsumerDeactivateRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConsumerUserEntry>() {
                    @Override
                    public void onSuccess(ConsumerUserEntry entry) {
                        AppPreferences.showShortToast(getString(R.string.delete_account_success_message),
                                DeleteAccountActivity.this);
                        Intent intent = new Intent(DeleteAccountActivity.this, StarterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("DeleteAccountActivity", "Deleting the account failed", throwable);
                        deleteButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        showError(AppError.from(throwable, DeleteAccountActivity.this));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
