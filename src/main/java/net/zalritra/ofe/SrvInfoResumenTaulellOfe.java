/*
 * Routes five action keys. Four go to new SrvResumenOfe or SrvInfoTaulellOfe instances built on
 * the same process info and session, and "informe_agenda" is handled here. That handler fills an
 * eleven-slot parameter list for the report generator and exports the first generated report as
 * PDF, split into parts when a page limit is configured. It then sends an agenda message with the
 * files attached. On failure it sends a different message carrying the error text and adds an
 * error code; the data list is cleared in both cases.
 */
package net.zalritra.ofe;

import dori.jasper.engine.JasperPrint;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.RemoveException;

import local.informes.generador.FactoriaInformes;
import local.informes.generador.GeneradorInformes;
import local.informes.obj.AlmacenInforme;
import local.informes.obj.ExportadorServidor;
import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.agenda.FachadaAgenda;
import net.obj.InfoMensaje;
import net.obj.InfoProceso;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.reglas.ofe.AuxiliaresTaulellOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public  class SrvInfoResumenTaulellOfe   implements InterfaceAcciones, InterfaceOferta
{
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;

    AuxiliaresOfe aux=null;
    AuxiliaresTaulellOfe auxTaul = null;

    static Logger logger = Logger.getLogger(SrvInfoResumenTaulellOfe.class.getName());

    public  SrvInfoResumenTaulellOfe(InterfaceInfoProceso iip,InterfaceSesionUsuario isu)
    {
        this.iip=iip;
        this.isu=isu;
        aux= new AuxiliaresOfe();
        auxTaul = new AuxiliaresTaulellOfe(isu, iip.getInterfaceTV());
    }

    /**
     * An unknown key or any exception returns iip as it was, and the exception is only logged.
     */
    public InterfaceInfoProceso realizaAccion()
    {
        try
        {
            String clave = iip.getClave();

            if (clave.equals("consultaCriterios")) return new SrvResumenOfe(iip, isu).procesarConsultaCriterios();
            if (clave.equals("informe_taulell")) return new SrvInfoTaulellOfe(iip, isu).procesarInformeTaulell();
            if (clave.equals("existe_oferta")) return new SrvInfoTaulellOfe(iip, isu).procesarExisteOferta();
            if (clave.equals("consulta")) return new SrvResumenOfe(iip, isu).procesarConsulta();
            if (clave.equals("informe_agenda")) return procesarInformeAgenda();

        }
        catch (Exception e)
        {
            logger.error("Error en realizaAccion() " , e);
        }
        return iip;
    }

    /**
     *  Hace el informe de la agenda
     * @return IIP
     *
     */
    protected InterfaceInfoProceso procesarInformeAgenda() throws SicasException, RemoteException, RemoveException
    {
        InfoProceso ipDatos = new InfoProceso(null);
        // Slots 0 and 1 copy the first two incoming data entries, and slot 7 carries the session
        // language code as text. The session must be a SesionUsuario: this cast runs outside the
        // try, so a failure reaches realizaAccion and is only logged.
        ArrayList Objal = new ArrayList();
        Objal.add(0, iip.getDatos(0));
        Objal.add(1, iip.getDatos(1));
        Objal.add(2, "");
        Objal.add(3, "233");
        Objal.add(4, new Boolean(false));
        Objal.add(5, new Boolean(false));
        Objal.add(6, null);
        Objal.add(7, new Integer(((SesionUsuario)isu).getCodigoIdioma()).toString());
        Objal.add(8, new Boolean(false));
        Objal.add(9, null);
        Objal.add(10, null);

        ipDatos.addDatos(Objal);

        GeneradorInformes geninf = null;
        try {

            geninf = FactoriaInformes.getGeneradorInformes();
            InfoProceso resultInforme = geninf.generaInformes(ipDatos, (SesionUsuario) isu);
            // Any error message from the generator sends control to the failure message path.
            if (!resultInforme.getMapaMsgErrores().isEmpty()) {
                throw new SicasException("ERROR GENERAL DATOS");
            }
            // Data entry 0 of the result holds a list whose first element is the list of
            // AlmacenInforme; only the first report is used.
            List listaInformes = (List) ( (List) resultInforme.getDatos().get(0)).get(0);
            JasperPrint resultado = ( (AlmacenInforme) listaInformes.get(0)).getInforme();

            // guardamos el informe
            String nombre_fichero = "fichero_" + System.currentTimeMillis() + "." +
                "pdf";

            // -1 means a single unsplit file. A missing or unparsable setting keeps -1, and any
            // negative value also selects the single file. A value of 0 makes the division below
            // throw, which leads to the failure message.
            int pages_per_file = -1;

            try {
                String param_pages = iip.getInterfaceTV().getValor("ADM_MAX_PAG_INF_TAU");
                if (param_pages != null)
                    pages_per_file = Integer.parseInt(param_pages);

            } catch (Exception e){ pages_per_file = -1;}

            ExportadorServidor.exporta(resultado, "pdf", "informes/",
                                       nombre_fichero, isu, pages_per_file);

            // The extension is cut after export; both the single-file attachment and the split
            // parts add ".pdf" back.
            nombre_fichero = nombre_fichero.substring(0,
                nombre_fichero.lastIndexOf('.'));

            InfoMensaje infoMensaje = new InfoMensaje("1238");
            infoMensaje.addDestinatario(isu.getIdEntidadGestora());



            // Attachments are addressed as entity/user/informes/name.pdf under the managing entity
            // and user of the session.
            if (pages_per_file < 0)
                infoMensaje.addFicheroAdjunto(nombre_fichero + ".pdf",
                                            isu.getIdEntidadGestora() + "/" + isu.getIdUsuario() +
                                            "/" + "informes/" + nombre_fichero + ".pdf");
            else {

                // One attachment per full part, plus one for a remainder. With 25 pages and 10 per
                // file, the loop adds _0 and _1, and the remainder of 5 adds _2. With 20 pages,
                // only _0 and _1 are added.
                for (int i = 0; i < resultado.getPages().size() /
                     pages_per_file; i++) {
                    infoMensaje.addFicheroAdjunto(nombre_fichero + "_" + i + ".pdf",
                                                isu.getIdEntidadGestora() + "/" +
                                                isu.getIdUsuario() +
                                                "/" + "informes/" + nombre_fichero + "_" + i +
                                                ".pdf");
                }


                if (resultado.getPages().size() % pages_per_file > 0)
                {
                    int i = resultado.getPages().size() / pages_per_file ;
                    infoMensaje.addFicheroAdjunto(nombre_fichero + "_" + i + ".pdf",
                              isu.getIdEntidadGestora() + "/" + isu.getIdUsuario() +
                              "/" + "informes/" + nombre_fichero + "_" + i + ".pdf");
                 }
            }

            FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
            agenda.enviarMensaje();

        } catch (Exception e) {

            // If sending this failure message also throws, the exception leaves the method after
            // the finally block and is only logged by realizaAccion.
            InfoMensaje infoMensaje = new InfoMensaje("1239");
            infoMensaje.addDestinatario(isu.getIdEntidadGestora());
            infoMensaje.addParametroTexto("ERROR", e.getMessage());

            FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
            agenda.enviarMensaje();
            iip.getMapaMsgErrores().addError("ERINF0005");

        }
        finally
        {
         // If releasing the generator throws, the data list is not cleared.
         if(geninf!=null) geninf.remove();
         iip.getDatos().clear();
        }

        return iip;
    }

}
