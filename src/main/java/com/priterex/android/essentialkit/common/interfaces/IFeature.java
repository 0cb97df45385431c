package com.priterex.android.essentialkit.common.interfaces;

/**
 * A plug-in feature, named for logs and the caller.
 */
public interface IFeature {
    String getFeatureName();
}
