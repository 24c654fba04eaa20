// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.logging;

/** Writes to standard error. */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        System.err.println("INFO " + name + ": " + message);
    }

    public void error(Throwable error) {
        System.err.println("ERROR " + name + ": " + error);
    }
}
