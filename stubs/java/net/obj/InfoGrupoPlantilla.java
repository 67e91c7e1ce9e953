/* Stand-in for the host platform: a group of a template, as a map of its fields (CAM_OFE_PLA_OFE, CAM_OFE_GRU_PLA code, CAM_OFE_DES_GRU_PLA). */
package net.obj;

import java.util.HashMap;

public class InfoGrupoPlantilla extends HashMap {
}
