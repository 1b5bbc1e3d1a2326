/*
 * Decodes a CR LF–terminated frame of at least 20 bytes into a reading, a user tag and a year,
 * month, day, hour and minute, all kept in public fields. OnDecoder checks the tail, and
 * parserResultInfo fills the fields before validateSum checks two checksums that read those fields
 * back, so the fields must be set first. parserDeviceId reads a device id from bytes 3-6 on its
 * own.
 */
package com.solvato.app.mini.blueparser;

import android.util.Log;

public class MyBPDataParser extends BluetoothBaseDataParser {
    private static final long serialVersionUID = -2093031555758589775L;
    private final String TAG = "BloodPressureDataParser";

    public int highBlood;
    public int lowBlood;
    public int pulse;
    public String pulseState;

    //年月日时分
    private int[] totalYears = new int[]{2013,2014,2015,2016,2017,2018,
            2019,2020,2021,2022,2023, 2024, 2025, 2026, 2027,2028};
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    /**
     * Keeps its previous value when neither marker byte matches, and is empty on a new parser.
     */
    public String cUser = "";//标识当前人

    private MyBPDataParser() {
    }

    /**
     * Each call builds a new parser, so no instance is shared.
     */
    public static synchronized BluetoothBaseDataParser getInstance() {

        return new MyBPDataParser();
    }

    @Override
    public String toString() {
        return "highBlood : " + highBlood
                + "lowBlood : " + lowBlood
                + "pulse : " + pulse
                + "pluseState : " + pulseState
                +"   \n时间: "+ year + "-" + month + "-" + day + "  " + hour+ ":" + minute;
    }

    @Override
    public DataState OnDecoder(byte[] buffer, int len) {
        // A len of at least 2 lets the tail check read len-2 and len-1 inside the array.
        if (buffer == null || len < 2 || len > buffer.length) {
            return DataState.VALIDATE_FAILURE;
        }
        Log.i(TAG, "开始解析(buffer[0] & 0xff) : " + (buffer[0] & 0xff) +
                "(buffer[len-2] & 0xff): " + (buffer[len - 2] & 0xff)
                + "(buffer[len-1] & 0xff)" + (buffer[len - 1] & 0xff));
        //校验尾部是否为\r\n
        if ((buffer[len - 2] & 0xff) == 0x0D && (buffer[len - 1] & 0xff) == 0x0A) {
            return parserResultInfo(buffer);
        }
        return DataState.VALIDATE_FAILURE;
    }

    /**
     * 解析血压数据
     */
    public DataState parserResultInfo(byte[] buffer) {
        // At least 20 bytes are needed because the second checksum reads up to index 19.
        if (buffer != null && buffer.length >= 20) {

            // Byte 2 is checked first, so a frame that matches both markers is tagged user1.
            if((buffer[2] & 0xff) == 0x5b){
                //user1
                cUser = "user1";
            }else if((buffer[12]&0xFF) == 0x5D){
                //user2
                cUser = "user2";
            }
            //高压
            highBlood = buffer[3]&0xFF;

            //lowBlood 低压
            lowBlood = buffer[4]&0xFF;

            //脉率
            pulse = buffer[5]&0xFF;

            //正常 ：55（一般来说都正常） 心率不齐 ：AA（心率非正常状态就AA的情况）
            if ((buffer[6] & 0xff) == 85) {
                pulseState = "正常";
            } else if ((buffer[6] & 0xff) == 170) {
                pulseState = "心率不齐";
            }

            //13:年+月
            int hAndSort = buffer[13]&0xFF;
            //年
            int h = hAndSort/16;
            // The high nibble of byte 13 indexes totalYears and the low nibble is the month, so
            // 0x5A gives index 5 and month 10. totalYears has 16 entries, so any nibble value is
            // in range.
            year = totalYears[h];
            //月
            month = hAndSort%16;

            // Day, hour and minute are raw byte values, not hex-digit characters.
            day = buffer[14]&0xFF;
            hour = buffer[15]&0xFF;
            minute = buffer[16]&0xFF;

            Log.i(TAG, "数据结果为 ： " + toString());

            boolean validate = validateSum(buffer, 0);
            Log.i(TAG, "校验和结果为 ： " + validate);

            return validate ? DataState.VALIDATE_SUCCESS : DataState.VALIDATE_FAILURE;
        }
        return DataState.VALIDATE_FAILURE;
    }

    /**
     * 解析设备id
     */
    public DataState parserDeviceId(byte[] buffer) {
        try {
            // Bytes 3-6 are whole bytes weighted 1, 16, 256 and 4096, and a buffer shorter than 7
            // bytes is reported as VALIDATE_FAILURE.
            mDeviceId = (buffer[3] & 0xff) + (buffer[4] & 0xff) * 16 + (buffer[5] & 0xff) * 256 + (buffer[6] & 0xff) * 16 * 256;
            Log.i(TAG, "设备id ： " + mDeviceId);
        } catch (Exception e) {
            return DataState.VALIDATE_FAILURE;
        }
        return DataState.VALIDATE_SUCCESS;
    }

    @Override
    public boolean validateSum(byte[] buffer, int head_offset) {
        // The first sum covers bytes 0-2, the three readings (equal to bytes 3-5), byte 6 and
        // bytes 8-9. Its low 8 bits must equal byte 7.
        int sum = (buffer[head_offset + 0] & 0xff)
                + (buffer[head_offset + 1] & 0xff)
                + (buffer[head_offset + 2] & 0xff)
                + highBlood
                + lowBlood
                + pulse
                + (buffer[head_offset + 6] & 0xff)
                + (buffer[head_offset + 8] & 0xff)
                + (buffer[head_offset + 9] & 0xff);

        if((sum & 0xFF) == (buffer[head_offset + 7] & 0xFF)){
            // Only when the first sum matches does this second sum over bytes 10-13, day, hour,
            // minute (bytes 14-16) and bytes 18-19 get checked against byte 17. Both sums must
            // pass.
            int sum2 = (buffer[head_offset + 10] & 0xff)
                    + (buffer[head_offset + 11] & 0xff)
                    + (buffer[head_offset + 12] & 0xff)
                    + (buffer[head_offset + 13] & 0xff)
                    + day
                    + hour
                    + minute
                    + (buffer[head_offset + 18] & 0xff)
                    + (buffer[head_offset + 19] & 0xff);
            if((sum2 & 0xFF) == (buffer[head_offset + 17] & 0xFF)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy that keeps the decoded values.
        return super.clone();
    }

}
