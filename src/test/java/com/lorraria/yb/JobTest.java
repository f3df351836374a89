/*
 * Gives every job test a stub server started on port 0 and publishes its base URL as the system
 * property the app reads, so the app's requests reach that server. startServer runs before each
 * test and stopServer after it. A test may call useServer again to swap in a server with a patched
 * seed. The server field always holds the current server, which subclasses query to check what the
 * app changed.
 */
package com.lorraria.yb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorraria.stubserver.StubServer;
import com.lorraria.yb.event.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** What every job test shares: a fresh stub server on a free loopback port, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        useServer(null);
        // Listeners of screens that earlier tests left open are not this test's.
        EventManager.getInstance().getListeners().clear();
    }

    /** Restarts the server with the given entries replacing those of its seed (null: the seed as it is). */
    protected void useServer(String seedPatch) throws IOException {
        // The previous server is stopped first, so a restart in the middle of a test leaves only
        // one server running.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system choose a free port, so the property can only be set after start,
        // from the server's own baseUrl.
        server = seedPatch == null ? StubServer.start(0) : StubServer.start(0, seedPatch);
        System.setProperty("yb.api.base_url", server.baseUrl());
    }

    /** The location stand-in reports the city, and the app holds the location permission (allowed at the splash). */
    protected static void locateIn(String city) {
        System.setProperty("yb.location.city", city);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        // What the last taps posted runs (ButterKnife's click debouncer enables clicks again there).
        Screens.run(100);
        // stopServer runs after the looper is drained, so requests posted by the last taps are
        // answered before the server goes away.
        server.stop();
        // The city is cleared so the next test does not inherit it; the base URL property needs no
        // clearing, since the next startServer overwrites it.
        System.clearProperty("yb.location.city");
    }
}
