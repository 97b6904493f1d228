/*
 * Runnable that appends one discovered device to the owner's models list and then tells the
 * owner's adapter to refresh. The device is stored as a map holding its name under PrinterName and
 * its target under Target.
 */
package es.valrarex.printerplus.fragments;

import com.epson.epos2.discovery.DeviceInfo;

import java.util.HashMap;

class DeviceEntryTask implements Runnable {
    final EpsonDiscoveryListener holder;
    final DeviceInfo device;

    DeviceEntryTask(EpsonDiscoveryListener holder, DeviceInfo device) {
        this.holder = holder;
        this.device = device;
    }

    public synchronized void run() {
        HashMap listItem = new HashMap<>();
        listItem.put("PrinterName", this.device.getDeviceName());
        listItem.put("Target", this.device.getTarget());
        this.holder.owner.models.add(listItem);
        this.holder.owner.adapter.notifyDataSetChanged();
    }
}
