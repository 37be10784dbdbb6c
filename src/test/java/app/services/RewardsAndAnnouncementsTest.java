package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.checkout.AppPreferences;
import app.di.ServiceGraph;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardsAndAnnouncementsTest {
    private BackendServer server;
    private ServiceGraph graph;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        graph = new ServiceGraph(RuntimeEnvironment.getApplication());
        AppPreferences.setPreferredStore(graph.context, "store-1");
        graph.signInSignUpService().signUp("Ann", "Lee", "ann@example.com", "secret123", "94712345678", "", false, false).blockingGet();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEnrolledCustomerSeesPointsAndCampaigns() {
        RewardsRepository rewards = graph.rewardsRepository();

        assertTrue(rewards.createRewardsCustomer().blockingGet().isSuccess());

        assertEquals(0, rewards.getCustomerPoints().blockingGet().getAvailablePoints());
        assertFalse(rewards.getRewardsList().blockingGet().getRewardsList().isEmpty());
    }

    @Test
    public void theStoresAnnouncementsAreRead() {
        assertFalse(graph.announcementService().getAnnouncements().blockingGet().getAnnouncements().isEmpty());
    }
}
