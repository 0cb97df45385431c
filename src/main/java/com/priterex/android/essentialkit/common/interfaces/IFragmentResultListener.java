package com.priterex.android.essentialkit.common.interfaces;

import android.content.Intent;

/**
 * Receives the result of an intent that ConnectorFragment started.
 */
public interface IFragmentResultListener {
    /**
     * result is an Activity result code; data_available is true exactly when data is non-null.
     */
    void onResult(int result, Intent data, boolean data_available);
}
