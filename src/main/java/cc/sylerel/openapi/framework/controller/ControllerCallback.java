/*
 * Single-method callback through which controllers report success or failure together with a
 * result object.
 */
package cc.sylerel.openapi.framework.controller;

public interface ControllerCallback {

    void loadDone(boolean result, Object obj);
}
