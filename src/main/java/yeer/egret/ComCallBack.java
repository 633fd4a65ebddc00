package yeer.egret;

/**
 * Receives one result; ConfigHelper passes null for a failed request.
 */
public interface ComCallBack<T> {
    void CallBack(T param);
}
