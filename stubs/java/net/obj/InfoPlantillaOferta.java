/* Stand-in for the host platform: an offer template, as a map of its fields (CAM_OFE_PLA_OFE code, CAM_OFE_DES_PLA, CAM_OFE_ETG_ID_PLA entity, ...). */
package net.obj;

import java.util.HashMap;

public class InfoPlantillaOferta extends HashMap {
}
