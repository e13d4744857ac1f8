/*
 * Abstract ISDKProxy base that supplies no method bodies of its own.
 */
package cc.sylerel.openapi.framework.proxy.sdk;

public abstract class SdkProxy implements ISDKProxy {

}
