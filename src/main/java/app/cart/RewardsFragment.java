/*
 * Shows the signed-in user's reward campaigns for the preferred store, or opens sign-in when no
 * user token is stored. onCreateView shows a loading view, toggles the manual sync panel from a
 * business config flag, and starts a RewardsTask. The task's callback swaps the loading view for
 * the reward list, an empty panel or an error panel. The reward adapter reports cart changes back
 * through OnCartUpdateListener, which reruns updateCartBadge; onResume calls the same method to
 * match the cart button to the cart's item count.
 */
package app.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.checkout.AppPreferences;
import app.checkout.OrderHeadConfig;
import app.checkout.OrderHeadConfigChecker;
import app.databinding.MyRewardsMainViewBinding;

import app.rewards.OnCartUpdateListener;
import app.rewards.RewardsAdapter;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.rest.response.RewardsResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.Rewards.RewardsHelper;

import task.TaskCallback;

import app.tasks.RewardsTask;

public class RewardsFragment extends Fragment {

    /**
     * Used only until onCreateView replaces it with the business currency symbol, which
     * showRewards then passes to the adapter.
     */
    String currencySymbol = "$";
    String authToken;
    MyRewardsMainViewBinding binding;

    /**
     * updateCartBadge skips its work while cartFab is still null, which is the case before any view
     * has been created.
     */
    private FloatingActionButton cartFab;
    private TextView cartCountView;

    private OrderHeadConfigChecker featureChecker = new OrderHeadConfigChecker();

    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        currencySymbol = AppPreferences.getBusinessCurrencySymbol(getContext());

        binding = DataBindingUtil.inflate(inflater, R.layout.my_rewards_main_view,container ,false);

        authToken = AppPreferences.getUserToken(getActivity());
        // An empty token skips the loading view, sync panel, pre-order button and task setup, and
        // only sends the user to sign-in.
        if (!authToken.isEmpty()) {
            binding.rewardsContent.setVisibility(View.GONE);
            binding.loadingView.setVisibility(View.VISIBLE);

            // manual sync
            boolean isManualFunctionEnabled = featureChecker.isConfigEnabled(OrderHeadConfig.REWARDS_MANUAL_AUTO_SYNC_ENABLED, BusinessHelper.getBusinessInfo(getActivity()));
            // The panel shows only when the REWARDS_MANUAL_AUTO_SYNC_ENABLED config is enabled for
            // the current business info.
            if (isManualFunctionEnabled) {
                binding.manualSyncView.setVisibility(View.VISIBLE);
            } else {
                binding.manualSyncView.setVisibility(View.GONE);
            }

            binding.preOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).openPreOrderFragment();
                }
            });

            RewardsTask myRewardsTask = new RewardsTask(getActivity(), AppPreferences.getPreferredStore(getActivity()), authToken, new TaskCallback() {
                @Override
                public void onTaskCompleted(Object result) {
                    // Any result that is not a RewardsResponse, including null, lands in the error
                    // branch.
                    if (result instanceof RewardsResponse) {

                        RewardsResponse rewardsResponse = (RewardsResponse) result;
                        // Zero campaigns shows the empty panel, while the content panel stays
                        // hidden from the earlier setup.
                        if (rewardsResponse.getCampaigns().size() > 0) {
                            binding.rewardsContent.setVisibility(View.VISIBLE);
                            binding.loadingView.setVisibility(View.GONE);
                            showRewards(binding.rewardsList, rewardsResponse);
                        } else {
                            binding.emptyView.setVisibility(View.VISIBLE);
                            binding.loadingView.setVisibility(View.GONE);
                        }

                    } else {
                        binding.loadingView.setVisibility(View.GONE);
                        // The error branch hides its image and sets fixed English text rather than
                        // string resources.
                        binding.errorImage.setVisibility(View.GONE);
                        binding.errorView.setVisibility(View.VISIBLE);
                        binding.errorTitle.setText("Oops! There was a problem while fetching your rewards.");
                        binding.errorMessage.setText("Please try again in while");
                    }
                }
            });
            myRewardsTask.execute("");

        } else {
            openSignIn();
        }

        // Looked up after both branches, so the cart button and badge are wired even on the
        // sign-in path.
        cartFab = (FloatingActionButton) binding.getRoot().findViewById(R.id.cartActionFab);
        cartCountView = (TextView) binding.getRoot().findViewById(R.id.cartItemCount);
        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openCart();
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the badge here picks up cart changes made on other screens while this one was
        // in the background.
        getActivity().setTitle(R.string.title_my_rewards);
        updateCartBadge();
    }

    private void openSignIn() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // Tags the sign-in intent with the my-rewards section name under
        // SIGN_IN_ACTIVITY_FRAG_INTENT.
        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.MY_REWARDS.toString());
        startActivity(intent);
    }

    /**
     * RewardsHelper reshapes the response into the adapter's list, and the available points and
     * currency symbol are passed alongside. The listener lets the adapter refresh this fragment's
     * badge whenever it reports a cart change, without waiting for onResume.
     */
    private void showRewards(RecyclerView rewardsList, RewardsResponse res) {

        RewardsHelper rewardsHelper = new RewardsHelper(getActivity());
        RewardsAdapter rewardsAdapter = new RewardsAdapter(rewardsHelper.prepRewardsResponseForViewPagerList(res), getActivity(), currencySymbol,
                res.getAvailablePoints(),
                new OnCartUpdateListener() {
                    @Override
                    public void onCartUpdated() {
                        RewardsFragment.this.updateCartBadge();
                    }
                });
        rewardsList.setAdapter(rewardsAdapter);

    }

    private void updateCartBadge() {
        if (cartFab != null) {

            int itemCount = CartHelper.getItemCount(getContext());
            // Zero items hides both views; with 2 items, the button shows and the badge reads "2".
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartCountView.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartCountView.setText(String.valueOf(itemCount));
                cartCountView.setVisibility(View.VISIBLE);
            }
        }
    }

}
