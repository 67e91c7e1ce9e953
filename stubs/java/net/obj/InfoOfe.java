/* Stand-in for the host platform: an offer, as a map of its fields (CAM_OFE_*) and groups (AGR_OFE_*). */
package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;

public class InfoOfe extends HashMap {
    /** Value of CAM_OFE_TIP_OFE_EUR for an EURES offer that starts in Spain, and for one that comes from abroad. */
    public static final String EURES_ORIGEN_ESPANYA = "1";
    public static final String EURES_ORIGEN_FORA = "2";
    private transient InterfaceTV tv;

    public InfoOfe() {
        put("ERRORES", new ArrayList());
    }

    public InfoOfe(Map datos) {
        this();
        if (datos != null) putAll(datos);
        if (!(get("ERRORES") instanceof List)) put("ERRORES", new ArrayList());
    }

    public List getErrores() {
        if (!(get("ERRORES") instanceof List)) put("ERRORES", new ArrayList());
        return (List) get("ERRORES");
    }

    public void setErrores(List errores) { put("ERRORES", errores == null ? new ArrayList() : errores); }

    public void addError(String codigo) { getErrores().add(codigo); }

    public void setInterfaceTV(InterfaceTV tv) { this.tv = tv; }

    private List lista(String agrupacion) {
        if (!(get(agrupacion) instanceof List)) put(agrupacion, new ArrayList());
        return (List) get(agrupacion);
    }

    public Object getTitulaciones() { return lista("AGR_OFE_DAT_TIT"); }
    public Object getIdiomas() { return lista("AGR_OFE_DAT_IDI"); }
    public Object getOcupacionesAlternativas() { return lista("AGR_OFE_DAT_OCU_ALT"); }
    public Object getPermisosConduccion() { return lista("AGR_OFE_PRM_CON"); }
    public Object getConocimientosInformatica() { return lista("AGR_OFE_DAT_CON_INF"); }
    public Object getFormacionesRequeridas() { return lista("AGR_OFE_DAT_FOR_REQ"); }
    public Object getCertificadosProfesionales() { return lista("AGR_OFE_CAR_CER_PRO"); }
    public Object getCertificatsProfessionalitat() { return lista("AGR_OFE_CER_PRO"); }
    public Object getUnitatsCompetencia() { return lista("AGR_OFE_UNI_COM"); }
    public List getGestionCompartida() { return lista("AGR_OFE_DAT_GES_COM"); }

    /** The regional diffusions, each as an InfoDifusionAutonomica. */
    public List getDifusionesAutonomicas() {
        List l = lista("AGR_OFE_DAT_DIF_AUT");
        for (int i = 0; i < l.size(); i++)
            if (!(l.get(i) instanceof InfoDifusionAutonomica)) {
                InfoDifusionAutonomica d = new InfoDifusionAutonomica();
                d.putAll((Map) l.get(i));
                l.set(i, d);
            }
        return l;
    }

    public HashMap getTaulell() {
        if (!(get("AGR_OFE_TAULELL") instanceof HashMap)) put("AGR_OFE_TAULELL", new HashMap());
        return (HashMap) get("AGR_OFE_TAULELL");
    }

    /** The fields of the state diffusion (those whose name holds DIF_EST). */
    public Map getDifusionEstatal() { return campos("DIF_EST"); }

    /** The fields of the EURES diffusion (those whose name holds EUR). */
    public Map getDifusionEURES() { return campos("EUR"); }

    private Map campos(String parte) {
        HashMap m = new HashMap();
        for (Iterator it = keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (k instanceof String && ((String) k).startsWith("CAM_OFE_") && ((String) k).indexOf(parte) > 0) m.put(k, get(k));
        }
        return m;
    }

    public boolean isDifusionEstatal(String fecha) {
        return enPeriodo(fecha, "CAM_OFE_FEC_INI_DIF_EST_OFE", "CAM_OFE_FEC_LIM_DIF_EST_OFE");
    }

    public boolean isDifusionEURES(String fecha) {
        return enPeriodo(fecha, "CAM_OFE_FEC_REG_EUR", "CAM_OFE_FEC_FIN_GES_EUR");
    }

    /** Whether the offer has that diffusion and it has not ended by the day of the date (it may start later). */
    private boolean enPeriodo(String fecha, String inicio, String fin) {
        if (get(inicio) == null || get(fin) == null || "".equals(get(inicio)) || "".equals(get(fin))) return false;
        try {
            new Fecha((String) get(inicio));
            return new Fecha(fecha).comparaFechas(new Fecha((String) get(fin)), false) <= 0;
        } catch (FechaException e) {
            return false;
        }
    }

    public boolean isOfertaEURESOrigenEspanya() { return EURES_ORIGEN_ESPANYA.equals(get("CAM_OFE_TIP_OFE_EUR")); }

    public boolean isOfertaEURESOrigenForaEspanya() { return EURES_ORIGEN_FORA.equals(get("CAM_OFE_TIP_OFE_EUR")); }

    /** Whether the candidates of the offer are being searched for (its search indicator is on). */
    public boolean isProcesoBusquedaCandidatos() { return "S".equals(get("CAM_OFE_IND_PBA")); }
}
