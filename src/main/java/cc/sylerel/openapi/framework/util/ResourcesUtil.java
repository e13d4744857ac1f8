/*
 * Looks up resource IDs by name at runtime, without compile-time R references. getResourcesId uses
 * Resources.getIdentifier and returns 0 for unknown names. The styleable methods read the
 * R$styleable class by reflection, which works only when that class sits under the context's
 * package name. Every failure is logged, not thrown.
 */
package cc.sylerel.openapi.framework.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 描述：资源检索类
 */
public final class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getResourcesId(context, "layout", name);
    }

    public static int getViewId(Context context, String name) {
        return getResourcesId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourcesId(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourcesId(context, "color", name);
    }

    public static int getStringId(Context context, String name) {
        return getResourcesId(context, "string", name);
    }

    public static int getAnimId(Context context, String name) {
        return getResourcesId(context, "anim", name);
    }

    public static int getAttrId(Context context, String name) {
        return getResourcesId(context, "attr", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourcesId(context, "style", name);
    }

    public static int[] getStyleableId(Context context, String name) {
        int[] id;
        try {
            Class<?> clzR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clzR.getField(name);
            id = (int[]) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            id = new int[0];
            AKLogUtil.e("资源文件读取不到！：" + name);
        }
        return id;
    }

    public static int getStyleableFieldId(Context context, String name) {
        try {
            Class<?> clzR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clzR.getField(name);
            return (Integer) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AKLogUtil.e("资源文件读取不到！：" + name);
        // Returns -1 for a missing field, unlike getResourcesId, which returns 0.
        return -1;
    }

    private static int getResourcesId(Context context, String group, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists; that 0 is logged
        // and returned to the caller.
        int id = context.getResources().getIdentifier(name, group, context.getPackageName());
        if (id == 0) {
            AKLogUtil.e("资源文件读取不到！：" + name);
        }
        return id;
    }

}
