/*
 * Opens BluetoothDeviceList under Robolectric with three bonded devices and checks the list and
 * the result the activity finishes with. Setup enables a shadow adapter and names a headset plus
 * two devices whose names begin with S85 and id231, and only those two are expected in the list.
 * Choosing one finishes with RESULT_OK and its address and name; cancelling finishes with
 * RESULT_CANCELED and no data.
 */
package com.galvevik.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import app.resources.DrawableIds;
import com.galvevik.sdk.core.model.BluetoothReaderPair;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The printer picker lists the bonded S85/ID231 printers and answers with the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListTest {

    private BluetoothDeviceList picker;
    private ListView list;

    @Before
    public void bondAndOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps the insertion order, though the assertions do not depend on the list
        // order.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        String[][] devices = {{"S85 Kitchen", "00:11:22:33:44:77"}, {"Headset", "00:11:22:33:44:88"},
                {"id231 Counter", "00:11:22:33:44:99"}};
        for (String[] d : devices) {
            BluetoothDevice device = adapter.getRemoteDevice(d[1]);
            Shadows.shadowOf(device).setName(d[0]);
            bonded.add(device);
        }
        Shadows.shadowOf(adapter).setBondedDevices(bonded);
        picker = Robolectric.buildActivity(BluetoothDeviceList.class).setup().get();
        list = picker.findViewById(DrawableIds.lv_devices);
    }

    @Test
    public void answersTheChosenPrinter() {
        // Two of the three bonded devices are listed, so the headset is left out.
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the list order, so it finds id231 Counter's position: 0 if the
        // first item is that device, otherwise 1.
        int counter = "id231 Counter".equals(((BluetoothReaderPair) list.getAdapter().getItem(0)).name) ? 0 : 1;
        Shadows.shadowOf(list).performItemClick(counter);

        ShadowActivity answer = Shadows.shadowOf(picker);
        Intent data = answer.getResultIntent();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        assertEquals("00:11:22:33:44:99", data.getStringExtra(BluetoothDeviceList.EXTRA_DEVICE_ADDRESS));
        assertEquals("id231 Counter", data.getStringExtra(BluetoothDeviceList.EXTRA_DEVICE_NAME));
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(data.getBooleanExtra(BluetoothDeviceList.EXTRA_RE_PAIR, true));
    }

    @Test
    public void cancelAnswersNoDevice() {
        picker.binding.btnCancel.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());
        assertNull(Shadows.shadowOf(picker).getResultIntent());
    }
}
