/* Stand-in for the host platform: an offer template, as a map of its fields. Not part of the offers module. */
package net.obj;

import java.util.HashMap;

public class InfoPlantillaOferta extends HashMap {
}
