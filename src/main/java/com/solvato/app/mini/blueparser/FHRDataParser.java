/*
 * Reassembles a byte stream into 10-byte frames made of the header 0x55 0xAA 0x01, six data bytes
 * and a checksum, and decodes each frame into public fields. OnDecoder joins the bytes kept from
 * the previous call with the new buffer and walks the joined data through decode, validateSum and
 * parserResultInfo. It then saves the unconsumed tail in tempBuffer for the next call, so state
 * carries across calls. Each decoded frame overwrites the fields of the one before. The return
 * value only says whether some frame in this call had FHR1 above zero.
 */
package com.solvato.app.mini.blueparser;

import android.util.Log;

public class FHRDataParser extends BluetoothBaseDataParser {
    private static final long serialVersionUID = -2093031555758589775L;
    private final String TAG = "FHRDataParser";

    public int FHR1;  //心跳波形
    public int FHR2;
    public int TOCO;  //宫缩波形
    public int AFM;
    public int STA1;
    public int STA2;

    public long CHECKTIME;
    int count;
    long lastTime;

    public FHRDataParser() {
    }

    @Override
    public String toString() {
        return "FHR1 : " + FHR1 + " FHR2 : " + FHR2 + " TOCO : " + TOCO
                + " AFM : " + AFM + " STA1 : " + STA1 + " STA2 : " + STA2;
    }

    /**
     * offset points one byte past the start of the frame being examined, which is why the copies
     * below start at offset - 1.
     */
    int offset = 0;

    /**
     * unitSize is the whole frame: three header bytes, six data bytes and one checksum byte.
     */
    int unitSize = 10;
    /**
     * Holds bytes left over from the previous call, which are prepended to the next buffer.
     */
    byte[] tempBuffer;
    public byte[] dataBuffer;

    byte[] unitBuffer;
    public byte[] newBuffer;

    private int tempLen = 0;

