/*
 * Mutable holder pairing an integer error code with a message; the fields stay 0 and null until
 * their setters run.
 */
package com.braretix.meite.wxapi;

/**
 * 支付结果event
 */
public class PayResultEvent {

    private int errCode;
    private String errMsg;

    public void setErrCode(int errCode){
        this.errCode=errCode;
    }

    public int getErrCode(){
        return errCode;
    }

    public void setErrMsg(String errMsg){
        this.errMsg=errMsg;
    }

    public String getErrMsg(){
        return errMsg;
    }
}
