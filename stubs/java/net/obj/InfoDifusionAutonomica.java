/* Stand-in for the host platform: one regional diffusion of an offer. */
package net.obj;

import java.util.HashMap;

public class InfoDifusionAutonomica extends HashMap {
    /** The diffusion medium that reaches the whole network. */
    public static final String MEDIO_TOTA_XARXA = "1";

    public boolean isDifundidaTotaXarxa() { return MEDIO_TOTA_XARXA.equals(get("CAM_OFE_MED_DIF_AUT")); }
}
