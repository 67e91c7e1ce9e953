/* Stand-in for the host platform: ParametrosFuncionales. Not part of the offers module. */
package net.interfaces;


public interface ParametrosFuncionales {
}
