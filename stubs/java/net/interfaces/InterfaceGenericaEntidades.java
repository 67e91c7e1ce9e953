/* Stand-in for the host platform: InterfaceGenericaEntidades. Not part of the offers module. */
package net.interfaces;


public interface InterfaceGenericaEntidades {
}
