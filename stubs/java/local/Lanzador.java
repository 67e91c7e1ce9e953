/*
 * Stand-in for the host platform: the example start. It does the front controller's part and no more: it
 * reads a JSON file holding the session and a list of requests, turns the JSON objects under keys such as
 * "infoOfe" into the platform's value classes, loads the system settings (sistema.properties), runs the
 * requests in order through SrvOferta ("O") or SrvTareasOferta ("T") in one JVM, and prints, for each, the
 * datos and the error, warning and informative maps. Requests to SrvOferta run in a container transaction,
 * committed after the call or rolled back when the service marked it; SrvTareasOferta's services manage
 * their own transactions. The start waits for the threads that a request to SrvOferta starts (offline reports)
 * and prints the agenda messages that each request sent (table MENSAJES).
 *
 * File: {"sesion": {...see SesionUsuario...}, "peticiones": [{"despachador": "T", "modulo": "OFE",
 *        "proceso": "ALTA", "clave": "altaAutomatica", "accion": null, "datos": [{"infoOfe": {...}}]}]}
 * A datos item {"InfoOfe": {...}} is the InfoOfe itself, not a map holding it (see ValoresPlataforma).
 */
package local;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.transaction.UserTransaction;

import local.datos.Almacen;
import local.seguridad.SesionUsuario;
import local.util.FactoriaConexiones;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;
import net.zalritra.ofe.SrvOferta;
import net.zalritra.ofe.SrvTareasOferta;

import org.json.JSONObject;

public class Lanzador {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Uso: Lanzador fichero.json");
            System.exit(2);
        }
        JSONObject fichero = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        SesionUsuario isu = sesion((Map) Almacen.aJava(fichero.getJSONObject("sesion")));
        List peticiones = (List) Almacen.aJava(fichero.getJSONArray("peticiones"));
        int n = 0;
        for (Iterator it = peticiones.iterator(); it.hasNext();) {
            Map p = (Map) it.next();
            System.out.println("== " + (++n) + ": " + p.get("despachador") + " " + p.get("proceso") + " " + p.get("clave"));
            List mensajes = new ArrayList(Almacen.tabla("MENSAJES"));
            InterfaceInfoProceso iip = ejecuta(isu, p);
            List nuevos = new ArrayList(Almacen.tabla("MENSAJES"));
            nuevos.removeAll(mensajes);
            if (!nuevos.isEmpty()) System.out.println("mensajes: " + JSONObject.wrap(nuevos));
            if (iip == null) {
                System.out.println("resultado: null");
                continue;
            }
            System.out.println("datos: " + JSONObject.wrap(iip.getDatos()));
            System.out.println("errores: " + iip.getMapaMsgErrores());
            System.out.println("advertencias: " + iip.getMapaMsgAdvertencias());
            System.out.println("informativos: " + iip.getMapaMsgInformativos());
        }
    }

    /** Loads the system settings (once) and builds the session. */
    public static SesionUsuario sesion(Map datos) throws Exception {
        if (System.getProperty("sicas.codigo.comunidad") == null) {
            Properties p = new Properties();
            try (InputStream in = Lanzador.class.getResourceAsStream("/sistema.properties")) {
                p.load(in);
            }
            for (String k : p.stringPropertyNames())
                if (System.getProperty(k) == null) System.setProperty(k, p.getProperty(k));
        }
        return new SesionUsuario(datos);
    }

    /** Runs one request (despachador, modulo, proceso, clave, accion, datos) as the front controller does. */
    public static InterfaceInfoProceso ejecuta(SesionUsuario isu, Map peticion) throws Exception {
        Set hilos = new HashSet(Thread.getAllStackTraces().keySet());
        InfoProceso iip = new InfoProceso((String) peticion.get("modulo"), (String) peticion.get("proceso"),
                (String) peticion.get("accion"), (String) peticion.get("clave"), isu);
        List datos = (List) peticion.get("datos");
        if (datos != null)
            for (Iterator it = datos.iterator(); it.hasNext();) iip.addDatos(ValoresPlataforma.convierte(it.next()));
        if ("T".equals(peticion.get("despachador"))) return new SrvTareasOferta(iip, isu).realizaAccion();
        UserTransaction contenedor = FactoriaConexiones.getUserTransaction();
        contenedor.begin();
        try {
            return new SrvOferta(iip, isu, ContextoSesion.crea(contenedor)).realizaAccion();
        } finally {
            if (contenedor.getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK) contenedor.rollback();
            else contenedor.commit();
            esperaHilos(hilos);
        }
    }

    /** Waits (a minute at most) for the threads started since the given ones were taken. */
    private static void esperaHilos(Set previos) throws InterruptedException {
        long limite = System.currentTimeMillis() + 60000;
        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Thread t = (Thread) it.next();
            if (!previos.contains(t) && !t.isDaemon()) t.join(Math.max(1, limite - System.currentTimeMillis()));
        }
    }
}
