/* Stand-in for the host platform: a billing record of an offer action, as a map of its fields (ADM_AF_*). */
package net.obj;

import java.util.HashMap;

public class InfoMantRegFact extends HashMap {
}
