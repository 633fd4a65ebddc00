/*
 * Payment event sent to onPay: action names the stage, and code and msg hold the details.
 */
package yeer.gsdk;

public class PayRetMsg {
    public int action;
    public String msg = "";
    public int code = 0;

    public static int ACTION_CANCEL = 1;
    public static int ACTION_START =  2;
    public static int ACTION_RESPONSE=3;
    public static int ACTION_ERROR=4;
}
