/* Stand-in for the host platform: InfoEpl. Not part of the offers module. */
package net.obj;


public class InfoEpl {
    public Object get(String p0) {
        throw new UnsupportedOperationException("InfoEpl.get");
    }

    public void put(String p0, String p1) {
        throw new UnsupportedOperationException("InfoEpl.put");
    }
}
