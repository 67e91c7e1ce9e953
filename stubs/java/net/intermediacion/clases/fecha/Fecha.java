/* Stand-in for the host platform: a date and time, with parsing, comparison and day arithmetic. */
package net.intermediacion.clases.fecha;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fecha implements java.io.Serializable, Comparable {
    /** Format of fechaAString(), which every date field of the offers is stored in. */
    public static final String FORMATO = "dd/MM/yyyy HH:mm:ss";
    /** Format of getFechaCorta(): a day, usable in a file name. */
    public static final String FORMATO_CORTO = "dd-MM-yyyy";
    private static final String[] FORMATOS = {FORMATO, "dd/MM/yyyy HH:mm", "dd/MM/yyyy", FORMATO_CORTO,
        "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    private final Calendar cal = Calendar.getInstance();

    public Fecha() {
    }

    public Fecha(String texto) throws FechaException {
        if (texto == null) throw new FechaException("Fecha nula");
        String t = texto.trim();
        for (int i = 0; i < FORMATOS.length; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMATOS[i]);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = sdf.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) {
                cal.setTime(d);
                return;
            }
        }
        throw new FechaException("Fecha no valida: " + texto);
    }

    public static String getFechaHoy() { return new Fecha().fechaAString(); }

    public Date getFecha() { return cal.getTime(); }

    public String fechaAString() { return new SimpleDateFormat(FORMATO).format(cal.getTime()); }

    public String getFechaCorta() { return new SimpleDateFormat(FORMATO_CORTO).format(cal.getTime()); }

    public String toString() { return fechaAString(); }

    public int getAgno() { return cal.get(Calendar.YEAR); }
    public int getMes() { return cal.get(Calendar.MONTH) + 1; }
    public int getDiaAgno() { return cal.get(Calendar.DAY_OF_YEAR); }
    public int getHora() { return cal.get(Calendar.HOUR_OF_DAY); }
    public int getMinuto() { return cal.get(Calendar.MINUTE); }

    public void ponerHoraMinuto(int hora, int minuto) {
        cal.set(Calendar.HOUR_OF_DAY, hora);
        cal.set(Calendar.MINUTE, minuto);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public void sumaDias(int dias) { cal.add(Calendar.DAY_OF_MONTH, dias); }

    /** -1, 0 or 1 as this instant is before, equal to or after the other, to the second. */
    public int comparaFechas(Fecha otra) { return comparaFechas(otra, true); }

    /** As comparaFechas(Fecha); with conHora false only the days are compared. */
    public int comparaFechas(Fecha otra, boolean conHora) {
        long a = conHora ? cal.getTimeInMillis() / 1000 : dia();
        long b = conHora ? otra.cal.getTimeInMillis() / 1000 : otra.dia();
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** Days from the other date to this one: positive when this one is later. */
    public int diferenciaDias(Fecha otra) { return (int) (dia() - otra.dia()); }

    /** Whether this date lies between the two given, both included. */
    public boolean fechaEnIntervalo(Fecha inicio, Fecha fin) throws FechaException {
        if (inicio == null || fin == null) throw new FechaException("Intervalo incompleto");
        return comparaFechas(inicio) >= 0 && comparaFechas(fin) <= 0;
    }

    private long dia() {
        return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }

    public int compareTo(Object o) { return comparaFechas((Fecha) o); }
}
