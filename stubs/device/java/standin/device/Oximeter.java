/*
 * Stand-in for the Bluetooth pulse oximeter (a device is not rebuilt here). It plays the device
 * through Robolectric's Bluetooth shadows: it advertises to started LE scans, accepts the GATT
 * connection, offers the service of the app's BTConstant, and answers each request frame the app
 * writes with a frame computed from its own state (info, files, live readings, settings, firmware).
 * Like a device, it notifies on a characteristic only once the app has written its CCC descriptor.
 * Beside it, it offers a legacy Nordic DFU bootloader service (DFU version 0.8, the plainest form
 * the Nordic DFU library takes) and keeps the application image sent through it.
 */
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

public class Oximeter {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // the legacy Nordic DFU service: control point, packet and version characteristics
    static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    static final UUID DFU_CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    static final UUID DFU_PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    static final UUID DFU_VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

    // request commands, as the app's packets frame them
    static final int GET_INFO = 0x14, START_READ = 0x03, READ_CONTENT = 0x04, END_READ = 0x05,
            PARA_SYNC = 0x16, GET_INSTANT_PARA = 0x17, FACTORY_RESET = 0x18,
            START_UPDATE = 0x0d, UPDATE_CONTENT = 0x0e, END_UPDATE = 0x0f, WAVE = 0x1B;

    public final String name;
    public final String address;
    public String model = "1631";
    public String region = "EN";
    public String hardwareVer = "1.0";
    public String softwareVer = "1.0.0";
    public String bootloaderVer = "1.0.0";
    public String sn = "SN20260001";
    public int battery = 80;
    public boolean charging;
    public int motor = 60;
    public int oxiThr = 90;
    public int pedtar = 8000;
    public String state = "1";
    /** Live readings. */
    public int spo2 = 97, pulse = 64, steps = 1234;
    /** Device clock minus phone clock, in ms; SetTIME sets it to 0. */
    public long clockOffset = -3_600_000L;
    /** The recordings it holds, by file name (yyyyMMddHHmmss). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Files it refuses to open. */
    public final Set<String> refused = new HashSet<>();
    /** Every request frame it took, in order (cmd byte first). */
    public final List<byte[]> requests = new ArrayList<>();
    /** How many GATT connections it has accepted. */
    public int connections;
    /** The firmware image a packet update assembled, once its end checked out, or a DFU activated. */
    public byte[] installedImage;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic readChar;
    private BluetoothGattCharacteristic dfuControl;
    /** The characteristics whose notifications the app switched on at their CCC descriptor. */
    private final Set<BluetoothGattCharacteristic> notifying = ConcurrentHashMap.newKeySet();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private byte[] openFile;
    private byte[] image;
    private boolean advertising;

