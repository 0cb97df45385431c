/*
 * Runs one Robolectric test that drives deep links, media services and the web view in turn
 * against a single host activity, and holds the static helpers that give the system's and other
 * apps' replies. Each request is answered by peeking at the activity the code started for a
 * result, feeding a result back and idling the main looper so the code's callbacks run before the
 * next step. Every listener is a proxy that prints each callback and appends its argument to one
 * shared list. WebkitWebViewTest reuses start and listener.
 */
package com.priterex.android.essentialkit.features.webview;

import static android.content.pm.PackageManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.BriteRel.NTennis.HostPlayerActivity;
import com.priterex.android.essentialkit.common.*;
import com.priterex.android.essentialkit.features.deeplinkservices.*;
import com.priterex.android.essentialkit.features.mediaservices.*;
import com.priterex.android.essentialkit.features.mediaservices.IMediaServices.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;

import mediastore.MediaStoreProvider;

/**
 * Plays the game engine's part: starts the launcher activity, sets each job of the plug-in going
 * once and prints what comes back, answering as the system and other apps would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Every listener proxy made in run appends to this list; run prints the calls but asserts
     * nothing about them.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Activity activity = start();
        new DeepLinkServices(activity).initialise(listener(IDeepLinkServices.IDeepLinkRequestListener.class, results));
        // Launches the redirect activity as the system would for a tapped link, with ACTION_VIEW
        // and an ntennis URI; setup() takes it through create, start and resume.
        Robolectric.buildActivity(DeepLinkRedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ntennis://match/42"))).setup();

        MediaServices media = new MediaServices(activity);
        media.requestCameraAccess("To photograph your racket", listener(IRequestCameraAccessListener.class, results));
        // Must follow requestCameraAccess, because the permission names are read from the intent
        // that call started; only CAMERA is granted.
        answerPermissionRequest(activity, Manifest.permission.CAMERA);

        File photo = new File(activity.getFilesDir(), "photo.jpg");
        // A real 3000x2000 JPEG file, so the gallery answer below points at readable bytes.
        Files.write(photo.toPath(), jpeg(3000, 2000));
        media.pickAssetFromGallery("image/*", "Choose a photo", listener(IMediaAssetSelectionListener.class, results));
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Registers an activity for ACTION_IMAGE_CAPTURE so the package manager resolves the
        // capture intent to an app.
        addCameraApp(activity);
        media.captureImageFromCamera("Take a photo", listener(IMediaAssetSelectionListener.class, results));
        Intent capture = started(activity);
        // Does the camera app's work: writes the image to the URI the capture intent passed in
        // EXTRA_OUTPUT, which is why the result intent below carries no data.
        try (OutputStream stream = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            stream.write(jpeg(2048, 1536));
        }
        answer(activity, Activity.RESULT_OK, new Intent());

        // Maps MediaStore.AUTHORITY to the provider class so the save below resolves that
        // authority to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        media.saveAssetToGallery("NTennis Album", new BytesWrapper(jpeg(40, 30)), listener(ISaveAssetToGalleryListener.class, results));

        // The view is stored and fetched back by key, the way the engine reaches it.
        String key = NativeWebViewStore.getInstance().add(new WebkitWebView(activity));
        WebkitWebView webView = NativeWebViewStore.getInstance().get(key);
        webView.setViewListener(listener(IWebViewListener.class, results));
        webView.setStyle(WebKitWebViewStyle.ToolBar);
        webView.setJavaScriptEnabled(true);
        webView.addNewScheme("ntennis");
        webView.show();
        // The content frame's first child is the web view's container, and its second child wraps
        // the WebView itself; WebkitWebViewTest relies on the same layout.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView renderer = (WebView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        shadowOf(renderer).performSuccessfulPageLoadClientCallbacks();
        webView.loadHtmlString("<a href='ntennis://score?set=3'>Score</a>", "https://ntennis.example/");
        // Runs posted work so the HTML load has been handled before the link tap is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        // Simulates tapping the link: because ntennis was added as a scheme, the client reports
        // the URL to the listener as a WebViewMessage.
        shadowOf(renderer).getWebViewClient().shouldOverrideUrlLoading(renderer, "ntennis://score?set=3");
        webView.evaluateJavaScriptFromString("document.title", listener(IEvaluateJavaScriptListener.class, results));
        // Answers the pending evaluation the way WebView does, with the value encoded as a JSON
        // string.
        shadowOf(renderer).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Score\"");
        webView.destroy();
    }

    public static Activity start() {
        return Robolectric.buildActivity(HostPlayerActivity.class).setup().get();
    }

    /**
     * Idles first so any pending startActivityForResult has run; peek leaves the request queued so
     * answer can read it and then consume it.
     */
    public static Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    public static void answer(Activity activity, int resultCode, Intent data) {
        // The result goes back for the request started() sees; removing the request afterwards
        // lets the next started() see the following one.
        shadowOf(activity).receiveResult(started(activity), resultCode, data);
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void answerPermissionRequest(Activity activity, String... granted) {
        // The platform's permission request passes the names under this extra. Example: names
        // {CAMERA} with granted {CAMERA} gives results {PERMISSION_GRANTED}; a name not granted
        // gets PERMISSION_DENIED.
        String[] names = started(activity).getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = Arrays.asList(granted).contains(names[i]) ? PERMISSION_GRANTED : PERMISSION_DENIED;
        }
        // Granting on the application as well keeps later permission checks in line with the
        // reply.
        shadowOf(activity.getApplication()).grantPermissions(granted);
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    public static void addCameraApp(Activity activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.CaptureActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * A blank ARGB bitmap compressed at quality 90; only its size varies between calls, e.g.
     * jpeg(40, 30) is 40x30.
     */
    public static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    /** A proxy, as the engine makes its listeners: it prints each call and keeps its arguments. */
    public static <T> T listener(Class<T> type, List<Object> results) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // A call without arguments records its method name, such as onShow; one argument is
            // kept as is; more become a list, e.g. [url, description] for a load error.
            Object result = args == null ? method.getName() : args.length == 1 ? args[0] : Arrays.asList(args);
            // Assets print by URI and messages by argument map, but the list keeps the object
            // itself.
            Object shown = result instanceof Asset ? ((Asset) result).getUri()
                    : result instanceof WebViewMessage ? ((WebViewMessage) result).getArguments() : result;
            System.out.println(method.getName() + (args == null ? "" : ": " + shown));
            results.add(result);
            // Returns null, so only listener methods returning void or an object can be proxied.
            return null;
        }));
    }
}
