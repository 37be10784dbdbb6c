package io.jalrivik.basic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

import app.checkout.AppPreferences;
import app.errors.AppError;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's screens. A screen that enables the navigation drawer gets its layout placed
 * inside a drawer holding the app's navigation menu.
 */
public class BaseActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected boolean isNavigationDrawerEnabled() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!isNavigationDrawerEnabled()) {
            super.setContentView(layoutResID);
            return;
        }
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_drawer, null);
        FrameLayout contentFrame = (FrameLayout) drawerLayout.findViewById(R.id.baseContentFrame);
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
        navigationView = (NavigationView) drawerLayout.findViewById(R.id.baseNavigationView);
        super.setContentView(drawerLayout);
    }

    protected NavigationView getNavigationView() {
        return navigationView;
    }

    protected void openNavigationDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected boolean isNavigationDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void closeNavigationDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (isNavigationDrawerOpen()) {
            closeNavigationDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Runs the request in the background and hands its answer to the screen on the main thread,
     * unless the screen has been destroyed by then.
     */
    protected <T> void request(Single<T> request, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    protected void request(Completable request, Action onComplete, Consumer<Throwable> onError) {
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onComplete, onError));
    }

    /**
     * Swaps the view for the screen's progress circle while a request runs, and back.
     */
    protected void showProgress(View view, boolean inProgress) {
        view.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        findViewById(R.id.progressCircle).setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves for the store list when the business has several stores, else for the main screen,
     * closing the screens that led here.
     */
    protected void startHomeScreen() {
        Intent intent = new Intent(this, AppPreferences.isMultiStoreBusiness(getApplicationContext())
                ? BusinessStoresActivity.class : MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Shows the error's message in the app's failure dialog.
     */
    public void showError(AppError error) {
        AppPreferences.showConfirmDialog(null, error.getDisplayMessage(), null, this,
                AppPreferences.ConfirmStatus.FAILURE, null, null, null);
    }

    /**
     * Shows an error with one of the codes on the field it concerns, any other in the dialog.
     */
    protected void showError(AppError error, EditText field, String... codes) {
        if (Arrays.asList(codes).contains(error.getErrorCode())) {
            field.requestFocus();
            field.setError(error.getDisplayMessage());
        } else {
            showError(error);
        }
    }
}
