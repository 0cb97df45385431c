/*
 * Wraps a content uri so its bytes and image type can be read on demand through the context's
 * content resolver, with each call opening a fresh stream and closing it. Asset instances come
 * only from Builder, which takes the context up front and the uri afterwards.
 */
package com.priterex.android.essentialkit.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Asset {
    private final Context context;
    private final Uri     uri;

    private Asset(Builder builder) {
        context = builder.context;
        uri = builder.uri;
    }

    public Uri getUri() {
        return uri;
    }

    // Read from the image's own header.
    public String getMimeType() {
        // Any IOException, including a uri the resolver cannot open, gives null, and so does a
        // stream that does not decode as an image.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return getMimeType(stream);
        } catch (IOException e) {
            return null;
        }
    }

    public BytesWrapper getData() {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream; a uri that cannot be
            // read gives null instead of a wrapper.
            for (int length; (length = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, length);
            }
            return new BytesWrapper(bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    static String getMimeType(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed: with inJustDecodeBounds no pixels are allocated, and
        // outMimeType, such as image/jpeg, stays null when the data is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options.outMimeType;
    }

    public static class Builder {
        private final Context context;
        private Uri           uri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Asset build() {
            return new Asset(this);
        }
    }
}
