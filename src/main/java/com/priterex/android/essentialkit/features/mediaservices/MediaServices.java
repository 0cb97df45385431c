package com.priterex.android.essentialkit.features.mediaservices;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.priterex.android.essentialkit.common.Asset;
import com.priterex.android.essentialkit.common.BytesWrapper;
import com.priterex.android.essentialkit.common.ConnectorFragment;
import com.priterex.android.essentialkit.common.annotations.RunOnUiThread;
import com.priterex.android.essentialkit.common.interfaces.IFeature;
import com.priterex.android.essentialkit.common.interfaces.IFragmentResultListener;
import com.priterex.android.essentialkit.defines.CommonDefines;
import com.priterex.android.essentialkit.helpers.interfaces.IPermissionRequestCallback;
import com.priterex.android.essentialkit.utilities.ApplicationUtil;
import com.priterex.android.essentialkit.utilities.FileUtil;
import com.priterex.android.essentialkit.utilities.IntentUtil;
import com.priterex.android.essentialkit.utilities.Logger;
import com.priterex.android.essentialkit.utilities.PermissionStatus;
import com.priterex.android.essentialkit.utilities.PermissionUtil;
import com.priterex.android.essentialkit.utilities.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activity passed in is used for permission requests, launching intents, file access and the
 * content resolver.
 */
public class MediaServices implements IFeature {
    private Activity               context;
    /**
     * Used as the limit for both gallery picks and camera captures.
     */
    private final   int            MAX_IMAGE_SIZE = 1024;

    public MediaServices(Activity context) {
        this.context = context;
    }

