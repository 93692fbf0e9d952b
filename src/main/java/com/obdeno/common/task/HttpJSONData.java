package com.obdeno.common.task;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * A parsed answer: the status (200 means OK; 404 and 408 mean the request itself failed) and the
 * JSON object the server sent, which carries "ErrorMsg" on failure and "List"/"Total" for lists.
 */
public class HttpJSONData {
    private final int status;
    @NonNull
    private final JSONObject result;

    public HttpJSONData(int status, JSONObject result) {
        this.status = status;
        this.result = result == null ? new JSONObject() : result;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    public JSONObject getResult() {
        return result;
    }
}
