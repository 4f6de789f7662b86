/*
 * Hosts a Flutter screen on Android and connects its named platform channels to native handlers,
 * then sends Android callbacks back to those handlers. The constructor builds the long-lived
 * handlers, and configureFlutterEngine registers plugins, sets up the shared app context once, and
 * binds each method channel, the voice amplitude event channel and a native map view factory.
 * Permission and activity results are routed by request code to the handler that started the
 * request, and that handler completes the pending Dart call. Launcher shortcut intents, at launch
 * or through onNewIntent, become shortcut ids that are either sent over the shortcut channel or
 * held until it is ready. onDestroy answers the outstanding requests with cancel or deny values
 * and stops background work.
 */
package cn.edu.belriza.pku_flutter;

import voice.AssistantVoiceHandler;

import ranges.IntRange;
import ranges.IntRangeIterator;

import support.ContextConfig;
import support.Lists;
import support.Permissions;
import support.PluginRegistrant;
import support.Ranges;
import support.Results;

import common.ActivityRequestHandler;
import common.CallChannel;
import common.DelegatingCallHandler;
import common.Messenger;

import face.FaceAuthHandler;

import embedding.ActivityDelegate;
import embedding.BaseFlutterActivity;

import engine.Engine;

import dart.DartRunner;

import http.ClientBuilder;
import http.HttpClient;

import handlers.ActivityCallHandler;
import handlers.AedMapViewFactory;
import handlers.PermissionRequestHandler;

import channels.EventChannelBinding;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.ContextConfigBuilder;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;

import collections.EmptyList;
import collections.Iterables;
import collections.Maps;

import tuples.Pair;

import results.PendingResult;

import info.StaticInfoHandler;

import streams.StreamHandlerAdapter;

import appcontext.ContextRegistry;

import facekit.FaceKit;

