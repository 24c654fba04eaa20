// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** Stands in for the database: keeps what is saved in memory and prints it. */
public class SaveServiceHelper {

    public static final List<DynamicObject> SAVED = new ArrayList<>();

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject data : dataEntities) {
            System.out.println("saved " + data);
        }
        SAVED.addAll(Arrays.asList(dataEntities));
    }
}