    public Oximeter(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Turns the phone's Bluetooth on and starts advertising. */
    public void install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
        advertising = true;
        main.post(advertise);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (advertising && gatt == null) {
                ShadowBluetoothAdapter shadowAdapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowAdapter.getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, new byte[0]);
                }
            }
            main.postDelayed(this, 500);
        }
    };

    /** Stops advertising and answering; the link, if any, drops. */
    public void powerOff() {
        advertising = false;
        dropLink();
    }

    /** The link drops (out of range); it advertises again. */
    public void dropLink() {
        final BluetoothGatt g = gatt;
        if (g != null) {
            gatt = null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(g).notifyDisconnection(address);
                }
            });
        }
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readChar = new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        readChar.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(readChar);
        service.addCharacteristic(writeChar);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(readChar);
        BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfuControl = new BluetoothGattCharacteristic(DFU_CONTROL, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        dfuControl.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(DFU_VERSION,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ) {
            @Override
            public byte[] getValue() {
                return new byte[]{8, 0}; // what a read answers: DFU version 0.8
            }
        };
        dfu.addCharacteristic(dfuControl);
        dfu.addCharacteristic(new BluetoothGattCharacteristic(DFU_PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        dfu.addCharacteristic(version);
        shadowGatt.addDiscoverableService(dfu);
        shadowGatt.allowCharacteristicNotification(dfuControl);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(appCallback));
        gatt = newGatt;
        notifying.clear();
        connections++;
        incoming.reset();
        final ShadowBluetoothGatt s = shadowGatt;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (advertising) {
                    s.notifyConnection(address);
                }
            }
        });
    }

    /** Sits between the GATT and the app's callback to see each write. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] chunk = c.getValue();
            // taken first: the app writes its next queued chunk or packet from this callback
            if (DFU_SERVICE.equals(c.getService().getUuid()) && g == gatt) {
                dfu(c.getUuid(), chunk);
            } else if (WRITE.equals(c.getUuid()) && chunk != null && g == gatt) {
                take(chunk);
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            c.setValue(value);
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            if (CCC.equals(d.getUuid()) && g == gatt) {
                if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, d.getValue())) {
                    notifying.add(d.getCharacteristic());
                } else {
                    notifying.remove(d.getCharacteristic());
                }
            }
            // answered later, as over the air: the library waits for it only after writing
            main.post(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorWrite(g, d, status);
                }
            });
        }
    }

    private int dfuOp, imageSize;
    private final ByteArrayOutputStream dfuData = new ByteArrayOutputStream();

    /** The legacy DFU bootloader: op codes on the control point, sizes, init packet and image on the packet. */
    private void dfu(UUID uuid, byte[] value) {
        if (DFU_CONTROL.equals(uuid)) {
            switch (value[0]) {
                case 1: // start: the three image sizes follow
                case 3: // receive the image
                    dfuOp = value[0];
                    dfuData.reset();
                    break;
                case 2: // init packet start (0) and complete (1)
                    dfuOp = 2;
                    if (value.length > 1 && value[1] == 1) {
                        // The init packet is accepted once any bytes have arrived, without its
                        // contents being read. A legacy Nordic bootloader validates those contents
                        // before answering success.
                        dfuAnswer(2, dfuData.size() > 0 ? 1 : 2);
                    }
                    dfuData.reset();
                    break;
                case 4: // validate
                    // Validation here compares only the byte count with the summed sizes. A legacy
                    // Nordic bootloader also checks the image against the CRC given in the init
                    // packet.
                    dfuAnswer(4, dfuData.size() == imageSize ? 1 : 5);
                    break;
                case 5: // activate and reset
                    installedImage = dfuData.toByteArray();
                    dropLink();
                    break;
                case 6: // reset
                    dropLink();
                    break;
                // Op code 8, the request for packet receipt notifications, lands here and is
                // answered as not supported. A legacy Nordic bootloader takes it without an answer
                // and then reports receipts every so many packets, which this stub never sends.
                default:
                    dfuAnswer(value[0], 3);
                    break;
            }
            return;
        }
        dfuData.write(value, 0, value.length);
        if (dfuOp == 1 && dfuData.size() == 12) {
            // soft device, bootloader and application sizes; it takes them as one image
            byte[] sizes = dfuData.toByteArray();
            imageSize = le32(sizes, 0) + le32(sizes, 4) + le32(sizes, 8);
            dfuAnswer(1, imageSize > 0 ? 1 : 3);
        } else if (dfuOp == 3 && dfuData.size() == imageSize) {
            dfuAnswer(3, 1);
        }
    }

    /** A control point notification: response code, the request's op code, status (1 success). */
    private void dfuAnswer(int op, int status) {
        notifyApp(dfuControl, new byte[]{0x10, (byte) op, (byte) status});
    }

    private synchronized void take(byte[] chunk) {
        if (incoming.size() == 0 && (chunk.length == 0 || chunk[0] != (byte) 0xAA)) {
            return;
        }
        incoming.write(chunk, 0, chunk.length);
        byte[] buf = incoming.toByteArray();
        if (buf.length < 7) {
            return;
        }
        int total = 8 + ((buf[5] & 0xff) | (buf[6] & 0xff) << 8);
        if (buf.length < total) {
            return;
        }
        incoming.reset();
        byte[] frame = new byte[total];
        System.arraycopy(buf, 0, frame, 0, total);
        if (Crc8.of(frame) != frame[total - 1] || (byte) ~frame[1] != frame[2]) {
            return;
        }
        requests.add(frame);
        int pkgNo = (frame[3] & 0xff) | (frame[4] & 0xff) << 8;
        byte[] payload = new byte[total - 8];
        System.arraycopy(frame, 7, payload, 0, payload.length);
        answer(frame[1] & 0xff, pkgNo, payload);
    }

    /** Computes the answer to one request from the device's state. */
    void answer(int cmd, int pkgNo, byte[] payload) {
        switch (cmd) {
            case GET_INFO:
                send(0, 0, info().getBytes(StandardCharsets.UTF_8));
                break;
            case START_READ: {
                String fileName = new String(payload, StandardCharsets.UTF_8);
                openFile = refused.contains(fileName) ? null : files.get(fileName);
                if (openFile == null) {
                    send(1, 0, new byte[4]);
                } else {
                    send(0, 0, le32(openFile.length));
                }
                break;
            }
            case READ_CONTENT: {
                if (openFile == null || pkgNo * 512 >= openFile.length) {
                    send(1, pkgNo, new byte[0]);
                    break;
                }
                int from = pkgNo * 512;
                int len = Math.min(512, openFile.length - from);
                byte[] data = new byte[len];
                System.arraycopy(openFile, from, data, 0, len);
                send(0, pkgNo, data);
                break;
            }
            case END_READ:
                openFile = null;
                send(0, 0, new byte[4]);
                break;
            case PARA_SYNC:
                send(applySettings(new String(payload, StandardCharsets.UTF_8)) ? 0 : 1, 0, new byte[4]);
                break;
            case GET_INSTANT_PARA: {
                byte[] p = new byte[13];
                p[0] = (byte) spo2;
                p[1] = (byte) pulse;
                p[2] = (byte) (pulse >> 8);
                System.arraycopy(le32(steps), 0, p, 3, 4);
                p[7] = (byte) battery;
                p[8] = (byte) (charging ? 1 : 0);
                send(0, 0, p);
                break;
            }
            case WAVE: {
                // live reading and 25 samples of the pulse wave
                byte[] p = new byte[12 + 50];
                p[0] = (byte) spo2;
                p[1] = (byte) pulse;
                p[2] = (byte) (pulse >> 8);
                p[3] = (byte) battery;
                p[4] = (byte) (charging ? 1 : 0);
                p[10] = 25;
                for (int i = 0; i < 25; i++) {
                    int v = (int) (2000 + 1500 * Math.sin(2 * Math.PI * (wavePhase++ % 50) / 50.0));
                    p[12 + 2 * i] = (byte) v;
                    p[13 + 2 * i] = (byte) (v >> 8);
                }
                send(0, pkgNo, p);
                break;
            }
            case FACTORY_RESET:
                files.clear();
                motor = 60;
                oxiThr = 90;
                pedtar = 8000;
                send(0, 0, new byte[4]);
                break;
            case START_UPDATE:
                image = new byte[le32(payload, 0)];
                imageReceived = 0;
                send(0, 0, new byte[4]);
                break;
            case UPDATE_CONTENT:
                if (image == null || pkgNo * 512 + payload.length > image.length) {
                    send(1, pkgNo, new byte[4]);
                } else {
                    System.arraycopy(payload, 0, image, pkgNo * 512, payload.length);
                    imageReceived += payload.length;
                    send(0, pkgNo, new byte[4]);
                }
                break;
            case END_UPDATE:
                if (image != null && imageReceived >= image.length) {
                    installedImage = image;
                    send(0, 0, new byte[4]);
                } else {
                    send(1, 0, new byte[4]);
                }
                break;
            default:
                send(1, pkgNo, new byte[4]);
                break;
        }
    }

    private int imageReceived;
    private int wavePhase;

    private boolean applySettings(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has("SetTIME")) {
                Date set = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.US).parse(o.getString("SetTIME"));
                clockOffset = set.getTime() - System.currentTimeMillis();
            }
            if (o.has("SetMotor")) {
                motor = Integer.parseInt(o.getString("SetMotor"));
            }
            if (o.has("SetOxiThr")) {
                oxiThr = Integer.parseInt(o.getString("SetOxiThr"));
            }
            if (o.has("SetPedtar")) {
                int goal = Integer.parseInt(o.getString("SetPedtar"));
                if (goal < 1 || goal > 99999) {
                    return false;
                }
                pedtar = goal;
            }
            return true;
        } catch (JSONException | java.text.ParseException | NumberFormatException e) {
            return false;
        }
    }

    /** The info text that O2Device.decodeO2Device reads. */
    public String info() {
        StringBuilder fileList = new StringBuilder();
        for (String f : files.keySet()) {
            fileList.append(f).append(',');
        }
        JSONObject o = new JSONObject();
        try {
            o.put("Region", region).put("Model", model).put("HardwareVer", hardwareVer)
                    .put("SoftwareVer", softwareVer).put("BootloaderVer", bootloaderVer)
                    .put("CurPedtar", String.valueOf(pedtar)).put("SN", sn)
                    .put("CurTIME", new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + clockOffset)))
                    .put("CurBAT", battery + "%").put("CurBatState", charging ? "1" : "0")
                    .put("CurOxiThr", String.valueOf(oxiThr)).put("CurMotor", String.valueOf(motor))
                    .put("CurMode", "0").put("CurState", state).put("FileList", fileList.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /** Sends an answer frame to the app as 20-byte notifications. */
    private void send(int result, int pkgNo, byte[] payload) {
        final byte[] frame = new byte[8 + payload.length];
        frame[0] = 0x55;
        frame[1] = (byte) result;
        frame[2] = (byte) ~result;
        frame[3] = (byte) pkgNo;
        frame[4] = (byte) (pkgNo >> 8);
        frame[5] = (byte) payload.length;
        frame[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 1] = Crc8.of(frame);
        notifyApp(readChar, frame);
    }

    /**
     * Notifies the app of a value on a characteristic, 20 bytes a notification, while the link
     * lasts and only once the app has switched the characteristic's notifications on.
     */
    private void notifyApp(final BluetoothGattCharacteristic c, final byte[] value) {
        final BluetoothGatt g = gatt;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (g == null || g != gatt || !notifying.contains(c)) {
                    return;
                }
                for (int i = 0; i < value.length; i += 20) {
                    byte[] piece = new byte[Math.min(20, value.length - i)];
                    System.arraycopy(value, i, piece, 0, piece.length);
                    c.setValue(piece);
                    appCallback.onCharacteristicChanged(g, c);
                }
            }
        });
    }

    static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    static int le32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /**
     * Records a recording it then holds: samples every 2 s from start, in mode 0 (sleep) or 1
     * (fitness), around the given SpO2 and pulse, with a dip every few minutes; the header's
     * summary is computed from the samples. Returns its file name.
     */
    public String record(Date start, int samples, int mode, int baseSpO2, int basePulse) {
        byte[] file = new byte[40 + samples * 5];
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        file[0] = 0x04;
        file[1] = (byte) mode;
        file[2] = (byte) c.get(Calendar.YEAR);
        file[3] = (byte) (c.get(Calendar.YEAR) >> 8);
        file[4] = (byte) (c.get(Calendar.MONTH) + 1);
        file[5] = (byte) c.get(Calendar.DAY_OF_MONTH);
        file[6] = (byte) c.get(Calendar.HOUR_OF_DAY);
        file[7] = (byte) c.get(Calendar.MINUTE);
        file[8] = (byte) c.get(Calendar.SECOND);
        System.arraycopy(le32(file.length), 0, file, 9, 4);
        int seconds = samples * 2;
        int sum = 0, lowest = 100, drops = 0, lowTime = 0, stepTotal = 0;
        boolean inDip = false;
        for (int i = 0; i < samples; i++) {
            boolean dip = i % 150 >= 140;
            int s = dip ? baseSpO2 - 6 : baseSpO2 - (i % 3 == 0 ? 1 : 0);
            int p = basePulse + (i % 10) - 5;
            int move = mode == 1 ? 20 + i % 30 : (i % 50 == 0 ? 10 : 0);
            int stepInc = mode == 1 ? 3 : 0;
            boolean vibrate = mode == 0 && s < oxiThr;
            int o = 40 + i * 5;
            file[o] = (byte) s;
            file[o + 1] = (byte) p;
            file[o + 2] = (byte) (p >> 8);
            file[o + 3] = (byte) move;
            file[o + 4] = (byte) (stepInc | (vibrate ? 0x80 : 0));
            sum += s;
            lowest = Math.min(lowest, s);
            stepTotal += stepInc;
            if (s < 90) {
                lowTime += 2;
            }
            if (dip && !inDip) {
                drops++;
            }
            inDip = dip;
        }
        int avg = samples == 0 ? 0 : sum / samples;
        file[13] = (byte) seconds;
        file[14] = (byte) (seconds >> 8);
        file[15] = (byte) seconds;
        file[16] = (byte) (seconds >> 8);
        file[17] = (byte) avg;
        file[18] = (byte) lowest;
        file[19] = (byte) drops;
        file[20] = (byte) drops;
        file[21] = (byte) 90;
        file[22] = (byte) lowTime;
        file[23] = (byte) (lowTime >> 8);
        file[24] = (byte) drops;
        // score in tenths: 100 less 3 per drop, none under an hour
        file[25] = (byte) (seconds < 3600 ? 0xff : Math.max(0, 100 - 3 * drops));
        System.arraycopy(le32(stepTotal), 0, file, 26, 4);
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(start);
        files.put(fileName, file);
        return fileName;
    }

    /** Forgets a recording (as the device does when its memory is cleared). */
    public void remove(String fileName) {
        for (Iterator<String> it = files.keySet().iterator(); it.hasNext(); ) {
            if (it.next().equals(fileName)) {
                it.remove();
            }
        }
    }
}
