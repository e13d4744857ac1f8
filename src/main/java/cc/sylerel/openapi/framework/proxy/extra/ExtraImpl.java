/*
 * Fans onActivityResult out to every registered IExtra. It does so in registration order through
 * one shared singleton, which is itself an IExtra.
 */
package cc.sylerel.openapi.framework.proxy.extra;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class ExtraImpl implements IExtra {

    private static final ExtraImpl INSTANCE = new ExtraImpl();

    public static ExtraImpl getInstance() {
        return INSTANCE;
    }

    private List<IExtra> extraList = new ArrayList<>();

    /**
     * There is no duplicate check, so registering a listener twice makes it receive each result
     * twice.
     */
    public void add(IExtra extra) {
        extraList.add(extra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IExtra extra : extraList) {
            extra.onActivityResult(requestCode, resultCode, data);
        }
    }
}
