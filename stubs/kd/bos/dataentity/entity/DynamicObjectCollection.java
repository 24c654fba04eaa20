// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
