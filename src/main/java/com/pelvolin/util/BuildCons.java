/*
 * Holds build settings as public static fields that any code may reassign; only the kill-process
 * flag is private, behind a static getter and setter.
 */
package com.pelvolin.util;

import cn.jiajixin.nuwa.Hack;

public class BuildCons {

    public static int VERSION_CODE = 92;
    public static boolean JKY_OR_JP = true;
    public static String FLAVOR = "jiukuaiyouFlavor101224";
    public static String RELEASE_LEVEL = "1";
    public static String mainModuleName = "RNJS/Try/TryIndex";
    public static String mainComponentName = "TryIndex";
    public static boolean PLUGIN_MODE = false;
    private static boolean isNeedKillProcess;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block just references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean getIsNeedKillProcess() {
        return isNeedKillProcess;
    }

    public static void setIsNeedKillProcess(boolean isNeedKillProcess) {
        BuildCons.isNeedKillProcess = isNeedKillProcess;
    }

}
