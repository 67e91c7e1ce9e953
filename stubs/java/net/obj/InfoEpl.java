/* Stand-in for the host platform: InfoEpl, an employer's contribution account as a map of its fields. */
package net.obj;

import java.util.HashMap;

public class InfoEpl extends HashMap {
}
