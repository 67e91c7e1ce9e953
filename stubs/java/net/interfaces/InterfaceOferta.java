/* Stand-in for the host platform: InterfaceOferta. Not part of the offers module. */
package net.interfaces;


public interface InterfaceOferta {
}
