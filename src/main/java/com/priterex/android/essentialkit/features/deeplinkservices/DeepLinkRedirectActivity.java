/*
 * Takes the link that opened the app and hands its URI string either to the listener held in
 * DeepLinkServices or, when no listener is set yet, to DeepLinkStore so
 * DeepLinkServices.initialise can deliver it later. It then starts the app's main launcher
 * activity and finishes itself, so the user passes through this screen without it staying in the
 * task. The static listener field shared with DeepLinkServices is what decides between delivering
 * the link now and keeping it for later.
 */
package com.priterex.android.essentialkit.features.deeplinkservices;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.priterex.android.essentialkit.utilities.ApplicationUtil;
import com.priterex.android.essentialkit.utilities.Logger;

public class DeepLinkRedirectActivity extends Activity {
    private static final String TAG = "DeepLinkServicesLaunch";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent _callerIntent = getIntent();
        String _action = _callerIntent.getAction();
        Uri _data = _callerIntent.getData();

        Log.d(TAG, "Action : " + _action);
        Log.d(TAG, "Data : " + _data);

        // Send data to deeplink plugin to carry on the operations
        if (DeepLinkServices.deepLinkListener != null) {
            DeepLinkServices.deepLinkListener.onOpen(_data.toString());
        } else {
            // Store deeplink if deeplink callback is not found 
            DeepLinkStore.saveLaunchDeepLink(this, _data.toString());
        }

        // Links are handled before the main activity starts, so the stored link is in place by the
        // time the app's own startup code can call initialise.
        launchMainActivity();

        // Finishing right away keeps this pass-through activity off the back stack.
        finish();
    }

    void launchMainActivity() {
        Class mainClass = ApplicationUtil.getMainLauncherActivity(this);
        Logger.debug("Main launcher : " + mainClass.getName());
        Intent mainIntent = new Intent(this, mainClass);
        // With SINGLE_TOP, if the main activity is already at the top of the task, that instance
        // is reused and gets the intent through onNewIntent, instead of a second copy being
        // created.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }
}
