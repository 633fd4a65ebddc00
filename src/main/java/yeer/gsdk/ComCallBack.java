/*
 * Callback that receives an asynchronous result as an Object, or null on failure.
 */
package yeer.gsdk;

public interface ComCallBack {
    void CallBack(Object res);
}
