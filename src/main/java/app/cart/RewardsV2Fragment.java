/*
 * Shows the signed-in customer's reward points and the rewards they can redeem, or an enrollment
 * form when the stored account is not enrolled. onAttach injects the repository, and onCreateView
 * then reads the user token and starts the points request. CustomerPointsObserver branches on the
 * stored enrollment flag. When enrolled, it chains the rewards list request into
 * RewardsListObserver. Otherwise it wires the consent text and the enroll button, whose request
 * goes to CustomerCreationObserver. All three observers share the binding, the disposables and
 * availablePoints, and they update views on the main thread.
 */
package app.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapter.RewardsAdapter;

import app.data.SessionStore;

import app.checkout.AppPreferences;
import app.checkout.OrderHeadConfigChecker;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.response.AcceptRewardTermsResponse;
import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.RewardsListResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;

import java.text.NumberFormat;
import java.util.Locale;

import app.di.CheckoutSuccessInjector;

import app.databinding.AbstractRewardsBinding;

import app.services.RewardsRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.annimon.stream.Optional;

import io.reactivex.SingleObserver;

/**
 * Each observer is an inner class, so it reads the current binding when its response arrives
 * rather than the binding that existed when the request started.
 */
public class RewardsV2Fragment extends Fragment {
    /**
     * Every subscription made by the three observers below is added here through onSubscribe, and
     * cleared when the view is destroyed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The buttons of the most recently created view, which onResume updates.
     */
    private FloatingActionButton fabCart;
    private TextView cartItemCountView;
    /**
     * Replaced on every onCreateView, and read by every observer and click listener below.
     */
    AbstractRewardsBinding binding;
    private RecyclerView rewardsRecyclerView;
    /**
     * Filled by the members injector during onAttach, which runs before onCreateView uses it in
     * loadCustomerPoints.
     */
    RewardsRepository rewardsRepository;
    /**
     * Holds the default only until onCreateView reads the business currency symbol from
     * preferences.
     */
    String currencySymbol = "$";
    private OrderHeadConfigChecker featureChecker = new OrderHeadConfigChecker();
    /**
     * Read in onCreateView, where an empty string selects the sign-in path.
     */
    String userToken;

    private CheckoutSuccessInjector component;
    /**
     * Written from the points response just before the rewards list request starts, so
     * RewardsListObserver always hands the adapter the balance from that same response.
     */
    private int availablePoints;
    /**
     * Created in onCreateView, so saveRewardsEnrollment works only after a view has been built.
     */
    private SessionStore sessionManager;

    public static RewardsV2Fragment newInstance() {
        return new RewardsV2Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        JalrivikApp app = (JalrivikApp) context.getApplicationContext();
        // Creates a fresh checkout component for each attach and injects this fragment, which sets
        // rewardsRepository.
        this.component = app.appComponent.checkoutFactory().create();
        component.injectRewardsV2Fragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that vector drawables referenced by layouts inflated
        // afterwards can be resolved.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currencySymbol = AppPreferences.getBusinessCurrencySymbol(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.rewards_v2_main_view, container, false);
        this.userToken = AppPreferences.getUserToken(getActivity());

        // An empty user token means nobody is signed in, so no request is made and the guest is
        // sent to sign in first.
        if (!userToken.isEmpty()) {
            // Both points layouts stay hidden behind the fetching layout until
            // CustomerPointsObserver knows which one applies.
            binding.fivestarsPointsLayout.setVisibility(View.GONE);
            binding.pointsLayout.setVisibility(View.GONE);
            binding.fetchingRewardsLayout.setVisibility(View.VISIBLE);
            loadCustomerPoints();
        } else {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.REWARDS_V2.toString());
            startActivity(intent);
        }
        // The view is still built and returned below when sign-in is started, so these lookups run
        // on both paths.
        fabCart = (FloatingActionButton) binding.getRoot().findViewById(R.id.cartActionFab);
        cartItemCountView = (TextView) binding.getRoot().findViewById(R.id.cartItemCount);
        fabCart.setOnClickListener(v -> {
            // The click handler assumes the host activity is a MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.openCart();
        });

