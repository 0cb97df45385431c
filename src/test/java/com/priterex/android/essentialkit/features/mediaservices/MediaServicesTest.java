/*
 * Robolectric tests that drive MediaServices against a started activity and check outcomes through
 * the results list, where the listeners leave assets, error strings, statuses and, for saves, the
 * name onSuccess. Permission answers, activity results, camera apps and JPEG bytes come from the
 * statically imported helpers. The tests cover how access statuses follow requests and rationales,
 * gallery and camera picks scaled into JPEGs, and saving bytes both to an album folder and to a
 * media store row.
 */
package com.priterex.android.essentialkit.features.mediaservices;

import static android.Manifest.permission.*;
import static com.priterex.android.essentialkit.features.webview.HostExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.priterex.android.essentialkit.common.*;
import com.priterex.android.essentialkit.defines.CommonDefines;
import com.priterex.android.essentialkit.features.mediaservices.IMediaServices.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaServicesTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity, services and
     * results.
     */
    private final Activity      activity = start();
    private final MediaServices media    = new MediaServices(activity);
    private final List<Object>  results  = new ArrayList<>();
    private final IMediaAssetSelectionListener selection = listener(IMediaAssetSelectionListener.class, results);

    /**
     * Example: a 1024x683 JPEG asset gives 1024x683 image/jpeg, with the type taken from the Asset
     * header check.
     */
    private static String size(Asset asset) {
        byte[] data = asset.getData().getBytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + asset.getMimeType();
    }

    @Test
    public void accessFollowsRequestsWithRationaleFirst() {
        // A camera permission never asked gives NotDetermined; after a request answered with
        // nothing granted, the recorded request makes it Denied.
        assertEquals(CameraAccessStatus.NotDetermined, media.getCameraAccessStatus());
        media.requestCameraAccess("", results::add);
        answerPermissionRequest(activity);
        assertEquals(CameraAccessStatus.Denied, media.getCameraAccessStatus());

        media.requestGalleryReadAccess("", results::add);
        answerPermissionRequest(activity, READ_EXTERNAL_STORAGE);
        // The test expects read-write to stay NotDetermined after a read-only request, even though
        // read was granted.
        assertEquals(GalleryAccessStatus.NotDetermined, media.getGalleryReadWriteAccessStatus());
        media.requestGalleryReadWriteAccess("", results::add);
        answerPermissionRequest(activity, READ_EXTERNAL_STORAGE);
        // Asking for read-write but granting only read gives Denied, and granting both then gives
        // Authorized.
        assertEquals(GalleryAccessStatus.Denied, media.getGalleryReadWriteAccessStatus());
        media.requestGalleryReadWriteAccess("", results::add);
        answerPermissionRequest(activity, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertEquals(GalleryAccessStatus.Authorized, media.getGalleryReadWriteAccessStatus());
        // One entry per request, in order: camera denied, read granted, read-write denied,
        // read-write granted.
        assertEquals(List.of(CameraAccessStatus.Denied, GalleryAccessStatus.Authorized,
                GalleryAccessStatus.Denied, GalleryAccessStatus.Authorized), results);

        // With the system asking for a rationale and the text non-empty, the request waits behind
        // a dialog showing that text until OK is pressed.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        media.requestCameraAccess("To photograph your racket", results::add);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("To photograph your racket", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answerPermissionRequest(activity, CAMERA);
        // Once the permission is granted, this request reports Authorized without asking again,
        // and no activity is started for a result.
        media.requestCameraAccess("", results::add);
        assertEquals(List.of(CameraAccessStatus.Authorized, CameraAccessStatus.Authorized), results.subList(4, 6));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pickFromGalleryGivesScaledCopyInSharingFolder() throws Exception {
        File original = new File(activity.getFilesDir(), "original.jpg");
        // A 3000x2000 source is expected back as 1024x683: scaled by 1024/3000, the height 2000
        // becomes 682.7, rounded to 683.
        Files.write(original.toPath(), jpeg(3000, 2000));
        media.pickAssetFromGallery("image/*", "Choose a photo", selection);
        // The started intent is a chooser whose inner intent carries the requested type.
        assertEquals("image/*", started(activity).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));

        Asset asset = (Asset) results.get(0);
        // The picked image is copied into the sharing folder under the cache dir rather than used
        // in place.
        assertEquals(new File(activity.getCacheDir(), CommonDefines.SHARING_DIR), new File(asset.getUri().getPath()).getParentFile());
        assertEquals("1024x683 image/jpeg", size(asset));

        media.pickAssetFromGallery("image/*", "Choose a photo", selection);
        // A cancelled pick reports the gallery failure message.
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("Failed getting image from gallery!", results.get(1));
    }

    @Test
    public void captureFromCameraGivesScaledImage() throws Exception {
        media.captureImageFromCamera("Take a photo", selection);
        // With no camera app the capture fails at once.
        assertEquals("Failed capturing image from camera", results.get(0));

        addCameraApp(activity);
        media.captureImageFromCamera("Take a photo", selection);
        Uri output = started(activity).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output must be a content uri; the test writes the photo through the resolver
        // as a camera app would.
        assertEquals("content", output.getScheme());
        try (OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
            stream.write(jpeg(2048, 1536));
        }
        answer(activity, Activity.RESULT_OK, new Intent());
        // 2048x1536 scaled by 0.5 gives 1024x768.
        assertEquals("1024x768 image/jpeg", size((Asset) results.get(1)));
    }

    @Test
    public void saveToGalleryPublishesImage() throws Exception {
        // A test provider is registered at the media store authority so that inserted rows and
        // files can be inspected.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ISaveAssetToGalleryListener listener = listener(ISaveAssetToGalleryListener.class, results);
        byte[] image = jpeg(40, 30);
        media.saveAssetToGallery("NTennis Album", new BytesWrapper(image), listener);
        // One copy is expected as a file in the album folder under the app's external documents
        // dir.
        File album = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "NTennis Album");
        assertArrayEquals(image, Files.readAllBytes(album.listFiles()[0].toPath()));
        ContentValues row = mediaStore.rows.get(0);
        // A second copy is expected in the media store under Pictures/NTennis, with IS_PENDING
        // left at 0.
        assertEquals("Pictures/NTennis", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(0, (int) row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertArrayEquals(image, Files.readAllBytes(mediaStore.getFile(0).toPath()));

        // A plain file named Blocked sits where that album folder would go, so this save fails
        // creating the image; with storage unmounted, the next save fails inserting into the
        // gallery.
        new File(album.getParentFile(), "Blocked").createNewFile();
        media.saveAssetToGallery("Blocked", new BytesWrapper(image), listener);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        media.saveAssetToGallery("NTennis Album", new BytesWrapper(image), listener);
        assertEquals(List.of("onSuccess", "Failed creating image from byte array", "Failed inserting image to gallery!"), results);
        // Across all three saves the resolver records exactly one update statement.
        assertEquals(1, shadowOf(activity.getContentResolver()).getUpdateStatements().size());
    }
}
