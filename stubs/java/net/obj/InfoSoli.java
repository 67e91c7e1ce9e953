/* Stand-in for the host platform: a search request (solicitud de busqueda), as a map of its fields (CAM_SOL_*). */
package net.obj;

import java.util.HashMap;

public class InfoSoli extends HashMap {
}