        // Initial enroll state: spinner hidden, button shown. After this, the button's enabled
        // state follows the consent checkbox.
        binding.fivestarsLoading.setVisibility(View.GONE);
        binding.enrollNowButton.setVisibility(View.VISIBLE);
        binding.rewardsConsentSelectionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On the path where the provider does not match, CustomerPointsObserver enables
                // the button directly, so the checkbox matters only when the consent layout is
                // shown.
                binding.enrollNowButton.setEnabled(isChecked);
            }
        });

        sessionManager = new SessionStore(getActivity());

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configured rewards tab name is used only when present and non-empty; otherwise the
        // title falls back to the default string resource.
        if ((BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity())).isPresent() && !(BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity()).get()).isEmpty()) {
            getActivity().setTitle(BusinessHelper.StoreFrontConfigs.getRewardsTabName(getActivity()).get());
        } else {
            getActivity().setTitle(R.string.title_my_rewards);
        }

        if (fabCart != null) {
            // Recomputed on every resume so the badge reflects items added elsewhere. For example,
            // 0 hides both the button and the badge, while 3 shows the badge with the text "3".
            int itemCount = CartHelper.getItemCount(getContext());
            if (itemCount == 0) {
                fabCart.setVisibility(View.GONE);
                cartItemCountView.setVisibility(View.GONE);
            } else {
                fabCart.setVisibility(View.VISIBLE);
                cartItemCountView.setText(String.valueOf(itemCount));
                cartItemCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests so that no late response writes into a destroyed view.
        // The composite itself stays usable for the next view's requests, unlike dispose.
        disposables.clear();
    }

    private void loadCustomerPoints() {
        // The network call runs on the IO scheduler and results come back on the main thread.
        // CustomerPointsObserver registers the subscription in disposables.
        rewardsRepository.getCustomerPoints()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CustomerPointsObserver());
    }

    public void setClickableSpans(String templateString, TextView textView, String[] textToClickify, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(templateString);
        for (int i = 0; i < textToClickify.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String clickText = textToClickify[i];
            int startPosition = templateString.indexOf(clickText);
            int endPosition = startPosition + clickText.length();
            spannableString.setSpan(clickableSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(getResources().getColor(R.color.theme_main_color));
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

    }

    /**
     * The dialog shows the loading layout first and swaps to the web view only once a page
     * finishes loading.
     */
    public void showTermsDialog(View view, String dialogUrl, String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.activity_fivestars_term_dialog, null);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        WebView webView = (WebView) dialogView.findViewById(R.id.urlFivestarsWebView);
        ImageView closeDialogBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        closeDialogBtn.setOnClickListener(v -> dialog.dismiss());

        LinearLayout loadingLayout = (LinearLayout) dialogView.findViewById(R.id.fivestarsLoading);
        LinearLayout webViewLayout = (LinearLayout) dialogView.findViewById(R.id.fivetstarWebView);
        loadingLayout.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load in this same WebView; returning true stops
                // the default handling.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("RewardsV2Fragment", "Finished loading URL: " + url);
                // This runs again for each page loaded from a followed link and simply reapplies
                // the loaded state.
                loadingLayout.setVisibility(View.GONE);
                webViewLayout.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(dialogUrl);
        // Setting the view again with zero spacing on all four sides removes the dialog's default
        // padding around the custom layout.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();
    }

    public void saveRewardsEnrollment(AcceptRewardTermsResponse acceptRewardTermsResponse) {
        // Read, change, write: only the enrollment flag of the stored account is replaced before
        // it is saved back.
        SessionAccount sessionAccount = sessionManager.getSessionAccount();
        sessionAccount.setEnrolledForRewards(acceptRewardTermsResponse.isEnrolledForRewards());
        sessionManager.saveSessionAccount(sessionAccount);
    }

    private final class RewardsListObserver implements SingleObserver<RewardsListResponse> {

        @Override
        public void onSuccess(RewardsListResponse rewardsListResponse) {
            binding.loadingRewardsList.setVisibility(View.GONE);
            // A null response or an empty list shows the empty layout. The loading indicator has
            // already been hidden in either case.
            if (rewardsListResponse == null || rewardsListResponse.getRewardsList().isEmpty()) {
                binding.noRewardsLayout.setVisibility(View.VISIBLE);
            } else {
                rewardsRecyclerView = binding.availableRewardsItems;
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rewardsRecyclerView.setLayoutManager(llm);

                // Nested scrolling is turned off on the next line so the list scrolls with its
                // parent instead of on its own.
                RewardsAdapter adapter = new RewardsAdapter(rewardsListResponse.getRewardsList(), getActivity(), availablePoints, rewardsRecyclerView);
                rewardsRecyclerView.setNestedScrollingEnabled(false);
                rewardsRecyclerView.setAdapter(adapter);
            }

        }

        @Override
        public void onError(Throwable e) {
            binding.loadingRewardsList.setVisibility(View.GONE);
            // A failure leaves both the list and the empty layout hidden and reports only through
            // a toast.
            AppPreferences.showLongToast("Something went wrong while retrieving available rewards", getActivity());
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }

    private final class CustomerPointsObserver implements SingleObserver<CustomerPointsResponse> {

        @Override
        public void onSuccess(CustomerPointsResponse customerPointsResponse) {
            // Enrollment is decided from the locally stored account details, not from the points
            // response, so the points request is made for any signed-in user.
            if (AppPreferences.getUserAccountDetails(getContext()) != null && AppPreferences.getUserAccountDetails(getContext()).isEnrolledForRewards()) {
                Optional<String> rewardsProvider = BusinessHelper.getRewardsProviderName(getContext());
                // Uses the device locale's grouping; for example, 12345 is shown as "12,345" under
                // a US English locale.
                NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());

                // A case-insensitive match on the provider name selects both the layout and the
                // label string used for the points.
                if (rewardsProvider.isPresent() && !rewardsProvider.isEmpty() && rewardsProvider.get().equalsIgnoreCase("fivestars")) {
                    binding.fetchingRewardsLayout.setVisibility(View.GONE);
                    binding.fivestarsPointsLayout.setVisibility(View.VISIBLE);
                    // The label resource is a format string whose placeholder receives the
                    // formatted number, and the result is parsed as HTML.
                    binding.fivestarsPointsText.setText(Html.fromHtml(String.format(getActivity().getResources()
                            .getString(R.string.rewards_page_fivestars_accumulated_points_label_text), String.valueOf(formatter.format(customerPointsResponse.getAvailablePoints())))));
                } else {
                    binding.fetchingRewardsLayout.setVisibility(View.GONE);
                    binding.pointsLayout.setVisibility(View.VISIBLE);
                    binding.pointsText.setText(Html.fromHtml(String.format(getActivity().getResources()
                            .getString(R.string.rewards_page_accumulated_points_value_label_text), String.valueOf(formatter.format(customerPointsResponse.getAvailablePoints())))));
                }

                availablePoints = customerPointsResponse.getAvailablePoints();
                binding.loadingRewardsList.setVisibility(View.VISIBLE);
                // Started only on the enrolled path, after the points are stored; a not-enrolled
                // account never loads the list.
                rewardsRepository
                        .getRewardsList()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RewardsListObserver());
            } else {
                // Not-enrolled path: the enroll form replaces the fetching layout.
                binding.fetchingRewardsLayout.setVisibility(View.GONE);
                binding.enrollNowLayout.setVisibility(View.VISIBLE);

                Optional<String> rewardsProvider = BusinessHelper.getRewardsProviderName(getContext());
                if (rewardsProvider.isPresent() && !rewardsProvider.isEmpty() && rewardsProvider.get().equalsIgnoreCase("fivestars")) {
                    // When the provider matches, the consent layout is shown and the button's
                    // enabled state is left to the checkbox. Any other provider gets the button
                    // enabled at once.
                    binding.fivestarsTermsAndPolicyLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.enrollNowButton.setEnabled(true);
                }
                // Opens the provider's legal terms page in the in-app dialog.
                ClickableSpan termsClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showTermsDialog(
                                getView(),
                                "https://www.fivestars.com/legal/",
                                getResources().getString(R.string.rewards_fivestars_term_dialog_title));
                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour darkens while the consent text is pressed, and
                        // underlining is turned off in both states.
                        if (binding.rewardsConsentSelectionText.isPressed()) {
                            ds.setColor(getResources().getColor(R.color.theme_main_color_dark));
                        } else {
                            ds.setColor(getResources().getColor(R.color.theme_main_color));
                        }

                        ds.setUnderlineText(false);
                    }
                };

                // Same as the terms span, but opens the provider's privacy page with its own
                // dialog title.
                ClickableSpan privacyClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showTermsDialog(
                                getView(),
                                "https://www.fivestars.com/privacy/",
                                getResources().getString(R.string.rewards_fivestars_privacy_dialog_title)
                        );
                    }


                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (binding.rewardsConsentSelectionText.isPressed()) {
                            ds.setColor(getResources().getColor(R.color.theme_main_color_dark));
                        } else {
                            ds.setColor(getResources().getColor(R.color.theme_main_color));
                        }

                        ds.setUnderlineText(false);
                    }
                };

                // "Terms" maps to termsClickableSpan and "Privacy Policy" to privacyClickableSpan.
                // Both phrases must occur in the agreement string resource.
                setClickableSpans(
                        getString(R.string.signup_fivestars_rewards_agreement_display_text),
                        binding.rewardsConsentSelectionText,
                        new String[]{"Terms", "Privacy Policy"},
                        new ClickableSpan[]{
                                termsClickableSpan,
                                privacyClickableSpan
                        });

                binding.enrollNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button and showing the spinner prevents a second tap while
                        // the creation request is in flight.
                        binding.enrollNowButton.setVisibility(View.GONE);
                        binding.fivestarsLoading.setVisibility(View.VISIBLE);
                        binding.fivestarsLoading.setEnabled(false);
                        rewardsRepository.createRewardsCustomer()
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new CustomerCreationObserver());
                    }
                });
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e("RewardsV2Fragment", "An error occurred while creating a customer", e);
            // A failed points request replaces the fetching layout with the error view, and
            // neither points layout is shown.
            binding.fetchingRewardsLayout.setVisibility(View.GONE);
            binding.rewardsErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }

    private final class CustomerCreationObserver implements SingleObserver<RewardsCustomerCreationResponse> {

        @Override
        public void onSuccess(RewardsCustomerCreationResponse rewardsCustomerCreationResponse) {
            if (rewardsCustomerCreationResponse.isSuccess()) {
                // Success returns the screen to the fetching state and requests the points again.
                // The enrollment flag is then saved through SessionStore on this thread, before
                // that new response can arrive.
                binding.fetchingRewardsLayout.setVisibility(View.VISIBLE);
                binding.enrollNowLayout.setVisibility(View.GONE);
                loadCustomerPoints();
                // A locally built response carrying true lets saveRewardsEnrollment be reused
                // without a server-side enrollment response.
                AcceptRewardTermsResponse rewardsEnrollment = new AcceptRewardTermsResponse();
                rewardsEnrollment.setEnrolledForRewards(true);
                saveRewardsEnrollment(rewardsEnrollment);
            } else {
                // A failed creation shows the error message returned in the response, and the
                // button comes back for another try.
                binding.enrollNowButton.setVisibility(View.VISIBLE);
                binding.fivestarsLoading.setVisibility(View.GONE);
                AppPreferences.showLongToast(rewardsCustomerCreationResponse.getErrorMessage(), getActivity());
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e("RewardsV2Fragment", "An error occurred while creating a customer", e);
            // Restoring the button and hiding the spinner lets the user tap enroll again.
            binding.enrollNowButton.setVisibility(View.VISIBLE);
            binding.fivestarsLoading.setVisibility(View.GONE);
            AppPreferences.showLongToast("Opps Something went wrong while creating a customer", getActivity());
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }
}
