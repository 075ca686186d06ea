/*
 * Asks the user for storage access by launching a system activity and passing the returned tree
 * URI to a PermissionCallback. On Android N and later, requestAccess first tries a per-volume
 * access intent. If that cannot be built, or on older versions, it shows an explanatory dialog
 * whose confirm button opens the document-tree picker. ActivityAccessRequest registers itself on
 * the hosting scene or fragment, launches with request code 4127 and unregisters when the matching
 * result arrives. The byOs flag records which route was taken, and each step reports an "sdcp"
 * statistics event.
 */
package com.manager.fs.impl.local;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ResultHost;
import controlfile.SceneHost;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SdCardPermission {

  private final Context context;
  private String sourceTag;
  private String displayName;
  private String path;

  public static SdCardPermission create(Context context, String displayName, String path) {
    return new SdCardPermission(context, displayName, path);
  }

  private SdCardPermission(Context context, String displayName, String path) {
    this.context = context;
    // Nulls become empty strings, so the dialog message always has text to format.
    this.displayName = displayName == null ? "" : displayName;
    this.path = path == null ? "" : path;
  }

  public void requestAccess(String sourceTag, PermissionCallback callback) {
    // A context of neither host type cannot receive activity results, so the callback is answered
    // at once: true on Android N and later, false before.
    if (!((context instanceof SceneHost) || context instanceof com.jecelyin.editor.v2.ui.d)) {
      callback.onGranted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
      return;
    }
    // A null or empty tag is reported as "unknown".
    this.sourceTag = TextUtils.isEmpty(sourceTag) ? "unknown" : sourceTag;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      UriCallback uriCallback = createCallback(callback, true);
      TreeAccessRequest request = context instanceof SceneHost ?
          new TreeAccessRequest((SceneHost) context, uriCallback, path) :
          new TreeAccessRequest((com.jecelyin.editor.v2.ui.d) context, uriCallback, path);
      // tryLaunch returns false when the storage manager, volume or intent is missing, and control
      // then falls through to the dialog.
      if (request.tryLaunch()) {
        trackVersion(true, this.sourceTag);
        return;
      }
    }

    final BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context);
    builder.setTitle(R.string.permissions_title);
    View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_message_pic, null);
    ((TextView) view.findViewById(R.id.message)).setText(context.getString(R.string.need_lollipop_sd_permission_msg, displayName, path));
    ((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.sd_operate_step);
    builder.setView(view);
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          // byOs is false here, so results from this route are reported as coming from the picker.
          UriCallback uriCallback = createCallback(callback, false);
          ActivityAccessRequest helper;
          if (context instanceof SceneHost) {
            helper = new ActivityAccessRequest((SceneHost) context, uriCallback);
          } else {
            helper = new ActivityAccessRequest((com.jecelyin.editor.v2.ui.d) context, uriCallback);
          }
          helper.openPicker();
        } catch (Exception e) {
          // Any failure while building or launching the picker is reported as not granted; the
          // finally block dismisses the dialog either way.
          callback.onGranted(false);
        } finally {
          dialog.dismiss();
        }
        trackClick("conf", SdCardPermission.this.sourceTag);
      }
    };
    builder.setPositiveButton(context.getString(R.string.allow_grant), onClickListener);
    builder.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        callback.onGranted(false);
        dialog.dismiss();
        trackClick("canc", SdCardPermission.this.sourceTag);
      }
    });
    // A non-cancelable dialog can be closed only through its two buttons, each of which handles
    // the callback.
    builder.setCancelable(false);
    builder.show();
    trackVersion(false, this.sourceTag);
  }

  private UriCallback createCallback(final PermissionCallback callback, final boolean byOs) {
    return new UriCallback() {
      @Override
      public void onUriResult(Uri uri) {
        // With no URI, onGranted receives the route flag, so a cancelled OS request reports true
        // and a cancelled picker reports false.
        if (uri == null) {
          callback.onGranted(byOs);
        } else {
          callback.onUriGranted(uri, byOs);
        }
      }
    };
  }

  public static void trackClick(String click, String from) {
    try {
      JSONObject object = new JSONObject();
      object.put("click", click);
      object.put("from", from);
      StatisticsManager.getInstance().report("sdcp", object);
    } catch (JSONException e) {
    }
  }

  public static void trackVersion(boolean byOs, String from) {
    try {
      JSONObject object = new JSONObject();
      object.put("from", from);
      // "n" marks the per-volume intent route and "l" the dialog-and-picker route.
      object.put("ver", byOs ? "n" : "l");
      StatisticsManager.getInstance().report("sdcp", object);
    } catch (JSONException e) {
    }
  }

  public static void trackGrant(String grant, boolean byOs, String from, String reason) {
    try {
      JSONObject object = new JSONObject();
      object.put("gprst", grant);
      object.put("from", from);
      // The reason is added to the event only when it is non-empty.
      if (!TextUtils.isEmpty(reason)) {
        object.put("reas", reason);
      }
      object.put("ver", byOs ? "n" : "l");
      StatisticsManager.getInstance().report("sdcp", object);
    } catch (JSONException e) {
    }
  }

  /**
   * onUriGranted carries the tree URI the user chose; onGranted reports an outcome with no URI.
   */
  public static interface PermissionCallback {
    void onUriGranted(Uri uri, boolean byOs);
    void onGranted(boolean byOs);
  }

  @TargetApi(Build.VERSION_CODES.N)
  private static class TreeAccessRequest extends ActivityAccessRequest {
    private String path;

    private TreeAccessRequest(SceneHost hostActivity, UriCallback callback, String path) {
      super(hostActivity, callback);
      this.path = path;
    }

    private TreeAccessRequest(com.jecelyin.editor.v2.ui.d hostFragment, UriCallback callback, String path) {
      super(hostFragment, callback);
      this.path = path;
    }

    /**
     * Uses the application context to find the storage volume that holds path.
     */
    boolean tryLaunch() {
      Context context = FileExplorerApplication.getAppContext();
      StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
      if (storageManager == null) return false;
      StorageVolume storageVolume = storageManager.getStorageVolume(new File(path));
      if (storageVolume == null) return false;
      // A null directory asks for access to the whole volume.
      Intent intent = storageVolume.createAccessIntent(null);
      if (intent == null) return false;
      launch(intent);
      return true;
    }

    /**
     * Does nothing, so this subclass launches only through tryLaunch.
     */
    @Override
    public void openPicker() {
    }
  }

  private static class ActivityAccessRequest implements BaseActivity.ActivityResultListener, ResultHost.ActivityResultListener {
    private final UriCallback callback;
    private SceneHost activity;
    private com.jecelyin.editor.v2.ui.d fragment;

    private ActivityAccessRequest(SceneHost activity, UriCallback callback) {
      this.activity = activity;
      this.callback = callback;
    }

    private ActivityAccessRequest(com.jecelyin.editor.v2.ui.d fragment, UriCallback callback) {
      this.fragment = fragment;
      this.callback = callback;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
      // Results with other request codes are ignored, and this listener stays registered for its
      // own result.
      if (requestCode != 4127) {
        return;
      }
      if (resultCode == Activity.RESULT_OK) {
        // On success the chosen tree URI comes from the result intent's data.
        callback.onUriResult(data.getData());
      } else {
        callback.onUriResult(null);
      }
      // The listener removes itself after the first matching result, so each request answers its
      // callback once.
      if (activity != null) {
        activity.removeListener(this);
      } else {
        fragment.b(this);
      }
    }

    public void openPicker() {
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
      intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
      launch(intent);
    }

    void launch(Intent intent) {
      if (activity != null) {
        // The listener is registered before the activity starts, so the result cannot arrive
        // before anyone is listening.
        activity.addListener(this);
        activity.startActivityForResult(intent, 4127);
      } else {
        fragment.a(this);
        fragment.startActivityForResult(intent, 4127);
      }
    }
  }

  public interface UriCallback {
    void onUriResult(Uri uri);
  }
}
