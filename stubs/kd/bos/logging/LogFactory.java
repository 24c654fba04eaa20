// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
