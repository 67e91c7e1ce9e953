/* Stand-in for the host platform: InfoMantRegFact. Not part of the offers module. */
package net.obj;


public class InfoMantRegFact {
    public void put(String p0, Object p1) {
        throw new UnsupportedOperationException("InfoMantRegFact.put");
    }
}
