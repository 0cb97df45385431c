/*
 * Builds intents that pick content of a MIME type and that capture a photo into a given uri.
 */
package com.priterex.android.essentialkit.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class IntentUtil {
    public static Intent getGalleryIntent(String mediaType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediaType);
        return intent;
    }

    /**
     * Returns null when no camera app resolves the capture intent.
     */
    public static Intent getCameraIntent(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before extras are added, so the caller can report a missing camera app instead
        // of a failed start.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These flags let the camera app write the photo to the content uri and read it back.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
