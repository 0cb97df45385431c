/*
 * Receives a script evaluation's outcome: a result string on success, or a failure message string.
 */
package com.priterex.android.essentialkit.features.webview;

interface IEvaluateJavaScriptListener {
    void onSuccess(String value);

    void onFailure(String exception);
}
