/*
 * Keeps the deep link listener in a static field that DeepLinkRedirectActivity reads directly, and
 * on initialise delivers a link that was stored while no listener existed. The listener must be
 * registered through initialise: until then incoming links go into DeepLinkStore, and after it
 * they go to the listener at once. A stored link is handed over during initialise and then
 * deleted, so it is delivered a single time. Both canHandle methods return false for any input.
 */
package com.priterex.android.essentialkit.features.deeplinkservices;

import android.content.Context;

import com.priterex.android.essentialkit.common.interfaces.IFeature;
import com.priterex.android.essentialkit.utilities.Logger;

public class DeepLinkServices implements IFeature {

    private Context                 context;
    /**
     * Null until initialise runs; DeepLinkRedirectActivity checks it to choose between immediate
     * delivery and storage.
     */
    public  static IDeepLinkServices.IDeepLinkRequestListener deepLinkListener;

    public DeepLinkServices(Context context) {
        this.context = context;
    }

    public void initialise(IDeepLinkServices.IDeepLinkRequestListener listener) {
        // The listener is stored before the pending link is read, so any link that arrives from
        // here on skips the store.
        DeepLinkServices.deepLinkListener = listener;

        // Fetch one deepLink which might have launched this application from cold start
        String lastLaunchDeepLink = DeepLinkStore.getLaunchDeepLink(context);
        if (lastLaunchDeepLink != null) {
            Logger.debug("Found one deeplink which launch this application : " + lastLaunchDeepLink);
            listener.onOpen(lastLaunchDeepLink);

            // Clear entry if its used
            DeepLinkStore.deleteLaunchDeepLink(context);
        }
    }

    /**
     * Returns false whatever URL is passed.
     */
    public boolean canHandleUrlSchemeLink(String url) {
        return false;
    }

    public boolean canHandleUniversalLink(String link) {
        return false;
    }

    @Override
    public String getFeatureName() {
        return "Deep link services";
    }
}
