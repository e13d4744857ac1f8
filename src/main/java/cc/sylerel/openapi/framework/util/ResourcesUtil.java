package cc.sylerel.openapi.framework.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 描述：资源检索类
 */
public final class ResourcesUtil {

    public static int getLayoutId(Context context, String mName) {
        return getResourcesId(context, "layout", mName);
    }

    public static int getViewId(Context context, String mName) {
        return getResourcesId(context, "id", mName);
    }

    public static int getDrawableId(Context context, String mName) {
        return getResourcesId(context, "drawable", mName);
    }

    public static int getColorId(Context context, String mName) {
        return getResourcesId(context, "color", mName);
    }

    public static int getStringId(Context context, String mName) {
        return getResourcesId(context, "string", mName);
    }

    public static int getAnimId(Context context, String mName) {
        return getResourcesId(context, "anim", mName);
    }

    public static int getAttrId(Context context, String mName) {
        return getResourcesId(context, "attr", mName);
    }

    public static int getStyleId(Context context, String mName) {
        return getResourcesId(context, "style", mName);
    }

    public static int[] getStyleableId(Context context, String mName) {
        int[] id;
        try {
            Class<?> clzR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clzR.getField(mName);
            id = (int[]) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
            id = new int[0];
            AKLogUtil.e("资源文件读取不到！：" + mName);
        }
        return id;
    }

    public static int getStyleableFieldId(Context context, String mName) {
        try {
            Class<?> clzR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = clzR.getField(mName);
            return (Integer) field.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AKLogUtil.e("资源文件读取不到！：" + mName);
        return -1;
    }

    private static int getResourcesId(Context context, String group, String mName) {
        int id = context.getResources().getIdentifier(mName, group, context.getPackageName());
        if (id == 0) {
            AKLogUtil.e("资源文件读取不到！：" + mName);
        }
        return id;
    }

}
