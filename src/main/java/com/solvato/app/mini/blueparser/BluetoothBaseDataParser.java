package com.solvato.app.mini.blueparser;

import java.io.Serializable;

public abstract class BluetoothBaseDataParser implements Cloneable, Serializable {

    public int mDeviceId; //设备id
    public int mDeviceCode;
    /**
     * Scratch nibbles written while decoding hex pairs; after a parse they hold the last pair.
     */
    public byte high; //高四位
    public byte low; //低四位
    public enum DataState
    {
        //校验失败
        VALIDATE_FAILURE,
        //校验成功
        VALIDATE_SUCCESS
    }

    private static final long serialVersionUID = 1L;

    /**
     * super.clone() copies fields shallowly, so array fields stay shared unless a subclass
     * replaces them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 解析数据
     * @param buffer
     * @param len
     * @return
     */
    public abstract DataState OnDecoder(byte[] buffer, int len);
    
    /**
     * 校验
     * @param buffer
     * @param head_offset 跳过的头部长度
     * @return
     */
    public abstract boolean validateSum(byte[] buffer, int head_offset);
}
