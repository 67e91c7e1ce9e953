/* Stand-in for the host platform: a candidate of an offer, as a map of its fields. */
package net.obj;

import java.util.HashMap;

public class InfoCandidato extends HashMap {
}
