/*
 * Runs the main screen as a host that swaps one fragment at a time into main_content_layout.
 * Drawer selections, the starting or a new intent, and public calls from the sections all end in
 * showSection or showFragment. Those clear the fragment back stack, set the title, check the
 * matching drawer entry and record it in currentItemId. onBackPressed reads currentItemId to step
 * back to home first, and onResume re-applies the drawer entries' visibility from the sign-in
 * state and store settings.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import javax.inject.Inject;

import app.cart.CartFragment;
import app.cart.CategoryListFragment;
import app.cart.FavouritesFragment;
import app.cart.GroupOrderingFragment;
import app.cart.MerchantViewFragment;
import app.cart.NotificationsFragment;
import app.cart.PurchaseHistoryFragment;
import app.cart.RewardsFragment;
import app.cart.RewardsV2Fragment;
import app.checkout.AppPreferences;
import app.checkout.AppPreferences.HomeSection;
import app.checkout.RefundPolicyDialog;
import app.service.MainViewModel;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.settings.AccountDetailsActivity;
import io.jalrivik.basic.activity.settings.ChangePasswordActivity;
import io.jalrivik.basic.activity.settings.DeleteAccountActivity;
import io.jalrivik.basic.rest.domain.MerchantConfiguration;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The main screen: hosts the home sections in main_content_layout and offers them, the account
 * screens, the store list and signing in or out in the navigation drawer. The section shown first
 * comes from the starting intent (MAIN_ACTIVITY_FRAG_INTENT, SHOW_MY_CART, SHOW_NOTIFICATIONS).
 */
public class MainActivity extends BaseActivity {

    @Inject
    MainViewModel mainViewModel;

    /**
     * Drawer entry id of the shown section, or 0 for a merchant view; onBackPressed compares it
     * with nav_home.
     */
    private int currentItemId;
    /**
     * The merchant drawer entries use their index in this list as their id, so the list must stay
     * as loaded while the drawer shows them.
     */
    private List<MerchantConfiguration> merchantConfigurations;

    @Override
    protected boolean isNavigationDrawerEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.mainViewFactory().create().injectMain(this);
        // Injection runs before super.onCreate, so mainViewModel is set before any base-class
        // setup runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        NavigationView navigationView = getNavigationView();
        merchantConfigurations = AppPreferences.loadMerchantConfigurations(this);
        Menu menu = navigationView.getMenu();
        // Each merchant configuration becomes a drawer entry whose item id is its list index, so
        // the third one gets id 2; onNavigationItemSelected maps the id back through the list.
        for (int i = 0; i < merchantConfigurations.size(); i++) {
            menu.add(R.id.nav_group_merchant, i, Menu.NONE, merchantConfigurations.get(i).getTitle());
        }
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        // On recreation the fragment manager restores the shown fragment itself, so the intent is
        // applied only on a fresh start.
        if (savedInstanceState == null) {
            showSectionFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads, and the new intent's section replaces
        // the one shown.
        setIntent(intent);
        showSectionFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, since the sign-in, sign-out and account screens started from the
        // drawer can change what it should show.
        updateNavigationMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openNavigationDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back takes the default handling when the drawer is open, a back stack entry exists or
        // home is shown; from any other section it first returns home. For example: cart, back
        // gives home, back again gives default handling.
        if (isNavigationDrawerOpen() || getSupportFragmentManager().getBackStackEntryCount() > 0
                || currentItemId == R.id.nav_home) {
            super.onBackPressed();
        } else {
            showSection(HomeSection.HOME);
        }
    }

    /**
     * Opens the cart (the cart buttons of the home sections call this).
     */
    public void openCart() {
        showSection(HomeSection.CART);
    }

    /**
     * Opens the store's categories to order from.
     */
    public void openPreOrderFragment() {
        showSection(HomeSection.HOME);
    }

    private void showSectionFromIntent(Intent intent) {
        // SHOW_MY_CART wins over SHOW_NOTIFICATIONS when both are present, and only their presence
        // counts, not their values.
        if (intent.hasExtra("SHOW_MY_CART")) {
            showSection(HomeSection.CART);
        } else if (intent.hasExtra("SHOW_NOTIFICATIONS")) {
            showNotifications();
        } else {
            String requested = intent.getStringExtra("MAIN_ACTIVITY_FRAG_INTENT");
            // An empty or missing name means home. Any other value must exactly match a
            // HomeSection constant name, because valueOf throws IllegalArgumentException
            // otherwise.
            showSection(TextUtils.isEmpty(requested) ? HomeSection.HOME : HomeSection.valueOf(requested));
        }
    }

    private void showSection(HomeSection section) {
        // HOME and any section without its own case fall to the default. Both rewards kinds check
        // the same drawer entry.
        switch (section) {
            case CART:
                showFragment(CartFragment.newInstance(), getString(R.string.title_pre_order), R.id.nav_cart);
                break;
            case PURCHASE_HISTORY:
                showFragment(PurchaseHistoryFragment.newInstance(), getString(R.string.title_purchase_history),
                        R.id.nav_purchase_history);
                break;
            case MY_REWARDS:
                showFragment(RewardsFragment.newInstance(), getString(R.string.title_my_rewards), R.id.nav_rewards);
                break;
            case REWARDS_V2:
                showFragment(RewardsV2Fragment.newInstance(), getString(R.string.title_my_rewards), R.id.nav_rewards);
                break;
            case GROUP_ORDERING:
                showFragment(GroupOrderingFragment.newInstance(), getString(R.string.main_menu_group_ordering),
                        R.id.nav_group_ordering);
                break;
            default:
                // Titled with the preferred store's name, or with the app name when none is saved.
                String storeName = AppPreferences.getPreferredStoreName(this);
                showFragment(CategoryListFragment.newInstance(),
                        TextUtils.isEmpty(storeName) ? getString(R.string.app_name) : storeName, R.id.nav_home);
        }
    }

