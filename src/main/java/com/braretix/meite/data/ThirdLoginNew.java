/*
 * Wraps a login response made of a DataBean, which holds a token and an open id, and an error
 * message. Both classes are Serializable, so serializing the outer object also writes the nested
 * DataBean through the Data field.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;

public class ThirdLoginNew implements JsonInterface,Serializable{

    private DataBean Data;
    private String ErrorMsg;

    public DataBean getData() {
        return Data;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public void setErrorMsg(String ErrorMsg) {
        this.ErrorMsg = ErrorMsg;
    }

    @Override
    public String toString() {

        // A null Data prints as an empty prefix. For example, Data null with ErrorMsg "x" gives
        // "---ErrorMsg = x". A null ErrorMsg prints as the text null.
        return (Data != null ? Data.toString() : "")+"---ErrorMsg = "+ErrorMsg;
    }

    public static class DataBean implements JsonInterface,Serializable {

        private String Token;
        private String OpenId;

        public String getToken() {
            return Token;
        }

        public String getOpenId() {
            return OpenId;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public void setOpenId(String OpenId) {
            this.OpenId = OpenId;
        }

        @Override
        public String toString() {
            // Null fields print as the text null. For example, Token "t" and OpenId "o" give
            // "token = t-- OpenID = o".
            return "token = " + Token + "-- OpenID = " + OpenId;
        }
    }
}
