/*
 * Looks up generated resource IDs by name at run time, so code can find the host app's views,
 * layouts, drawables and dimensions without compile-time R references. Each typed helper passes a
 * small type code to getResourceId, which turns it into a resource type name and queries the app's
 * own package.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.content.Context;

public class LaunchResourceIds {
    private SdkUtils config;

    public LaunchResourceIds() {

    }

    private LaunchResourceIds(SdkUtils utils) {
    }

    private static String GAME_EVENT = "g_launch_game";
    private static String MORE_EVENT = "g_launch_more";
    private static String ABOUT_EVENT = "g_launch_about";
    private static String DOWNLOAD_EVENT = "g_launch_download";

    /**
     * These are the type codes getResourceId understands; ResourceIdLookup passes the same numbers
     * here.
     */
    private static final int ID_TYPE = 0;
    private static final int STRING_TYPE = 1;
    private static final int LAYOUT_TYPE = 2;
    private static final int DIMEN_TYPE = 3;
    private static final int DRAWABLE_TYPE = 4;

    /**
     * getIdentifier returns 0 when nothing matches, so a missing name yields 0 rather than an
     * exception. A code outside 0 to 4 leaves the type name null.
     */
    static int getResourceId(Context context, String name, int type) {
        String typeName = null;
        switch (type) {
            case ID_TYPE:
                typeName = "id";
                break;
            case STRING_TYPE:
                typeName = "string";
                break;
            case LAYOUT_TYPE:
                typeName = "layout";
                break;
            case DIMEN_TYPE:
                typeName = "dimen";
                break;
            case DRAWABLE_TYPE:
                typeName = "drawable";
                break;
        }
        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, ID_TYPE);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, LAYOUT_TYPE);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, DRAWABLE_TYPE);
    }

    private static int getDimenId(Context context, String name) {
        return getResourceId(context, name, DIMEN_TYPE);
    }
}
