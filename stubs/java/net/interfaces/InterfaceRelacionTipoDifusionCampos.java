/* Stand-in for the host platform: InterfaceRelacionTipoDifusionCampos. Not part of the offers module. */
package net.interfaces;


public interface InterfaceRelacionTipoDifusionCampos {
}
