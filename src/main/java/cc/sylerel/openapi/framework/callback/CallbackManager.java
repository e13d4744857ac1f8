/*
 * Holds one process-wide result callback in a public static field.
 */
package cc.sylerel.openapi.framework.callback;

public class CallbackManager {

    public static AkResultCallback mAkResultCallback;
}
