/* Stand-in for the host platform: a managing entity's data. */
package net.obj;

import java.util.HashMap;

public class InfoEntidad extends HashMap {
}
