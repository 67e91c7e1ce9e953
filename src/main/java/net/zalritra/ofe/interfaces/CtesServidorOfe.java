package net.zalritra.ofe.interfaces;

import java.math.BigDecimal;

public interface CtesServidorOfe {

	/**
	 * Built from strings, so each has scale 0. BigDecimal.equals also compares scale, so 57.0
	 * would not equal this constant, while compareTo would.
	 */
	public static final BigDecimal MENSAJE_PROXIMA_FINALIZACION_DIFU_AUTO = new BigDecimal("57");  // Bolsa: este mensaje se envia cuando esta proxima la fecha de mostrar la oferta
	public static final BigDecimal MENSAJE_BORRADO_AUTOMATICO_OFERTAS = new BigDecimal("58");   // Bolsa: este mensaje se envia cuando se borra una oferta (limpieza datos)
	public static final BigDecimal MENSAJE_COMPARTIR_GESTION = new BigDecimal("60"); 			// Compartir gestion
	public static final BigDecimal MENSAJE_PROXIMA_CONCLUSION = new BigDecimal("62");
	public static final BigDecimal MENSAJE_PROXIMA_CONCLUSION_CADUCIDAD = new BigDecimal("63");
	public static final BigDecimal MENSAJE_CONCLUSION_OFERTAS_EURES = new BigDecimal("64"); 	//Oferta EURES conclusión
	public static final BigDecimal MENSAJE_TRASLADO_AUTONOMICO = new BigDecimal("59");
	
	public static final String DIAS_PLAZO 						= "DIAS_PLAZO";
	/**
	 * Held as text, unlike the BigDecimal message codes above.
	 */
	public static final String MOTIVO_CONCLUSION_AUTOMATICA 	= "4";
	
	/**
	 * Names are given in PACKAGE.PROCEDURE form.
	 */
	public static final String PROCEDURE_ACTUALIZAR_ADMISIONES   = "PKG_DEMA.MODI_DEMA_POR_CAND";
	public static final String PROCEDURE_ACTUALIZAR_ENVIOS   = "PKG_DEMA.MODI_DEMA_POR_CAND_LIST";
	public static final String PROCEDURE_ACTUALIZAR_BOLSA   = "PKG_DEMA.MODI_DEMA_POR_OFER";
	public static final String PROCEDURE_ACTUALIZAR_PERIODOS = "PKG_INTE.MODI_CAND_POR_OFER_DEMA";
	
	/**
	 * This is a property key, not the community code itself.
	 */
	public static final String PROPERTY_COMUNIDAD_SISTEMA = "sicas.codigo.comunidad";
	
	
}