    @Override
    public BluetoothBaseDataParser.DataState OnDecoder(byte[] buffer, int len) {
        BluetoothBaseDataParser.DataState dataState = BluetoothBaseDataParser.DataState.VALIDATE_FAILURE;
        offset = 0;
        int length;
        // The whole array is used and len is not read, so buffer must be non-null and hold exactly
        // the new data.
        length = buffer.length;

        if (tempBuffer != null) {

            length = tempBuffer.length + buffer.length;
        }
        dataBuffer = new byte[length];

        try {
            if (tempLen != 0) {
                System.arraycopy(tempBuffer, 0, dataBuffer, 0, tempBuffer.length);
                System.arraycopy(buffer, 0, dataBuffer, tempBuffer.length, buffer.length);
            } else {
                System.arraycopy(buffer, 0, dataBuffer, 0, buffer.length);
            }
            boolean flag = false;
            for (int i = 0; i < length - 2; i++) {
                // A frame still fits while offset + 10 <= length.
                if (offset + unitSize < length + 1) {
                    if ((dataBuffer[offset + 0] & 0xff) == 0x55 &&
                            (dataBuffer[offset + 1] & 0xff) == 0xaa &&
                            (dataBuffer[offset + 2] & 0xff) == 0x01) {
                        // Stepping past the first header byte makes the next pass copy the frame
                        // from offset - 1, which is the header itself.
                        offset += 1;

                    } else {
                        unitBuffer = new byte[unitSize];
                        if (offset > 0) {
                            System.arraycopy(dataBuffer, offset - 1, unitBuffer, 0, unitBuffer.length);
                        } else {
                            System.arraycopy(dataBuffer, offset, unitBuffer, 0, unitBuffer.length);
                        }
                        dataState = decode(unitBuffer, 0, buffer.length);
                        switch (dataState) {
                            case VALIDATE_FAILURE:
                                offset += 1;
                                break;
                            case VALIDATE_SUCCESS:
                                // A valid frame with FHR1 of 0 is still decoded into the fields,
                                // but it does not count toward the success result.
                                if (FHR1 > 0) {
                                    flag = true;
                                }
                                // offset moves from one past this frame's start to one past the
                                // next frame's start.
                                offset += unitSize;
                                break;
                        }
                    }
                } else {
                    // A frame is only decoded on the pass after its header, so the last frame is
                    // carried over. For example, with two frames (length 20) the first is decoded,
                    // offset becomes 11, and bytes 10-19 are saved.
                    if (length >= unitSize) {
                        // The tail from offset - 1 to the end is kept for the next call: with
                        // length 25 and offset 21, bytes 20-24 (5 bytes) are saved; a lone
                        // 10-byte frame (offset 1) is kept whole.
                        tempLen = length - offset + 1;
                    } else {
                        if (offset >= 1) {
                            offset = -1;
                        }
                        // With fewer than ten bytes, the whole joined data is kept to wait for
                        // more.
                        tempLen = length;
                    }
                    if (offset != -1) {
                        tempBuffer = new byte[tempLen];
                        if (offset > 0) {
                            System.arraycopy(dataBuffer, offset - 1, tempBuffer, 0, tempLen);
                        } else {
                            System.arraycopy(dataBuffer, 0, tempBuffer, 0, tempLen);
                        }
                    }
                    break;
                }
            }
            if (flag) {
                return BluetoothBaseDataParser.DataState.VALIDATE_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BluetoothBaseDataParser.DataState.VALIDATE_FAILURE;
    }

    public BluetoothBaseDataParser.DataState decode(byte[] buffer, int StartPos, int len) {
        BluetoothBaseDataParser.DataState state = BluetoothBaseDataParser.DataState.VALIDATE_FAILURE;
        // The header is checked at StartPos, but the checksum and fields are read from fixed
        // offsets 3-9. This matches the frames built in OnDecoder, where StartPos is 0.
        if ((buffer[StartPos + 0] & 0xff) == 0x55 &&
                (buffer[StartPos + 1] & 0xff) == 0xaa &&
                (buffer[StartPos + 2] & 0xff) == 0x01) {
            if (validateSum(buffer, 3)) {
                state = parserResultInfo(buffer, 3);
            } else {
                Log.i(TAG, "校验失败");
            }
            return state;
        }
        return state;
    }

    public BluetoothBaseDataParser.DataState parserResultInfo(byte[] buffer, int head_offset) {
        if (buffer != null && buffer.length < 10) {
            return BluetoothBaseDataParser.DataState.VALIDATE_FAILURE;
        }
        FHR1 = buffer[head_offset + 0] & 0xff;
        FHR2 = buffer[head_offset + 1] & 0xff;
        TOCO = buffer[head_offset + 2] & 0xff;
        AFM = buffer[head_offset + 3] & 0xff;
        int staTemp = buffer[head_offset + 4] & 0xff;
        // Only bit 0x10 of byte 7 is kept, so a status byte of 0x30 gives STA1 = 1, while byte 8
        // is stored whole in STA2.
        STA1 = parseSate(staTemp);
        STA2 = buffer[head_offset + 5] & 0xff;
        CHECKTIME = System.currentTimeMillis();

        long mCurrentTime = System.currentTimeMillis();
        count++;

        lastTime = mCurrentTime;
        return BluetoothBaseDataParser.DataState.VALIDATE_SUCCESS;
    }

    // 拆分状态字节的各个位，返回第5位（0x10）的值
    public int parseSate(int sta) {
        int sta1 = 0;
        int sta2 = 0;
        int sta3 = 0;
        int sta4 = 0;
        int sta5 = 0;
        int sta6 = 0;
        int sta7 = 0;
        int sta8 = 0;

        sta1 = (sta & 1) == 0 ? 0 : 1;
        sta2 = (sta & 2) == 0 ? 0 : 1;
        sta3 = (sta & 4) == 0 ? 0 : 1;
        sta4 = (sta & 8) == 0 ? 0 : 1;
        sta5 = (sta & 0x10) == 0 ? 0 : 1;
        sta6 = (sta & 0x20) == 0 ? 0 : 1;
        sta7 = (sta & 0x40) == 0 ? 0 : 1;
        sta8 = (sta & 0x80) == 0 ? 0 : 1;

        return sta5;
    }

    @Override
    public boolean validateSum(byte[] buffer, int head_offset) {
        // The six bytes from head_offset are summed mod 256 and must equal the next byte. For
        // example, 0x8C, 0x00, 0x14, 0x00, 0x00, 0x00 sum to 160, which byte 9 must hold.
        int sum = ((buffer[head_offset + 0] & 0xFF)
                + (buffer[head_offset + 1] & 0xFF)
                + (buffer[head_offset + 2] & 0xFF)
                + (buffer[head_offset + 3] & 0xFF)
                + (buffer[head_offset + 4] & 0xFF)
                + (buffer[head_offset + 5] & 0xFF)) % 256;
        return sum == (buffer[head_offset + 6] & 0xFF);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy shares every array with this parser except newBuffer, which gets its
        // own copy of dataBuffer. dataBuffer is null until OnDecoder has run, so cloning before
        // then throws NullPointerException.
        FHRDataParser mFHRDataParser = (FHRDataParser) super.clone();
        mFHRDataParser.newBuffer = dataBuffer.clone();
        return mFHRDataParser;
    }
}
