/*
 * Builds request packets for a Bluetooth LE device and writes them to the write characteristic of
 * one GATT service, with one public method per request kind. Most kinds have two overloads: one
 * takes a caller remark and logs through SuperLogUtils, the other uses a fixed remark and
 * LogUtils. Each public method checks the IBle handle, the address and the service, then clears
 * shared read state in BTReadUtils and sets Constant.status. It then looks up the read and write
 * characteristics, requests notification on the read one (for update content, only on multiples of
 * ten) and hands the packet bytes to a private sender. sendPkg splits bytes into 20-byte writes
 * paced by fixed sleeps, while the update path waits after each write on flags in Constant that
 * other code sets. All of this state is static, so a call made while an earlier request is still
 * pending overwrites what that request set.
 */
package com.evvelor.plusebito2CN.bluetooth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvelor.plusebito2CN.application.Constant;
import com.evvelor.plusebito2CN.utils.StringUtils;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.IBle;
import com.landatia.sdk.ble.LogUtils;

import org.json.JSONObject;

/**
 * 功能: 蓝牙发送包的工具类
 * <p>
 * 详细：特征的获取，包的发送等
 */
public class BTWriteUtils {

    /**
     * 发送请求信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeInfoPkg(@Nullable String address, @Nullable IBle mIBle) {
        // The guards run in this order because getService needs both a live IBle and an address.
        // When any of the three checks returns early, nothing in BTReadUtils or Constant has been
        // touched yet.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                // The service is fetched here only to test that it exists; the statements below
                // fetch it again, once per characteristic.
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // The shared read state is cleared before the status is set and the packet goes out. This
        // overload leaves BTReadUtils.waveLength as it was; the remark overload also clears it.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // The status is assigned before the write is requested, so it already holds GET_INFO when
        // the first chunk is sent.
        Constant.status = Constant.GET_INFO;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        // Both characteristics must exist. If either is null, neither notification nor a write is
        // requested, but the resets and the status above have already been applied.
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            // Notification is enabled on the read characteristic before the request is written, so
            // the device's reply on that characteristic can be received.
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            GetInfoPkg getInfoPkg = new GetInfoPkg();
            // The fixed remark "write info" is attached to every chunk write of this packet.
            sendPkg(getInfoPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write info");
            LogUtils.d("请求设备信息");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }

    }
    /**
     * 发送请求实时参数包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeInstantParaPkg(@Nullable String address, @Nullable IBle mIBle) {
        // Same guard sequence as the info request: a null IBle is reported before a null address,
        // and a missing service ends the call before any shared state changes.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // The status here is the literal 12 rather than a named constant. It is set before the
        // write, like the named statuses of the other requests.
        Constant.status = 12;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // The packet bytes come from GetInstantParaPkg and go through the same 20-byte
            // chunking as the info request.
            GetInstantParaPkg getInfoPkg = new GetInstantParaPkg();
            // Every chunk of this packet is tagged with the fixed remark "write para instant".
            sendPkg(getInfoPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write para instant");
            LogUtils.d("请求实时参数");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送请求信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeInfoPkg(String address, IBle mIBle, String remark) {
        // This overload logs through SuperLogUtils instead of LogUtils and has no nullability
        // annotations, but it performs the same three null and service checks.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // Unlike the remark-less info overload, this one also sets waveLength back to 0.
        BTReadUtils.waveLength = 0;
        Constant.status = Constant.GET_INFO;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            GetInfoPkg getInfoPkg = new GetInfoPkg();
            // The bytes are held in a local so that the same array is both logged in hex and sent.
            byte[] buf = getInfoPkg.getBuf();
            SuperLogUtils.d("writeInfoPkg--" + StringUtils.byte2hex(buf));
            // The caller's remark is passed to sendPkg, which hands it to every chunk write of
            // this packet.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求设备信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }
    /**
     * 发送请求实时参数包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeInstantParaPkg(String address, IBle mIBle, String remark) {
        // Same guard order as the other remark overloads, and the same early return with shared
        // state untouched.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // waveLength is cleared here as well, which the remark-less instant-parameter overload
        // does not do.
        BTReadUtils.waveLength = 0;
        // The status value 12 matches the one used by the remark-less overload of this request.
        Constant.status = 12;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            GetInstantParaPkg getInfoPkg = new GetInstantParaPkg();
            byte[] buf = getInfoPkg.getBuf();
            SuperLogUtils.d("writeInfoPkg--" + StringUtils.byte2hex(buf));
            // The same buffer that was just logged in hex is split and written with the caller's
            // remark.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求实时参数");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送开始读信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeStartReadPkg(String address, IBle mIBle, String remark, String fileName) {
        // Requires the same non-null IBle, address and service as the other requests before any
        // state is reset.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // The shared status switches to START_READ before the packet is built.
        Constant.status = Constant.START_READ;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // fileName goes straight into StartReadPkg. It is not checked here, so how a null or
            // empty name is handled depends on that class.
            StartReadPkg readPkg = new StartReadPkg(fileName);
            byte buf[] = readPkg.getBuf();
            // The packet goes through the paced 20-byte sender, so this call returns only after
            // its sleeps have run.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求开始读信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送开始读信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeStartReadPkg(@Nullable String address, @Nullable IBle mIBle, String fileName) {
        // Remark-less variant: the guards log through LogUtils, and the fixed remark "write start
        // read" is used below.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // This variant resets result, readCount and flag but leaves waveLength unchanged.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        Constant.status = Constant.START_READ;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // The same fileName handling as the remark overload: the name is passed to
            // StartReadPkg without checks.
            StartReadPkg readPkg = new StartReadPkg(fileName);
            sendPkg(readPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write start read");
            LogUtils.d("请求开始读信息");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送请求读内容信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeReadContentPkg(String address, IBle mIBle, String remark, int pkgNum) {
        // Guards as in the other remark overloads; a missing service ends the call before result
        // is cleared.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // Only result is cleared. readCount and flag keep whatever values earlier calls left,
        // unlike every other request here, which zeroes them.
        BTReadUtils.result = null;
        // READ_CONTENT is set before the content packet is written.
        Constant.status = Constant.READ_CONTENT;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // The caller's pkgNum is passed into ReadContentPkg unchanged; no range check is done
            // here.
            ReadContentPkg readPkg = new ReadContentPkg(pkgNum);
            byte buf[] = readPkg.getBuf();
            // Sent with the caller's remark through the 20-byte paced sender.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求读内容信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送请求读内容信息包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param pkgNum  包的序号
     */
    public static void writeReadContentPkg(@Nullable String address, @Nullable IBle mIBle, int pkgNum) {
        // Remark-less content request. It logs through LogUtils and uses the fixed remark "write
        // read content".
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // As in the remark overload, readCount and flag are left as they are, and only result is
        // cleared.
        BTReadUtils.result = null;
        Constant.status = Constant.READ_CONTENT;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // pkgNum is placed into the packet exactly as given, so the caller chooses which
            // packet number is requested.
            ReadContentPkg readPkg = new ReadContentPkg(pkgNum);
            sendPkg(readPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write read content");
            LogUtils.d("请求读内容信息");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }

    }


