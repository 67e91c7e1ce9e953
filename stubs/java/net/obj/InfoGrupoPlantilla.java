/* Stand-in for the host platform: InfoGrupoPlantilla. Not part of the offers module. */
package net.obj;


public class InfoGrupoPlantilla {
}
