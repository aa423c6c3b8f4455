/*
 * Gives typed access to the firmware-upgrade... wait
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.DrawableIds;
import app.resources.LayoutRes;

/**
 * Holds the views of the LayoutRes.deviceList layout, the printer picker.
 */
public final class DeviceListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final ListView lvDevices;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnCancel;

  private DeviceListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvEmpty,
      @NonNull ListView lvDevices, @NonNull Button btnSettings, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.tvEmpty = tvEmpty;
    this.lvDevices = lvDevices;
    this.btnSettings = btnSettings;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached, so its root is returned on its own
    // and must be put into a view hierarchy by the caller to be shown.
    View root = inflater.inflate(LayoutRes.deviceList, null, false);
    return bind(root);
  }

  @NonNull
  public static DeviceListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = DrawableIds.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = DrawableIds.lv_devices;
      ListView lvDevices = rootView.findViewById(id);
      if (lvDevices == null) {
        break missingId;
      }

      id = DrawableIds.btn_settings;
      Button btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = DrawableIds.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout whose root is another view type fails
      // with a ClassCastException even when all four ids are found.
      return new DeviceListBinding((LinearLayout) rootView, tvEmpty, lvDevices, btnSettings,
          btnCancel);
    }
    // Each break leaves right after its own lookup, so id still holds the id that was not found.
    // getResourceName turns it into its resource name for the message, e.g. the lv_devices entry
    // when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
