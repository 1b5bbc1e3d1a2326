/*
 * Decodes a fixed 12-byte frame into bloodsugerData. OnDecoder checks the length and the two
 * header bytes, then parserResultInfo decodes the value, and validateSum runs without changing the
 * returned state.
 */
package com.solvato.app.mini.blueparser;

import android.util.Log;

public class BSDataParser extends BluetoothBaseDataParser {
    private static final long serialVersionUID = -2093031555758589775L;
    private final String TAG = "BSDataParser";

    public double bloodsugerData;        //血糖数值


    private BSDataParser() {
    }

    public static synchronized BluetoothBaseDataParser getInstance() {

        return new BSDataParser();
    }

    @Override
    public String toString() {
        return "bloodsugerData : " + bloodsugerData;
    }

    @Override
    public DataState OnDecoder(byte[] buffer, int len) {
        DataState dataState = DataState.VALIDATE_FAILURE;
       // Only a len of exactly 12 is accepted, and the array must hold at least that many bytes.
       if (len == 12 && buffer != null && buffer.length >= len) {
            if((buffer[0] & 0xff) == 0x52 && (buffer[1] & 0xff) == 0x42){
                parserResultInfo(buffer);
                //校验结果仅记录日志，不影响返回状态
                validateSum(buffer, 2);
                dataState = DataState.VALIDATE_SUCCESS;
            }else{
                dataState = DataState.VALIDATE_FAILURE;
            }
        }

        return dataState;
    }

    /**
     * 解析血糖数据
     */
    public void parserResultInfo(byte[] buffer) {
        // Bytes 7 and 8 form a big-endian value that is divided by 18, so 0x00 0x5A gives 90 / 18
        // = 5.0. The division is done in float and then widened to double.
        int data = (buffer[7]&0xFF)*256 + (buffer[8]&0xFF);
        bloodsugerData = data/18.0F;
        Log.i(TAG, toString());
    }
    @Override
    public boolean validateSum(byte[] buffer, int head_offset) {
        boolean b = false;
       // With offset 2 this sums bytes 2-9 without truncation and compares the total with bytes
       // 10-11 read little-endian, where byte 11 is the high byte.
       int sum = (buffer[head_offset + 0]&0xFF)+(buffer[head_offset + 1]&0xFF)+(buffer[head_offset + 2]&0xFF)+(buffer[head_offset + 3]&0xFF)
               +(buffer[head_offset+4]&0xFF)+(buffer[head_offset+5]&0xFF)+(buffer[head_offset+6]&0xFF)
               +(buffer[head_offset+7]&0xFF);

       int checkData = (buffer[head_offset+8]&0xFF) + (buffer[head_offset+9]&0xFF)*256;
        if(sum == checkData){
            //校验和成功
            Log.i(TAG, "校验和成功");
            b = true;
        }else{
            Log.i(TAG, "校验和失败");
            b = false;
        }

        return b;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    } 
}
