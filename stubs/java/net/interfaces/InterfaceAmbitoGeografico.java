/* Stand-in for the host platform: InterfaceAmbitoGeografico. Not part of the offers module. */
package net.interfaces;


public interface InterfaceAmbitoGeografico {
    Object getCodCCAA();

    Object getCodESPMunicipal();

    Object getCodIsla();

    Object getCodProvincia();
}
