/*
 * Shows the models of a device list in a drop-down under an anchor and records the one tapped.
 * setDevices fills the list that show() reads each time it builds a fresh list and window. A tap
 * stores the pick for getSelectedDevice() and passes it to the listener, and dismiss() closes the
 * latest window.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of device models to pick one from (the device bought, at registration).
 */
public class DevicePopup {
    private final Activity activity;
    private final List<DeviceCloud> devices = new ArrayList<>();
    private DeviceCloud selected;
    private OnDeviceSelectedListener listener;
    private PopupWindow window;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(Object data);
    }

    public DevicePopup(Activity activity) {
        this.activity = activity;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    public List<DeviceCloud> getDevices() {
        return devices;
    }

    /**
     * Clears first, so each call replaces the list. A null list leaves it empty, and every element
     * is cast to DeviceCloud, so an element of any other type throws ClassCastException.
     */
    public void setDevices(List list) {
        devices.clear();
        if (list != null) {
            for (Object o : list) {
                devices.add((DeviceCloud) o);
            }
        }
    }

    public DeviceCloud getSelectedDevice() {
        return selected;
    }

    public void show(View anchor, int xOff, int yOff) {
        final ListView listView = new ListView(activity);
        final List<String> names = new ArrayList<>();
        for (DeviceCloud d : devices) {
            names.add(d.model);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // position indexes devices directly because names was built from devices in the same
        // order. The list stays open after a tap until dismiss() is called.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected = devices.get(position);
            if (listener != null) {
                listener.onDeviceSelected(selected);
            }
        });
        listView.setBackgroundColor(0xFFFFFFFF);
        // Width follows the anchor once it is laid out; an anchor of width 0 (not measured yet)
        // gets 600 px. The height is always 600 px.
        window = new PopupWindow(listView, anchor.getWidth() > 0 ? anchor.getWidth() : 600, 600, true);
        window.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
