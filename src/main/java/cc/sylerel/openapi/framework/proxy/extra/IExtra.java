/*
 * Single callback for activity results passed on to registered extras.
 */
package cc.sylerel.openapi.framework.proxy.extra;

import android.content.Intent;

public interface IExtra {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