    /**
     * 发送请求结束读包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeEndReadPkg(String address, IBle mIBle, String remark) {
        // Guards identical to the other remark overloads.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // All four shared read fields are reset, including waveLength, before the end-of-read
        // status is set.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // END_READ is assigned before the end packet is written.
        Constant.status = Constant.END_READ;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // EndReadPkg takes no arguments, so every end-read packet is built from that class
            // alone.
            EndReadPkg endReadPkg = new EndReadPkg();
            byte buf[] = endReadPkg.getBuf();
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求读结束信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送请求结束读包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeEndReadPkg(@Nullable String address, @Nullable IBle mIBle) {
        // Remark-less end-read request; the guards use LogUtils.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // This variant resets result, readCount and flag but not waveLength.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        Constant.status = Constant.END_READ;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            EndReadPkg endReadPkg = new EndReadPkg();
            // The fixed remark "write end read" tags each chunk of the end packet.
            sendPkg(endReadPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write end read");
            LogUtils.d("请求读结束信息");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送请求参数同步包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeParaSyncPkg(JSONObject jsonObject, String address, IBle mIBle, String remark, int status) {
        // Besides the documented address and IBle, this overload takes the JSON payload, a remark
        // and the status value to store in Constant.status.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // The status comes from the caller and is stored without validation, so the same packet
        // type can run under whichever status the caller picks.
        Constant.status = status;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // The JSON object is handed to ParaSyncPkg, which decides how it becomes bytes; its
            // length then determines how many 20-byte chunks sendPkg writes.
            ParaSyncPkg endReadPkg = new ParaSyncPkg(jsonObject);
            byte buf[] = endReadPkg.getBuf();
            // A large JSON payload means many full chunks, each followed by a 500 ms sleep, so the
            // calling thread is held for that long.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求参数同步信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送请求参数同步包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeParaSyncPkg(@NonNull JSONObject jsonObject, @Nullable String address, @Nullable IBle mIBle, int status) {
        // @NonNull on jsonObject is only an annotation. A null is not checked here and would be
        // passed on to ParaSyncPkg.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // As in the remark overload, the caller-supplied status is stored directly; waveLength is
        // not reset in this variant.
        Constant.status = status;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            ParaSyncPkg endReadPkg = new ParaSyncPkg(jsonObject);
            // The fixed remark "write para sync" is used for every chunk.
            sendPkg(endReadPkg.getBuf(), bleGattCharacteristicW, address, mIBle, "write para sync");
            LogUtils.d("请求参数同步信息");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }
    }

    /**
     * 发送请求波形包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeWavePkg(String address, IBle mIBle, String remark, byte hzCMD) {
        // Guards as in the other remark overloads; nothing is reset if the service is missing.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // waveLength is cleared together with the other read fields before the status changes.
        BTReadUtils.waveLength = 0;
        // The status is set to the literal 13 before the request goes out.
        Constant.status = 13;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // hzCMD is passed unchanged into WavePkg, so the caller's byte selects what is put in
            // the wave request.
            WavePkg wavePkg = new WavePkg(hzCMD);
            byte[] buf = wavePkg.getBuf();
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求波形信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }


    /**
     * 发送开始升级APP包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeStartUpdatePkg(String address, IBle mIBle, String remark, int fileSize) {
        // Guards identical to the other remark overloads.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // The status is set to the literal 5 before the start packet is written.
        Constant.status = 5;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            // fileSize goes into StartUpdatePkg as given; zero or negative sizes are not rejected
            // here.
            StartUpdatePkg startUpdatePkg = new StartUpdatePkg(fileSize);
            byte buf[] = startUpdatePkg.getBuf();
            // The start packet uses the paced sendPkg, not the per-chunk confirmed sender used for
            // update content.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求开始升级APP信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送升级内容包，每10包重新请求一次通知并等待其成功
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeUpdateContentPkg(String address, IBle mIBle, String remark, byte[] dataBuf, int pkgNum, int pkgSize) {
        // This runs synchronously. Given the waits below, it returns only after the notification
        // (on multiples of 10) and every chunk write have been confirmed through Constant flags,
        // refused (requestFailed) or cut off by a lost link.
        // The BTReadUtils reset and status 7 happen on every call, whether or not notification is
        // requested again.
        if (mIBle == null) {
            // Any guard failure returns before the notification wait, so nothing blocks on a bad
            // address or a missing service.
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // The status is set to the literal 7 on every content call, before any notification wait.
        Constant.status = 7;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            // Only packet numbers divisible by ten trigger a new notification request and wait: 0,
            // 10 and 20 do, 1 to 9 and 11 to 19 go straight to the write. Because Java keeps the
            // sign in %, -10 also gives 0 and takes this branch.
            if (pkgNum % 10 == 0) {
                mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
                // This blocks the calling thread until Constant.notifySuccess turns true, the
                // request fails or the link drops. If whatever sets that flag needs this same
                // thread, only a failure or a lost link ends the loop.
                while (!Constant.notifySuccess && !Constant.requestFailed && Constant.connected) {
                    try {
                        // Each poll sleeps 50 milliseconds plus 50 nanoseconds, so the flags are
                        // checked about twenty times a second.
                        Thread.sleep(50, 50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // notifySuccess is cleared however the wait ended, so the next multiple-of-ten
                // call waits for a fresh success rather than passing on a stale true.
                Constant.notifySuccess = false;
                SuperLogUtils.d("notify===true");
            }

            // The packet is built only after any notification wait. dataBuf and pkgNum both go
            // into UpdateContentPkg.
            UpdateContentPkg updateContentPkg = new UpdateContentPkg(dataBuf, pkgNum);
            byte buf[] = updateContentPkg.getBuf();
            // Content goes through sendUpdatePkg, which waits for each chunk's write confirmation
            // instead of sleeping for a fixed time.
            sendUpdatePkg(buf, bleGattCharacteristicW, bleGattCharacteristicR, address, mIBle, remark);
            SuperLogUtils.d("请求升级APP信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }

    /**
     * 发送结束升级APP包
     *
     * @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     * @param remark  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    public static void writeEndUpdatePkg(String address, IBle mIBle, String remark) {
        // Guards identical to the other remark overloads.
        if (mIBle == null) {
            SuperLogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                SuperLogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    SuperLogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        BTReadUtils.waveLength = 0;
        // The status is set to the literal 6 before the end-of-update packet is written.
        Constant.status = 6;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            EndUpdatePkg endUpdatePkg = new EndUpdatePkg();
            byte buf[] = endUpdatePkg.getBuf();
            // The end packet goes back to the paced sendPkg, so it does not wait on writeSuccess.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, remark);
            SuperLogUtils.d("请求结束升级APP信息");
        } else {
            SuperLogUtils.d("bleGattCharacteristic为空");
        }

    }


    /**
     * 发送包函数，按20字节分包发送
     *
     * @param buf                     已经封装的数据包
     * @param bleGattCharacteristicW  写的特征
     * @param address                 设备的mac地址
     * @param mIBle                   蓝牙接口
     * @param remark                  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    private static void sendPkg(byte[] buf, BleGattCharacteristic bleGattCharacteristicW, String address, IBle mIBle, String remark) {
        // buf is read without a null check, so a null buf throws a NullPointerException here.
        int bufLength = buf.length;

        // A worked case: 45 bytes give pkgNum 2 full chunks of 20 and lastPkg 5 trailing bytes.
        int pkgNum = bufLength / 20;
        int lastPkg = bufLength % 20;


        // Buffers shorter than 20 bytes are sent in one write. Since i equals pkgNum, which is 0,
        // the copy starts at offset 0. An empty buf gives a zero-length write.
        if (pkgNum == 0) {
            byte sendLastPkg[] = new byte[lastPkg];
            int i = pkgNum;
            System.arraycopy(buf, i * 20, sendLastPkg, 0, lastPkg);
            SuperLogUtils.d(" sendPkg-- "+StringUtils.byte2hex(sendLastPkg));
            // The same characteristic object is reused for every chunk, so its value has to be set
            // just before each write request.
            bleGattCharacteristicW.setValue(sendLastPkg);

            mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
        } else {
            // Each full chunk is followed by a 500 ms sleep, including the last full one. For 45
            // bytes that means two writes and about 1000 ms of sleep before the 5-byte tail;
            // exactly 20 bytes gives one write and one sleep with no tail.
            for (int i = 0; i < pkgNum; i++) {
                byte sendPkg[] = new byte[20];
                System.arraycopy(buf, i * 20, sendPkg, 0, 20);
                SuperLogUtils.d(" sendPkg-- continuePkg"+StringUtils.byte2hex(sendPkg));
                bleGattCharacteristicW.setValue(sendPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                // The sleep is the only pacing: no write confirmation is awaited. An interrupt is
                // caught, its trace printed, and the loop goes on to the next chunk.
                try {
                    Thread.sleep(500);
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
            // The tail is written with no sleep after it, so the method returns right after
            // requesting that write.
            if (lastPkg != 0) {
                byte sendLastPkg[] = new byte[lastPkg];
                System.arraycopy(buf, pkgNum * 20, sendLastPkg, 0, lastPkg);
                SuperLogUtils.d(" sendPkg-- lastPkg"+StringUtils.byte2hex(sendLastPkg));
                bleGattCharacteristicW.setValue(sendLastPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
            }
        }

    }

    /**
     * 新发送包函数，按50字节分包发送
     *
     * @param buf                     已经封装的数据包
     * @param bleGattCharacteristicW  写的特征
     * @param address                 设备的mac地址
     * @param mIBle                   蓝牙接口
     * @param remark                  需要备注记住特征（特征+Descriptor）,通过onCharacteristicWrite(String address, BleGattCharacteristic bleGattCharacteristic)
     */
    private static void sendNewPkg(byte[] buf, BleGattCharacteristic bleGattCharacteristicW, String address, IBle mIBle, String remark) {
        // Same layout as sendPkg but with 50-byte chunks.
        int bufLength = buf.length;

        // A worked case: 120 bytes give 2 full chunks of 50 and a 20-byte tail.
        int pkgNum = bufLength / 50;
        int lastPkg = bufLength % 50;


        // Under 50 bytes, the whole buffer goes out in one write starting at offset 0.
        if (pkgNum == 0) {
            byte sendLastPkg[] = new byte[lastPkg];
            int i = pkgNum;
            System.arraycopy(buf, i * 50, sendLastPkg, 0, lastPkg);
            bleGattCharacteristicW.setValue(sendLastPkg);
            mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte sendPkg[] = new byte[50];
                System.arraycopy(buf, i * 50, sendPkg, 0, 50);
                bleGattCharacteristicW.setValue(sendPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                // Full 50-byte chunks are paced by 250 ms sleeps; no write confirmation is
                // awaited.
                try {
                    Thread.sleep(250);
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
            // A remainder is sent last, without a following sleep.
            if (lastPkg != 0) {
                byte sendLastPkg[] = new byte[lastPkg];
                System.arraycopy(buf, pkgNum * 50, sendLastPkg, 0, lastPkg);
                bleGattCharacteristicW.setValue(sendLastPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
            }
        }

    }

    /**
     * 发送升级包函数,每发一包等待写成功
     *
     * @param buf                     已经封装的数据包
     * @param bleGattCharacteristicW  写的特征
     * @param bleGattCharacteristicR  读的特征
     * @param address                 设备的mac地址
     * @param mIBle                   蓝牙接口
     * @param remark                  需要备注记住特征（特征+Descriptor）
     */
    private static void sendUpdatePkg(byte[] buf, BleGattCharacteristic bleGattCharacteristicW, BleGattCharacteristic bleGattCharacteristicR, String address, IBle mIBle, String remark) {
        // This sender cuts the data into 20-byte chunks like sendPkg, but it paces them by
        // confirmation flags instead of sleeps.
        int bufLength = buf.length;

        // A worked case: a 45-byte update packet gives 2 full chunks and a 5-byte tail, so three
        // writes, each followed by its own wait.
        int pkgNum = bufLength / 20;
        int lastPkg = bufLength % 20;
        SuperLogUtils.d(pkgNum + "==pkgNum");
        SuperLogUtils.d(lastPkg + "==lastPkgLength");

        // A packet under 20 bytes is written once and then waited on.
        if (pkgNum == 0) {
            byte sendLastPkg[] = new byte[lastPkg];
            int i = pkgNum;
            System.arraycopy(buf, i * 20, sendLastPkg, 0, lastPkg);
            bleGattCharacteristicW.setValue(sendLastPkg);
            mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
            SuperLogUtils.d("requestWriteCharacteristic=" + sendLastPkg.length);
            // This blocks until Constant.writeSuccess turns true, the write fails or the link
            // drops. A caught interrupt only prints its trace and the loop keeps waiting.
            while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
                try {
                    Thread.sleep(50, 50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // writeSuccess is cleared after each wait, so the next chunk waits for its own
            // confirmation instead of seeing the previous one.
            Constant.writeSuccess = false;
        } else {
            // Each full chunk is written only after the previous chunk's wait has ended, so at
            // most one chunk write is outstanding at a time.
            for (int i = 0; i < pkgNum; i++) {
                byte sendPkg[] = new byte[20];
                System.arraycopy(buf, i * 20, sendPkg, 0, 20);
                bleGattCharacteristicW.setValue(sendPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                SuperLogUtils.d("requestWriteCharacteristic=" + sendPkg.length);
                SuperLogUtils.d("pkgNum=" + i);
                // If requestFailed stays true or connected stays false, this wait and every later
                // one ends at once, and the remaining chunks are still requested.
                while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
                    try {
                        Thread.sleep(50, 50);
                        SuperLogUtils.d("pkgNum=" + i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // writeSuccess is reset after the wait even when the wait ended through failure or
                // disconnection.
                Constant.writeSuccess = false;
            }
            // Unlike sendPkg, the tail chunk is also confirmed before the method returns.
            if (lastPkg != 0) {
                byte sendLastPkg[] = new byte[lastPkg];
                System.arraycopy(buf, pkgNum * 20, sendLastPkg, 0, lastPkg);
                bleGattCharacteristicW.setValue(sendLastPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
                    try {
                        Thread.sleep(50, 50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Constant.writeSuccess = false;
            }
        }

    }

    /**
     * 新发送升级包函数，按50字节分包，每发一包等待写成功
     *
     * @param buf                     已经封装的数据包
     * @param bleGattCharacteristicW  写的特征
     * @param bleGattCharacteristicR  读的特征
     * @param address                 设备的mac地址
     * @param mIBle                   蓝牙接口
     * @param remark                  需要备注记住特征（特征+Descriptor）
     */
    private static void sendNewUpdatePkg(byte[] buf, BleGattCharacteristic bleGattCharacteristicW, BleGattCharacteristic bleGattCharacteristicR, String address, IBle mIBle, String remark) {
        // Same chunking and confirmation scheme as sendUpdatePkg, with 50-byte chunks.
        int bufLength = buf.length;

        // A worked case: 120 bytes give 2 full chunks of 50 and a 20-byte tail, each waited on in
        // turn.
        int pkgNum = bufLength / 50;
        int lastPkg = bufLength % 50;


        if (pkgNum == 0) {
            byte sendLastPkg[] = new byte[lastPkg];
            int i = pkgNum;
            System.arraycopy(buf, i * 50, sendLastPkg, 0, lastPkg);
            bleGattCharacteristicW.setValue(sendLastPkg);
            mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
            // The wait loops have empty bodies, so the flags are checked continuously without
            // sleeping until one of them changes.
            while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
            }
            Constant.writeSuccess = false;
        } else {
            for (int i = 0; i < pkgNum; i++) {
                byte sendPkg[] = new byte[50];
                System.arraycopy(buf, i * 50, sendPkg, 0, 50);
                bleGattCharacteristicW.setValue(sendPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
                }
                // writeSuccess is cleared after each chunk so that the next wait needs a new
                // confirmation.
                Constant.writeSuccess = false;
            }
            // A non-zero remainder is written and confirmed last.
            if (lastPkg != 0) {
                byte sendLastPkg[] = new byte[lastPkg];
                System.arraycopy(buf, pkgNum * 50, sendLastPkg, 0, lastPkg);
                bleGattCharacteristicW.setValue(sendLastPkg);
                mIBle.requestWriteCharacteristic(address, bleGattCharacteristicW, remark);
                while (!Constant.writeSuccess && !Constant.requestFailed && Constant.connected) {
                }
                Constant.writeSuccess = false;
            }
        }

    }

    /**
     * 发送恢复出厂设置包
     *  @param address 设备的mac地址
     * @param mIBle   蓝牙接口
     */
    public static void writeFactoryResetPkg(String address, IBle mIBle) {
        // Uses LogUtils for its guards, like the remark-less overloads, and takes no remark.
        if (mIBle == null) {
            LogUtils.d("mBle为空");
            return;
        } else {
            if (address == null) {
                LogUtils.d("address为空");
                return;
            } else {
                if (mIBle.getService(address, BTConstant.SERVICE) == null) {
                    LogUtils.d("mIBle.getService为空");
                    return;
                }
            }
        }
        // result, readCount and flag are reset; waveLength is left as it was.
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.flag = false;
        // FACTORY_RESET is stored before the reset packet is built.
        Constant.status = Constant.FACTORY_RESET;
        BleGattCharacteristic bleGattCharacteristicR = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.READ);
        BleGattCharacteristic bleGattCharacteristicW = mIBle.getService(address, BTConstant.SERVICE).getCharacteristic(BTConstant.WRITE);
        if (bleGattCharacteristicR != null && bleGattCharacteristicW != null) {
            mIBle.requestCharacteristicNotification(address, bleGattCharacteristicR);
            FactoryResetPkg endUpdatePkg = new FactoryResetPkg();
            byte buf[] = endUpdatePkg.getBuf();
            // The full packet is logged in hex before it is split into chunks.
            LogUtils.d("writeFactoryResetPkg------:"+StringUtils.byte2hex(buf));
            // Every chunk of the reset packet carries the fixed remark string "write end update"
            // through the paced 20-byte sender.
            sendPkg(buf, bleGattCharacteristicW, address, mIBle, "write end update");
            LogUtils.d("发送恢复出厂数据的命令包！");
        } else {
            LogUtils.d("bleGattCharacteristic为空");
        }
    }
}
