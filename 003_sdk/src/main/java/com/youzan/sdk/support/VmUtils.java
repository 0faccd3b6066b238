package com.youzan.sdk.support;

/**
 * 虚拟机信息
 */
public final class VmUtils {

    /**
     * @param javaVmVersion java.vm.version
     * @return 虚拟机名称, 未知时为 Dalvik
     */
    public static String getVmName(String javaVmVersion) {
        // Falls back to "Dalvik" only when the property is absent.
        String name = System.getProperty("java.vm.name");
        return name == null ? "Dalvik" : name;
    }
}
