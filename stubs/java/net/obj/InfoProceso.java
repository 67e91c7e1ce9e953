/* Stand-in for the host platform: the request that the front controller hands to a service. */
package net.obj;

import java.util.ArrayList;
import java.util.List;

import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;

public class InfoProceso implements InterfaceInfoProceso {
    private String modulo;
    private String proceso;
    private String accion;
    private String clave;
    private InterfaceTV tv;
    private boolean validado = true;
    private final List datos = new ArrayList();
    private final InfoError errores = new InfoError();
    private final InfoError advertencias = new InfoError();
    private final InfoError informativos = new InfoError();

    public InfoProceso(String modulo, String proceso, String accion, String clave, InterfaceTV tv) {
        this.modulo = modulo;
        this.proceso = proceso;
        this.accion = accion;
        this.clave = clave;
        this.tv = tv;
    }

    public InfoProceso(InterfaceTV tv) {
        this.tv = tv;
    }

    public void addDatos(Object dato) { datos.add(dato); }
    public String getAccion() { return accion; }
    public String getClave() { return clave; }
    public void setClave(String clave) { this.clave = clave; }
    public List getDatos() { return datos; }
    public Object getDatos(int i) { return datos.get(i); }
    public String getFechaServidor() { return new Fecha().fechaAString(); }
    public InterfaceTV getInterfaceTV() { return tv; }
    public InfoError getMapaMsgAdvertencias() { return advertencias; }
    public InfoError getMapaMsgErrores() { return errores; }
    public InfoError getMapaMsgInformativos() { return informativos; }
    public String getModulo() { return modulo; }
    public String getProceso() { return proceso; }
    public boolean getValidado() { return validado; }
    public void setValidado(boolean validado) { this.validado = validado; }
}
