/*
 * Checks the rewards and announcement services for a signed-up customer of store-1 against a local
 * BackendServer, getting each service the way its screen gets it. The rewards repository is an
 * injected CartFragment field. The announcement service is pulled by type from an injected
 * CategoryListFragment.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.cart.CategoryListFragment;
import app.checkout.AppPreferences;
import app.payment.CartFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsAndAnnouncementsTest {
    private final Context context = Injected.app();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Injected.startBackend();
        AppPreferences.setPreferredStore(context, "store-1");
        Injected.signUp("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEnrolledCustomerSeesPointsAndCampaigns() {
        CartFragment cart = new CartFragment();
        Injected.component().checkoutFactory().create().injectCartFragment(cart);
        RewardsRepository rewards = cart.rewardsRepository;

        // Enrolment comes first. The new rewards customer has 0 points yet already sees a
        // non-empty rewards list.
        assertTrue(rewards.createRewardsCustomer().blockingGet().isSuccess());

        assertEquals(0, rewards.getCustomerPoints().blockingGet().getAvailablePoints());
        assertFalse(rewards.getRewardsList().blockingGet().getRewardsList().isEmpty());
    }

    @Test
    public void theStoresAnnouncementsAreRead() {
        CategoryListFragment home = new CategoryListFragment();
        Injected.component().startupFactory().create().injectHelper(home);

        assertFalse(Injected.field(home, AnnouncementService.class).getAnnouncements().blockingGet().getAnnouncements().isEmpty());
    }
}