import io.flutter.plugin.platform.PlatformViewRegistryImpl;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainActivity extends BaseFlutterActivity {
  /**
   * Four key names, public and static, so they can be read without an activity instance.
   */
  public static final String[] SECRET_KEY_NAMES = {
    "userSecretKey",
    "userSecretKeyTime",
    "userSecretKeyBean",
    "userOtpInfoBean"
  };
  /**
   * Only the shortcut channel is kept in a field, because it has to call into Dart later and be
   * detached in onDestroy. It is null until configureFlutterEngine runs.
   */
  public CallChannel shortcutChannel;
  /**
   * Holds only the latest shortcut id that arrived while shortcutReady was false; a later shortcut
   * overwrites an earlier one.
   */
  public String pendingShortcut;
  public boolean shortcutReady;
  /**
   * Created in configureFlutterEngine, not in the constructor, so it is null before that point;
   * the permission and destroy paths check for null.
   */
  public AssistantVoiceHandler assistantVoiceHandler;
  /**
   * These final handlers are created once per activity and shared with their channels. Each one
   * keeps the pending result that the callbacks below complete.
   */
  public final FaceAuthHandler faceAuthHandler;
  public final PermissionRequestHandler aedMapHandler;
  public final PermissionRequestHandler qrScanHandler;
  public final CallChannel webViewDownloadHandler;
  public final ActivityRequestHandler webViewFileChooserHandler;
  public final PermissionRequestHandler webViewGeolocationHandler;
  public final ActivityRequestHandler webViewMediaPermissionHandler;

  public MainActivity() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
      NoSuchProviderException {
    FaceAuthHandler faceAuth = new FaceAuthHandler();
    faceAuth.activity = this;
    faceAuthHandler = faceAuth;
    aedMapHandler = new PermissionRequestHandler(this);
    qrScanHandler = new PermissionRequestHandler(this);
    CallChannel downloadHandler = new CallChannel();
    downloadHandler.owner = this;
    // The main-looper Handler lets work done on the executor post its results back to the UI
    // thread.
    downloadHandler.mainHandler = new Handler(Looper.getMainLooper());
    // A single-thread executor runs downloads one at a time, in the order they were submitted.
    downloadHandler.executor = Executors.newSingleThreadExecutor();
    ClientBuilder clientBuilder = new ClientBuilder();
    clientBuilder.followRedirects = true;
    // Redirects are followed, including redirects between http and https.
    clientBuilder.followSslRedirects = true;
    downloadHandler.client = new HttpClient(clientBuilder);
    webViewDownloadHandler = downloadHandler;
    webViewFileChooserHandler = new ActivityRequestHandler(this, 22);
    webViewGeolocationHandler = new PermissionRequestHandler(this);
    webViewMediaPermissionHandler = new ActivityRequestHandler(this, 23);
  }

  @Override
  public final void configureFlutterEngine(Engine flutterEngine) {
    ActivityDelegate activityDelegate = this.delegate;
    // Generated plugins are registered unless the delegate's host supplies the engine; a missing
    // delegate counts as not host-supplied.
    if (activityDelegate == null || !activityDelegate.host.engineFromHost) {
      PluginRegistrant.registerGeneratedPlugins(flutterEngine);
    }
    // The shared context config is built only once per process. Later engine configurations reuse
    // it, and a null application context fails immediately with a NullPointerException.
    if (!ContextRegistry.current.isInitialized()) {
      Context applicationContext = getApplicationContext();
      if (applicationContext == null) {
        String stringPlus = "Context".concat(" should not be null");
        throw new NullPointerException(stringPlus);
      } else {
        ContextRegistry.current = null;
        ContextConfigBuilder builder = new ContextConfigBuilder(0);
        // Stores the application-level context, not the activity, so the shared config does not
        // hold on to this activity.
        Context appContext = applicationContext.getApplicationContext();
        builder.context = appContext;
        ContextRegistry.current = new ContextConfig(builder);
      }
    }
    Intent intent = getIntent();
    // Runs before shortcutChannel is assigned below. If shortcutReady is false, a launch shortcut
    // is saved in pendingShortcut, not dropped.
    handleShortcutIntent(intent);
    DartRunner dartExecutor = flutterEngine.dartExecutor;
    Messenger binaryMessenger = (Messenger) dartExecutor.messenger;
    CallChannel methodChannel = new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/desktop_shortcut");
    // The int passed to ActivityCallHandler picks its behaviour. The same constructor is used with
    // 0 to 4 for the channels below, so each channel name must stay paired with its own number.
    methodChannel.setMethodCallHandler(new ActivityCallHandler(this, 4));
    this.shortcutChannel = methodChannel;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/device_info").setMethodCallHandler(new StaticInfoHandler(17));

    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/url_launcher").setMethodCallHandler(new ActivityCallHandler(this, 0));
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/app_info").setMethodCallHandler(new ActivityCallHandler(this, 1));
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/app_cache").setMethodCallHandler(new ActivityCallHandler(this, 2));
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/legacy_login").setMethodCallHandler(new ActivityCallHandler(this, 3));

    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/webview_user_agent").setMethodCallHandler(new StaticInfoHandler(18));

    AssistantVoiceHandler assistantVoiceHandler = new AssistantVoiceHandler(this);
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/assistant_voice").setMethodCallHandler(new DelegatingCallHandler(14, assistantVoiceHandler));
    EventChannelBinding amplitudeChannel = new EventChannelBinding(binaryMessenger, "cn.edu.belriza.pku_flutter/assistant_voice_amplitude");
    // The method channel and the amplitude event channel share one AssistantVoiceHandler, so
    // recording started through calls can stream amplitudes to the same sink.
    amplitudeChannel.setStreamHandler(new StreamHandlerAdapter(7, assistantVoiceHandler));
    this.assistantVoiceHandler = assistantVoiceHandler;
    FaceAuthHandler faceAuthHandler = this.faceAuthHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/face_auth").setMethodCallHandler(new DelegatingCallHandler(15, faceAuthHandler));
    PermissionRequestHandler globalQRScanHandler = this.qrScanHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/qr_scan").setMethodCallHandler(new DelegatingCallHandler(16, globalQRScanHandler));
    PermissionRequestHandler aedMapHandler = this.aedMapHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/aed_map").setMethodCallHandler(new DelegatingCallHandler(12, aedMapHandler));
    CallChannel webViewDownloadHandler = this.webViewDownloadHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/webview_download").setMethodCallHandler(new DelegatingCallHandler(17, webViewDownloadHandler));
    ActivityRequestHandler webViewFileChooserHandler = this.webViewFileChooserHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/webview_file_chooser").setMethodCallHandler(new DelegatingCallHandler(18, webViewFileChooserHandler));
    PermissionRequestHandler webViewGeolocationHandler = this.webViewGeolocationHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/webview_geolocation").setMethodCallHandler(new DelegatingCallHandler(19, webViewGeolocationHandler));
    ActivityRequestHandler webViewMediaPermissionHandler = this.webViewMediaPermissionHandler;
    new CallChannel(binaryMessenger, "cn.edu.belriza.pku_flutter/webview_media_permission").setMethodCallHandler(new DelegatingCallHandler(20, webViewMediaPermissionHandler));
    PlatformViewRegistryImpl registry = flutterEngine.platformViewsController.registry;
    AedMapViewFactory platformViewFactory =
        new AedMapViewFactory(binaryMessenger, this);
    HashMap viewFactories = (HashMap) registry.viewFactories;
    // The factory is added only if the view type is not already registered, so the first
    // registration wins when the engine is configured again.
    if (!viewFactories.containsKey("cn.edu.belriza.pku_flutter/aed_native_map")) {
      viewFactories.put("cn.edu.belriza.pku_flutter/aed_native_map", platformViewFactory);
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that later getIntent calls see the new one, then handles its
    // shortcut at once.
    setIntent(intent);
    handleShortcutIntent(intent);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean granted = false;
    // Dispatch order: code 5207 goes to voice, but only once the voice handler exists. Then 61720
    // goes to face, 9201 to AED, 61742 to QR, 20260709 to geolocation and 20260710 to media. Any
    // other code goes to super.
    if (this.assistantVoiceHandler == null || requestCode != 5207) {
      FaceAuthHandler faceAuth = this.faceAuthHandler;
      if (requestCode != 61720) {
        PermissionRequestHandler aedHandler = this.aedMapHandler;
        if (requestCode == 9201) {
          PendingResult aedResult = aedHandler.pendingResult;
          if (aedResult != null) {
            // Any granted permission counts as granted.
            if (grantResults.length != 0) {
              for (int result : grantResults) {
                if (result == 0) {
                  granted = true;
                  break;
                }
              }
            }
            // The map always carries both keys, and denied is always the negation of granted.
            Pair[] pairs = new Pair[2];
            Boolean grantedValue = granted;
            pairs[0] = new Pair("granted", grantedValue);
            pairs[1] = new Pair("denied", !granted);
            aedResult.success(Maps.mapOf(pairs));
            // Clearing the pending result after success means a repeated callback cannot answer
            // the same Dart call twice.
            aedHandler.pendingResult = null;
          }
        } else {
          if (requestCode == 61742) {
            PermissionRequestHandler qrHandler = this.qrScanHandler;
            PendingResult qrResult = qrHandler.pendingResult;
            if (qrResult != null) {
              // Every requested permission must be granted.
              allGranted:
              {
                // An empty grantResults leaves granted false, so an interrupted request counts as
                // denied.
                if (grantResults.length != 0) {
                  for (int result : grantResults) {
                    if (result != 0) {
                      break allGranted;
                    }
                  }
                  granted = true;
                }
              }
              Pair[] pairs = new Pair[2];
              Boolean grantedValue = granted;
              pairs[0] = new Pair("granted", grantedValue);
              pairs[1] = new Pair("denied", !granted);
              qrResult.success(Maps.mapOf(pairs));
              qrHandler.pendingResult = null;
            }
          } else {
            if (requestCode == 20260709) {
              // Any single grant is enough, as in the AED branch. Here the result goes to finish
              // instead of a pending map.
              if (grantResults.length != 0) {
                for (int result : grantResults) {
                  if (result == 0) {
                    granted = true;
                    break;
                  }
                }
              }
              this.webViewGeolocationHandler.finish(granted);
            } else {
              if (requestCode == 20260710) {
                ActivityRequestHandler mediaHandler = this.webViewMediaPermissionHandler;
                // This branch ignores grantResults and checks the current state of each permission
                // saved when the request started. For example, one still-denied permission out of
                // two delivers false and returns early.
                String[] requested = (String[]) mediaHandler.state;
                if (requested.length != 0) {
                  for (String permission : requested) {
                    if (Permissions.checkSelfPermission((MainActivity) mediaHandler.host, permission) != 0) {
                      mediaHandler.deliverPermissionResult(granted);
                      return;
                    }
                  }
                  granted = true;
                }
                mediaHandler.deliverPermissionResult(granted);
              } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
              }
            }
          }
        }
      } else {
        PendingResult faceResult = (PendingResult) faceAuth.pendingResult;
        if (faceResult != null) {
          // The result is cleared before it is used, so startFaceAuth receives sole ownership of
          // it. Only the first grant result is checked.
          faceAuth.pendingResult = null;
          if (grantResults.length == 0 || grantResults[0] != 0) {
            Boolean success = false;
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("success", success);
            pairs[1] = new Pair("errorMessage", "请允许相机权限后重试");
            faceResult.success(Maps.mapOf(pairs));
          } else {
            faceAuth.startFaceAuth(faceResult);
          }
        }
      }
    } else {
      PendingResult voiceResult = (PendingResult) this.assistantVoiceHandler.pendingResult;
      if (voiceResult != null) {
        // Cleared before use, as in the face branch. On grant, recording starts with the saved
        // result, so the original Dart call is answered by the recording flow.
        this.assistantVoiceHandler.pendingResult = null;
        if (grantResults.length == 0 || grantResults[0] != 0) {
          voiceResult.error("permission_denied", "请允许麦克风权限后重试", null);
        } else {
          this.assistantVoiceHandler.startRecording(voiceResult);
        }
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    ActivityRequestHandler fileChooserHandler = this.webViewFileChooserHandler;
    // Only code 20260708 belongs to the file chooser; all other results pass to super.
    if (requestCode != 20260708) {
      super.onActivityResult(requestCode, resultCode, intent);
    } else {
      List paths = EmptyList.INSTANCE;
      // -1 is Activity.RESULT_OK. Any other result code, such as a cancel, delivers an empty list.
      if (resultCode != -1) {
        fileChooserHandler.deliverFiles(paths);
      } else {
        if (intent != null) {
          ClipData clipData = intent.getClipData();
          // A multi-select result uses ClipData. Items with no URI are skipped, so three items
          // with one null URI give two strings.
          if (clipData != null && clipData.getItemCount() > 0) {
            IntRange indices = Ranges.until(0, clipData.getItemCount());
            ArrayList uris = new ArrayList();
            IntRangeIterator it = (IntRangeIterator) indices.iterator();
            while (it.hasNext) {
              ClipData.Item itemAt = clipData.getItemAt(it.nextInt());
              Uri uri = itemAt != null ? itemAt.getUri() : null;
              if (uri != null) {
                uris.add(uri);
              }
            }
            ArrayList uriStrings = new ArrayList(Iterables.sizeHint(uris));
            for (Uri fileUri : (List<Uri>) uris) {
              uriStrings.add(fileUri.toString());
            }
            paths = uriStrings;
          } else {
            // A single selection arrives through getData, and is used only when ClipData is absent
            // or has no items.
            Uri data = intent.getData();
            if (data != null) {
              paths = Lists.listOf(data.toString());
            }
          }
        }
        // Fall back to the URI prepared when the chooser was opened.
        if (paths.isEmpty()) {
          Uri pendingUri = (Uri) fileChooserHandler.state;
          if (pendingUri != null) {
            paths = Lists.listOf(pendingUri.toString());
          } else {
            paths = EmptyList.INSTANCE;
          }
        }
        // The handler always receives a list, which may be empty, and never null.
        fileChooserHandler.deliverFiles(paths);
      }
    }
  }

  @Override
  public final void onDestroy() {
    AssistantVoiceHandler assistantVoiceHandler = this.assistantVoiceHandler;
    if (assistantVoiceHandler != null) {
      // Recording is stopped first, then the pending voice call gets an error, so Dart does not
      // wait on a destroyed activity.
      if (assistantVoiceHandler.recording) {
        assistantVoiceHandler.stopRecording();
      }
      PendingResult callback = (PendingResult) assistantVoiceHandler.pendingResult;
      if (callback != null) {
        callback.error("cancelled", "录音已取消", null);
      }
      assistantVoiceHandler.pendingResult = null;
      assistantVoiceHandler.amplitudeSink = null;
    }
    FaceAuthHandler faceAuthHandler = this.faceAuthHandler;
    // Any failure while releasing the face SDK is caught, so the rest of the teardown still runs.
    try {
      FaceKit.instance.getClass();
      FaceSDKManager.getInstance().release();
      IntentUtils.getInstance().release();
    } catch (Throwable error) {
      Results.createFailure(error);
    }
    // Reset so that the face SDK is initialized again the next time it is used.
    faceAuthHandler.sdkInitialized = false;
    PendingResult callback2 = (PendingResult) faceAuthHandler.pendingResult;
    if (callback2 != null) {
      Boolean boolean1 = false;
      Pair[] pairs = new Pair[2];
      pairs[0] = new Pair("success", boolean1);
      pairs[1] = new Pair("errorMessage", "人脸认证已取消");
      callback2.success(Maps.mapOf(pairs));
    }
    faceAuthHandler.pendingResult = null;
    PermissionRequestHandler globalQRScanHandler = this.qrScanHandler;
    PendingResult callback3 = globalQRScanHandler.pendingResult;
    // A pending QR or AED request is answered as denied, with the same map shape as a real
    // permission result.
    if (callback3 != null) {
      Boolean boolean2 = false;
      Pair[] pairs2 = new Pair[2];
      pairs2[0] = new Pair("granted", boolean2);
      pairs2[1] = new Pair("denied", true);
      callback3.success(Maps.mapOf(pairs2));
    }
    globalQRScanHandler.pendingResult = null;
    PermissionRequestHandler aedMapHandler = this.aedMapHandler;
    PendingResult callback4 = aedMapHandler.pendingResult;
    if (callback4 != null) {
      Boolean boolean3 = false;
      Pair[] pairs3 = new Pair[2];
      pairs3[0] = new Pair("granted", boolean3);
      pairs3[1] = new Pair("denied", true);
      callback4.success(Maps.mapOf(pairs3));
    }
    aedMapHandler.pendingResult = null;
    ExecutorService executorService = (ExecutorService) this.webViewDownloadHandler.executor;
    // shutdownNow interrupts a download in progress and drops queued ones.
    executorService.shutdownNow();
    // Pending WebView chooser, geolocation and media requests are completed with empty or false
    // answers.
    this.webViewFileChooserHandler.deliverFiles(EmptyList.INSTANCE);
    this.webViewGeolocationHandler.finish(false);
    this.webViewMediaPermissionHandler.deliverPermissionResult(false);
    CallChannel methodChannel = this.shortcutChannel;
    if (methodChannel != null) {
      // The handler is detached and shortcutReady cleared, so a later intent is stored as pending,
      // not sent to this engine.
      methodChannel.setMethodCallHandler(null);
    }
    this.shortcutChannel = null;
    shortcutReady = false;
    super.onDestroy();
  }

  public final void handleShortcutIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      // Only the three listed actions map to shortcut ids; a null action or any other action is
      // ignored.
      String shortcutId = action != null ? switch (action) {
        case "static_scan" -> "scan";
        case "pay_code" -> "payCode";
        case "authentication_code" -> "certification";
        default -> null;
      } : null;
      if (shortcutId != null) {
        // Resetting the action means that handling this same Intent again finds no shortcut, so
        // one shortcut is never dispatched twice.
        intent.setAction("android.intent.action.MAIN");
        if (this.shortcutReady) {
          CallChannel methodChannel = this.shortcutChannel;
          if (methodChannel != null) {
            // Sent with no result callback, so the activity does not learn whether Dart handled
            // the shortcut.
            methodChannel.invokeMethod("onShortcut", shortcutId, null);
          }
        } else {
          // Keep the shortcut until the Dart side is ready to receive it.
          this.pendingShortcut = shortcutId;
        }
      }
    }
  }
}
