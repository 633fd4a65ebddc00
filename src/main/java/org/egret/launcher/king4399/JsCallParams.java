package org.egret.launcher.king4399;

/**
 * One call from the game, or the answer to it: the game names the type, and the answer goes back
 * under the same callbackId with err empty on success.
 */
public class JsCallParams {
    private String type;
    private Object data;
    private String err;
    private String callbackId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
