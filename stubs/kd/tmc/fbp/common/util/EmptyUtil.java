// Small working replacement of outside code (the module's shared utilities): only what the plug-ins call.
package kd.tmc.fbp.common.util;

public class EmptyUtil {

    /** False for null and empty text. */
    public static boolean isNoEmpty(Object value) {
        return value != null && !"".equals(value);
    }
}
