// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KDDateUtils {

    /** "yyyy-MM-dd"; null for blank text or no such date. */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return text == null || text.trim().isEmpty() ? null : format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