    /**
     * Request access from user to perform read from user's gallery.
     */
    @RunOnUiThread
    public void requestGalleryReadAccess(String rational, final IMediaServices.IRequestGalleryAccessListener listener) {
        // Only grant or deny is ever reported here, so the listener never receives NotDetermined
        // from a request.
        PermissionUtil.requestPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, rational, new IPermissionRequestCallback() {
            @Override
            public void onPermissionGrant() {
                listener.onComplete(GalleryAccessStatus.Authorized);
            }

            @Override
            public void onPermissionDeny() {
                listener.onComplete(GalleryAccessStatus.Denied);
            }
        });
    }

    /**
     * Represents status for gallery access where Denied means, user already denied the permission and authorized means
     * permission is accepted and not determined means, first time getting permission or not yet known.
     */
    public GalleryAccessStatus getGalleryReadAccessStatus() {
        PermissionStatus _status = PermissionUtil.getPermissionStatus(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return convertPermissionStatusToGalleryAccessStatus(_status);
    }

    public GalleryAccessStatus getGalleryReadWriteAccessStatus() {
        GalleryAccessStatus _readAccessStatus = getGalleryReadAccessStatus();
        GalleryAccessStatus _writeAccessStatus = getGalleryWriteAccessStatus();
        // Authorized needs both permissions granted, and Denied wins if either one is denied. For
        // example, read Authorized with write NotDetermined gives NotDetermined, and read Denied
        // with write Authorized gives Denied.
        if( _readAccessStatus == GalleryAccessStatus.Authorized && _writeAccessStatus == GalleryAccessStatus.Authorized)
        {
            return GalleryAccessStatus.Authorized;
        }
        else if (_readAccessStatus == GalleryAccessStatus.Denied || _writeAccessStatus == GalleryAccessStatus.Denied)
        {
            return GalleryAccessStatus.Denied;
        }
        else
            return GalleryAccessStatus.NotDetermined;

    }

    public void requestGalleryReadWriteAccess(String rationale, final IMediaServices.IRequestGalleryAccessListener listener)
    {
        List<String> _permissionList = new ArrayList<>();
        _permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        _permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions go to PermissionUtil in one request, and its single grant or deny for
        // the list becomes a single gallery status.
        PermissionUtil.requestPermissions(context, _permissionList, rationale, new IPermissionRequestCallback() {
            @Override
            public void onPermissionGrant() {
                listener.onComplete(GalleryAccessStatus.Authorized);
            }

            @Override
            public void onPermissionDeny() {
                listener.onComplete(GalleryAccessStatus.Denied);
            }
        });
    }

    /**
     * Represents status for gallery access where Denied means, user already denied the permission and authorized means
     * permission is accepted and not determined means, first time getting permission or not yet known.
     */
    public GalleryAccessStatus getGalleryWriteAccessStatus() {
        PermissionStatus _status = PermissionUtil.getPermissionStatus(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return convertPermissionStatusToGalleryAccessStatus(_status);
    }


    /**
     * Request access from user to use the camera.
     */
    @RunOnUiThread
    public void requestCameraAccess(String rationale, final IMediaServices.IRequestCameraAccessListener listener) {
        PermissionUtil.requestPermission(context, Manifest.permission.CAMERA, rationale, new IPermissionRequestCallback() {
            @Override
            public void onPermissionGrant() {
                listener.onComplete(CameraAccessStatus.Authorized);
            }

            @Override
            public void onPermissionDeny() {
                listener.onComplete(CameraAccessStatus.Denied);
            }
        });
    }

    /**
     * Represents status for camera access where Denied means, user already denied the permission and authorized means
     * permission is accepted and not determined means, first time getting permission or not yet known.
     */
    public CameraAccessStatus getCameraAccessStatus() {
        PermissionStatus _status = PermissionUtil.getPermissionStatus(context, Manifest.permission.CAMERA);
        return convertPermissionStatusToCameraAccessStatus(_status);
    }

    /**
     * Allow user to select an asset from user's gallery, scaled down and copied to a local file.
     */
    @RunOnUiThread
    public void pickAssetFromGallery(final String mediaType, final String title,
                                     final IMediaServices.IMediaAssetSelectionListener listener) {
        Intent galleryIntent = IntentUtil.getGalleryIntent(mediaType);
        int _intentFrameworkResolverCount = context.getPackageManager().queryIntentActivities(galleryIntent, 0).size();
        // With exactly one matching app the intent is launched directly; with none or several it
        // is wrapped in a chooser that shows the given title.
        if (_intentFrameworkResolverCount > 1 || _intentFrameworkResolverCount == 0) {
            galleryIntent = Intent.createChooser(galleryIntent, title);
        }

        if (galleryIntent != null) {
            ConnectorFragment.launchIntent(galleryIntent, context, new IFragmentResultListener() {
                @Override
                public void onResult(int result, Intent data, boolean data_available) {
                    // Success needs both RESULT_OK and returned data; anything else, including a
                    // cancelled picker, reports failure.
                    if (result == Activity.RESULT_OK && data_available) {
                        Uri media_file_uri = data.getData();
                        Logger.debug("Image uri : " + media_file_uri);
                        // The copy is named after the current time in milliseconds, so repeated
                        // picks get different files unless two land in the same millisecond.
                        File tempAssetFile = FileUtil.getLocalFile(context, CommonDefines.SHARING_DIR, System.currentTimeMillis()+"");
                        // The picked image is scaled and written into the local file, and the
                        // Asset points at that file rather than at the picked uri.
                        FileUtil.limitImageToMaxResolution(context, MAX_IMAGE_SIZE, media_file_uri, tempAssetFile);
                        Asset asset = new Asset.Builder(context).withUri(Uri.fromFile(tempAssetFile)).build();
                        // The listener may be null here, so results are dropped silently in that
                        // case.
                        if(listener != null)
                            listener.onSuccess(asset);
                    } else {
                        if(listener != null)
                            listener.onFailure("Failed getting image from gallery!");
                    }
                }
            });
        }
        else {
            if(listener != null)
                listener.onFailure("Failed getting image from gallery!");
        }
    }

    /**
     * Launch camera and allows user to capture image and return it as callback.
     */
    @RunOnUiThread
    public void captureImageFromCamera(final String title, final IMediaServices.IMediaAssetSelectionListener listener) {
        String fileName = "camera_capture_image";
        // A fixed file name means each capture reuses the same cache file and overwrites the
        // previous one.
        final Uri imageUri = FileUtil.createLocalCacheFileUri(context, null, 0, CommonDefines.SHARING_DIR, fileName);
        final Intent intent = IntentUtil.getCameraIntent(context, imageUri);
        if (intent != null) {
            ConnectorFragment.launchIntent(intent, context, new IFragmentResultListener() {
                @Override
                public void onResult(int result, Intent data, boolean data_available) {
                    // Looked up with the same directory and name that were given to
                    // createLocalCacheFileUri.
                    File imageFileDestination = FileUtil.getLocalFile(context, CommonDefines.SHARING_DIR,
                            fileName);
                    // Existence of imageFileDestination is also required to treat the capture as successful
                    if ( (result == Activity.RESULT_OK) && data_available && imageFileDestination.exists()) {

                        // Source and destination are both built from SHARING_DIR and fileName, so
                        // the scaled image is written over the capture.
                        FileUtil.limitImageToMaxResolution(context, MAX_IMAGE_SIZE, imageUri, imageFileDestination);

                        Logger.debug("onResult(imageUri) : " + imageUri + " Result : " + result + " Data : " + data);
                        Logger.debug("onResult(imageFileDestination) : " + imageFileDestination);
                        // Unlike the gallery path, the Asset uses the uri that was handed to the
                        // camera intent.
                        Asset asset = new Asset.Builder(context).withUri(imageUri).build();
                        if(listener != null) {
                            listener.onSuccess(asset);
                        }
                    } else {
                        if(listener != null)
                            listener.onFailure("Failed capturing image from camera");
                    }
                }
            });
        }
        else {
            if(listener != null)
                listener.onFailure("Failed capturing image from camera");
        }
    }

    /**
     * Store asset to gallery.
     */
    @RunOnUiThread
    public void saveAssetToGallery(String albumName, BytesWrapper asset, final IMediaServices.ISaveAssetToGalleryListener listener) {
        String rootDir = null;
        boolean isCameraDCIMDir = false;
        // Q and later use the app's own documents directory, KitKat through P use the public
        // Pictures directory, and older versions use the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            rootDir = externalFilesDir.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath();
        } else {
            rootDir = Environment.getExternalStorageDirectory().getPath();
        }

        String dirPath;
        // A non-empty album name adds a subdirectory; for example, album "Scores" under a Pictures
        // root gives "<root>/Scores/".
        if (!StringUtil.isNullOrEmpty(albumName)) {
            dirPath = rootDir + "/" + albumName + "/";
        } else {
            dirPath = rootDir + "/";
        }

        byte[] imageData = asset.getBytes();
        // The bytes go to a file named after the current milliseconds plus ".jpg"; a null path
        // means the write failed and is reported below.
        String imagePath = FileUtil.getSavedFile(imageData, imageData.length,
                new File(dirPath), System.currentTimeMillis() + ".jpg", isCameraDCIMDir);

        if (imagePath != null) {
            // On Q and later the file just written is copied into a new MediaStore image entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A fresh timestamp is taken, so the gallery name can differ from the name of the
                // file written above.
                String _timestamp = System.currentTimeMillis() + ".jpg";
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, _timestamp);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, _timestamp);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // While IS_PENDING is 1 the entry is hidden from other apps; it is cleared only
                // after the copy succeeds.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                // The gallery entry goes under Pictures/<application name>; albumName only affects
                // the path of the intermediate file.
                String relativePath = "Pictures/" + ApplicationUtil.getApplicationName(context);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

                File file = new File(imagePath);
                // Try-with-resources closes the output stream, the descriptor and the input
                // stream, in that order, whether the copy succeeds or throws.
                try (FileInputStream fileInputStream = new FileInputStream(file);
                     ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                    // Copy file content to Uri
                    byte[] buffer = new byte[2048];
                    int length = 0;

                    // read returns -1 at end of file, which ends the loop; each pass copies up to
                    // 2048 bytes.
                    while ((length = fileInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The partly written entry is deleted so no pending item remains, and the
                    // early return skips onSuccess.
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                    listener.onFailure("Failed inserting image to gallery!");
                    return;
                }
                // Clearing first means the update changes only IS_PENDING and leaves the other
                // columns as inserted.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
            } else {
                // Before Q, a media scanner broadcast for the saved file lets gallery apps pick it
                // up.
                final Uri contentUri = Uri.fromFile(new File(imagePath));
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(contentUri);
                context.sendBroadcast(intent);
            }
            // Reached for both version branches once the file exists and, on Q and later, the copy
            // has finished.
            listener.onSuccess();
        } else {
            listener.onFailure("Failed creating image from byte array");
        }
    }


    /* PRIVATE METHODS */

    private GalleryAccessStatus convertPermissionStatusToGalleryAccessStatus(PermissionStatus permissionStatus) {
        // Any PermissionStatus other than Authorized or Denied maps to NotDetermined.
        if (permissionStatus == PermissionStatus.Authorized) {
            return GalleryAccessStatus.Authorized;
        } else if (permissionStatus == PermissionStatus.Denied) {
            return GalleryAccessStatus.Denied;
        } else
            return GalleryAccessStatus.NotDetermined;
    }


    /**
     * Uses the same mapping as the gallery version, but yields the camera enum.
     */
    private CameraAccessStatus convertPermissionStatusToCameraAccessStatus(PermissionStatus permissionStatus) {
        if (permissionStatus == PermissionStatus.Authorized) {
            return CameraAccessStatus.Authorized;
        } else if (permissionStatus == PermissionStatus.Denied) {
            return CameraAccessStatus.Denied;
        } else
            return CameraAccessStatus.NotDetermined;
    }


    @Override
    public String getFeatureName() {
        return "Media Gallery";
    }
}
