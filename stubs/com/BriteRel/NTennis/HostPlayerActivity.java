package com.BriteRel.NTennis;

import android.app.Activity;

/**
 * Stand-in for the game engine's player activity, the app's launcher, which hosts the game and
 * loads this plug-in. The engine itself is not rebuilt here: this is a plain activity.
 */
public class HostPlayerActivity extends Activity {
}
