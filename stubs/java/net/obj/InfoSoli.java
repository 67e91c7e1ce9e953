/* Stand-in for the host platform: InfoSoli. Not part of the offers module. */
package net.obj;


public class InfoSoli {
    public Object get(String p0) {
        throw new UnsupportedOperationException("InfoSoli.get");
    }

    public void put(String p0, String p1) {
        throw new UnsupportedOperationException("InfoSoli.put");
    }
}
