/* Stand-in for the host platform: InfoCandidato. Not part of the offers module. */
package net.obj;


public class InfoCandidato {
    public Object get(String p0) {
        throw new UnsupportedOperationException("InfoCandidato.get");
    }

    public void put(String p0, String p1) {
        throw new UnsupportedOperationException("InfoCandidato.put");
    }
}
