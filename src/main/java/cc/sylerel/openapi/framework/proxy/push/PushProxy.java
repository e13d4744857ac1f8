/*
 * Abstract IPushPlugin base that supplies no method bodies of its own.
 */
package cc.sylerel.openapi.framework.proxy.push;

public abstract class PushProxy implements IPushPlugin {
}
