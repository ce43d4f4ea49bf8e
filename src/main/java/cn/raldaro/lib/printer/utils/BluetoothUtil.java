/*
 * Manages one shared Bluetooth RFCOMM connection to a paired built-in printer and writes raw
 * printer bytes to it. connectBlueTooth must succeed before sendData, which does nothing without
 * an open socket. Each connect first closes the previous socket. A send failure closes and clears
 * the socket, so the next print has to connect again. The socket is a static field, so all callers
 * share one connection.
 */
package cn.raldaro.lib.printer.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * 内置蓝牙打印机
 * 连接已配对的内置打印机（名称 InnerPrinter 或地址 00:11:22:33:44:55），通过串口服务（SPP）发送打印数据。
 */
public class BluetoothUtil {

    /**
     * 串口服务（SPP）UUID
     */
    private static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String INNER_PRINTER_ADDRESS = "00:11:22:33:44:55";
    private static final String INNER_PRINTER_NAME = "InnerPrinter";

    /**
     * Null means not connected. The field is set only after connect succeeds and is cleared on
     * every close.
     */
    private static BluetoothSocket bluetoothSocket;

    /**
     * 连接内置打印机，蓝牙未开启或找不到打印机时返回 false。
     * 每次打印前重新连接，上一次的连接先断开。
     */
    public static boolean connectBlueTooth(Context context) {
        // Dropping the old socket first means a failed reconnect leaves no earlier connection
        // behind.
        disconnectBlueTooth();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Also returns false when the device has no Bluetooth adapter at all.
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        BluetoothSocket socket = null;
        try {
            BluetoothDevice device = getDevice(adapter);
            if (device == null) {
                return false;
            }
            socket = device.createRfcommSocketToServiceRecord(PRINTER_UUID);
            // connect blocks until the link is up or fails, so this method should run off the main
            // thread.
            socket.connect();
            bluetoothSocket = socket;
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            disconnectBlueTooth();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * 查找已配对的内置打印机
     */
    private static BluetoothDevice getDevice(BluetoothAdapter adapter) {
        // Only bonded devices are searched, so an unpaired printer is never found. The first
        // device in set order matching either the address or the name is returned.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return null;
        }
        for (BluetoothDevice device : devices) {
            if (INNER_PRINTER_ADDRESS.equals(device.getAddress())
                    || INNER_PRINTER_NAME.equals(device.getName())) {
                return device;
            }
        }
        return null;
    }

    /**
     * 发送打印数据，失败时断开连接，下次打印重新连接
     */
    public static void sendData(byte[] bytes) {
        // Without a prior successful connect, the data is dropped silently.
        if (bluetoothSocket == null || bytes == null) {
            return;
        }
        try {
            OutputStream out = bluetoothSocket.getOutputStream();
            out.write(bytes, 0, bytes.length);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write error drops the connection so the next connectBlueTooth starts fresh.
            disconnectBlueTooth();
        }
    }

    /**
     * 断开连接
     */
    public static void disconnectBlueTooth() {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even if close threw, so the field never points at a closed socket.
            bluetoothSocket = null;
        }
    }
}
