/*
 * Decodes CR LF–terminated frames into either a reading (highBlood, lowBlood, pulse, pulseState)
 * or a device id, both left in public fields. OnDecoder checks the bounds and the tail, then byte
 * 2 picks parserResultInfo or parserDeviceId. parserResultInfo sets the reading fields before
 * calling validateSum, which adds them into its sum, so that order must stay. The returned
 * DataState only reports pass or fail.
 */
package com.solvato.app.mini.blueparser;

import android.util.Log;

public class BPDataParser extends BluetoothBaseDataParser {
    private static final long serialVersionUID = -2093031555758589775L;
    private final String TAG = "BloodPressureDataParser";

    public int highBlood = 0;
    public int lowBlood = 0;
    public int pulse = 0;
    public String pulseState;


    private BPDataParser() {
    }

    /**
     * Each call builds a new parser, so no instance is shared between callers.
     */
    public static synchronized BluetoothBaseDataParser getInstance() {
        return new BPDataParser();
    }

    @Override
    public String toString() {
        return "highBlood : " + highBlood
                + "lowBlood : " + lowBlood
                + "pulse : " + pulse
                + "pluseState : " + pulseState
                + "mDeviceId : " + mDeviceId;
    }

    @Override
    public BluetoothBaseDataParser.DataState OnDecoder(byte[] buffer, int len) {
        // A len of at least 3 lets bytes 2, len-2 and len-1 be read, and keeping len within the
        // array keeps the tail check inside it.
        if (buffer == null || len < 3 || len > buffer.length) {
            return DataState.VALIDATE_FAILURE;
        }
        Log.i(TAG, "开始解析(buffer[0] & 0xff) : " + (buffer[0] & 0xff) +
                "(buffer[len-2] & 0xff): " + (buffer[len - 2] & 0xff)
                + "(buffer[len-1] & 0xff)" + (buffer[len - 1] & 0xff));
        //校验尾部是否为\r\n
        if ((buffer[len - 2] & 0xff) == 0x0D && (buffer[len - 1] & 0xff) == 0x0A) {
            //根据第3位区分数据类型
            if ((buffer[2] & 0xff) == 0x5A) {
                return parserResultInfo(buffer);
            } else if ((buffer[2] & 0xff) == 0xa5) {
                return parserDeviceId(buffer);
            } else {
                return DataState.VALIDATE_FAILURE;
            }
        } else {
            return DataState.VALIDATE_FAILURE;
        }
    }

    /**
     * 解析血压数据
     */
    public DataState parserResultInfo(byte[] buffer) {
        // Thirteen bytes are needed because the checksum reads up to index 12.
        if (buffer != null && buffer.length >= 13) {

            //依次解析下标3到8的字节
            for (int i = 0; i < 6; i = i + 2) {

                //buffer[i+3] 0-9的范围
                if (0x30 <= (buffer[i + 3] & 0xff) && (buffer[i + 3] & 0xff) <= 0x39) {
                    low = (byte) ((buffer[i + 3] & 0xff) - 0x30);
                }
                // buffer[i+3]>=A && buffer[i+3]<=F 65-70
                else if (0x41 <= (buffer[i + 3] & 0xff) && (buffer[i + 3] & 0xff) <= 0x46) {
                    low = (byte) ((buffer[i + 3] & 0xff) - 0x37);
                } else {
                    // Characters outside 0-9 and uppercase A-F count as 0, and this includes
                    // lowercase a-f.
                    low = 0;
                }

                if (0x30 <= (buffer[i + 3 + 1] & 0xff) && (buffer[i + 3 + 1] & 0xff) <= 0x39) {
                    high = (byte) ((buffer[i + 3 + 1] & 0xff) - 0x30);
                }
                // buffer[i+4]>=A && buffer[i+4]<=F 65-70
                else if (0x41 <= (buffer[i + 3 + 1] & 0xff) && (buffer[i + 3 + 1] & 0xff) <= 0x46) {
                    high = (byte) ((buffer[i + 3 + 1] & 0xff) - 0x37);
                } else {
                    high = 0;
                }

                // Example: bytes 3 and 4 of '8' and '7' give low 8 and high 7, so highBlood is 7 *
                // 16 + 8 = 120.
                switch (i) {
                    case 0:
                        highBlood = high * 16 + low;
                        break;
                    case 2:
                        lowBlood = high * 16 + low;
                        break;
                    case 4:
                        pulse = high * 16 + low;
                        break;
                    default:
                        break;
                }
            }

            //正常 ：55（一般来说都正常） 心率不齐 ：AA（心率非正常状态就AA的情况）
            if ((buffer[9] & 0xff) == 85) {
                pulseState = "正常";
            } else if ((buffer[9] & 0xff) == 170) {
                pulseState = "心率不齐";
            }

            Log.i(TAG, "数据结果为 ： " + toString());

            boolean validate = validateSum(buffer, 0);

            return validate ? DataState.VALIDATE_SUCCESS : DataState.VALIDATE_FAILURE;
        }
        return DataState.VALIDATE_FAILURE;
    }

    /**
     * 解析设备id
     */
    public DataState parserDeviceId(byte[] buffer) {
        try {
            // Bytes 3-6 are whole bytes weighted 1, 16, 256 and 4096, so byte 3 = 1, byte 4 = 2
            // and the rest 0 give 33. A buffer shorter than 7 bytes throws here and is reported as
            // VALIDATE_FAILURE.
            mDeviceId = (buffer[3] & 0xff) + (buffer[4] & 0xff) * 16 + (buffer[5] & 0xff) * 256 + (buffer[6] & 0xff) * 16 * 256;
            Log.i(TAG, "设备id ： " + mDeviceId);
        } catch (Exception e) {
            return DataState.VALIDATE_FAILURE;
        }
        return DataState.VALIDATE_SUCCESS;
    }

    @Override
    public boolean validateSum(byte[] buffer, int head_offset) {
        // Sums bytes 0-2, the three decoded values, byte 9 and bytes 11-12, and the low 8 bits
        // must equal byte 10. The result is only meaningful after parserResultInfo has set
        // highBlood, lowBlood and pulse.
        int sum = (buffer[head_offset + 0] & 0xff)
                + (buffer[head_offset + 1] & 0xff)
                + (buffer[head_offset + 2] & 0xff)
                + highBlood
                + lowBlood
                + pulse
                + (buffer[head_offset + 9] & 0xff)
                + (buffer[head_offset + 11] & 0xff)
                + (buffer[head_offset + 12] & 0xff);
        return ((sum & 0xff) == (buffer[head_offset + 10] & 0xff));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
