/*
 * A plain bean whose data stays a raw string for callers to parse further, as with ConfigBean for
 * the config response.
 */
package com.base.bean;

/**
 * The envelope of every API response: status 200 means success, any other status carries a message.
 */
public class BaseBean {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
