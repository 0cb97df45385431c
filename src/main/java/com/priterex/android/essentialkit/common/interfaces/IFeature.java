/*
 * Implemented by features that report a name for themselves.
 */
package com.priterex.android.essentialkit.common.interfaces;

public interface IFeature {
    String getFeatureName();
}
