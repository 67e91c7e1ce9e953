/* Stand-in for the host platform: InfoPlantillaOferta. Not part of the offers module. */
package net.obj;


public class InfoPlantillaOferta {
    public Object get(String p0) {
        throw new UnsupportedOperationException("InfoPlantillaOferta.get");
    }
}
