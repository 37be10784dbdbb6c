/*
 * Runs BusinessInfoFetchTask under Robolectric with a BackendServer started for each test, and
 * checks what lands in the Realm cache. setUp starts the server, sets the preferred store and
 * opens a Realm; tearDown closes the Realm and then stops the server. Fetching twice must leave
 * the category count unchanged, so a second fetch adds no duplicate categories.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import app.checkout.AppPreferences;
import app.db.CacheRepository;
import app.db.RealmProvider;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.Realm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoFetchTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        AppPreferences.setPreferredStore(context, "store-1");
        realm = RealmProvider.getRealm(context);
    }

    @After
    public void tearDown() {
        realm.close();
        server.stop();
    }

    private void fetch() throws Exception {
        new BusinessInfoFetchTask(context, new BusinessCacheDateAccessHelper(context), realm, null).execute("").get();
        // get() blocks until the task's background work ends. The main looper is then idled so
        // that anything the task posted there runs before the cache is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCatalogueIsFetchedIntoTheCacheOnce() throws Exception {
        fetch();
        CacheRepository cache = new CacheRepository(realm);
        int categories = cache.getCategoryResults().size();
        fetch();

        assertFalse(cache.getBundleResults().isEmpty());
        assertNotNull(cache.getProduct("prod-latte"));
        assertEquals(categories, cache.getCategoryResults().size());
    }
}
