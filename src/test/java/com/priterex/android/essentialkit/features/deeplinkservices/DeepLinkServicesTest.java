/*
 * Robolectric tests of deep links as the system delivers them: a browsable view intent must
 * resolve to the redirect activity, which forwards to the host player activity as single top and
 * finishes. The tests check that a link arriving before any listener is handed only to the first
 * initialise, and that a link arriving while a listener is live reaches it at once and is not
 * stored.
 */
package com.priterex.android.essentialkit.features.deeplinkservices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;

import com.BriteRel.NTennis.HostPlayerActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkServicesTest {
    private final Application  app    = RuntimeEnvironment.getApplication();
    private final List<String> opened = new ArrayList<>();

    @After
    public void clearListener() {
        // The listener is static, so it is cleared after each test to keep one test's listener
        // from receiving the next test's links.
        DeepLinkServices.deepLinkListener = null;
    }

    /** Sends the link as the system would, through the manifest's intent filter. */
    private void openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkRedirectActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity redirect = Robolectric.buildActivity(DeepLinkRedirectActivity.class, view).setup().get();
        Intent main = shadowOf(redirect).getNextStartedActivity();
        assertEquals(HostPlayerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void coldStartLinkIsHandedOnOnceByInitialise() {
        openLink("ntennis://match/42");
        new DeepLinkServices(app).initialise(opened::add);
        // A second initialise must not replay the link that was already handed on.
        new DeepLinkServices(app).initialise(opened::add);
        assertEquals(List.of("ntennis://match/42"), opened);
    }

    @Test
    public void liveListenerGetsLinkAtOnce() {
        new DeepLinkServices(app).initialise(opened::add);
        openLink("ntennis://match/7");
        assertEquals(List.of("ntennis://match/7"), opened);
        assertNull(DeepLinkStore.getLaunchDeepLink(app));
    }
}
