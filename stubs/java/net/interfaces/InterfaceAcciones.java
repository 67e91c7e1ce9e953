/* Stand-in for the host platform: InterfaceAcciones. Not part of the offers module. */
package net.interfaces;


public interface InterfaceAcciones {
    InterfaceInfoProceso realizaAccion() throws Exception;
}
