// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.dataentity.resource;

public class ResManager {

    /** The text formatted with args; resId and project name where the translations live. */
    public static String loadKDString(String text, String resId, String project, Object... args) {
        return String.format(text, args);
    }
}