    private void showNotifications() {
        showFragment(NotificationsFragment.newInstance(), getString(R.string.user_notifications_screen_title),
                R.id.nav_notifications);
    }

    private void showMerchantView(MerchantConfiguration configuration) {
        MerchantViewFragment merchantView = MerchantViewFragment.newInstance();
        Bundle arguments = new Bundle();
        arguments.putString("MERCHANT_SETTING_URL", configuration.getUrl());
        arguments.putString("MERCHANT_SETTING_TITLE", configuration.getTitle());
        merchantView.setArguments(arguments);
        showFragment(merchantView, configuration.getTitle(), 0);
    }

    private void showFragment(Fragment fragment, String title, int menuItemId) {
        currentItemId = menuItemId;
        // Popping with a null name and INCLUSIVE clears the whole back stack. Each section then
        // replaces the last without stacking, and onBackPressed sees zero entries.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Replacing rather than adding removes the previous section's fragment, and the
        // transaction itself is not put on the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_layout, fragment)
                .commit();
        setTitle(title);
        // 0 marks a merchant view, which has no fixed drawer entry to check.
        if (menuItemId != 0) {
            getNavigationView().setCheckedItem(menuItemId);
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        closeNavigationDrawer();
        int id = item.getItemId();
        // The group is tested first because merchant entries use list indexes as ids, not resource
        // ids.
        if (item.getGroupId() == R.id.nav_group_merchant) {
            showMerchantView(merchantConfigurations.get(id));
        } else if (id == R.id.nav_home) {
            showSection(HomeSection.HOME);
        } else if (id == R.id.nav_cart) {
            showSection(HomeSection.CART);
        } else if (id == R.id.nav_favourites) {
            showFragment(FavouritesFragment.newInstance(), getString(R.string.main_menu_favourites), R.id.nav_favourites);
        } else if (id == R.id.nav_purchase_history) {
            showSection(HomeSection.PURCHASE_HISTORY);
        } else if (id == R.id.nav_rewards) {
            // REWARDS_V2 when the business reports a rewards provider name, otherwise MY_REWARDS.
            showSection(BusinessHelper.getRewardsProviderName(this).isPresent()
                    ? HomeSection.REWARDS_V2 : HomeSection.MY_REWARDS);
        } else if (id == R.id.nav_group_ordering) {
            showSection(HomeSection.GROUP_ORDERING);
        } else if (id == R.id.nav_notifications) {
            showNotifications();
        } else if (id == R.id.nav_stores) {
            // Separate screens open on top of this one, leaving the current section in place.
            startActivity(new Intent(this, BusinessStoresSortedActivity.class));
        } else if (id == R.id.nav_refund_policy) {
            RefundPolicyDialog.showRefundPolicy(this);
        } else if (id == R.id.nav_account_details) {
            startActivity(new Intent(this, AccountDetailsActivity.class));
        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (id == R.id.nav_delete_account) {
            startActivity(new Intent(this, DeleteAccountActivity.class));
        } else if (id == R.id.nav_sign_in) {
            startActivity(new Intent(this, SignInActivity.class));
        } else if (id == R.id.nav_sign_out) {
            startActivity(new Intent(this, SignOutActivity.class));
        } else {
            // Unknown entries report unhandled, though the drawer has already been asked to close.
            return false;
        }
        return true;
    }

    // Account entries follow the sign-in state; rewards, group ordering, the refund policy and the
    // store list follow the store's settings (the chosen store's info, else the business's).
    private void updateNavigationMenu() {
        Menu menu = getNavigationView().getMenu();
        boolean signedIn = mainViewModel.isUserLoggedIn();
        // Falls back to the business-wide info only when no preferred store info exists. The
        // fallback is fetched either way, because orElse takes an already computed value.
        BusinessInfo businessInfo = Optional.ofNullable(BusinessHelper.getPreferredBusinessInfo(this))
                .orElse(BusinessHelper.getBusinessInfo(this));
        menu.findItem(R.id.nav_rewards).setVisible(BusinessHelper.isRewardsEnabledBusiness(this));
        // With no info at all, group ordering and the refund policy stay hidden.
        menu.findItem(R.id.nav_group_ordering).setVisible(businessInfo != null && businessInfo.isGroupOrderingEnabled());
        menu.findItem(R.id.nav_stores).setVisible(AppPreferences.isMultiStoreBusiness(this));
        // Visible only when some legal config is named exactly Refund.Policy.Link.
        menu.findItem(R.id.nav_refund_policy).setVisible(businessInfo != null && businessInfo.getLegalConfigs() != null
                && Stream.of(businessInfo.getLegalConfigs()).anyMatch(config -> "Refund.Policy.Link".equals(config.getName())));
        menu.findItem(R.id.nav_account_details).setVisible(signedIn);
        menu.findItem(R.id.nav_change_password).setVisible(signedIn);
        menu.findItem(R.id.nav_delete_account).setVisible(signedIn);
        menu.findItem(R.id.nav_sign_in).setVisible(!signedIn);
        menu.findItem(R.id.nav_sign_out).setVisible(signedIn);
    }
}
