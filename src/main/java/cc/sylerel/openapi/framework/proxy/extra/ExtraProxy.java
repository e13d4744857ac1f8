/*
 * Gives IExtra an empty onActivityResult for subclasses to override as needed.
 */
package cc.sylerel.openapi.framework.proxy.extra;

import android.content.Intent;

public abstract class ExtraProxy implements IExtra{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
