/*
 * Validates the form data of a job offer being registered, using only static methods.
 * validaDatosAlta first fills in the number of CVs per post. It then passes fields and child lists
 * from the screen map to one validator per form section, combines their results, and ends with
 * rules that span several sections. Validators report problems by adding field-keyed error codes
 * to the process's error map and returning false, and coded values are looked up in the validation
 * tables of an InterfaceTV. Some checks call the offer service or the offer EJB facade to read a
 * referenced offer, allowed training levels or CV intervals.
 */
package net.zalritra.reglas.ofe;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import javax.ejb.SessionContext;
import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.obj.InfoOfe;
import net.obj.InfoProceso;
import net.util.Debug;
import net.util.SicasException;
import net.util.ofe.UtilesOfe;
import net.zalritra.ofe.SrvOferta;
import org.apache.log4j.Logger;


/**
 * Every member is static, so callers use the class directly and no instance keeps state between
 * validations; the logger is the only shared field.
 */
public  class ValidacionesReglasOfe implements InterfaceGenericaEntidades,InterfaceOferta,InterfaceRelacionTipoDifusionCampos {

  /**
   * Used only in the finally block of validaCVsPuesto, to log a failure while releasing the EJB
   * facade; all other logging in this class goes through Debug.
   */
  static Logger logger = Logger.getLogger(ValidacionesReglasOfe.class.getName());

  /**
   * datosPantalla maps CAM_ ids to String values and AGR_ ids to lists of row maps, and it is
   * changed in place. The CV-per-post fields are written before validation, and for a type P offer
   * that references a valid type Q offer, that offer's CAM_OFE_IDE_OFE_BDA is stored under
   * CAM_OFE_IDE_OFE_PRE_CNV. The result is true only when no check failed; the details stay in
   * ip's error map for the caller to show.
   */
  public static boolean validaDatosAlta(InterfaceInfoProceso ip,InterfaceSesionUsuario isu,SessionContext sc,HashMap datosPantalla){
    // Runs first so that CAM_OFE_NUM_CVS_PUE holds a value when validaCVsPuesto reads it near the
    // end. The session object is passed both as session and as InterfaceTV, so its type must
    // implement InterfaceTV; the validator calls below do the same.
    recalculoCVCporPuesto(isu, sc, isu,datosPantalla);
    // Results are combined with &= instead of returning early. Every section validator therefore
    // runs and records its own errors even after an earlier one has failed, and the form can show
    // all problems at once.
    boolean isOK = true;
    // This try covers the section validators. An exception thrown while building their arguments
    // skips every later section and all cross-section rules, and is reported as EROFE0005.
    // Examples are a ClassCastException from a value that is not a String, or a
    // NullPointerException from a child row without CAM_ESTADO.
    try {

      //OFE
      isOK &= validaTipoOferta(ip,isu,(String)datosPantalla.get("CAM_OFE_TIP_OFE"));
      // Only the presence of the matching indicator is checked here; the value T later makes at
      // least one title, certificate or competence unit mandatory.
      isOK &= validaEmparejamiento(ip,(String)datosPantalla.get("CAM_OFE_EMP_OCU_TIT"));

      //SIT
      isOK &= validaDatosSituacion(ip,isu,(String)datosPantalla.get("CAM_OFE_COD_SIT_OFE"),(String)datosPantalla.get("CAM_OFE_MOT_CON"));
      //PRC
      isOK &= validaDatosPersonaContacto(ip,(String)datosPantalla.get("CAM_OFE_PER_CON"),(String)datosPantalla.get("CAM_OFE_TEL_CON"),(String)datosPantalla.get("CAM_OFE_FAX_CON"),(String)datosPantalla.get("CAM_OFE_COR_ELE_CON"));
      //SEL
      isOK &= validaDatosSeleccionCandidatos(ip,isu,(String)datosPantalla.get("CAM_OFE_ENT_SEL"),(String)datosPantalla.get("CAM_OFE_CIF_NIF_EMP_SEL"),(String)datosPantalla.get("CAM_OFE_RAZ_SOC_EMP_SEL"),(String)datosPantalla.get("CAM_OFE_TIP_ENV_PRE_CAN"),(String)datosPantalla.get("CAM_OFE_ENV_CV_BLO"),(String)datosPantalla.get("CAM_OFE_FOR_ENV_PRE_CAN"),(String)datosPantalla.get("CAM_OFE_NIF_PER_SEL"),(String)datosPantalla.get("CAM_OFE_TEL_SEL"),(String)datosPantalla.get("CAM_OFE_FAX_SEL"),(String)datosPantalla.get("CAM_OFE_COR_ELE_SEL"));
      // Every child group follows this pattern. An absent group becomes an empty list, so the
      // validator's loops do nothing, and a present group is passed without the rows marked
      // deleted. Validators that call obtenerItemsNoBorrados again on such a list get the same
      // rows back.
      isOK &= validaDatosDireccionesSeleccion(ip,(datosPantalla.get("AGR_OFE_DAT_DIR_SEL")==null) ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_DIR_SEL")));
      //UBI
      isOK &= validaDatosUbicacionPuestoTrabajo(ip,isu,(String)datosPantalla.get("CAM_OFE_TIP_OFE"),(String)datosPantalla.get("CAM_OFE_AMB_UBI"),(String)datosPantalla.get("CAM_OFE_PAI"),(String)datosPantalla.get("CAM_OFE_COM_AUT"),(String)datosPantalla.get("CAM_OFE_COM_AUT_NUT"),(String)datosPantalla.get("CAM_OFE_PRO"),(String)datosPantalla.get("CAM_OFE_ISL"),(String)datosPantalla.get("CAM_OFE_SPR"),(String)datosPantalla.get("CAM_OFE_MUN_UBI"),(String)datosPantalla.get("CAM_OFE_LOC_UBI"),(String)datosPantalla.get("CAM_OFE_COD_POS_UBI"),datosPantalla.get("AGR_OFE_DAT_UBI_ITI")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_UBI_ITI")));
      //DPT
      isOK &= validaDatosDireccionPuestoTrabajo(ip,isu,(String)datosPantalla.get("CAM_OFE_MUN_UBI"),(String)datosPantalla.get("CAM_OFE_TIP_VIA_PUB_DPT"),(String)datosPantalla.get("CAM_OFE_NOM_VIA_PUB_DPT"),(String)datosPantalla.get("CAM_OFE_NUM_VIA_PUB_DPT"),(String)datosPantalla.get("CAM_OFE_BIS_DUP_DPT"),(String)datosPantalla.get("CAM_OFE_ESC_DPT"),(String)datosPantalla.get("CAM_OFE_PIS_DPT"), (String)datosPantalla.get("CAM_OFE_LNP_DPT"));      
      //OCU
      isOK &= validaDatosOcupaciones(ip,isu,(String)datosPantalla.get("CAM_OFE_COD_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_NIV_PRO_PRI"),(String)datosPantalla.get("CAM_OFE_NIV_PRO_ALT_PRI"),(String)datosPantalla.get("CAM_OFE_EXP_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_GRA_EMP_PRI"),(String)datosPantalla.get("CAM_OFE_OCU_VIN_PRI"),datosPantalla.get("AGR_OFE_DAT_OCU_ALT")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_OCU_ALT")));
      //CCC
      isOK &= validaDatosContractuales(ip,isu,(String)datosPantalla.get("CAM_OFE_TIP_OFE"),(String)datosPantalla.get("CAM_OFE_TIP_REL_CON"),(String)datosPantalla.get("CAM_OFE_EMP_TRA_TEM"),(String)datosPantalla.get("CAM_OFE_FEC_PRE_INC"),(String)datosPantalla.get("CAM_OFE_DUR_CON"),(String)datosPantalla.get("CAM_OFE_SAL_MEN_DES"),(String)datosPantalla.get("CAM_OFE_SAL_MEN_HAS"),(String)datosPantalla.get("CAM_OFE_JOR_TRA"),(String)datosPantalla.get("CAM_OFE_PER"),(String)datosPantalla.get("CAM_OFE_NUM_HOR"),(String)datosPantalla.get("CAM_OFE_TUR_NOC"),(String)datosPantalla.get("CAM_OFE_TUR_FES"),(String)datosPantalla.get("CAM_OFE_TRA_DOM"),(String)datosPantalla.get("CAM_OFE_IND_TEL"),(String)datosPantalla.get("CAM_OFE_IND_TRA"),(String)datosPantalla.get("CAM_OFE_BAR_ARQ"),(String)datosPantalla.get("CAM_OFE_TIP_CER_EMI"));
      //NPA
      isOK &= validaDatosPuestosOfertados(ip,(String)datosPantalla.get("CAM_OFE_NUM_PUE_OFE"),(String)datosPantalla.get("CAM_OFE_NUM_PUE_AMP"),(String)datosPantalla.get("CAM_OFE_NUM_PUE_ANU"),(String)datosPantalla.get("CAM_OFE_NUM_CAN_CON"));
      //RGE
      isOK &= validaDatosRequisitosGenerales(ip,isu,(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC"),(String)datosPantalla.get("CAM_OFE_SEX_REC"),(String)datosPantalla.get("CAM_OFE_SIG_ALT"),(String)datosPantalla.get("CAM_OFE_EST"),(String)datosPantalla.get("CAM_OFE_SIT_LAB_ACT"),(String)datosPantalla.get("CAM_OFE_ALO_APR"),(String)datosPantalla.get("CAM_OFE_DIS_VIA"));
      //VEH
      isOK &= validaDatosVehiculos(ip,isu,(datosPantalla.get("AGR_OFE_VEH_DIS")==null ? new ArrayList() : obtenerItemsNoBorrados((ArrayList) datosPantalla.get("AGR_OFE_VEH_DIS"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_VEH"),(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC"));
      //PERMISOS CONDUCIR
      isOK &= validaDatosPermisosConducir(ip,isu,(datosPantalla.get("AGR_OFE_PRM_CON")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_PRM_CON"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_PER_CON"),(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC"));
      //DIS
      isOK &= validaDatosDiscapacidades(ip,isu,(String)datosPantalla.get("CAM_OFE_IND_PRE_DIS"),(datosPantalla.get("AGR_OFE_DIS")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DIS"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_DIS"));
      //CAP
      isOK &= validaDatosCapacidades(ip,isu,(datosPantalla.get("AGR_OFE_CAP")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_CAP"))));
      //FMT
      isOK &= validaDatosNivelFormativo(ip,isu,sc,isu,(String)datosPantalla.get("CAM_OFE_NIV_FOR_MIN_REQ"),(String)datosPantalla.get("CAM_OFE_NIV_FOR_ALT"),(String)datosPantalla.get("CAM_OFE_NIV_FOR_HAS"));
      //DAT_TIT
      isOK &= validaDatosFormacionReglada(ip,isu,(datosPantalla.get("AGR_OFE_DAT_TIT")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_TIT"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_FOR_REG"));
      //FOR   
      isOK &= validaDatosEspecialidadFormativaFO(ip,(datosPantalla.get("AGR_OFE_DAT_ESP_FOR_FO")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_ESP_FOR_FO"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_ESP_FOR"));
      //ESP_ETM 
      isOK &= validaEspecialidadFormativaET(ip,isu,(String)datosPantalla.get("CAM_OFE_ESP_FOR_ET"));
      //DEC
      isOK &= validaDatosFormacionRequerida(ip,isu,(datosPantalla.get("AGR_OFE_DAT_FOR_REQ")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_FOR_REQ"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_REQ"));
      //IDI
      isOK &= validaDatosIdiomas(ip,isu,(String)datosPantalla.get("CAM_OFE_NIV_PRO_COM"),(datosPantalla.get("AGR_OFE_DAT_IDI")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_IDI"))));
      //CONOCIMIENTOS INFORMATICOS
      isOK &= validaDatosConocimientosInformaticos(ip,isu,(datosPantalla.get("AGR_OFE_DAT_CON_INF")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_CON_INF"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_CON_INF"));
      //CARNES PROFESIONALES
      isOK &= validaDatosCarnesProfesionales(ip,isu,(datosPantalla.get("AGR_OFE_CAR_CER_PRO")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_CAR_CER_PRO"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_CAR_CER_PRO"));
      //CONOCIMIENTOS ESPECIFICOS
      isOK &= validaDatosConocimientosEspecificos(ip,isu,(datosPantalla.get("AGR_OFE_DAT_CON_ESP")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_CON_ESP"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_CON_ESP"));
      //EXPERIENCIA OCUPACIONAL
      isOK &= validaDatosExperienciaOtraOcupacion(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_OOC"),(String)datosPantalla.get("CAM_OFE_COD_OCU_EXP"),(String)datosPantalla.get("CAM_OFE_CNA_EXP"));
      //EXPERIENCIA ESFUERZO FISICO
      isOK &= validaDatosExperienciaEsfuerzoFisico(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_ESF_FIS"),(String)datosPantalla.get("CAM_OFE_TMP_EEF"));
      //EXPERIENCIA CARA AL PUBLICO
      isOK &= validaDatosExperienciaCaraPublico(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_CAR_PUB"),(String)datosPantalla.get("CAM_OFE_TMP_EXP_CAR_PUB"));
      //DESEMPLEO
      isOK &= validaDatosDesempleo(ip,isu,(String)datosPantalla.get("CAM_OFE_TIP_PRE"),(String)datosPantalla.get("CAM_OFE_TIE_RES_PRE"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MIN"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MAX"),(String)datosPantalla.get("CAM_OFE_FEC_DES_PER_DES"),(String)datosPantalla.get("CAM_OFE_FEC_ULT_INS"),(String)datosPantalla.get("CAM_OFE_DEM_PRI_EMP"),(String)datosPantalla.get("CAM_OFE_TMP_TRA"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MIN_INT"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MAX_INT"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MIN_INS"),(String)datosPantalla.get("CAM_OFE_NUM_DIA_MAX_INS"));
      //BCA
      isOK &= validaDatosBusquedaCandidatos(ip,isu,(String)datosPantalla.get("CAM_OFE_NUM_CVS_PUE"),(String)datosPantalla.get("CAM_OFE_IND_MOD_GES_NUM_CVS"),(String)datosPantalla.get("CAM_OFE_BOL_EMP"),(String)datosPantalla.get("CAM_OFE_COL_ESP"),(String)datosPantalla.get("CAM_OFE_BCE"),(String)datosPantalla.get("CAM_OFE_AMB_TER_BUS"),
      		(datosPantalla.get("AGR_OFE_DAT_AMB_TER_BUS")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_AMB_TER_BUS"))),
      		(String)datosPantalla.get("CAM_OFE_CAN_PON"),(String)datosPantalla.get("CAM_OFE_CAN_PON_VIN_DIF"),(String)datosPantalla.get("CAM_OFE_CAN_PRE"),(String)datosPantalla.get("CAM_OFE_DER_GES_CAN"),(String)datosPantalla.get("CAM_OFE_PUN_BEM"));


      // Only type P offers go through the convention-offer check; for other types the three
      // CAM_OFE_*_PRE_CNV fields are not validated at all.
      if("P".equals(datosPantalla.get("CAM_OFE_TIP_OFE"))) {
        // One-element array used as an out parameter: validaDatosOfertaConvenio sets output[0]
        // only when the referenced offer was found and has type Q.
        String[] output = new String[1];
        isOK &= validaDatosOfertaConvenio(ip,isu,sc,isu,(String)datosPantalla.get("CAM_OFE_ANO_PRE_CNV"),(String)datosPantalla.get("CAM_OFE_AUT_PRE_CNV"),(String)datosPantalla.get("CAM_OFE_NUM_SEC_PRE_CNV"),output);
        // When the reference is empty, incomplete, not found or of another type, this key is left
        // untouched, so any earlier value in the screen map survives.
        if(output[0]!=null) datosPantalla.put("CAM_OFE_IDE_OFE_PRE_CNV",output[0]);
      }
      // The four service groups are validated for every offer type. Each applies the same row
      // rules for service code, speciality and period dates; validaDatosServiciosRequeridos shows
      // how the speciality table is chosen.
      isOK &= validaDatosServiciosRequeridos(ip,isu,(datosPantalla.get("AGR_OFE_SER_REQ")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_REQ"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_REQ"));
      isOK &= validaDatosServiciosOfrecidos(ip,isu,(datosPantalla.get("AGR_OFE_SER_OFR")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_OFR"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_OFR"));
      isOK &= validaDatosServiciosIniciados(ip,isu,(datosPantalla.get("AGR_OFE_SER_INI")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_INI"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_INI"));
      isOK &= validaDatosServeisOferts_2(ip,isu,(datosPantalla.get("AGR_OFE_SER_OFE2")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_OFE2"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_OFE2"));

      //COLECTIVOS PROTEGIDOS
      isOK &= validaDatosColectivosProtegidos(ip,isu,(datosPantalla.get("AGR_OFE_COL_PRO")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_COL_PRO"))),(String)datosPantalla.get("CAM_SOL_CCAA_OFE_COL_PRO"));
      //SOLAPA_ENTRE_SOLAPAS_ALTA
      try {
        // This rule is also checked inside validaDatosUbicacionPuestoTrabajo: offer types C, Q, P,
        // E, D or T, in any case, with location scope 4 get EROFE0021 on CAM_OFE_AMB_UBI. In this
        // nested try, an exception in any rule below skips the remaining ones and adds EROFE0005.
        if(("C".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE"))
            || "Q".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE"))
            || "P".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE"))
            || "E".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE"))
            || "D".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE"))
        	|| "T".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE")))
          && "4".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_AMB_UBI"))){
          ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI","EROFE0021"); 
          isOK = false;
        }
        // The main occupation's experience must fit the recommended ages.
        // validaExperienciaOcupacion turns months into whole years and adds OFE_EDA_REF_EXP. For
        // example, with that value at 16 and 36 months of experience, the minimum age must be at
        // least 19, otherwise EROFE0182 is added. A missing age or experience skips the check.
        if(datosPantalla.get("CAM_OFE_EXP_OCU_PRI") != null && datosPantalla.get("CAM_OFE_EDA_MIN_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0182");
          isOK = false;
        }
        // Same test against the maximum recommended age. The helper's parameter is named
        // edadMinima but receives the maximum here, so a maximum below reference age plus
        // experience years gives EROFE0183.
        if(datosPantalla.get("CAM_OFE_EXP_OCU_PRI") != null && datosPantalla.get("CAM_OFE_EDA_MAX_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0183");
          isOK = false;
        }
        // Each remaining alternative occupation that has experience is checked against both ages.
        // addError is called once per failing row, so two failing rows produce two calls with the
        // same code.
        if(datosPantalla.get("AGR_OFE_DAT_OCU_ALT") != null && obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_OCU_ALT")).size() > 0) {
          List listaOcupAlt = obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_OCU_ALT"));
          for(int i=0; i< listaOcupAlt.size(); i++) {
            HashMap ocupacion = (HashMap)listaOcupAlt.get(i);
            if(ocupacion.get("CAM_OFE_EXP_OCU_ALT") != null && datosPantalla.get("CAM_OFE_EDA_MIN_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)ocupacion.get("CAM_OFE_EXP_OCU_ALT"),(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC")))) {
              ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0182");
              isOK = false;
            }
            if(ocupacion.get("CAM_OFE_EXP_OCU_ALT") != null && datosPantalla.get("CAM_OFE_EDA_MAX_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)ocupacion.get("CAM_OFE_EXP_OCU_ALT"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC")))) {
              ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0183");
              isOK = false;
            }
          }
        }                
        // Type M offers, in any case, accept only contract relation 3; any other relation,
        // including an empty one, gives EROFE0054.
        if("M".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE")) && (!"3".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_REL_CON")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0054");
          isOK = false;
        }

        // Matching by title (T) needs at least one effective row among the titles, professional
        // certificates and competence units groups.
        if("T".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_EMP_OCU_TIT"))) {
          // All three groups absent from the map gives EROFE0055 without filtering anything.
          if(datosPantalla.get("AGR_OFE_DAT_TIT")==null
              && datosPantalla.get("AGR_OFE_CER_PRO")==null
              && datosPantalla.get("AGR_OFE_UNI_COM")==null){
              ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0055");
              isOK = false; 
          } else {
            // obtenerItemsNoBorrados returns an empty list for an absent group, so when some
            // groups are present and others absent, the absent ones count as zero rows.
            List listaTitEfectiva = obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_TIT"));
            List listaCPEfectiva = obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_CER_PRO"));
            List listaUCEfectiva = obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_UNI_COM"));
            if(listaTitEfectiva.size()==0 && listaCPEfectiva.size()==0 && listaUCEfectiva.size()==0) {
              ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0055");
              isOK = false;
            } else if((String)datosPantalla.get("CAM_OFE_TOD_ALG_FOR_REG")==null){
              int suma = listaTitEfectiva.size() + listaCPEfectiva.size() + listaUCEfectiva.size(); 
              if(suma>=2) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_FOR_REG", "EROFE0002");
                isOK = false;
              }
            }
          }
        }


        // Type C offers, in any case, may not use search scope 7.
        if("C".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE")) &&
            "7".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_AMB_TER_BUS"))) {
         ip.getMapaMsgErrores().addError("CAM_OFE_AMB_TER_BUS","EROFE0047");        
         isOK = false;
        }
        // Own try, so an unparseable start date adds EROFE0077 and the CV check below still runs.
        try {
          if(datosPantalla.get("CAM_OFE_FEC_PRE_INC") != null) {
            Fecha fecha1 = new Fecha((String)datosPantalla.get("CAM_OFE_FEC_PRE_INC"));
            Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
            // comparaFechas returning -1 marks a planned incorporation date before today, which
            // gets EROFE0082; today and later dates pass.
            if(fecha1.comparaFechas(fecha2,false) == -1) {
              ip.getMapaMsgErrores().addError("CAM_OFE_FEC_PRE_INC","EROFE0082");
              isOK = false;
            }
          }
        } catch(FechaException fe) {
          Debug.error("Execption en ValidacionesOfe.validaDatosEntreSolapasAlta FECHA_PREVISTA_INCORPORACION ",fe);
          ip.getMapaMsgErrores().addError("EROFE0077");  
          isOK = false;
        }
       // Validación del num. puestos que tengan CVS
       try {
          // validaCVsPuesto forwards this reduced map to the offer facade. It holds only the offer
          // type, the identifying keys (autonomy code, year, sequence), the post count and the CV
          // count.
          Map datos = new HashMap();
          datos.put("CAM_OFE_TIP_OFE",datosPantalla.get("CAM_OFE_TIP_OFE"));
          datos.put("CAM_OFE_COD_AUT",datosPantalla.get("CAM_OFE_COD_AUT"));
          datos.put("CAM_OFE_ANO_REG",datosPantalla.get("CAM_OFE_ANO_REG"));
          datos.put("CAM_OFE_NUM_SEC",datosPantalla.get("CAM_OFE_NUM_SEC"));
          // The managed post count takes precedence. For example, CAM_OFE_NUM_PUE_GES 5 with
          // CAM_OFE_NUM_PUE_OFE 3 sends 5; without a managed count, the offered count 3 is sent.
          datos.put("CAM_OFE_NUM_PUE_OFE",(String)(datosPantalla.get("CAM_OFE_NUM_PUE_GES") != null ? datosPantalla.get("CAM_OFE_NUM_PUE_GES") : datosPantalla.get("CAM_OFE_NUM_PUE_OFE")));
          datos.put("CAM_OFE_NUM_CVS_PUE",datosPantalla.get("CAM_OFE_NUM_CVS_PUE"));
          // A null CV count fails without calling the facade. recalculoCVCporPuesto writes a value
          // at the start, but it can still be null when the service result lacks
          // CAM_OFE_VAL_MAX_CVS_PER.
          if(datosPantalla.get("CAM_OFE_NUM_CVS_PUE")==null || !validaCVsPuesto(isu,datos)){        
           ip.getMapaMsgErrores().addError("CAM_OFE_NUM_CVS_PUE", "EROFE0086");
           isOK = false; 
          }
       } catch(Exception e){
         ip.getMapaMsgErrores().addError("EROFE0077");  
         isOK = false;
       }
       } catch(Exception e){
        if (Debug.isErrorEnabled())
        Debug.error("Execption en ValidacionesOfe.validaDatosEntreSolapasAlta ",e);
        ip.getMapaMsgErrores().addError("EROFE0005");
        isOK = false;
      }
    } catch(Exception e){
      if (Debug.isErrorEnabled())
      Debug.error("Execption en ValidacionesOfe.validaDatosAlta ",e);
      ip.getMapaMsgErrores().addError("EROFE0005");
      isOK = false;
    }
    return isOK;
  }




    /**
     * Realiza las validaciones correspondientes al tipoOferta
     */
    private static boolean validaTipoOferta(InterfaceInfoProceso ip, InterfaceTV oTV, String tipoOferta) {
        boolean isOK = true;
        try {
            if (tipoOferta == null) {
                // EROFE0002 is the code this class adds whenever a required value is null, and
                // EROFE0003 whenever a value is missing from its validation table. The field id
                // passed with each code ties the message to its form field.
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "EROFE0002");
                isOK = false;
            }
            // The null test guards the lookup, so a missing type gets only the EROFE0002 above and
            // never EROFE0003 as well.
            if (tipoOferta != null
                && !validaLista(oTV, "TIPODEOFER", tipoOferta, "CAM_OFE_TIP_OFE")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "EROFE0003");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaTipoOferta", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes al emparejamiento
     */
    private static boolean validaEmparejamiento(InterfaceInfoProceso ip, String emparejamiento) {
        boolean isOK = true;
        try {
            if (emparejamiento == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_EMP_OCU_TIT", "EROFE0002");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaEmparejamiento ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosSituacion
     */
    private static boolean validaDatosSituacion(InterfaceInfoProceso ip, InterfaceTV oTV, String codSituacion, String motivoConclusion) {
        boolean isOK = true;
        try {
            if (codSituacion != null
                && !validaLista(oTV, "SITUOFERTA", codSituacion, "CAM_OFE_COD_SIT_OFE")){
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE", "EROFE0003");
                isOK = false;
            }
            if (motivoConclusion != null
                && !validaLista(oTV, "MOTCONMAOF", motivoConclusion, "CAM_OFE_COD_SIT_OFE")){
              ip.getMapaMsgErrores().addError("CAM_OFE_MOT_CON", "EROFE0003");
              isOK = false;
            }

       }
       catch (Exception e) {
           if (Debug.isErrorEnabled())
               Debug.error("Execption en ValidacionesOfe.validaDatosSituacion ", e);
           ip.getMapaMsgErrores().addError("EROFE0005");
       }
       return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosPersonaContacto
     */
    private static boolean validaDatosPersonaContacto(InterfaceInfoProceso ip, String persona, String telefono, String fax, String email) {
        boolean isOK = true;
        try {
            if (  persona == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PER_CON", "EROFE0002");
                isOK = false;
            }
            // The null test comes first because validaTelefono does not handle a null argument.
            if (telefono != null && !validaTelefono(telefono)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TEL_CON", "EROFE0010");
                isOK = false;
            }
            if (fax != null && !validaTelefono(fax)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_CON", "EROFE0011");
                isOK = false;
            }
            if (email != null && !validaEmail(email)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_CON", "EROFE0012");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosPersonaContacto ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosSeleccionCandidatos
     */
    private static boolean validaDatosSeleccionCandidatos(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                          String entidad, String nif, String razonSocial,
                                                          String tipoEnvio, String envioCVBloque, String formaEnvio,
                                                          String nifPSeleccion, String telefonoPSeleccion,
                                                          String faxPSeleccion, String emailPSeleccion) {
        boolean isOK = true;
        try {
            if (entidad == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENT_SEL", "EROFE0002");
                isOK = false;
            }
            if (entidad != null &&
                !validaLista(oTV, "ENTIRESELE", entidad, "CAM_OFE_ENT_SEL")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENT_SEL", "EROFE0003");
                isOK = false;
            }
            // The company NIF is checked with admiteIdOtros true, so an identifier starting with *
            // is accepted when validaIdOtros passes it.
            if (nif != null && !validaIdEpr(oTV, nif, true)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0015");
                isOK = false;
            }
            // equalsIgnoreCase on a constant tolerates a null entity, which then goes to the else
            // branch.
            if ("3".equalsIgnoreCase(entidad)) {
                if (razonSocial == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_RAZ_SOC_EMP_SEL", "EROFE0013");
                    isOK = false;
                }
            }
            else {
                // For any entity other than 3, including a null one, a company NIF or company name
                // gives EROFE0016 on both fields at once.
                if (nif != null || razonSocial != null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0016");
                    ip.getMapaMsgErrores().addError("CAM_OFE_RAZ_SOC_EMP_SEL", "EROFE0016");
                    isOK = false;
                }
            }
            if (tipoEnvio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0002");
                isOK = false;
            }
            if (tipoEnvio != null &&
                !validaLista(oTV, "TIPODENVIO", tipoEnvio, "CAM_OFE_TIP_ENV_PRE_CAN")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0003");
                isOK = false;
            }
            if ( (envioCVBloque != null) &&
                 !validaLista(oTV, "FORMENVCVB", envioCVBloque, "CAM_OFE_ENV_CV_BLO")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENV_CV_BLO", "EROFE0003");
                isOK = false;
            }
            if (formaEnvio != null &&
                !validaLista(oTV, "FORMAENVIO", formaEnvio, "CAM_OFE_FOR_ENV_PRE_CAN")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FOR_ENV_PRE_CAN", "EROFE0003");
                isOK = false;
            }
            // Send type 1 is the only one that may leave the send form empty; a null send type is
            // already reported above and skips this rule.
            if (tipoEnvio != null && !"1".equals(tipoEnvio) && formaEnvio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FOR_ENV_PRE_CAN", "EROFE0017");
                isOK = false;
            }
            // A send form or block CV option combined with a send type other than 2 is reported on
            // both the type and the block field.
            if ( ((formaEnvio != null) || (envioCVBloque != null)) &&
                  (tipoEnvio != null) && !"2".equals(tipoEnvio)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0018");
                ip.getMapaMsgErrores().addError("CAM_OFE_ENV_CV_BLO", "EROFE0018");
                isOK = false;
            }
            // Send form 2 needs the selection fax, and send form 3 needs the selection e-mail.
            if (formaEnvio != null && "2".equals(formaEnvio) && faxPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0019");
                isOK = false;
            }
            if (formaEnvio != null && "3".equals(formaEnvio) && emailPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0020");
                isOK = false;
            }
            // The selection person's NIF goes through the same identifier check as the company
            // NIF, with 'other' ids allowed.
            if (nifPSeleccion != null && !validaIdEpr(oTV, nifPSeleccion, true)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_NIF_PER_SEL", "EROFE0015");
                isOK = false;
            }
            // Entity 1 may not carry a selection person NIF; the error is reported on the company
            // NIF field, not on the person's.
            if ("1".equalsIgnoreCase(entidad) && nifPSeleccion != null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0016");
                isOK = false;
            }
            if (telefonoPSeleccion != null && !validaTelefono(telefonoPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TEL_SEL", "EROFE0010");
                isOK = false;
            }
            if (faxPSeleccion != null && !validaTelefono(faxPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0011");
                isOK = false;
            }
            if (emailPSeleccion != null && !validaEmail(emailPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0012");
                isOK = false;
            }
            if (formaEnvio != null && "2".equals(formaEnvio) && faxPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0019");
                isOK = false;
            }
            if (formaEnvio != null && "3".equals(formaEnvio) && emailPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0020");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosSeleccionCandidatos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosDireccionesSeleccion
     */
    private static boolean validaDatosDireccionesSeleccion(InterfaceInfoProceso ip, List listaDirecciones){
        boolean isOK = true;
        try {
            for(int i = 0; i < listaDirecciones.size(); i++){
                // Rows must be HashMaps; any other map type throws ClassCastException, which ends
                // the loop with EROFE0005.
                HashMap direccion = (HashMap)listaDirecciones.get(i);
                isOK &= validaDatosDireccionSeleccion(ip,
                    (String)direccion.get("CAM_OFE_TIP_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_NOM_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_NUM_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_BIS_DUP"),
                    (String)direccion.get("CAM_OFE_PRO_SEL"),
                    (String)direccion.get("CAM_OFE_MUN"),
                    (String)direccion.get("CAM_OFE_COD_POS"),
                    (String)direccion.get("CAM_OFE_LOC"));
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosDireccionesSeleccion ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosUbicacionPuestoTrabajo
     */
    private static boolean validaDatosUbicacionPuestoTrabajo(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                             String tipoOferta,
                                                             String ambito, String pais, String comunidad,
                                                             String comunidadNut, String provincia,
                                                             String isla, String entSupr, String municipio,
                                                             String localidad, String codPostal,
                                                             List ubicacionesItinerantes) {
        boolean isOK = true;
        try {
            // A field can be reported as invalid only when present and as missing only when null,
            // so no field gets both errors.
            if (ambito != null &&
                !validaLista(oTV, "AMBITUBICA", ambito, "CAM_OFE_AMB_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0003");
                isOK = false;
            }
            if (pais != null &&
                !validaLista(oTV, "TBXCPAIS", pais, "CAM_OFE_PAI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PAI", "EROFE0003");
                isOK = false;
            }
            if (comunidad != null &&
                !validaLista(oTV, "TAUCOMAU", comunidad, "CAM_OFE_COM_AUT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT", "EROFE0003");
                isOK = false;
            }
            if (comunidadNut != null &&
                !validaLista(oTV, "NUTSEXTR", comunidadNut, "CAM_OFE_COM_AUT_NUT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT_NUT", "EROFE0003");
                isOK = false;
            }
            if (provincia != null &&
                !validaLista(oTV, "TCGPROVI", provincia, "CAM_OFE_PRO")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PRO", "EROFE0003");
                isOK = false;
            }
            if (isla != null &&
                !validaLista(oTV, "TBLISLAS", isla, "CAM_OFE_ISL")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ISL", "EROFE0003");
                isOK = false;
            }
            if (entSupr != null &&
                !validaLista(oTV, "TAYCOMAR", entSupr, "CAM_OFE_SPR")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_SPR", "EROFE0003");
                isOK = false;
            }
            if (municipio != null &&
                !validaLista(oTV, "TDPMUNIC", municipio, "CAM_OFE_MUN_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_MUN_UBI", "EROFE0003");
                isOK = false;
            }
            if (localidad != null &&
                !validaLista(oTV, "SLOCALTC", localidad, "CAM_OFE_LOC_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_LOC_UBI", "EROFE0003");
                isOK = false;
            }
            if (codPostal != null &&
                !validaLista(oTV, "TAPCOPOS", codPostal, "CAM_OFE_COD_POS_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS_UBI", "EROFE0003");
                isOK = false;
            }
            if (ambito == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0002");
                isOK = false;
            }
            if (pais == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PAI", "EROFE0002");
                isOK = false;
            }

            // Offer types C, Q, P, E, D and T cannot use scope 4; validaDatosAlta applies the same
            // rule among its cross-section checks.
            if ( ( ("C".equalsIgnoreCase(tipoOferta) ||
                    "Q".equalsIgnoreCase(tipoOferta) ||
                    "P".equalsIgnoreCase(tipoOferta)   ) ||
                   ("E".equalsIgnoreCase(tipoOferta) ||
                    "D".equalsIgnoreCase(tipoOferta)   ) ||
                   ( "T".equalsIgnoreCase(tipoOferta)  )   ) &&
                 ("4".equalsIgnoreCase(ambito))  ) {

                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0021");
                isOK = false;
            }

            if ("2".equalsIgnoreCase(ambito) && comunidadNut == null){
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT_NUT", "EROFE0002");
                isOK = false;
            }
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && provincia == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PRO", "EROFE0002");
                isOK = false;
            }
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && municipio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_MUN_UBI", "EROFE0002");
                isOK = false;
            }
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && codPostal == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS_UBI", "EROFE0002");
                isOK = false;
            }
            // ubicacionesItinerantes is never null when called from validaDatosAlta, which passes
            // an empty list for an absent group; scope 4 needs at least one row.
            if ("4".equalsIgnoreCase(ambito) && ubicacionesItinerantes.size() == 0) {
                ip.getMapaMsgErrores().addError("AGR_OFE_DAT_UBI_ITI", "EROFE0004");
                isOK = false;
            }

            // Itinerant rows are validated whatever the scope. Each row needs a municipality or
            // province, and the one given must be in its table.
            for (int i = 0; i < ubicacionesItinerantes.size(); i++) {
                HashMap ubiIti = (HashMap)ubicacionesItinerantes.get(i);
                isOK &= validaDatosUbicacionItinerante(ip, oTV,
                                                      (String)ubiIti.get("CAM_OFE_PRO_ITI"),
                                                      (String)ubiIti.get("CAM_OFE_MUN_ITI"));

            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosUbicacionPuestoTrabajo ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosDireccionPuestoTrabajo
     */
    private static boolean validaDatosDireccionPuestoTrabajo(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                             String municipioUbicacion,
                                                             String tipoVia, String nombreVia, String numeroVia,
                                                             String bisDuplicado, String escalera, String piso,
                                                             String puerta) {
        boolean isOK = true;
        try {
            if (tipoVia != null &&
                !validaLista(oTV, "TDGTPVIA", tipoVia, "CAM_OFE_TIP_VIA_PUB_DPT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB_DPT", "EROFE0003");
                isOK = false;
            }
            if (bisDuplicado != null &&
                !validaLista(oTV, "TAGBISDU", bisDuplicado, "CAM_OFE_BIS_DUP_DPT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_BIS_DUP_DPT", "EROFE0003");
                isOK = false;
            }
            if (municipioUbicacion == null &&
                (bisDuplicado != null ||
                 escalera != null ||
                 puerta != null ||
                 nombreVia != null ||
                 numeroVia != null ||
                 piso != null ||
                 tipoVia != null)) {
                ip.getMapaMsgErrores().addError("AGR_OFE_DAT_DIR_PUE_TRA", "EROFE0022");
                isOK = false;
            }
            if ((bisDuplicado != null ||
                 escalera != null ||
                 piso != null ||
                 puerta != null) &&
                (tipoVia == null ||
                 nombreVia == null ||
                 numeroVia == null)) {
                 ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB_DPT", "EROFE0002");
                 ip.getMapaMsgErrores().addError("CAM_OFE_NOM_VIA_PUB_DPT", "EROFE0002");
                 ip.getMapaMsgErrores().addError("CAM_OFE_NUM_VIA_PUB_DPT", "EROFE0002");
                 isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosDireccionPuestoTrabajo ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosContractuales
     */
    private static boolean validaDatosContractuales(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                    String tipoOferta,
                                                    String tipoRelCon, String ett, String fechaIncorporacion,
                                                    String duracionContrato, String salarioDesde, String salarioHasta,
                                                    String jornada, String periodo, String numeroHoras,
                                                    String turnoNocturno, String turnoFestivos, String trabajoDomicilio,
                                                    String indTeletrabajo, String indTransporte, String barreras,
                                                    String certif) {
        boolean isOK = true;
        try {
            isOK &= validaDatosContractuales(ip, oTV, tipoRelCon, ett, fechaIncorporacion, duracionContrato,
                                             salarioDesde, salarioHasta, jornada, periodo, numeroHoras,
                                             turnoNocturno, turnoFestivos, trabajoDomicilio, indTeletrabajo,
                                             indTransporte, barreras, certif);
            // Case-sensitive comparison: only an upper-case C triggers the cap.
            if ("C".equals(tipoOferta) && duracionContrato != null) {
                int iDuracion = Integer.parseInt(duracionContrato);
                String sDurMax = oTV.getValor("OFE_DUR_MAX_COL_SOC");
                int durMax = Integer.parseInt(sDurMax);
                if (iDuracion > durMax) {
                    List lstParam = new ArrayList();
                    lstParam.add(sDurMax);
                    ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0189", lstParam);
                    isOK = false;
                }
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosContractuales ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }


	/**
	 * Contract rules that do not depend on offer type. After the table lookups: relation 0 is
	 * rejected; duration is required unless the relation is 1, and forbidden when it is 1; a
	 * salary upper bound needs a lower bound and may not be below it. Working-day types 2, 3 and 4
	 * need a period and hours, other types forbid hours. Period A is rejected, and hours must lie
	 * strictly between 0 and the period's limit.
	 */
	private static boolean validaDatosContractuales (InterfaceInfoProceso ip, 
    		    									 InterfaceTV oTV, 
    		    									 String tipoRelCon, 
    		    									 String ett, 
    		    									 String fechaIncorporacion,
    		    									 String duracionContrato, 
    		    									 String salarioDesde, 
    		    									 String salarioHasta, 
    		    									 String jornada, 
    		    									 String periodo, 
    		    									 String numeroHoras, 
    		    									 String turnoNocturno, 
    		    									 String turnoFestivos,
    		    									 String trabajoDomicilio, 
    		    									 String indTeletrabajo, 
    		    									 String indTransporte, 
    		    									 String barreras, 
    		    									 String certif){
		boolean isOK = true;
		try{
			if (tipoRelCon!=null && !validaLista(oTV, "TDATPREC-PARAOFER", tipoRelCon, "CAM_OFE_TIP_REL_CON")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0003");
				isOK = false;
			}
			if (ett!=null && !validaLista(oTV, "TBIINETT", ett, "CAM_OFE_EMP_TRA_TEM")){
				ip.getMapaMsgErrores().addError("CAM_OFE_EMP_TRA_TEM", "EROFE0003");
				isOK = false;
			}
			if (jornada!=null && !validaLista(oTV, "JORNTRAB-PARAOFER", jornada, "CAM_OFE_JOR_TRA")){							
				ip.getMapaMsgErrores().addError("CAM_OFE_JOR_TRA", "EROFE0003");
				isOK = false;
			}
			if (periodo!=null && !validaLista(oTV, "TEQPTIEM-PARAOFER", periodo, "CAM_OFE_PER")){							
				ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0003");
				isOK = false;
			}
			if (turnoNocturno!=null && !validaLista(oTV, "THJTURNO-PARAOFER", turnoNocturno, "CAM_OFE_TUR_NOC")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TUR_NOC", "EROFE0003");
				isOK = false;
			}
			if (turnoFestivos!=null && !validaLista(oTV, "THKTURFE-PARAOFER", turnoFestivos, "CAM_OFE_TUR_FES")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TUR_FES", "EROFE0003");
				isOK = false;
			}
			if (trabajoDomicilio!=null && !validaLista(oTV, "INDTRDOM-PARAOFER", trabajoDomicilio, "CAM_OFE_TRA_DOM")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TRA_DOM", "EROFE0003");
				isOK = false;
			}
			if (indTeletrabajo!=null && !validaLista(oTV, "INDTELTR-PARAOFER", indTeletrabajo, "CAM_OFE_IND_TEL")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_TEL", "EROFE0003");
				isOK = false;
			}
			// TBIINETT serves as the table for the yes/no style indicators across this class, here
			// for transport and barriers as well as the ETT field.
			if (indTransporte!=null && !validaLista(oTV, "TBIINETT", indTransporte, "CAM_OFE_IND_TRA")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_TRA", "EROFE0003");
				isOK = false;
			}
			if (barreras!=null && !validaLista(oTV, "TBIINETT", barreras, "CAM_OFE_BAR_ARQ")){
				ip.getMapaMsgErrores().addError("CAM_OFE_BAR_ARQ", "EROFE0003");
				isOK = false;
			}
			if (certif!=null && !validaLista(oTV, "TIPCERSOLO", certif, "CAM_OFE_TIP_CER_EMI")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_CER_EMI", "EROFE0003");
				isOK = false;
			}
			
			if ("0".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0088");
				isOK = false;					
			}
			// A null relation also requires a duration, since "1".equalsIgnoreCase(null) is false.
			if (duracionContrato==null  && !"1".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0027");
				isOK = false;
			}
			if (duracionContrato!=null && "1".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0016");
				isOK = false;
			}
			if (salarioHasta!=null && salarioDesde==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_DES", "EROFE0002");
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_HAS", "EROFE0002");
				isOK = false;
			}
			// Salaries are compared as int. A decimal or non-numeric salary throws, so the
			// remaining contract checks are skipped and EROFE0005 is added instead.
			if (salarioDesde!=null && salarioHasta!=null && Integer.parseInt(salarioDesde)>Integer.parseInt(salarioHasta)){
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_DES", "EROFE0028");
				isOK = false;
			}
			// Working-day types 2, 3 and 4 are the only ones that take a number of hours, and they
			// need the period those hours refer to.
			if ("2".equals(jornada) || "3".equals(jornada) || "4".equals(jornada)){
				if(periodo==null){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0029");
					isOK = false;
				}
			}				
			if ("A".equalsIgnoreCase(periodo)){
				ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0030");
				isOK = false;
			}
			
			if (numeroHoras!=null && !"2".equalsIgnoreCase(jornada) && !"3".equalsIgnoreCase(jornada) && !"4".equalsIgnoreCase(jornada)){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0031");
				isOK = false;
			}
			if (numeroHoras==null && ("2".equalsIgnoreCase(jornada) || "3".equalsIgnoreCase(jornada) || "4".equalsIgnoreCase(jornada))){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0032");
				isOK = false;
			}
			// Hour limits by period: D below 8, S below 40 and M below 160, all exclusive. For
			// example, period S with 40 hours gives EROFE0033 while 39 passes. Other periods leave
			// numHorasMax at 0 and skip the upper bound.
			if (numeroHoras!=null && periodo!=null){
				int numHorasMax = 0;
				int numHorasMin = 0;
				if (periodo.equals("D")){
					numHorasMax = Integer.parseInt("8");
					numHorasMin = Integer.parseInt("0");
				}
				else if (periodo.equals("S")){
					numHorasMax = Integer.parseInt("40");
					numHorasMin = Integer.parseInt("0");
				}
				else if (periodo.equals("M")){
					numHorasMax = Integer.parseInt("160");
					numHorasMin = Integer.parseInt("0");
				}
				if (numHorasMax!=0)	{
					if (Integer.parseInt(numeroHoras)>=numHorasMax){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0033");
						isOK = false;
					}
				}
				// Zero or negative hours give EROFE0087 for every period, including those without
				// an upper bound.
				if (Integer.parseInt(numeroHoras)<=numHorasMin){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR","EROFE0087");
					isOK = false;
				}
			}
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosContractuales ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
		
    /**
     * Validates unemployment-related requirements. Each day range (period, interruption,
     * registration) requires a minimum not above its maximum, reported on the maximum field with
     * EROFE0044. For example, minimum 30 with maximum 10 fails, while 10 with 30 passes.
     * Non-numeric day counts throw and end the method with EROFE0005.
     */
    private static boolean validaDatosDesempleo (InterfaceInfoProceso ip, 
    											InterfaceTV oTV, 
    											String tipoPrestacion, 
    											String tiempoRestante, 
    											String numDiasMinimo, 
    											String numDiasMaximo, 
    											String fechaDesde, 
    											String fechaUltimaInscripcion, 
    											String demandaPrimerEmpleo, 
    											String tiempoTrabajado,
    											String numDiasMinimoInint,
    											String numDiasMaximoInint,
    											String numDiasMinInscripcion,
    											String numDiasMaxInscripcion){
       	boolean isOK = true;
		try{
			if (tipoPrestacion!=null && !validaLista(oTV, "TIPRESOF", tipoPrestacion, "CAM_OFE_TIP_PRE")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_PRE", "EROFE0003");
				isOK = false;
			}
			if (demandaPrimerEmpleo!=null && !validaLista(oTV, "TBIINETT", demandaPrimerEmpleo, "CAM_OFE_DEM_PRI_EMP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_DEM_PRI_EMP", "EROFE0003");
				isOK = false;
			}
			
			if (tiempoTrabajado!=null && !validaLista(oTV, "TIEMTRABA", tiempoTrabajado, "CAM_OFE_TMP_TRA")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TMP_TRA", "EROFE0003");
				isOK = false;
			}

			// A remaining benefit time is accepted only together with a benefit type.
			if (tiempoRestante!=null && tipoPrestacion==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIE_RES_PRE", "EROFE0016");
				isOK = false;
			}
			if (numDiasMaximo!=null && numDiasMinimo!=null){
				int diaMin = Integer.parseInt(numDiasMinimo); 
				int diaMax = Integer.parseInt(numDiasMaximo);
				if (diaMin > diaMax) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX", "EROFE0044");
					isOK = false;
				} 
			} 
			// A day range given on either end requires the period start date.
			if ((numDiasMinimo!=null || numDiasMaximo!=null) && fechaDesde==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_FEC_DES_PER_DES", "EROFE0002");
				isOK = false;
			}
			// Own try, so an unparseable date adds EROFE0077 and the checks after it still run.
			try{
				if (fechaDesde!=null){
					Fecha fecha1 = new Fecha(fechaDesde);
					Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
					// Any result other than -1 means the date is today or later, which is rejected
					// for both the period start and the last registration date.
					if (fechaDesde!=null && fecha1.comparaFechas(fecha2)!=-1){
						ip.getMapaMsgErrores().addError("CAM_OFE_FEC_DES_PER_DES", "EROFE0045");
						isOK = false;
					}
				}
				if (fechaUltimaInscripcion!=null){
					Fecha fecha1 = new Fecha(fechaUltimaInscripcion);
					Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
					if (fechaUltimaInscripcion!=null && fecha1.comparaFechas(fecha2)!=-1){
						ip.getMapaMsgErrores().addError("CAM_OFE_FEC_ULT_INS", "EROFE0046");
						isOK = false;
					}
				}
			} catch(FechaException fe) {
				Debug.error("Execption en ValidacionesOfe.validaDatosDesempleo ", fe);
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}
			// Time worked is accepted only when demandaPrimerEmpleo is S in any case; a null
			// indicator also rejects it.
			if (tiempoTrabajado!=null && !"S".equalsIgnoreCase(demandaPrimerEmpleo)){
				ip.getMapaMsgErrores().addError("CAM_OFE_TMP_TRA", "EROFE0016");
				isOK = false;
			}
			if (numDiasMaximoInint!=null && numDiasMinimoInint!=null){
				int diaMinInint = Integer.parseInt(numDiasMinimoInint);
				int diaMaxInint = Integer.parseInt(numDiasMaximoInint);
				if (diaMinInint > diaMaxInint){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX_INT", "EROFE0044");
					isOK = false;
				}
			}
			if (numDiasMaxInscripcion!=null && numDiasMinInscripcion!=null){
				int diaMinIns = Integer.parseInt(numDiasMinInscripcion);
				int diaMaxIns = Integer.parseInt(numDiasMaxInscripcion);
				if (diaMinIns > diaMaxIns){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX_INS", "EROFE0044");
					isOK = false;
				}
			}
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosDesempleo ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
		
    /**
     * Checks the candidate search options against their tables and requires at least one
     * municipality for search scope 7. It also limits the job-bank score to three integer and two
     * decimal digits: for example 123.45 passes, while 1234 or 12.345 fail. Each value is checked
     * only when present.
     */
    private static boolean validaDatosBusquedaCandidatos (InterfaceInfoProceso ip, 
														InterfaceTV oTV, 
														String numCVsPuesto, 
														String indModifNumCVs, 
														String bolsaEmpleo, 
														String colectivosEspeciales, 
														String bolsaCentro, 
														String ambitoTerritorial,
														List listaMunicipiosBusqueda, 
														String candPonderados, 
														String candPonderadosVincDifusion, 
														String candPreseleccionados,
														String derivarGestionCand,
														String puntBolsaEmpleo){
		boolean isOK = true;
		try{
			if (indModifNumCVs!=null && !validaLista(oTV, "TBIINETT", indModifNumCVs, "CAM_OFE_IND_MOD_GES_NUM_CVS")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_MOD_GES_NUM_CVS", "EROFE0003");
				isOK = false;
			}
			if (bolsaEmpleo!=null && !validaLista(oTV, "BOLSASEMP", bolsaEmpleo, "CAM_OFE_BOL_EMP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_BOL_EMP", "EROFE0003");
				isOK = false;
			}
			if (colectivosEspeciales!=null && !validaLista(oTV, "COLESSIC", colectivosEspeciales, "CAM_OFE_COL_ESP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_COL_ESP", "EROFE0003");
				isOK = false;
			}
			if (ambitoTerritorial!=null && !validaLista(oTV, "AMBITERBUS", ambitoTerritorial, "CAM_OFE_AMB_TER_BUS")){
				ip.getMapaMsgErrores().addError("CAM_OFE_AMB_TER_BUS", "EROFE0003");
				isOK = false;
			}
			if (candPonderados!=null && !validaLista(oTV, "TBIINETT", candPonderados, "CAM_OFE_CAN_PON")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PON", "EROFE0003");
				isOK = false;
			}
			if (candPreseleccionados!=null && !validaLista(oTV, "TBIINETT", candPreseleccionados, "CAM_OFE_CAN_PRE")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PRE", "EROFE0003");
				isOK = false;
			}
			if (candPonderadosVincDifusion!=null && !validaLista(oTV, "TBIINETT", candPonderadosVincDifusion, "CAM_OFE_CAN_PON_VIN_DIF")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PON_VIN_DIF", "EROFE0003");
				isOK = false;
			}
			if (derivarGestionCand!=null && !validaLista(oTV, "TBIINETT", derivarGestionCand, "CAM_OFE_DER_GES_CAN")){
				ip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0003");
				isOK = false;			
			}
			
			// listaMunicipiosBusqueda comes from AGR_OFE_DAT_AMB_TER_BUS without deleted rows; the
			// error is reported on the municipality field.
			if ("7".equalsIgnoreCase(ambitoTerritorial) && listaMunicipiosBusqueda.size()==0){
				ip.getMapaMsgErrores().addError("CAM_OFE_MUN_BUS", "EROFE0048");
				isOK = false;
			}
			
			// The score's decimal separator comes from the sicas.web.decimal system property, with
			// "." as the default.
			if (puntBolsaEmpleo != null && !validaFormatoDecimal(puntBolsaEmpleo,3,2)){
				ip.getMapaMsgErrores().addError("CAM_OFE_PUN_BEM", "EROFE0234");
				isOK = false;
			}
			
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosBusquedaCandidatos ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	
	
    /**
     * Checks the optional reference to a convention offer, given as year, community and sequence
     * number. All three empty means no reference and passes, while a partial reference gives
     * EROFE0009 at once. The parts are first checked for form; only a well-formed reference is
     * looked up through the offer service, and the offer found must be of type Q.
     */
    private static boolean validaDatosOfertaConvenio (InterfaceInfoProceso ip, 
													InterfaceSesionUsuario isu,
													SessionContext sc, 
													InterfaceTV oTV, 
													String anyoRegistro, 
													String comunidad, 
													String numSecuencial, 
													String[] output){
		boolean isOK = true;
		try{
			if (anyoRegistro==null && comunidad==null && numSecuencial==null){
				return true;	
			}	
			else if (anyoRegistro==null || comunidad==null || numSecuencial==null)	{
				// Returns at once, so no format check runs on a partial reference.
				ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0009");
				return false;
			}
			
			// The year must have at least 4 characters and be a number not below 1900. For
			// example, 99 adds EROFE0007 twice, for length and for value, while 19A5 passes the
			// length test and adds it through NumberFormatException.
			try{
				if (anyoRegistro.length()<4) {
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
					isOK = false;
				}
				int ano = Integer.parseInt(anyoRegistro);
				if (ano<1900){
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
					isOK = false;
				}
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
				isOK = false;
			}
			// The community must have at least 2 characters, exist in TAUCOMAU of the process's
			// own tables, and be numeric. A non-numeric value gets RN-000208, possibly after
			// EROFE0008 from the table lookup.
			try{
				if (comunidad.length()<2) {
					ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "EROFE0008");
					isOK = false;
				}
				if (comunidad!=null && !validaLista(ip.getInterfaceTV(), "TAUCOMAU", comunidad, null)){
					ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "EROFE0008");
					isOK = false;
				}
				// Parsed only as a numeric test; the value is discarded.
				Integer.parseInt(comunidad);
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "RN-000208");
				isOK = false;
			}
			try{
				Integer.parseInt(numSecuencial);
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_PRE_CNV", "RN-000208");
				isOK = false;
			}
			
			// Stops before the service call when any part failed, so the lookup runs only on a
			// well-formed reference.
			if (!isOK) return isOK;
			
			// A separate process object holds the query, so the service's errors land in tmpIp and
			// not in the validation's own error map; only selected outcomes are copied back below.
			InfoProceso tmpIp = new InfoProceso("OFE", "CONSULTAR", null, "consulta", oTV);
			InfoOfe oferta = new InfoOfe();
			oferta.put("CAM_OFE_ANO_REG", anyoRegistro);
			oferta.put("CAM_OFE_COD_AUT", comunidad);
			oferta.put("CAM_OFE_NUM_SEC", numSecuencial);
			HashMap hDatosPantalla = new HashMap();
			hDatosPantalla.put("infoOfe", oferta);
			tmpIp.addDatos(hDatosPantalla);
			
			// The returned process replaces tmpIp; its first data map holds the found offer under
			// infoOfe when the query succeeded.
			tmpIp = (InfoProceso) new SrvOferta(tmpIp, isu, sc).realizaAccion();
			
			if (tmpIp.getMapaMsgErrores().isEmpty()){			
				HashMap hDatosConsulta = (HashMap) tmpIp.getDatos(0);
				oferta = (InfoOfe)hDatosConsulta.get("infoOfe");
				
				// The referenced offer must be of type "Q"; its identifier is returned through output[0]
				if (!"Q".equals(oferta.get("CAM_OFE_TIP_OFE"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0196");
					isOK = false;
				}
				else output[0] = (String)oferta.get("CAM_OFE_IDE_OFE_BDA");		
			}
			else{
				// A failed query is reported as EROFE0056 when the service gave that code, and as
				// EROFE0077 for any other error.
				InfoError oError = tmpIp.getMapaMsgErrores();
				if (oError.contieneError("EROFE0056")){
					ip.getMapaMsgErrores().addError("EROFE0056");
				}	
				else{
					ip.getMapaMsgErrores().addError("EROFE0077");
				}
				isOK = false;
			}
			
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosOfertaConvenio ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	

	/**
	 * Returns a new list with the rows of hijas whose CAM_ESTADO is not 2 (any case), keeping
	 * their order; the row maps themselves are the same objects. A null list gives an empty list.
	 * Every row must hold a String CAM_ESTADO, otherwise a NullPointerException or
	 * ClassCastException reaches the caller's catch. Filtering an already filtered list returns
	 * the same rows.
	 */
	private static List obtenerItemsNoBorrados(List hijas) {
		ArrayList noBorrados = new ArrayList();
		if (hijas!=null) {
			for (int i=0; i<hijas.size(); i++) {
				if (!((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("2")) 
					noBorrados.add(hijas.get(i));
			}
		}
		return noBorrados;
	}
	

	/**
	 * Returns true when some active row (CAM_ESTADO null, 0, 1 or 3) equals ocurrencia on every
	 * key in camposPK, compared ignoring case; a null in the row matches only a null in
	 * ocurrencia. An empty or null key list gives false. For example, keys [A, B] with row {A=x1,
	 * B=2} and ocurrencia {A=X1, B=2} match, but a null B in ocurrencia against 2 does not.
	 */
	private static boolean existeRegistro(List hijas, List camposPK, Map ocurrencia) {
		if (camposPK==null || camposPK.size()==0) return false;
		
		boolean repetido= false;
		// The loop stops scanning at the first matching row.
		for (int i=0; i<hijas.size() && !repetido; i++){
			if (((Map)hijas.get(i)).get("CAM_ESTADO")==null
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("1")
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("0")
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("3")){
				
				boolean rep = true; 
				for (int k=0;k<camposPK.size() && rep;k++) {
					if (((Map)hijas.get(i)).get(camposPK.get(k))==null){
						if (ocurrencia.get(camposPK.get(k))!=null)	rep = false;
					}else if (!((String)((Map)hijas.get(i)).get(camposPK.get(k))).equalsIgnoreCase((String)ocurrencia.get(camposPK.get(k)))) {
						rep = false;
					}
                }
				
				if (rep) {
					repetido = true;
				}				
			}
		}
		return repetido;
	}	
	





  /** 
   * Valida un registro para las ocupaciones y niveles profesionales 
   * requeridos por el puesto.
   * @param oTV Tablas de Validaci?n.
   * @param ocupacion String
   * @param nivelProf String
   * @param experiencia String
   * @param nivelProfAlt Nivel profesional alternativo
   * @return Indica si el registro es correcto o no
   */
  private static boolean validaDatosOcupaciones(
		InterfaceInfoProceso ip,
        InterfaceTV oTV,
        String ocupacion,
        String nivelProf,
        String nivelProfAlt,
        String experiencia,
        String gradoEmp,
        String ocupacionVinculada,
		List ocupacionesAlternativas) {
	  	  
	  boolean isOK = true;
	  
	  try {
		  
		  // Se valida primero el dato correspondiente a la ocupaci?n principal
		  isOK &= validaDatosOcupacionPrincipal(ip, oTV, ocupacion, nivelProf, nivelProfAlt, experiencia, gradoEmp, 
				  ocupacionVinculada);		  		  
		  
		  // Validaci?n de la lista de las ocupaciones alternativas a la principal
		  for( int i=0 ; i < ocupacionesAlternativas.size(); i++) {
			  // Each alternative row is validated with the whole list and the main occupation's
			  // values, so overlap with the main occupation and with other alternatives can be
			  // detected. Results are combined, so every row's errors are collected.
			  HashMap ocupAlt = (HashMap)ocupacionesAlternativas.get(i);
			  isOK &= validaRegistroOcupacionAlternativa(ip, oTV, (String)ocupAlt.get("CAM_OFE_OCU_ALT_ALT"), 
					  (String)ocupAlt.get("CAM_OFE_NIV_PRO_OCU_ALT"),
					  (String)ocupAlt.get("CAM_OFE_NIV_PRO_ALT_ALT"),
					  (String)ocupAlt.get("CAM_OFE_EXP_OCU_ALT"),
					  (String)ocupAlt.get("CAM_OFE_GRA_EMP_ALT"),
					  (String)ocupAlt.get("CAM_OFE_NIV_PRI_ALT"),
					  (String)ocupAlt.get("CAM_ESTADO"),
					  ocupacionesAlternativas, ocupacion, nivelProf, nivelProfAlt);
		  }
		  
	  }
      catch(Exception e){
  		if (Debug.isErrorEnabled())
  			Debug.error("Execption en ValidaOtrosRequisitos.validaDatosOcupaciones ", e);
  		ip.getMapaMsgErrores().addError("EROFE0005");
      }
      
      return isOK;
  }
  
  
  /** 
   * Valida el registro para la ocupac?n principal...
   */
  private static boolean validaDatosOcupacionPrincipal(
		InterfaceInfoProceso ip,
        InterfaceTV oTV,
        String ocupacion,
        String nivelProf,
        String nivelProfAlt,
        String experiencia,
        String gradoEmp,
        String ocupacionVinculada) {
	  
	  // Occupation, professional level and employment degree are mandatory. relacionOcupNivPro
	  // passes when either value is null, so the relation checks below judge a level only when an
	  // occupation is also given. A missing level is reported by the mandatory check instead.
	  boolean isOK = true;
	  
	  try {
	  
		  if (ocupacion == null ){
			  ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (nivelProf == null ){
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (gradoEmp == null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_GRA_EMP_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (!relacionOcupNivPro(oTV, ocupacion, nivelProf) ) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_PRI", "EROFE0023");
			  isOK = false;
		  }
		  if (!relacionOcupNivPro(oTV, ocupacion, nivelProfAlt)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_PRI", "EROFE0023");
			  isOK = false;
		  }
		  
		  // The linked occupation must differ from the main one, compared ignoring case.
		  if (ocupacionVinculada != null && ocupacion != null && ocupacion.equalsIgnoreCase(ocupacionVinculada)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_VIN_PRI", "EROFE0024");
			  isOK = false;
		  }
		  
	  }
      catch(Exception e){
  		if (Debug.isErrorEnabled())
  			Debug.error("Execption en ValidaOtrosRequisitos.validaDatosOcupacionPrincipal ", e);
  		ip.getMapaMsgErrores().addError("EROFE0005");
      }
	  
	  return isOK;
  }
  
  /**
   * Validaci?n para un registro de ocupaci?n...
   */
  private static boolean validaRegistroOcupacionAlternativa(
		InterfaceInfoProceso ip,  
    	InterfaceTV oTV,  
		String ocupacion,  
		String nivelProf,  
		String nivelProfAl,  
		String experiencia,  
		String gradoEmp,  
		String nivelPrioridad, 
		String estado,
		List listaOcupacionesActuales,
		String ocupacionPpal, 
		String nivelProfPpal, 
		String nivelProfAltPpal	){
  
	  // Checks one alternative occupation row: its mandatory fields, a limit of five rows for a
	  // row without CAM_ESTADO, the level's relation to the occupation, and overlap with the main
	  // occupation's level range.
	  boolean isOK = true;
  
	  try {
  
		  if (ocupacion==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0002");
			  isOK = false;
		  }
		  if (nivelProf==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (gradoEmp==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_GRA_EMP_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (nivelPrioridad==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRI_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  // Validar el tama?o m?ximo de la lista.
		  if (listaOcupacionesActuales!=null && estado==null && listaOcupacionesActuales.size()==5){
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0097");
			  isOK = false;
		  }
		  
		  if (nivelProf!=null) {
			  if (!relacionOcupNivPro(oTV, ocupacion, nivelProf) ){
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0023");
				  isOK = false;
			  }
		  }
		  
		  // These rules apply only when the alternative names the same occupation as the main one,
		  // ignoring case.
		  if (ocupacion!=null && ocupacionPpal != null && ocupacionPpal.equalsIgnoreCase(ocupacion)) {
			  if (nivelProf != null && nivelProfPpal != null && nivelProf.equalsIgnoreCase(nivelProfPpal)) {
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0025");
				  isOK = false;			  
			  }
			  // The main occupation covers the range between its level and its alternative level,
			  // in either order. An alternative level inside that range, bounds included, gives
			  // EROFE0081: for example, main 4 and alternative 2 give the range 2 to 4, so level 3
			  // fails and 5 passes. The levels must be numeric here, otherwise the catch adds
			  // EROFE0005.
			  if (nivelProfAltPpal != null) {
					int nivPri = Integer.parseInt(nivelProfPpal);
					int nivAltPri = Integer.parseInt(nivelProfAltPpal);
					int nivAltAlt = Integer.parseInt(nivelProf);			
					if (nivAltAlt>=Math.min(nivPri,nivAltPri) && nivAltAlt<=Math.max(nivPri,nivAltPri)) {
						ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0081");
						isOK = false;			  			
					}			  	
			  }
			  // When the main occupation already has an alternative level, an alternative row for
			  // the same occupation may not give one too.
			  if (nivelProfAl != null && nivelProfAltPpal != null && nivelProfAl != null) {
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_ALT", "EROFE0091");
				  isOK = false;	
			  }
		  }
		  
		  if (nivelProfAl != null && !relacionOcupNivPro(oTV, ocupacion, nivelProfAl) ) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_ALT", "EROFE0023");
			  isOK = false;
		  }
		  
		  // A?adimos las validaciones b?sicas de datos de la alternativa. An?lisis como alternativa. ALTA
		  if (estado==null && !listaOcupacionesActuales.isEmpty()) {
			  ArrayList claves = new ArrayList();
		  	  claves.add("CAM_OFE_OCU_ALT_ALT");
		  	  claves.add("CAM_OFE_NIV_PRO_OCU_ALT");
		  	  HashMap tmpHM = new HashMap();
		  	  tmpHM.put("CAM_OFE_OCU_ALT_ALT",ocupacion);
		  	  tmpHM.put("CAM_OFE_NIV_PRO_OCU_ALT",nivelProf);
		  	  if (existeRegistro(listaOcupacionesActuales,claves,tmpHM)) {
		  		ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0083");
		  		isOK = false;
		  	  }
		  	  
		  	  // The loop runs only while isOK holds, so it ends at the first overlap, and it never
		  	  // starts when an earlier check in this method failed.
		  	  Iterator it = listaOcupacionesActuales.iterator();
		  	  int nivelProfesional = 0;
		  	  while (it.hasNext() && isOK) {
		  		  // Null levels become empty strings so the equals calls below cannot throw;
		  		  // nivelProfesional stays 0 for an empty level.
		  		  if (nivelProfAl == null) {
		  			  nivelProfAl = "";
		  		  }
		  		  if (nivelProf == null) {
		  			  nivelProf = "";
		  		  } else {
		  			  nivelProfesional = Integer.parseInt(nivelProf);
		  		  }
		  		  Map registroOcupacion = (Map)it.next();
		  		  // ocupacion is non-null here, because a null occupation already set isOK to
		  		  // false and the loop did not start.
		  		  if(ocupacion.equals(registroOcupacion.get("CAM_OFE_OCU_ALT_ALT"))){
		  			boolean intervaloNP = false;
		  			if (!nivelProf.equals("")) {
		  				intervaloNP = ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT")) != null &&
		  						((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) != null &&
		  						(nivelProfesional >= Integer.parseInt( (String)registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT")) &&
		  						 nivelProfesional <= Integer.parseInt( (String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT"))); 
		  			}
		  	  	  	// A same-occupation row conflicts when it has the same level, or when it has a
		  	  	  	// level range containing this level. For example, a row with levels 2 to 5
		  	  	  	// conflicts with level 3, while a row with level 2 and no range conflicts only
		  	  	  	// with 2. A conflict adds EROFE0106 and ends the loop.
		  	  	  	boolean condicion_1 = !(nivelProf.equals(registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT"))) && ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) == null;
		  	  	  	boolean condicion_2 = !(nivelProf.equals(registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT"))) && ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) != null && !intervaloNP;
		  	  	  	isOK = condicion_1 || condicion_2;
		  	  	  	if (!isOK) {
		  		  		ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0106");
		  	  	  	}
		  	  	  }
		  	  }			  
	      }
    } catch(Exception e){
  	  if (Debug.isErrorEnabled())
		  Debug.error("Execption en ValidaOtrosRequisitos.validaRegistroOcupacionAlternativa ", e);
      ip.getMapaMsgErrores().addError("EROFE0005");
    }
    return isOK;
}
  
  /**
   * Comprueba si cumple la relacion Ocupaci?n-Codigo nivel profesional
   */
  private static boolean relacionOcupNivPro(InterfaceTV oTV, String ocupacion, String nivelProf){
	  
	  // A missing value on either side counts as a valid relation, which leaves presence to the
	  // callers' mandatory checks. Otherwise the level must be found in TBTNVPRO-TAICLAOC under a
	  // key list holding only the occupation, through getElementoConCaducados.
	  if(ocupacion != null && nivelProf != null){
		  // Se comprueban las tablas de validaci?n
		  List clave = new ArrayList();
		  clave.add(ocupacion);
		  
		  return oTV.getElementoConCaducados("TBTNVPRO-TAICLAOC", clave, nivelProf, "") != null;		  
	  }	  
	  return true;	  
  }
  
  /** Validaci?n de los campos del formulario
    *  sin relaci?n con ninguna lista.
    */
	private static boolean validaDatosRequisitosGenerales(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		String edadMinima, 
		String edadMaxima, 
		String sexo, 
		String signoAltura, 
		String estatura, 
		String situacionLaboral,
		String alojamiento,
		String disponViajar
	){
	  
	  // Both recommended ages must be at least OFE_EDA_REF_EXP, and the minimum may not exceed the
	  // maximum. For example, with that value at 16, a minimum of 15 gives EROFE0236, and a
	  // minimum of 40 with a maximum of 30 gives EROFE0108. Height sign and height must be given
	  // together. The reference value is parsed first, so if it does not parse as int, every check
	  // is skipped with EROFE0005.
	  boolean isOK = true;
	  
	  try 
	  {
		  int edadRef = Integer.parseInt(oTV.getValor("OFE_EDA_REF_EXP"));
		  
		  if (edadMinima != null && Integer.parseInt(edadMinima) < edadRef){
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0236");
			  isOK = false;	
		  }
		  if (edadMaxima != null && Integer.parseInt(edadMaxima) < edadRef){
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0237");
			  isOK = false;
		  }
		  if (edadMaxima != null && edadMinima != null && Integer.parseInt(edadMinima) > Integer.parseInt(edadMaxima)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0108");
			  isOK = false;
		  }
		  
		  if (signoAltura != null && estatura == null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_EST", "EROFE0002");
			  isOK = false;
		  }
		  if (signoAltura == null && estatura != null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_SIG_ALT", "EROFE0002");
			  isOK = false;
		  }
	  }
	  catch(Exception e)
	  {
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosRequisitosGenerales ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
	  }
	  return isOK;
	}
	
	/**
	  * Validaci?n de los campos del formulario
	  * relacionados con la lista de veh?culos.
	  */
	private static boolean validaDatosVehiculos(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		List listaVehiculos,
		String todosAlguno,
		String strEdadMinima,
		String strEdadMaxima
			   ){
		
		// For each vehicle, the age needed for its type comes from TIPOVEHI-EDADNECE, and a
		// recommended minimum or maximum below it fails. For example, a type needing 18 with a
		// minimum of 16 gives EROFE0095. More than four vehicles gives EROFE0097, and two or more
		// vehicles need the all/some indicator.
		boolean isOK = true;
		
		try {
			  // -1 only marks an age that was not given; the strEdad null tests below decide
			  // whether a comparison runs.
			  int edadMinima = -1;
			  int edadMaxima = -1;
			  if (listaVehiculos != null) {			  
				  List listaVehiculosEfectiva = obtenerItemsNoBorrados(listaVehiculos);			  
				  if (strEdadMinima != null) {
					  edadMinima = Integer.parseInt(strEdadMinima);
				  }
				  if (strEdadMaxima != null) {
					  edadMaxima = Integer.parseInt(strEdadMaxima);			  
				  }			  
				  boolean check = true;
				  // check stops the loop after the first vehicle that fails, so only that
				  // vehicle's age errors are added.
				  for (int i=0; i < listaVehiculosEfectiva.size() && check; i++) {
					  HashMap vehiculo = (HashMap) listaVehiculosEfectiva.get(i);
					  // Se recupera la edad necesaria para el tipo de veh?culo
					  String strEdadNecesaria = oTV.getElemento("TIPOVEHI-EDADNECE", (String) vehiculo.get("CAM_OFE_TIP_VEH_DIS"), "");
					  // A vehicle type with no entry in the table, or with a non-numeric age,
					  // throws here and the catch adds EROFE0005.
					  int edadNecesaria = Integer.parseInt(strEdadNecesaria);
					  // Comparaci?n de la edad necesaria con la m?nima indicada
					  if (strEdadMinima != null && edadMinima < edadNecesaria) {
						  check = false;
						  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0095");
						  isOK = false;					  					 					 
					  }
					  // Comparaci?n de la edad necesaria con la m?xima indicada
					  if (strEdadMaxima != null && edadMaxima < edadNecesaria) {
						  check = false;	
						  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0180");
						  isOK = false;
					  }
				  }
			  
				  // Validaci?n del tama?o m?ximo de la lista
				  if (listaVehiculosEfectiva != null && listaVehiculosEfectiva.size() > 4 ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VEH_DIS", "EROFE0097");
					  isOK = false;			  
				  }
				  
				  // Indicador de necesidad de lista con un m?nimo de datos			  
			      if (listaVehiculosEfectiva.size() >= 2 && todosAlguno == null ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_VEH", "EROFE0002");
					  isOK = false;
			      }
			  }
			  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosVehiculos ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}


		
	/**
	 * Validaci?n de los permisos de conducir
	 */
	private static boolean validaDatosPermisosConducir(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		List listaPermisos,
		String todosAlguno,
		String strEdadMinima,
		String strEdadMaxima){
		
		// Compares the recommended ages with the age each effective driving licence needs, and
		// requires the all/some indicator for two or more licences.
		boolean isOK = true;
		
	    try {
			  if (listaPermisos != null) {			  
				  List listaPermisosEfectiva = obtenerItemsNoBorrados(listaPermisos);			  
				  String sCarnet = null;
				  HashMap hCarnet;
				  
				  // Comprobaci?n de la edad necesaria con la edad m?nima y m?xima
				  for (int i=0; i < listaPermisosEfectiva.size(); i++) {
				  
					  hCarnet = (HashMap) listaPermisosEfectiva.get(i);
					  // The && in the following line stops calling
					  // validaEdadNecesariaPermisosConducir after the first licence that fails, so
					  // only that licence's age errors are reported and later licences are not
					  // checked.
					  sCarnet = (String) hCarnet.get("CAM_OFE_PRM_CON");
				  
					  //Llamada al m?todo de comprobaci?n de la edad
					  isOK = isOK && validaEdadNecesariaPermisosConducir(ip, sCarnet, strEdadMinima, strEdadMaxima);
				  }
				  
				  // This rule runs even after an age failure, so both kinds of error can appear
				  // together.
				  if (listaPermisosEfectiva.size() >= 2 && todosAlguno == null ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_PER_CON", "EROFE0002");
					  isOK = false;
				  }
			  }
			  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosPermisosConducir ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}




	/**
	 * Comprobaci?n de la edad necesaria para la obtenci?n del permiso de conducir
	 */
	private static boolean validaEdadNecesariaPermisosConducir(
		InterfaceInfoProceso ip,
		String sPermiso, 
		String strEdadMinima, 
		String strEdadMaxima){
	
		// The age needed comes from the licence code alone: 10, 11, 16 and 17 need 21; 01, 02, 03
		// and 04 need 16; every other code, including null, needs 18. A minimum or maximum below
		// it fails, with the needed age and the licence code as message parameters. For example,
		// licence 11 with minimum 18 adds EROFE0229 with [21, 11].
		boolean isOK = true;
		
		try {
			
			int iEdadNecesaria = 0;
			//21 años
			if ("11".equals(sPermiso) || "10".equals(sPermiso) || "16".equals(sPermiso) || "17".equals(sPermiso)) {
				iEdadNecesaria = 21;
			} else if ("01".equals(sPermiso) || "02".equals(sPermiso) || "03".equals(sPermiso) || "04".equals(sPermiso) ) {
				//16 a?os
				iEdadNecesaria = 16;
			} else {
				//18 a?os
				iEdadNecesaria = 18;
			}
			
			if (strEdadMinima != null) {
				int edadMinima = Integer.parseInt(strEdadMinima);
				if (edadMinima < iEdadNecesaria) {
					List arlPermisos = new ArrayList();
					arlPermisos.add(Integer.toString(iEdadNecesaria));
					arlPermisos.add(sPermiso);					
					ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0229", arlPermisos);
					isOK = false;
				}			
			}

			if (strEdadMaxima != null) {
				int edadMaxima = Integer.parseInt(strEdadMaxima);
				if (iEdadNecesaria > edadMaxima) {
					List arlPermisos = new ArrayList();
					arlPermisos.add(Integer.toString(iEdadNecesaria));
					arlPermisos.add(sPermiso);					
					ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0218", arlPermisos);
					isOK = false;
				}			
			}
			
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaEdadNecesariaPermisosConducir ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}


	/**
	  * Validaci?n de los campos del formulario
	  * relacionados con la lista de discapacidades.
	  */
	private static boolean validaDatosDiscapacidades(
		InterfaceInfoProceso ip, 
		InterfaceTV oTV,
		String indDiscapacidad,
		List listaDiscapacidades,
		String todosAlguno
			   ) {
		
		// The indicator and the all/some value are looked up in their tables, and each disability
		// code in DISCAPAC-PARAOFER. Disability rows are allowed only when the indicator is S in
		// any case, so rows with a null or any other indicator give EROFE0071. Two or more rows
		// also need the all/some indicator.
		boolean isOK = true;
		
		try {
			if (indDiscapacidad != null && !(validaLista(oTV, "TBIINETT", indDiscapacidad, "CAM_OFE_IND_PRE_DIS"))) {
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_PRE_DIS", "EROFE0003");
				isOK = false;
			}
		
			// Validaci?n de la lista con informaci?n de discapacidades.
			for (int i=0; listaDiscapacidades != null && i < listaDiscapacidades.size(); i++ ){
			  HashMap discapacidad = (HashMap) listaDiscapacidades.get(i);
			  if(discapacidad.get("CAM_OFE_COD_DIS") != null){
				if (!validaLista(oTV, "DISCAPAC-PARAOFER", (String) discapacidad.get("CAM_OFE_COD_DIS"), "CAM_OFE_COD_DIS")) {
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_DIS", "EROFE0003");
					isOK = false;				  
				}
			  }
			}
			if(todosAlguno != null){
				  if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_DIS")) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_DIS", "EROFE0003");
					  isOK = false;			  
				  }			
			  }
			
			if (listaDiscapacidades != null) {
				
				List listaDiscEfectiva = obtenerItemsNoBorrados(listaDiscapacidades);				
				// Comprobaci?n de la necesidad de introducir informaci?n
				if (!"S".equalsIgnoreCase(indDiscapacidad) && listaDiscEfectiva.size() > 0 ) {
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_DIS", "EROFE0071");
					isOK = false;			  							
				}
				// Indicador de necesidad de lista con un m?nimo de datos			  
				if (listaDiscEfectiva.size() >= 2 && todosAlguno == null ) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_DIS", "EROFE0002");
					isOK = false;
				}
			}		  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosDiscapacidades ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}

	
	/**
	 * Comprobaci?n contra lista de tablas.
	 */
	private static boolean validaLista(InterfaceTV oTV, String def_cod, String codigo, String cam_id) {
       	
       	// A code is valid when the tables return any element for def_cod and codigo; cam_id is
       	// only passed along, and two callers pass null. Callers generally skip the call for a null
       	// code, leaving presence to their own mandatory checks.
       	if (oTV.getElemento(def_cod, codigo, cam_id) == null) {
       		return false;
       	}
       	
       	return true;
    }

	/**
	 * Devuelve los índices de las filas activas (estado 0, 1 o 3) cuyos campos
	 * clave repiten los de una fila activa anterior.
	 */
	private static ArrayList listaClavesRepetidas(List hijas, ArrayList camposPK) {
		// Compares each active row with every later active row (CAM_ESTADO 0, 1 or 3) on all keys
		// using equals. Unlike existeRegistro, the comparison is case-sensitive, and a row without
		// CAM_ESTADO or a null key value in the earlier row throws. For example, active rows [X,
		// X, X] on one key return [1, 2]: row 0 marks both, and rows 1 and 2 are then skipped.
		ArrayList repetidas = new ArrayList();
		if (camposPK != null && camposPK.size() != 0) {
			for (int i = 0; i < hijas.size(); i++) {
				// Las filas ya marcadas como repetidas no se comparan de nuevo
				if (repetidas.contains(Integer.valueOf(i))) {
					continue;
				}
				if (((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("1")
						|| ((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("0")
						|| ((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("3")) {
					for (int j = i + 1; j < hijas.size(); j++) {
						if (((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("1")
								|| ((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("0")
								|| ((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("3")) {
							boolean repetido = true;
							Map fila1 = (Map) hijas.get(i);
							Map fila2 = (Map) hijas.get(j);
							for (int k = 0; k < camposPK.size() && repetido; k++) {
								if (!fila1.get(camposPK.get(k)).equals(fila2.get(camposPK.get(k)))) {
									repetido = false;
								}
							}
							if (repetido) {
								repetidas.add(Integer.valueOf(j));
							}
						}
					}
				}
			}
		}
		return repetidas;
	}
	


	/**
	 * Comprueba si el formato del email es correcto
	 * @param sEmail El email a comprobar
	 * @return Verdadero si el formato del email es correcto. En caso contrario, falso
	 */
	private static boolean validaEmail(String sEmail)
	{
		boolean bValido = false;
		int iPos1 = 0;
		int iPos2 = 0;

		if(sEmail != null && !sEmail.equals(""))
		{
			iPos1 = sEmail.indexOf("@");
			iPos2 = sEmail.lastIndexOf(".");
			if(iPos1 != -1 && iPos2 != -1 && iPos1 != 0 && iPos2 != sEmail.length()-1)
				if((iPos2 - iPos1)>1) {
					bValido = true;
				} else {
					bValido = false;
				}
			else
				bValido = false;
		}
		else
			bValido = false;

		return bValido;

	}

	/**
	 * Método que comprueba si el DNI o NIE empresa están bien formados
	 * @param sIdentificador Cadena de texto correspondiente al EPR
	 * @return true o false según sea correcto o no el EPR
	 */
	private static boolean validaIdEpr(InterfaceTV oTV,String sIdentificador, boolean admiteIdOtros)
	{
		// For a first character that is a digit or X, Y or Z, the last character is split off as
		// the control letter; a 9-character value thus yields the 8-character number that both
		// types need. Lower-case x, y and z are not matched here and fall through to validaCIF.
		// Any exception, such as an empty value failing substring, makes the result false.
		boolean bCorrecto = true;
		try
		{
			// Presuponemos primero que es un EPR del tipo DNI
			String sLetra = sIdentificador.substring(0,1);

			// Si el primer caracter es un digito entonces comprobamos el DNI
			if(Character.isDigit(sLetra.charAt(0)))
				bCorrecto = validaIdPfs(oTV,"D",sIdentificador.substring(0,sIdentificador.length()-1)
					,sIdentificador.substring(sIdentificador.length()-1,sIdentificador.length()));

			// Si el primer caracter es una X Y o Z entonces el DNI es un NIE
			else if(sLetra.equals("X") || sLetra.equals("Y") || sLetra.equals("Z"))
				bCorrecto = validaIdPfs(oTV,"E",sIdentificador.substring(0,sIdentificador.length()-1)
					,sIdentificador.substring(sIdentificador.length()-1,sIdentificador.length()));

			// Si el primer caracter es un asterisco estamos ante el caso de NIF Otros
			else if(sLetra.equals("*")) {
				if(admiteIdOtros) {
					if(Debug.isMensajeEnabled()) Debug.mensaje(">>> MTS: Validacion NIF Otros. NIF a validar: "+sIdentificador);
					bCorrecto = validaIdOtros(sIdentificador.substring(1,sIdentificador.length()));
					if(Debug.isMensajeEnabled()) Debug.mensaje(">>> MTS: Validacion NIF Otros. Supera la validación? "+bCorrecto);
				}
				else
					bCorrecto = false;

			}
			// Si no han sido ninguno de los casos previos entonces comprobamos el CIF
			else
				bCorrecto = validaCIF(sIdentificador);
		}
		catch (Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error(e,"validaIdEpr(InterfaceTV oTV, String sIdentificador, boolean admiteIdOtros). Excepción.\n sIdentificador:"+sIdentificador+"\n admiteIdOtros:"+admiteIdOtros);
			bCorrecto = false;
		}

		return bCorrecto;
	}

	private static boolean validaTelefono(String sTelefono)
	{
		try
		{
			// Any text that BigInteger can parse counts as a phone number: digits with an optional
			// leading minus sign and no length limit. So 0 or a very long number pass, while
			// spaces, dashes or brackets fail. A null argument would throw NullPointerException,
			// which this catch does not handle.
			BigInteger bi = new BigInteger(sTelefono);
			if(Debug.isMensajeEnabled())Debug.mensaje("bi", bi);
			return true;
		}
		catch(NumberFormatException e)
		{
			if(Debug.isErrorEnabled())Debug.error(e,"validaTelefono(String sTelefono). Excepción.\n sTelefono:"+sTelefono);
			return false;
		}
	}

	private static boolean validaDatosCapacidades(InterfaceInfoProceso ip, InterfaceTV oTV, List listaCapacidades)
	{
		// Looks up each capacity code in TFLCPACI and each level in TGGNVCAP, and rejects codes
		// repeated among active rows with EROFE0072.
		boolean isOK = true;

		try
		{
			for(int i=0;i<listaCapacidades.size();i++)
			{
				HashMap capacidad = (HashMap)listaCapacidades.get(i);

				if(capacidad.get("CAM_OFE_COD_CAP")!=null && !validaLista(oTV, "TFLCPACI", (String)capacidad.get("CAM_OFE_COD_CAP"), "CAM_OFE_COD_CAP"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_CAP", "EROFE0003");
					isOK = false;
				}
				if(capacidad.get("CAM_OFE_NIV_CAP")!=null && !validaLista(oTV, "TGGNVCAP", (String)capacidad.get("CAM_OFE_NIV_CAP"), "CAM_OFE_NIV_CAP"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_CAP", "EROFE0003");
					isOK = false;
				}
			}

			// The duplicate search is skipped for one row or none; the size counts every row, but
			// listaClavesRepetidas compares only active ones.
			if(listaCapacidades.size()>1){
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_CAP");
				if (listaClavesRepetidas(listaCapacidades, claves).size()>0){
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_CAP", "EROFE0072");
					isOK = false;
				}
			}

		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaOtrosRequisitos.validaDatosCapacidades ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	public static boolean validaDatosColectivosProtegidos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaColectivos, String todosAlguno)
	{
		boolean isOK = true;

		try
		{
			for(int i=0;i<listaColectivos.size();i++)
			{
				HashMap colectivo = (HashMap)listaColectivos.get(i);

				if(colectivo.get("CAM_OFE_COD_COL_PRO")!=null && !validaLista(oTV, "CONDESPE", (String)colectivo.get("CAM_OFE_COD_COL_PRO"), "CAM_OFE_COD_COL_PRO"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_COL_PRO", "EROFE0003");
					isOK = false;
				}
			}

			if(todosAlguno != null && !validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_SOL_CCAA_OFE_COL_PRO"))
			{
				ip.getMapaMsgErrores().addError("CAM_SOL_CCAA_OFE_COL_PRO", "EROFE0003");
				isOK = false;
			}

			if(listaColectivos.size() > 1){
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_COL_PRO");
				if (listaClavesRepetidas(listaColectivos,claves).size()>0){
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_COL_PRO", "EROFE0072");
					isOK = false;
				}
			}
		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaOtrosRequisitos.validaDatosDiscapacidades ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/**
	 * Valida datos de nivel formativo
	 * @param ip InfoProceso actual
	 * @param oTV Interfaz de la tipología de valores
	 * @param nivFormMinimo Nivel formativo mínimo requerido
	 * @param nivFormAlternativo Nivel formativo alternativo
	 * @param nivFormHasta Nivel formativo final
	 * @return true OK, false EROFE
	 */
	private static boolean validaDatosNivelFormativo(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, InterfaceTV oTV, String nivFormMinimo, String nivFormAlternativo, String nivFormHasta)
	{
		// Each level given must exist in NIVPTINT. A final or an alternative level needs the
		// minimum level. Minimum and final must both be NIVPROAGR levels or both not: the XOR
		// gives EROFE0248 when exactly one is. Finally, the offer service decides whether the
		// final level is allowed after the minimum.
		boolean isOK = true;

		try
		{
			if(nivFormMinimo != null && !validaLista(oTV, "NIVPTINT", nivFormMinimo, "CAM_OFE_NIV_FOR_MIN_REQ"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0003");
				isOK = false;
			}

			if(nivFormAlternativo != null && !validaLista(oTV, "NIVPTINT", nivFormAlternativo, "CAM_OFE_NIV_FOR_ALT"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_ALT", "EROFE0003");
				isOK = false;
			}

			if(nivFormHasta != null && !validaLista(oTV, "NIVPTINT", nivFormHasta, "CAM_OFE_NIV_FOR_HAS"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_HAS", "EROFE0003");
				isOK = false;
			}

			// Si existe el nivel formativo final es necesario que exista el nivel formativo mínimo
			if(nivFormMinimo == null && nivFormHasta != null)
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0002");
				isOK = false;
			}

			// Si existe el nivel formativo alternativo es necesario que exista el nivel formativo mínimo
			if(nivFormMinimo == null && nivFormAlternativo != null)
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_ALT", "EROFE0035");
				isOK = false;
			}

			// Si existen el nivel formativo mínimo y el final, ambos deben ser de agrupación o ninguno
			if ( nivFormMinimo != null && nivFormHasta!= null){
				 boolean nivFormMinimoAgrupacion = validaLista(oTV, "NIVPROAGR", nivFormMinimo, "CAM_OFE_NIV_FOR_MIN_REQ");
				 boolean nivFormHastaAgrupacion = validaLista(oTV,"NIVPROAGR", nivFormHasta, "CAM_OFE_NIV_FOR_HAS");
				 if(nivFormMinimoAgrupacion ^  nivFormHastaAgrupacion){
					 ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0248");
					 isOK = false;
				 }
			}

			// Comprobamos que la combinación de nivel formativo mínimo y final es válida
			try {

			// A SicasException from the service call is caught below and adds EROFE0077, on top of
			// the EROFE0005 that validaNivelFormativo already added.
			if(nivFormMinimo != null && nivFormHasta != null && !validaNivelFormativo(ip,isu,sc,nivFormMinimo,nivFormHasta))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_HAS", "EROFE0035");
				isOK = false;
			}

			} catch (Exception e) {
				if(Debug.isErrorEnabled())Debug.error("Error en valida niveles formativos",e);
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}
		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosNivelFormativo ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}

		return isOK;
	}

	/**
	 * Valida si la combinación de nivel formativo mínimo y final es correcta
	 * @param ip InfoProceso actual
	 * @param isu Sesión del usuario
	 * @param sc Contexto de la sesión
	 * @param nivForMin Nivel formativo mínimo
	 * @param nivForHas Nivel formativo final
	 * @return true OK, false EROFE
	 */
	private static boolean validaNivelFormativo(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, String nivForMin, String nivForHas)
		throws SicasException
	{
		try {

			// Asks the offer service, under the current module and process with action
			// obtenerNiveles, for the levels allowed after nivForMin, and returns whether
			// nivForHas is among them. Service errors become a SicasException, which is logged,
			// marked with EROFE0005 and rethrown. Other exceptions, such as a missing
			// CAM_OFE_NIV_FOR_PER list, reach the caller unchanged.
			InfoProceso tmpIp = new InfoProceso(ip.getModulo(), ip.getProceso(), null, "obtenerNiveles", ip.getInterfaceTV());

		    HashMap hDatosInput = new HashMap();
		    hDatosInput.put("CAM_OFE_NIV_FOR_MIN_REQ", nivForMin);
		    tmpIp.addDatos(hDatosInput);

		    tmpIp = (InfoProceso) new SrvOferta(tmpIp,isu,sc).realizaAccion();

 			// Any error reported by the service, not only an unknown level, is escalated, because
 			// the allowed levels are then unknown.
 			if(!tmpIp.getMapaMsgErrores().isEmpty()) {
 				throw new SicasException();
 			}

		    HashMap hDatosOutput = (HashMap) tmpIp.getDatos(0);

		    // contains uses equals, so the final level must match one of the service's codes
		    // exactly.
		    ArrayList tmpListaPermitidos = (ArrayList) hDatosOutput.get("CAM_OFE_NIV_FOR_PER");

			return tmpListaPermitidos.contains(nivForHas);

		} catch (SicasException e) {

			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaNivelFormativo ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
			throw e;

		}
	}

	/*
	 * Metodo para la validacion generica de los datos de la FormacionReglada
	 */
	private static boolean validaDatosFormacionReglada(InterfaceInfoProceso ip, InterfaceTV oTV, List listaTitulaciones, String todosAlguno)
	{
		// Checks each title row's codes, rejects title codes repeated among active rows with
		// EROFE0073, and requires each title date to be before today. Two or more effective rows
		// also need the all/some value.
		boolean isOK = true;

		try
		{
			for(int i=0;i<listaTitulaciones.size();i++)
			{
				HashMap titulacion = (HashMap)listaTitulaciones.get(i);

				if(titulacion.get("CAM_OFE_COD_TIT")!=null && !validaLista(oTV, "THITIACA", (String)titulacion.get("CAM_OFE_COD_TIT"),"CAM_OFE_COD_TIT"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_NEC_PRO_FIN_CAR")!=null && !validaLista(oTV, "TBIINETT", (String)titulacion.get("CAM_OFE_NEC_PRO_FIN_CAR"),"CAM_OFE_NEC_PRO_FIN_CAR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PRO_FIN_CAR", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_FOR_REG_CUR")!=null && !validaLista(oTV, "TBIINETT", (String)titulacion.get("CAM_OFE_FOR_REG_CUR"),"CAM_OFE_FOR_REG_CUR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_TIP_ACR")!=null && !validaLista(oTV, "ACRTITREG", (String)titulacion.get("CAM_OFE_TIP_ACR"),"CAM_OFE_TIP_ACR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR", "EROFE0003");
					isOK = false;
				}
			}

			if(todosAlguno != null && !validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_FOR_REG"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_FOR_REG", "EROFE0003");
				isOK = false;
			}


			if(listaTitulaciones.size()>1)
			{
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_TIT");
				if(listaClavesRepetidas(listaTitulaciones, claves).size()> 0)
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0073");
					isOK = false;
				}
			}

			try
			{
				for(int i=0; i<listaTitulaciones.size(); i++)
				{
					HashMap titulacion = (HashMap)listaTitulaciones.get(i);

					String fechaTit = (String) titulacion.get("CAM_OFE_FEC_OBT_TIT_FIN_FOR");
					if(fechaTit!=null)
					{
						Fecha fecha1 = new Fecha(fechaTit);
						Fecha fecha2 = new Fecha(Fecha.getFechaHoy());

						if(fecha1.comparaFechas(fecha2) != -1 )		// la fecha de la titulacion no es anterior a la fecha de hoy
						{
							ip.getMapaMsgErrores().addError("CAM_OFE_FEC_OBT_TIT_FIN_FOR", "EROFE0036");
							isOK = false;
							// Stops at the first title dated today or later, so the error is added
							// once however many rows have such a date.
							break;
						}
					}
				}
			}
			catch (FechaException fe)
			{
				// An unparseable title date adds EROFE0077; the all/some check below still runs.
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}

			// si no llega nula
			if(listaTitulaciones != null)
			{
				// Se obtienen las titulaciones efectivas
				List listaTitEfectiva = obtenerItemsNoBorrados(listaTitulaciones);

				if(listaTitEfectiva.size()>= 2 && todosAlguno == null)
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_FOR_REG", "EROFE0002");
					isOK = false;
				}
			}

		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosFormacionReglada ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/*
	 * Metodo para la validacion generica de los datos de las Especialidades FO
	 */
	private static boolean validaDatosEspecialidadFormativaFO(InterfaceInfoProceso ip, List listaEspecialidades, String todosAlguno){

		// Only the number of effective rows is checked here; the rows' own values are not.
		boolean isOK = true;

		try
		{
			// si no llega nula
			if(listaEspecialidades != null)
			{
				// Se obtienen las especialidades efectivas
				List listaEspEfectiva = obtenerItemsNoBorrados(listaEspecialidades);

				if(listaEspEfectiva.size()>= 2 && todosAlguno == null)
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_ESP_FOR", "EROFE0002");
					isOK = false;
				}
			}

		}
		catch (Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosEspecialidadFormativaFO ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}

		return isOK;
	}

	/*
	 * Metodo para la validacion de COD_ESPECIALIDAD ET; actualmente no aplica ninguna comprobacion
	 */
	private static boolean validaEspecialidadFormativaET(InterfaceInfoProceso ip, InterfaceTV oTV, String especialidad)
	{
		return true;
	}


	
	/**
	 * 
	 * Metodo que valida los datos de una lista de formaciones requeridas de una oferta.
	 *  
	 */
	private static boolean validaDatosFormacionRequerida(InterfaceInfoProceso ip,InterfaceTV oTV,List listaFormaciones,String todosAlguno){
		// Checks each required-training row against the tables, rejects fully repeated rows, and
		// applies type-dependent rules on which detail fields a row may carry. The table for the
		// level depends on the training type.
		Debug.mensaje("Formaciones  ",listaFormaciones);
		boolean isOK=true;
		try{
			
			for (int i=0;i<listaFormaciones.size();i++){
				HashMap formacion = (HashMap)listaFormaciones.get(i);
				 if ((formacion.get("CAM_OFE_TIP_FOR_REQ") != null) && !(validaLista(oTV,"TGZTPFOO",(String)formacion.get("CAM_OFE_TIP_FOR_REQ"),"CAM_OFE_TIP_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TIP_FOR_REQ","EROFE0003");
					isOK = false;
			    }
	
				 
				 // Types 3 and 4 look the level up in TBONVFOR-PARAFCDE, types 1 and 6 in
				 // TBONVFOR-PARAFMRE, and type 5 in TBONVFOR-PARAFRFC. Any other type keeps its
				 // level unchecked. Types are compared with equals, so only the exact code text
				 // matches.
				 if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && (formacion.get("CAM_OFE_TIP_FOR_REQ").equals("3") || formacion.get("CAM_OFE_TIP_FOR_REQ").equals("4")) &&
					 !(validaLista(oTV,"TBONVFOR-PARAFCDE",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
				 }
				 else if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && (formacion.get("CAM_OFE_TIP_FOR_REQ").equals("1") || formacion.get("CAM_OFE_TIP_FOR_REQ").equals("6")) &&
					 !(validaLista(oTV,"TBONVFOR-PARAFMRE",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
			    } 
				else if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && formacion.get("CAM_OFE_TIP_FOR_REQ").equals("5") &&
					!(validaLista(oTV,"TBONVFOR-PARAFRFC",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
				}
				
				 if ((formacion.get("CAM_OFE_ARE_CON_REQ") != null) && !(validaLista(oTV,"TFKARECO",(String)formacion.get("CAM_OFE_ARE_CON_REQ"),"CAM_OFE_ARE_CON_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_FAM_PRO_INT_REQ") != null) && !(validaLista(oTV,"TBGFPINT",(String)formacion.get("CAM_OFE_FAM_PRO_INT_REQ"),"CAM_OFE_FAM_PRO_INT_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_INT_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_FOR_REG_CUR_REQ") != null) && !(validaLista(oTV,"TBIINETT",(String)formacion.get("CAM_OFE_FOR_REG_CUR_REQ"),"CAM_OFE_FOR_REG_CUR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_NEC_PFC_REQ") != null) && !(validaLista(oTV,"TBIINETT",(String)formacion.get("CAM_OFE_NEC_PFC_REQ"),"CAM_OFE_NEC_PFC_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PFC_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_TIP_ACR_REQ") != null) && !(validaLista(oTV,"TIACREFORO",(String)formacion.get("CAM_OFE_TIP_ACR_REQ"),"CAM_OFE_TIP_ACR_REQ"))) {
					 ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR_REQ","EROFE0003");
					 isOK=false;
				 }
				 
			}
			
			if (todosAlguno != null) {
				if (!(validaLista(oTV,"TODOSALGUN",todosAlguno,"CAM_OFE_TOD_ALG_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_REQ","EROFE0003");
					isOK=false;
				}
			}
			// Each row is compared with a copy of the list without that row. List.remove drops the
			// first element equal to regAct, which for two identical rows still leaves one copy to
			// match. The first repeat stops the scan; registroFormReqRepetido has already added
			// EROFE0107.
			if(listaFormaciones.size()>1){
				Iterator it = listaFormaciones.iterator();
				while(it.hasNext()){
					Map regAct = (Map) it.next();
					List copiaListaFormaciones = new ArrayList();
					copiaListaFormaciones.addAll(listaFormaciones);
					copiaListaFormaciones.remove(regAct);
					if(registroFormReqRepetido(ip, regAct, copiaListaFormaciones)){
						isOK=false;
						break;
					}
				}
			}
			
			// Today's date is built once for all rows. A date that cannot be parsed adds EROFE0005
			// here and skips the rules of the remaining rows.
			try{
				Fecha fecha2=new Fecha(Fecha.getFechaHoy());
				for (int i=0;i<listaFormaciones.size();i++){
					HashMap formacionReq = (HashMap)listaFormaciones.get(i);

					// A type with no level, area, family, competence unit or title number gives
					// EROFE0037.
					if((formacionReq.get("CAM_OFE_TIP_FOR_REQ") != null) && (formacionReq.get("CAM_OFE_NIV_FOR_REQ") == null) && 
							(formacionReq.get("CAM_OFE_ARE_CON_REQ") == null) && 
							(formacionReq.get("CAM_OFE_FAM_PRO_INT_REQ") == null) &&
					   		(formacionReq.get("CAM_OFE_UNI_COM_REQ") == null) && 
					   		(formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") == null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_TIP_FOR_REQ","EROFE0037");
						isOK=false;
					}
					//Validacion de la fecha de obtencion del titulo 
					String fechaTit = (String)formacionReq.get("CAM_OFE_FEC_OBT_TIT_REQ");
					if(fechaTit!=null){
						Fecha fecha1=new Fecha(fechaTit);
						if(fecha1.comparaFechas(fecha2)!=-1){
							ip.getMapaMsgErrores().addError("CAM_OFE_FEC_OBT_TIT_REQ","EROFE0036");
							isOK=false;
						}
					}
					// Competence units are allowed only for types 2, 4, 6 and 7. Title number,
					// CAM_OFE_FOR_REG_CUR_REQ and CAM_OFE_NEC_PFC_REQ are allowed only for types
					// 1, 5, 6 and 7. For example, type 3 with a competence unit gives EROFE0039.
					if((formacionReq.get("CAM_OFE_TIP_FOR_REQ") != null)
							&& (!"2".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"6".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"4".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_UNI_COM_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_UNI_COM_REQ","EROFE0039");
						isOK = false;
						}		
					String tipoFormacion = (String)formacionReq.get("CAM_OFE_TIP_FOR_REQ");
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_TIT_REQ","EROFE0040");
						isOK = false;
					}
					// A title number also needs a level, area or family to refer to.
					if((formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") != null) 
							&& (formacionReq.get("CAM_OFE_NIV_FOR_REQ") == null)
							&& (formacionReq.get("CAM_OFE_ARE_CON_REQ") == null) 
							&& (formacionReq.get("CAM_OFE_FAM_PRO_INT_REQ") == null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_TIT_REQ","EROFE0041");	
						isOK = false;
					}
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_FOR_REG_CUR_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR_REQ","EROFE0042");	
						isOK = false;
					}
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_NEC_PFC_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PFC_REQ","EROFE0043");	
						isOK = false;
					}
				}

			}catch(FechaException fe){
				if (Debug.isErrorEnabled()) {
					Debug.error("Error en Fecha" + fe);
				}
				ip.getMapaMsgErrores().addError("EROFE0005");
				isOK=false;
			}
			if (listaFormaciones!=null) {
				List listaTipForEfectiva = obtenerItemsNoBorrados(listaFormaciones);
				// Si hay mas de un registro, es obligatorio CAM_OFE_TOD_ALG_REQ
				if ((listaTipForEfectiva.size()>=2) && (todosAlguno==null)) {
						ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_REQ","EROFE0002");	
						isOK=false;
				}
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()) {
				Debug.error("Execption en ValidaFormacionOfe.validaDatosFormacionRequerida ",e);
			}
			ip.getMapaMsgErrores().addError("EROFE0005");
			isOK=false;
		}
		return isOK;
	}
	
	// Indica si el registro coincide en todos sus datos con alguno de la lista
	private static boolean registroFormReqRepetido(InterfaceInfoProceso ip, Map registro, List listaRegs){
		// A repeat means equal type, level, area, family, competence unit and title number, each
		// compared exactly, with null read as empty text; for example, two rows with type 3, level
		// 2 and nothing else are repeats. On a match it adds EROFE0107 without a field and returns
		// true at once.
		boolean repetido=false;
		try{	
			String tipoFormacion = (registro.get("CAM_OFE_TIP_FOR_REQ")==null)?"":(String) registro.get("CAM_OFE_TIP_FOR_REQ");
			String nivelFormativo = (registro.get("CAM_OFE_NIV_FOR_REQ")==null)?"":(String) registro.get("CAM_OFE_NIV_FOR_REQ");
			String areaConocimiento = (registro.get("CAM_OFE_ARE_CON_REQ")==null)?"": (String) registro.get("CAM_OFE_ARE_CON_REQ");
			String familiaProfesional =(registro.get("CAM_OFE_FAM_PRO_INT_REQ")==null)?"":(String)registro.get("CAM_OFE_FAM_PRO_INT_REQ");
			String unidadCompetencia = (registro.get("CAM_OFE_UNI_COM_REQ")==null)?"":(String) registro.get("CAM_OFE_UNI_COM_REQ");
			String numeroTitulacion = (registro.get("CAM_OFE_NUM_SEC_TIT_REQ")==null)?"":(String) registro.get("CAM_OFE_NUM_SEC_TIT_REQ");
			
			String reg_tipoFormacion;
			String reg_areaConocimiento;
			String reg_familiaProfesional;
			String reg_unidadCompetencia;
			String reg_numeroTitulacion;
			String reg_nivelFormativo;
			Map registroLista; 
			Iterator it=listaRegs.iterator();
			while(it.hasNext() && !repetido){
				registroLista = (Map) it.next();
				reg_tipoFormacion = (registroLista.get("CAM_OFE_TIP_FOR_REQ")==null)?"":(String)registroLista.get("CAM_OFE_TIP_FOR_REQ");
				reg_nivelFormativo = (registroLista.get("CAM_OFE_NIV_FOR_REQ")==null)?"":(String) registroLista.get("CAM_OFE_NIV_FOR_REQ");
				reg_areaConocimiento = (registroLista.get("CAM_OFE_ARE_CON_REQ")==null)?"": (String) registroLista.get("CAM_OFE_ARE_CON_REQ");
				reg_familiaProfesional = (registroLista.get("CAM_OFE_FAM_PRO_INT_REQ")==null)?"":(String) registroLista.get("CAM_OFE_FAM_PRO_INT_REQ");
				reg_unidadCompetencia = (registroLista.get("CAM_OFE_UNI_COM_REQ")==null)?"": (String) registroLista.get("CAM_OFE_UNI_COM_REQ");
				reg_numeroTitulacion = (registroLista.get("CAM_OFE_NUM_SEC_TIT_REQ")==null)?"": (String) registroLista.get("CAM_OFE_NUM_SEC_TIT_REQ");
				
				if(tipoFormacion.equals(reg_tipoFormacion) 
				  && areaConocimiento.equals(reg_areaConocimiento) 
				  && familiaProfesional.equals(reg_familiaProfesional)
				  && unidadCompetencia.equals(reg_unidadCompetencia)
				  && numeroTitulacion.equals(reg_numeroTitulacion) 
				  && nivelFormativo.equals(reg_nivelFormativo)){
					ip.getMapaMsgErrores().addError("EROFE0107");
					repetido=true;
				}
				
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()) {
				Debug.error("Execption en ValidaFormacionOfe.registroFormReqRepetido ",e);
			}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return repetido;
	}



    private static boolean validaDatosIdiomas(InterfaceInfoProceso ip, InterfaceTV oTV, String nivelPropioCA, List listaIdiomas) {
        // Checks the regional level in NIVPROIDICA and each language row's codes and indicators
        // against their tables. A second pass then requires at least one reading, writing or
        // speaking level per row (the global level alone does not count) and keeps each indicator
        // consistent with its language.
        HashMap idioma = null;
        boolean isOK = true;
        try {
            //Si viene definido nivel propio comunidad autonoma debe estar en la lista de valores
            if (nivelPropioCA != null) {
                if (!validaLista(oTV, "NIVPROIDICA", nivelPropioCA, "CAM_OFE_NIV_PRO_COM")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_COM", "EROFE0003");
                    isOK = false;
                }
            }
            for (int i = 0; i < listaIdiomas.size(); i++) {
                idioma = (HashMap) listaIdiomas.get(i);
                if (idioma.get("CAM_OFE_COD_IDI") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI"), "CAM_OFE_COD_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_GLO") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_GLO"), "CAM_OFE_NIV_GLO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_GLO", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_LEC") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_LEC"), "CAM_OFE_NIV_LEC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_LEC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_ESC") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_ESC"), "CAM_OFE_NIV_ESC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_ESC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_HAB") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_HAB"), "CAM_OFE_NIV_HAB")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_HAB", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_INT_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_INT_IDI"), "CAM_OFE_IND_INT_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_INT_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_COD_IDI_INT") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI_INT"), "CAM_OFE_COD_IDI_INT")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_TRA_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_TRA_IDI"), "CAM_OFE_IND_TRA_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_TRA_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_COD_IDI_TRA") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI_TRA"), "CAM_OFE_COD_IDI_TRA")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_TRA", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_DOC") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_DOC"), "CAM_OFE_IND_DOC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_DOC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_LEN_PRO") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_LEN_PRO"), "CAM_OFE_LEN_PRO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_LEN_PRO", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_CON_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_CON_IDI"), "CAM_OFE_CON_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            // Runs after all the table checks, so a row with a bad code still gets its presence
            // errors.
            for (int i = 0; i < listaIdiomas.size(); i++) {
                idioma = (HashMap) listaIdiomas.get(i);
                //Si hay idioma debe haber algun nivel
                if (idioma.get("CAM_OFE_NIV_LEC") == null && idioma.get("CAM_OFE_NIV_ESC") == null && idioma.get("CAM_OFE_NIV_HAB") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI", "EROFE0004");
                    isOK = false;
                }
                //Si el indicador de idioma internacional = S debe tener idioma internacional informado.
                if (idioma.get("CAM_OFE_IND_INT_IDI") != null && "S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_INT_IDI")) && idioma.get("CAM_OFE_COD_IDI_INT") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0002");
                    isOK = false;
                } else if ((idioma.get("CAM_OFE_IND_INT_IDI") == null || !"S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_INT_IDI"))) && idioma.get("CAM_OFE_COD_IDI_INT") != null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0016");
                    isOK = false;
                }
                //Si indicador de idiomas para trabajar = S debe tener idioma de trabajo informado
                if (idioma.get("CAM_OFE_IND_TRA_IDI") != null && "S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_TRA_IDI")) && idioma.get("CAM_OFE_COD_IDI_TRA") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_TRA", "EROFE0002");
                    isOK = false;
                }
            }

        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosIdiomas ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosConocimientosInformaticos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaConInf, String todosAlguno) {
        boolean isOK = true;
        try {
            HashMap conInf = null;
            for (int i = 0; i < listaConInf.size(); i++) {
                conInf = (HashMap) listaConInf.get(i);
                if (conInf.get("CAM_OFE_CON_INF") != null) {
                    if (!validaLista(oTV, "TFXCONIN", (String) conInf.get("CAM_OFE_CON_INF"), "CAM_OFE_CON_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_INF", "EROFE0003");
                        isOK = false;
                    }
                }
                if (conInf.get("CAM_OFE_NIV_CON_INF") != null) {
                    if (!validaLista(oTV, "NIVCONINFO", (String) conInf.get("CAM_OFE_NIV_CON_INF"), "CAM_OFE_NIV_CON_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_CON_INF", "EROFE0003");
                        isOK = false;
                    }
                }
                if (conInf.get("CAM_OFE_TIP_ACR_INF") != null) {
                    if (!validaLista(oTV, "ACRCONINF", (String) conInf.get("CAM_OFE_TIP_ACR_INF"), "CAM_OFE_TIP_ACR_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR_INF", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CON_INF")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_INF", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaConInf != null) {
                List listaInfEfectiva = obtenerItemsNoBorrados(listaConInf);
                if (listaInfEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_INF", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosConocimientosInformaticos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosCarnesProfesionales(InterfaceInfoProceso ip, InterfaceTV oTV, List listaCarnes, String todosAlguno) {
        // Looks up each professional licence code in TFMCARNE, then applies the all/some rules
        // shared with the other child lists.
        boolean isOK = true;
        try {
            HashMap carnet = null;
            for (int i = 0; i < listaCarnes.size(); i++) {
                carnet = (HashMap) listaCarnes.get(i);
                if (carnet.get("CAM_OFE_CAR_CER_PRO") != null) {
                    if (!validaLista(oTV, "TFMCARNE", (String) carnet.get("CAM_OFE_CAR_CER_PRO"), "CAM_OFE_CAR_CER_PRO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CAR_CER_PRO", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CAR_CER_PRO")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CAR_CER_PRO", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaCarnes != null) {
                List listaCarEfectiva = obtenerItemsNoBorrados(listaCarnes);
                if (listaCarEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CAR_CER_PRO", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosCarnesProfesionales ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosConocimientosEspecificos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaConEsp, String todosAlguno) {
        // Same shape as the other child lists, with specific-knowledge codes looked up in
        // TAVCONES.
        boolean isOK = true;
        try {
            HashMap conEsp = null;
            for (int i = 0; i < listaConEsp.size(); i++) {
                conEsp = (HashMap) listaConEsp.get(i);
                if (conEsp.get("CAM_OFE_CON_ESP") != null) {
                    if (!validaLista(oTV, "TAVCONES", (String) conEsp.get("CAM_OFE_CON_ESP"), "CAM_OFE_CON_ESP")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_ESP", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CON_ESP")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_ESP", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaConEsp != null) {
                List listaConEfectiva = obtenerItemsNoBorrados(listaConEsp);
                if (listaConEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_ESP", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosConocimientosEspecificos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosExperienciaOtraOcupacion(InterfaceInfoProceso ip, InterfaceTV oTV, String experiencia, String ocupacion, String cnae) {
        // An experience value needs an occupation or a CNAE code; when neither is given, both
        // fields are flagged with EROFE0004. A CNAE code missing from TABCCNAE gets EROFE0116
        // instead of the usual EROFE0003.
        boolean isOK = true;
        try {
            if (ocupacion != null) {
                if (!validaLista(oTV, "TAICLAOC-PARAOFER", ocupacion, "CAM_OFE_COD_OCU_EXP")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_EXP", "EROFE0003");
                    isOK = false;
                }
            }

            //Cuando proceda
            if (experiencia != null && cnae == null && ocupacion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CNA_EXP", "EROFE0004");
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_EXP", "EROFE0004");
                isOK = false;
            }

            if (cnae != null) {
                if (!validaLista(oTV, "TABCCNAE", cnae, "CAM_OFE_CNA_EXP")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_CNA_EXP", "EROFE0116");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaOtraOcupacion ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosExperienciaEsfuerzoFisico(InterfaceInfoProceso ip, InterfaceTV oTV, String indicador, String tiempo) {
        // A time value is allowed only when the indicator is present and not N in any case. For
        // example, indicator S with a time passes, while indicator N or no indicator with a time
        // gives EROFE0016.
        boolean isOK = true;
        try {
            if (indicador != null) {
                if (!validaLista(oTV, "TBIINETT", indicador, "CAM_OFE_EXP_ESF_FIS")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_EXP_ESF_FIS", "EROFE0003");
                    isOK = false;
                }
            }
            if (tiempo != null && (indicador == null || "N".equalsIgnoreCase(indicador))) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TMP_EEF", "EROFE0016");
                isOK = false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaEsfuerzoFisico ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosExperienciaCaraPublico(InterfaceInfoProceso ip, InterfaceTV oTV, String indicador, String tiempo) {
        // Same rule as validaDatosExperienciaEsfuerzoFisico, applied to CAM_OFE_EXP_CAR_PUB and
        // its time field.
        boolean isOK = true;
        try {
            if (indicador != null) {
                if (!validaLista(oTV, "TBIINETT", indicador, "CAM_OFE_EXP_CAR_PUB")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_EXP_CAR_PUB", "EROFE0003");
                    isOK = false;
                }
            }
            if (tiempo != null && (indicador == null || "N".equalsIgnoreCase(indicador))) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TMP_EXP_CAR_PUB", "EROFE0016");
                isOK = false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaCaraPublico ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosServiciosRequeridos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerReq, String todosAlguno) {
        // For each requested service row, checks the service, family, request-form and area codes
        // against their tables, a speciality against a table chosen by tipoServicio, and the
        // period dates. The all/some rules come after the loop. A date that Fecha cannot parse
        // ends the whole method through the outer catch with EROFE0005.
        boolean isOK = true;
        try {
            HashMap serReq = null;
            for (int i = 0; i < listaSerReq.size(); i++) {
                serReq = (HashMap) listaSerReq.get(i);

                // Row values are cast to String, so rows must hold String values under these keys.
                String codSer = (String) serReq.get("CAM_OFE_COD_SER_REQ");
                String formaReq = (String) serReq.get("CAM_OFE_FOR_REQ_SER_REQ");
                String areaCon = (String) serReq.get("CAM_OFE_ARE_CON_SER_REQ");
                String espe = (String) serReq.get("CAM_OFE_ESP_SER_REQ");
                String familia = (String) serReq.get("CAM_OFE_FAM_PRO_SER_REQ");

                if (codSer != null) {
                    if (!validaLista(oTV, "SERVICIO", codSer, "CAM_OFE_COD_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }
                if (familia != null) {
                    if (!validaLista(oTV, "TBGFPINT-PARADEMA", familia, "CAM_OFE_FAM_PRO_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }
                if (formaReq != null) {
                    if (!validaLista(oTV, "FORREQSER", formaReq, "CAM_OFE_FOR_REQ_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }
                if (areaCon != null) {
                    if (!validaLista(oTV, "TFKARECO-PARADEMA", areaCon, "CAM_OFE_ARE_CON_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }

                if (espe != null) {
                    String origenDato = null;

                    //Controlar presencia de espe. Se debe buscar primero por servicio para ver si es de academicas ...
                    int tipoServ = tipoServicio(codSer);
                    if (tipoServ == 1) {
                        origenDato = "ESPEFORM";
                    } else if (tipoServ == 2) {
                        origenDato = "TGBESPFO";
                    }

                    if (tipoServ == 0) {
                        isOK = false;
                        ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                    } else if (areaCon != null) {
                        origenDato = origenDato + "-TFKARECO";
                        if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_REQ") == null) {
                            ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                            Debug.mensaje("Especialidad no valida");
                            isOK = false;
                        }
                    } else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }

                String periodo_fecha_inicial = (String) serReq.get("CAM_OFE_PER_FEC_INI_SER_REQ");
                String periodo_fecha_final = (String) serReq.get("CAM_OFE_PER_FEC_FIN_SER_REQ");

                // Start and end must be given together, and a value that is blank after trimming
                // counts as missing; for example, only a start date gives EROFE0423.
                if (((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())))
                        || ((periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim())))) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0423");
                    isOK = false;
                }

                if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()))
                        && (periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim()))) {

                    Fecha fecha1 = new Fecha(periodo_fecha_inicial);
                    Fecha fecha2 = new Fecha(periodo_fecha_final);
                    // comparaFechas returning 1 means the start is after the end, which gives
                    // EROFE0424; equal dates pass.
                    if (fecha1.comparaFechas(fecha2) == 1) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0424");
                        isOK = false;
                    }
                }
            }// for

            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_SER_REQ")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_REQ", "EROFE0003");
                    isOK = false;
                }
            }

            if (listaSerReq != null) {
                List listaSerReqEfectiva = obtenerItemsNoBorrados(listaSerReq);
                if (listaSerReqEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_REQ", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesServicios.validaDatosServiciosRequeridos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }







	
	/**
	 * Validaciones de datos de Servicios Iniciados
	 * @param ip
	 * @param oTV
	 * @param listaSerIni
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServiciosIniciados(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerIni, String todosAlguno){
		// Same rules as validaDatosServiciosRequeridos, applied to the _SER_INI fields of each
		// started-service row.
		boolean isOK =true;
		try{
			//Iterar todos los servicios iniciados
			for (int i  = 0; i < listaSerIni.size(); i++){
				HashMap serIni = (HashMap) listaSerIni.get(i);
				String codSer = (String) serIni.get("CAM_OFE_COD_SER_INI");
				String formaReq = (String) serIni.get("CAM_OFE_FOR_REQ_SER_INI");
				String areaCon = (String) serIni.get("CAM_OFE_ARE_CON_SER_INI");
				String espe = (String) serIni.get("CAM_OFE_ESP_SER_INI");
				String familia = (String) serIni.get("CAM_OFE_FAM_PRO_SER_INI");

				// Validar servicio
				if (codSer != null){
					if (!validaLista(oTV,"SERVICIO", codSer,"CAM_OFE_COD_SER_INI")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_INI",	"EROFE0003");
						isOK = false;
					}
				}
				if ((familia != null)&&(!validaLista(oTV,"TBGFPINT-PARADEMA", familia,"CAM_OFE_FAM_PRO_SER_INI"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_INI",	"EROFE0003");
					isOK = false;
				}

				// Validar forma de requisicion
				if (formaReq != null){
					if (!validaLista(oTV,"FORREQSER", formaReq,"CAM_OFE_FOR_REQ_SER_INI")){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_INI",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar area de conocimiento
				if ((areaCon != null)&&(!validaLista(oTV,"TFKARECO-PARADEMA", areaCon,"CAM_OFE_ARE_CON_SER_INI"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_INI",	"EROFE0003");
					isOK = false;
				}
				// Validar especialidad
				if (espe != null){
					String origenDato = null;
					int tipoServ = tipoServicio(codSer);
					if (tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}
					if (tipoServ == 0){
						isOK =false;
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
					}else if (areaCon != null){
						origenDato += "-TFKARECO";
						if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_INI") == null){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
							Debug.mensaje("Especialidad no valida");
				        	isOK =false;
						}
					}else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_INI" )){
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
						isOK =false;
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serIni.get("CAM_OFE_PER_FEC_INI_SER_INI");
				String periodo_fecha_final = (String)serIni.get("CAM_OFE_PER_FEC_FIN_SER_INI");
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_INI", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_INI", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_INI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_INI",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerIni!= null){
				List listaSerIniEfectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerIni);
				if (listaSerIniEfectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_INI",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServiciosIniciados ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	
	
	/**
	 * Validaciones de datos de Serveis Oferts 2
	 * @param ip
	 * @param oTV
	 * @param listaSerOfe2
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServeisOferts_2(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerOfe2, String todosAlguno){
		// Same rules again, applied to the _SER_OFE2 fields of each row of the second
		// offered-services group.
		boolean isOK =true;
		try{
			//Iterar todos los serveis oferts 2
			for (int i  = 0; i < listaSerOfe2.size(); i++){
				HashMap serOfe2 = (HashMap) listaSerOfe2.get(i);
				String codSer = (String) serOfe2.get("CAM_OFE_COD_SER_OFE2");
				String formaReq = (String) serOfe2.get("CAM_OFE_FOR_REQ_SER_OFE2");
				String areaCon = (String) serOfe2.get("CAM_OFE_ARE_CON_SER_OFE2");
				String espe = (String) serOfe2.get("CAM_OFE_ESP_SER_OFE2");
				String familia = (String) serOfe2.get("CAM_OFE_FAM_PRO_SER_OFE2");
				
				// Validar servicio
				if (codSer != null){
					if (!validaLista(oTV,"SERVICIO", codSer,"CAM_OFE_COD_SER_OFE2")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_OFE2",	"EROFE0003");
						isOK = false;
					}
				}
				if ((familia != null)&&(!validaLista(oTV,"TBGFPINT-PARADEMA", familia,"CAM_OFE_FAM_PRO_SER_OFE2"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_OFE2",	"EROFE0003");
					isOK = false;
				}
				
				// Validar forma de requisicion
				if (formaReq != null){
					if (!validaLista(oTV,"FORREQSER", formaReq,"CAM_OFE_FOR_REQ_SER_OFE2")){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_OFE2",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar area de conocimiento
				if ((areaCon != null)&&(!validaLista(oTV,"TFKARECO-PARADEMA", areaCon,"CAM_OFE_ARE_CON_SER_OFE2"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_OFE2",	"EROFE0003");
					isOK = false;
				}
				// Validar especialidad
				if (espe != null){
					String origenDato = null;
					int tipoServ = tipoServicio(codSer);
					if (tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}

					if (tipoServ == 0){
						isOK =false;
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
					}else if (areaCon != null){
						origenDato += "-TFKARECO";
						if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_OFE2") == null){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
							Debug.mensaje("Especialidad no valida");
				        	isOK =false;
						}
					}else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_OFE2" )){
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
						isOK =false;
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serOfe2.get("CAM_OFE_PER_FEC_INI_SER_OFE2");
				String periodo_fecha_final = (String)serOfe2.get("CAM_OFE_PER_FEC_FIN_SER_OFE2");
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFE2", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFE2", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_OFE2")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFE2",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerOfe2!= null){
				List listaSerOfe2Efectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerOfe2);
				if (listaSerOfe2Efectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFE2",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServeisOferts_2 ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	

	
	/**
	 * Devuelve el tipo de servicio a que corresponde
	 * el codServicio: 0 si no empieza por 3, 1 si empieza por 30 o 31,
	 * 2 si empieza por 32, 33 o 34, y -1 en otro caso
	 * @param codServicio
	 * @return int
	 */
	private static int tipoServicio(String codServicio){
		// For example, 305 gives 1, 340 gives 2, 350 gives -1, 405 gives 0 and null gives -1;
		// prefixes are compared as text.
		int tipServ = -1;
		if (codServicio != null){
    		if (!codServicio.startsWith("3")){
    			tipServ = 0;
    		}else if (codServicio.startsWith("30")|| codServicio.startsWith("31")){
    			tipServ = 1;
    		}else if (codServicio.startsWith("32")|| codServicio.startsWith("33")|| codServicio.startsWith("34")){
    			tipServ = 2;
    		}
		}
		return tipServ;
	}


	
	/**
	 * Validaciones de datos de Servicios Ofrecidos
	 * @param ip
	 * @param oTV
	 * @param listaSerOfr
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServiciosOfrecidos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerOfr, String todosAlguno){
		// Unlike the other service groups, a speciality is looked up only when tipoServicio gives
		// 1 or 2, never combined with an area, and any other code leaves the speciality unchecked.
		// Results are looked up in RESULSERV and non-recommendation reasons in MOTRECSER.
		boolean isOK =true;
		try{
			//Iterar todos los servicios ofrecidos
			for (int i  = 0; i < listaSerOfr.size(); i++){
				HashMap serOfr = (HashMap) listaSerOfr.get(i);
				// Validar servicio
				if (serOfr.get("CAM_OFE_COD_SER_OFR") != null){
					if (!validaLista(oTV,"SERVICIO", (String)serOfr.get("CAM_OFE_COD_SER_OFR"),"CAM_OFE_COD_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_OFR",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar resultado
				if (serOfr.get("CAM_OFE_RES_SER_OFR") != null ){
					if (!validaLista(oTV,"RESULSERV", (String)serOfr.get("CAM_OFE_RES_SER_OFR"),"CAM_OFE_RES_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_RES_SER_OFR",	"EROFE0003");
						isOK =false;
					}
				}
				// Validar motivo no recomendacion
				if (serOfr.get("CAM_OFE_MOT_REC_SER_OFR") != null ){
					if (!validaLista(oTV,"MOTRECSER",(String) serOfr.get("CAM_OFE_MOT_REC_SER_OFR"),"CAM_OFE_MOT_REC_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_MOT_REC_SER_OFR",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar especialidad
				String especialidad = (String)serOfr.get("CAM_OFE_ESP_SER_OFR");
				if (especialidad != null){
					int tipoServ = tipoServicio((String)serOfr.get("CAM_OFE_COD_SER_OFR"));
					String origenDato = null;
					if(tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}
					if (origenDato != null){
						if (!validaLista( oTV, origenDato, especialidad, "CAM_OFE_ESP_SER_OFR")){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFR",	"EROFE0003");
							isOK = false;
						}
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serOfr.get("CAM_OFE_PER_FEC_INI_SER_OFR");
				String periodo_fecha_final = (String)serOfr.get("CAM_OFE_PER_FEC_FIN_SER_OFR");
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFR", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFR", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_OFR")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFR",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerOfr!= null){
				List listaSerOfrEfectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerOfr);
				if (listaSerOfrEfectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFR",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServiciosOfrecidos ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/**
	 * Validar datos de puestos ofertados
	 * @param ip
	 * @param numPueOfe
	 * @param strNumPueAmpl
	 * @param strNumPueAnu
	 * @param strNumCanContra
	 * @return boolean
	 */
	private static boolean validaDatosPuestosOfertados(InterfaceInfoProceso ip, String numPueOfe, String strNumPueAmpl, String strNumPueAnu, String strNumCanContra){
		// The offered count is mandatory and at least 1; extensions and cancellations, when given,
		// may not be negative. In process MODIFICAR, cancellations may not exceed offered plus
		// extended minus hired. For example, 5 offered, 2 extended and 3 hired allow up to 4
		// cancellations, and 5 gives EROFE0240. Non-numeric counts throw in new Integer and end
		// with EROFE0005.
		boolean isOK = true;
		try{
			if (numPueOfe == null ){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE",	"EROFE0002");
				isOK = false;
			}
			if (numPueOfe != null && new Integer(numPueOfe).intValue()<1){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE",	"EROFE0233");
				isOK = false;
			}
			if (strNumPueAmpl != null && new Integer(strNumPueAmpl).intValue()<0){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_AMP", "EROFE0241");
				isOK = false;
			}
			if (strNumPueAnu != null && new Integer(strNumPueAnu).intValue()<0){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_ANU", "EROFE0242");
				isOK = false;

			}
			// Modificaciones de oferta
			if (ip.getProceso().equals("MODIFICAR")){
				// Missing counts are taken as 0 in the formula below.
				int intPueOfe = 0, intPueAmpl=0, intCanContra=0, intPueAnu=0;
				intPueOfe = (numPueOfe != null)? new Integer(numPueOfe).intValue():0;
				intPueAmpl = (strNumPueAmpl != null)? new Integer(strNumPueAmpl).intValue():0;
				intCanContra = (strNumCanContra != null)? new Integer(strNumCanContra).intValue():0;
				intPueAnu = (strNumPueAnu != null)? new Integer(strNumPueAnu).intValue():0;

				if (intPueAnu > (intPueOfe + intPueAmpl - intCanContra)){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE", "EROFE0240");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosPuestosOfertados ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

    /**
	 * Validar datos de la direccion seleccionada por el usuario
	 * @param ip
	 * @param tipoVia
	 * @param nombreVia
	 * @param numeroVia
	 * @param bisDuplicado
	 * @param provincia
	 * @param municipio
	 * @param codPostal
	 * @param localidad
	 * @return boolean
	 */
	private static boolean validaDatosDireccionSeleccion(InterfaceInfoProceso ip, String tipoVia, String nombreVia, String  numeroVia, String bisDuplicado, String provincia, String municipio, String codPostal, String localidad){
		// Street type, name and number, province, municipality and postcode are each mandatory,
		// and every missing one is flagged separately.
		boolean isOK = true;
		try{

		if (tipoVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		if (nombreVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_NOM_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		if (numeroVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_NUM_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		//El campo numero duplicado es opcional!
		if (provincia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_PRO_SEL", "EROFE0002");
			isOK = false;
		}
		if (municipio == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_MUN", "EROFE0002");
			isOK = false;
		}
		if (codPostal == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS", "EROFE0002");
			isOK = false;
		}

		}catch(Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosDireccionSeleccion ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	
	/**
	 * Validar datos de ubicacion itinerante
	 * @param ip
	 * @param oTV
	 * @param provincia
	 * @param municipio
	 * @return boolean
	 */
	private static boolean validaDatosUbicacionItinerante(InterfaceInfoProceso ip, InterfaceTV oTV, String provincia, String municipio){
		// Municipality and province are looked up in TDPMUNIC and TCGPROVI when given; with
		// neither, both fields get EROFE0004.
		boolean isOK =true;
		try {
			if (municipio != null ){
				if (!validaLista(oTV,"TDPMUNIC", municipio,"CAM_OFE_MUN_ITI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_MUN_ITI", "EROFE0003");
				    isOK = false;
				}
			}
			if (provincia != null ){
				if (!validaLista(oTV,"TCGPROVI", provincia, "CAM_OFE_PRO_ITI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_PRO_ITI", "EROFE0003");
				    isOK = false;
				}
			}
			// Se exige al menos el municipio o la provincia
			if (municipio == null && provincia == null){
				ip.getMapaMsgErrores().addError("CAM_OFE_MUN_ITI", "EROFE0004");
				ip.getMapaMsgErrores().addError("CAM_OFE_PRO_ITI", "EROFE0004");
				isOK = false;
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosUbicacionItinerante ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}



    private static boolean validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales) {
        // Splits at the first decimal separator and limits the digits on each side; both sides
        // must parse as int, and a null value passes. With limits 3 and 2, 12.5 and 7. pass, while
        // 1234 and 12.345 fail. .5 fails because the empty integer part cannot be parsed. A
        // leading sign counts as a digit in the length test.
        boolean resultado = true;

        if (sNumero != null) {

            String entero = null, decimal = null;
            int intEntero = 0, intDecimal = 0, posPunto = -1;
            // With the property set to a comma, a dot is no longer recognised: 1.5 would then be
            // tested as whole integer text and fail to parse.
            String caracterDecimal = System.getProperty("sicas.web.decimal");

            if (caracterDecimal == null || caracterDecimal.equals("")) {
                caracterDecimal = ".";
            }

            posPunto = sNumero.indexOf(caracterDecimal);

            if (posPunto != -1 && ((posPunto + 1) < sNumero.length())) {
                entero = sNumero.substring(0, posPunto);
                decimal = sNumero.substring(posPunto + 1);

                try {
                    if ((entero.length() > numMaxDigitosEnteros) || (decimal.length() > numMaxDigitosDecimales)) {
                        resultado = false;
                    } else {
                        intEntero = Integer.parseInt(entero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                        intDecimal = Integer.parseInt(decimal);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intDecimal:" + intDecimal);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(1).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales + "\n entero:" + entero + "\n decimal:" + decimal);
                    }
                    resultado = false;
                }
            } else if (posPunto != -1 && (posPunto + 1) == sNumero.length()) {
                entero = sNumero.substring(0, posPunto);

                try {
                    if (entero.length() > numMaxDigitosEnteros) {
                        resultado = false;
                    } else {
                        intEntero = Integer.parseInt(entero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(2).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales + "\n entero:" + entero);
                    }
                    resultado = false;
                }
            } else {
                // Without a separator, the whole text is the integer part; for example, 999 passes
                // with a limit of 3 and 1000 fails.
                try {
                    if (sNumero.length() > numMaxDigitosEnteros) {
                        resultado = false;
                    } else {
                        intEntero = Integer.parseInt(sNumero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(3).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales);
                    }
                    resultado = false;
                }
            }

        }

        return resultado;
    }

    private static boolean validaIdOtros(String idOtros) {
        // An 'other' id is the text after the *, checked as a CIF with A put in front. For
        // example, *12345674 becomes A12345674, so only its digits and control character decide
        // the result.
        return validaCIF("A" + idOtros);
    }

    private static boolean validaCIF(String sCIF) {
        // Needs at least nine characters: an accepted first letter, digits at 0-based positions 1
        // to 7 and a control character at position 8. Shorter text or non-digits throw and return
        // false. The digits at 1, 3, 5 and 7 are joined into one number, doubled and summed digit
        // by digit with the digits at 2, 4 and 6. The distance from that sum up to the next
        // multiple of ten is the control index, 0 to 9.
        BigInteger bi1 = null, bi2 = null;
        String sLetrasCIF = "JABCDEFGHI", sAux, sNumerosCIF = "0123456789", t, c;

        try {
            // Positions 1, 3, 5 and 7 are joined into one four-digit number before doubling, not
            // doubled one by one.
            bi1 = new BigInteger(sCIF.substring(1, 2).concat(sCIF.substring(3, 4).concat(sCIF.substring(5, 6).concat(sCIF.substring(7, 8)))));

            //Multiplicar por dos el valor
            bi1 = bi1.multiply(new BigInteger("2"));

            sAux = bi1.toString();

            // Padding to five digits lets the substring calls below read each digit by position;
            // for example, 2714 becomes 02714.
            while (sAux.length() < 5) {
                sAux = "0".concat(sAux);
            }

            bi1 = new BigInteger((new BigInteger(sAux.substring(0, 1))).add((new BigInteger(sAux.substring(1, 2))).
                    add((new BigInteger(sAux.substring(2, 3))).add((new BigInteger(sAux.substring(3, 4)))
                            .add(((new BigInteger(sAux.substring(4, 5)))).add(((new BigInteger(sCIF.substring(2, 3)))
                                            .add(new BigInteger(sCIF.substring(4, 5)).add(new BigInteger(sCIF.substring(6, 7)))))))))).toString());

            sAux = bi1.toString();
            // A single-digit sum is padded to two characters so the tens and units digits can be
            // read.
            if (sAux.length() == 1) {
                sAux = "0" + sAux;
            }
            // A sum ending in 0 gives index 0; otherwise the index is the tens digit plus one,
            // times ten, minus the sum. For example, 26 gives 30 - 26 = 4, and 20 gives 0.
            if (sAux.charAt(1) == ("0").charAt(0)) {
                bi2 = new BigInteger(sAux.substring(0, 1));
            } else {
                bi2 = (new BigInteger(sAux.substring(0, 1))).add(new BigInteger("1"));
            }

            bi2 = bi2.multiply(new BigInteger("10"));

            bi2 = bi2.subtract(bi1);

            // c is the control character at position 8 and t the leading letter; characters after
            // position 8 are ignored.
            c = sCIF.substring(8, 9);
            t = sCIF.substring(0, 1);

            // First letters other than A to H, N, P, Q, R or S, in any case, are refused before
            // the control character is compared.
            if (!t.equalsIgnoreCase("A") && !t.equalsIgnoreCase("B") && !t.equalsIgnoreCase("C")
                    && !t.equalsIgnoreCase("D") && !t.equalsIgnoreCase("E") && !t.equalsIgnoreCase("F")
                    && !t.equalsIgnoreCase("G") && !t.equalsIgnoreCase("H") && !t.equalsIgnoreCase("N")
                    && !t.equalsIgnoreCase("P") && !t.equalsIgnoreCase("Q") && !t.equalsIgnoreCase("R")
                    && !t.equalsIgnoreCase("S")) {
                return false;
            } else {
                // The control character may be the digit at the index or the character at the same
                // index of sLetrasCIF. For example, A12345674: 1357 doubled is 2714, its digits
                // sum to 14, plus 2, 4 and 6 gives 26, next multiple 30, index 4, so control 4 or
                // index 4 of sLetrasCIF passes.
                if (c.equalsIgnoreCase(sLetrasCIF.substring(bi2.intValue(), bi2.intValue() + 1))
                        || c.equalsIgnoreCase(sNumerosCIF.substring(bi2.intValue(), bi2.intValue() + 1))) {
                    return true;
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaCIF(String sCIF). Excepción.\n sCIF:" + sCIF);
            }
            return false;
        }
    }

    private static boolean validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra, String sNombre, String sApellido, String sNacimiento) {
        if ((sTipo == null) || (sNumero == null) || (sLetra == null)) {
            return false;
        }

        if (sTipo.equals("U") || sTipo.equals("W")) {
            if (sNumero.length() != 8) {
                return false;
            }

            if ((sNombre == null) || sNombre.equals("") || (sApellido == null) || sApellido.equals("") || (sNacimiento == null) || sNacimiento.equals("")) {
                return validaIdPfs(oTV, sTipo, sNumero, sLetra);
            }

            return validaNIE(oTV, sNumero, sNombre, sApellido, sNacimiento);
        } else {
            return validaIdPfs(oTV, sTipo, sNumero, sLetra);
        }
    }

    private static boolean validaNIE(InterfaceTV oTV, String sNumeroNIE, String sNombre, String sApellido, String sNacimiento) {
        Fecha oFecha;
        String sParte1, sParte2, sVal1, sVal2, sValAux, sNumero = null;

        sParte1 = null;
        sParte2 = null;
        sVal1 = null;
        sVal2 = null;

        try {
            sVal1 = sNombre.substring(0, 1).toUpperCase();
            sVal2 = sApellido.substring(0, 1).toUpperCase();

            String cadena = soloLetrasValidas(sVal1 + sVal2, new HashMap());

            if ((sVal1 != null) && sVal1.equals("/")) {
                cadena = sVal1 + cadena;
            }

            if ((sVal2 != null) && sVal2.equals("/")) {
                cadena = cadena + sVal2;
            }

            sParte1 = oTV.getElemento("THTIDEXT-CORRENUM", cadena.toUpperCase(), null);
            oFecha = null;

            oFecha = new Fecha(sNacimiento);

            sValAux = "";

            sVal1 = String.valueOf(oFecha.getAgno());
            sVal2 = String.valueOf(oFecha.getDiaAgno());

            sVal1 = sVal1.substring(sVal1.length() - 2, sVal1.length());

            for (int i = 0; i < (3 - sVal2.length()); i++) {
                sValAux = sValAux + "0";
            }

            sVal2 = sValAux + sVal2;
            sParte2 = sVal1 + sVal2;
            sNumero = sParte1 + sParte2;

            if (sNumero.equals(sNumeroNIE)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaNIE(InterfaceTV oTV, String sNumeroNIE, String sNombre, String sApellido, String sNacimiento). Excepción.\n sNumeroNIE:" + sNumeroNIE + "\n sNombre:" + sNombre + "\n sApellido:" + sApellido + "\n sNacimiento:" + sNacimiento);
            }
            return false;
        }
    }

    /**
     * Devuelve la cadena compuesta solamente por letras válidas.
     *
     * @param cad cadena.
     * @param hParticulas hash de partículas.
     */
    private static String soloLetrasValidas(String cad, Map hParticulas) {
        return soloLetrasValidas(cad, hParticulas, -1);
    }

    /**
     * Devuelve la cadena compuesta solamente por letras válidas.
     *
     * @param cad cadena.
     * @param hParticulas hash de partículas.
     * @param longitud longitud.
     */
    private static String soloLetrasValidas(String cad, Map hParticulas, int longitud) {
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje("soloLetrasValidas:" + cad);
        }
        String ret = new String();
        StringTokenizer st = new StringTokenizer(cad, " ");
        String token;

        ret = "";
        int lon = 0;
        while (st.hasMoreTokens() && ((longitud == -1) || (lon < longitud))) {
            token = st.nextToken();

            if (hParticulas.containsKey(token)) {
                continue;
            }
            token = token.toUpperCase();
            for (int i = 0; (i < token.length()) && ((longitud == -1) || (lon < longitud)); i++) {
                char ch = token.charAt(i);
                if (Character.isLetter(ch)) {
                    if (!(ch == 'Á' || ch == 'À' || ch == 'Ä' || ch == 'Â')) {
                        if (!(ch == 'É' || ch == 'È' || ch == 'Ë' || ch == 'Ê')) {
                            if (!(ch == 'Í' || ch == 'Ì' || ch == 'Ï' || ch == 'Î')) {
                                if (!(ch == 'Ó' || ch == 'Ò' || ch == 'Ö' || ch == 'Ô')) {
                                    if (!(ch == 'Ú' || ch == 'Ù' || ch == 'Ü' || ch == 'Û')) {
                                        ret = ret + ch;
                                    } else {
                                        ret = ret.concat("U");
                                    }
                                } else {
                                    ret = ret.concat("O");
                                }
                            } else {
                                ret = ret.concat("I");
                            }
                        } else {
                            ret = ret.concat("E");
                        }
                    } else {
                        ret = ret.concat("A");
                    }
                    lon++;
                }
            }
        }
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje("soloLetrasValidas retorna:" + ret);
        }

        return ret;
    }

    private static boolean validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra) {
        // Returns whether a number and control letter fit type sTipo. The number must parse as an
        // integer, for E after its first character. D needs 8 digits and a matching letter. E
        // needs X, Y or Z, then 7 digits whose letter must match. U and W need 8 digits starting
        // with a value in THTIDEXT-CORRENUM, G 8 digits starting with a TAUCOMAU code, and H only
        // these basic checks. validaIdEpr passes only D or E.
        boolean bCorrecto = true;
        BigInteger bi;
        String sPrimer, sValor;
        Map hValores;

        // Chequeos básicos
        if ((sLetra == null) || sLetra.equals("")) {
            // An empty letter makes bCorrecto false, and every branch below requires it, so only
            // the final else runs and the result stays false.
            bCorrecto = false;
        }

        if ((sTipo != null) && !sTipo.equals("")) {
            try {
                bi = null;

                if (sTipo.equals("E")) {
                    // For E the leading letter is skipped, so only the rest must be numeric.
                    bi = new BigInteger(sNumero.substring(1, sNumero.length()));
                } else {
                    bi = new BigInteger(sNumero);
                }

                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje("bi", bi);
                }
            } catch (Exception e) {
                if (Debug.isErrorEnabled()) {
                    Debug.error(e, "validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra). Excepción.\n sNumero:" + sNumero + "\n sTipo:" + sTipo);
                }

                bCorrecto = false;
            }
        } else {
            bCorrecto = false;
        }

        if (bCorrecto && sTipo.equals("D")) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                bCorrecto = validaLetraNIF(sNumero, sLetra);
            }
        } else if (bCorrecto && sTipo.equals("E")) {
            sPrimer = sNumero.substring(0, 1);

            if (isLetterCorrect(sPrimer, sNumero.substring(1)) && (sNumero.length() == 8)) {
                bCorrecto = validaLetraNIF(sNumero.substring(1, sNumero.length()), sLetra);
            } else {
                bCorrecto = false;
            }
        } else if (bCorrecto && (sTipo.equals("U") || sTipo.equals("W"))) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                sValor = sNumero.substring(0, 3);

                // The first three digits must appear among the values, not the keys, of the
                // THTIDEXT-CORRENUM map.
                hValores = oTV.getElementos("THTIDEXT-CORRENUM", null);
                if (!hValores.containsValue(sValor)) {
                    bCorrecto = false;
                } else {
                    bCorrecto = validaLetraNIF(sNumero, sLetra);
                }
            }
        } else if (bCorrecto && sTipo.equals("G")) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                // For G the first two digits must be a community code in TAUCOMAU, looked up
                // without a field id.
                sValor = sNumero.substring(0, 2);

                bCorrecto = validaLista(oTV, "TAUCOMAU", sValor, null);
                if (bCorrecto) {
                    bCorrecto = validaLetraNIF(sNumero, sLetra);
                }
            }
        } else if (bCorrecto && sTipo.equals("H")) {
            bCorrecto = true;
        } else {
            bCorrecto = false;
        }

        return bCorrecto;
    }

    private static boolean isLetterCorrect(String sPrimer, String sNumero) {
        // Only the first character matters: X, Y or Z in either case.
        if (!sPrimer.equalsIgnoreCase("X") && !sPrimer.equalsIgnoreCase("Y") && !sPrimer.equalsIgnoreCase("Z")) {
            return false;
        }

        return true;
    }

    private static boolean validaLetraNIF(String sNumero, String sLetra) {
        BigInteger bi;
        String sLetrasNif;
        int iVal;

        // A null number, or one BigInteger cannot parse, fails; a null letter passes without any
        // check.
        if (sNumero == null) {
            return false;
        }

        try {
            bi = new BigInteger(sNumero);
        } catch (NumberFormatException e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaLetraNIF(String sNumero, String sLetra). Excepción.\n sNumero:" + sNumero);
            }

            return false;
        }

        if (sLetra == null) {
            return true;
        }

        iVal = bi.intValue();
        // The letter's position in sLetrasNif must equal the number modulo 23; iVal and i are both
        // shifted by one. For example, 12345678 mod 23 is 14, so only the character at index 14 is
        // accepted, in either case. A letter not among the first 23 characters fails.
        iVal = (iVal % 23) + 1;

        sLetrasNif = "TRWAGMYFPDXBNJZSQVHLCKEU";

        for (int i = 0; i < 23; i++) {
            if (sLetra.equalsIgnoreCase(sLetrasNif.substring(i, i + 1))) {
                if (iVal != (i + 1)) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    private static boolean validaCVsPuestoConvenio(String numCVsPuesto) {
        int numCVs = 0;

        if (numCVsPuesto != null) {
            numCVs = Integer.parseInt(numCVsPuesto);
        }

        int valorMin = 1;
        int valorMax = 2;

        return (numCVs >= valorMin && numCVs <= valorMax);
    }

    /**
     * Checks the CV count per post against the interval that the offer EJB facade returns for the
     * offer in datos. A missing count fails at once, a missing interval defaults to 1 and 1, and
     * UtilesOfe.validaCVsPorPuesto makes the final comparison. Exceptions, including a non-numeric
     * count, are logged and rethrown for the caller to report.
     */
    private static boolean validaCVsPuesto(InterfaceSesionUsuario isu, Map datos) throws Exception {
        String valorMin;
        String valorMax;
        String numPuestosGestion = null;
        String numCVsPuesto = null;
        Map hDatosOutput;
        EJBFachadaOferta ejbOfe = null;

        try {
            numPuestosGestion = (String) datos.get("CAM_OFE_NUM_PUE_OFE");

            numCVsPuesto = (String) datos.get("CAM_OFE_NUM_CVS_PUE");

            int numCVs = 0;
            if (numCVsPuesto != null) {
                numCVs = Integer.parseInt(numCVsPuesto);
            } else {
                return false;
            }

            // The facade is obtained for this call only and released in the finally block, whether
            // or not the call succeeded.
            ejbOfe = FactoriaOferta.getFachadaOferta();
            hDatosOutput = ejbOfe.getIntervaloCurriculums(isu, datos);

            valorMin = "1";
            valorMax = "1";

            // A null result keeps the defaults of 1 for both the minimum and the maximum.
            if (hDatosOutput != null) {
                valorMin = (String) hDatosOutput.get("CAM_OFE_VAL_MIN_CVS_PER");
                valorMax = (String) hDatosOutput.get("CAM_OFE_VAL_MAX_CVS_PER");
            }

            return UtilesOfe.validaCVsPorPuesto(valorMin, valorMax, numCVs);

        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidacionesOfe.validaCVsPuesto ", e);
            }
            throw e;
        } finally {
            // A failure while removing the facade is only logged, so it never replaces the result
            // or the exception being thrown.
            try {
                if (ejbOfe != null) {
                    ejbOfe.remove();
                }
            } catch (Exception e) {
                logger.error(e);
            }

        }
    }

    private static boolean validaExperienciaOcupacion(InterfaceInfoProceso ip, InterfaceTV oTV, String expOcu, String edadMinima) {
        // Returns true when OFE_EDA_REF_EXP plus the experience in whole years is not above the
        // given age. Months are divided by 12 and rounded half-even, so 30 months count as 2 years
        // and 42 as 4. With the reference at 16 and 42 months, ages of 20 or more pass. A missing
        // age returns false, missing experience counts as 0, and an exception adds EROFE0005 and
        // returns false.
        try {
            if (edadMinima == null || "".equals(edadMinima)) {
                return false;
            } else {
                if (expOcu == null || "".equals(expOcu)) {
                    expOcu = "0";
                }

                int edadMin = Integer.parseInt(edadMinima);
                int edadRef = Integer.parseInt(oTV.getValor("OFE_EDA_REF_EXP"));

                BigDecimal expOcuBD = new BigDecimal(expOcu);
                BigDecimal doceBD = new BigDecimal(12);
                int valor = expOcuBD.divide(doceBD, 0, BigDecimal.ROUND_HALF_EVEN).intValue();

                valor += edadRef;

                return valor <= edadMin;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidaOtrosRequisitos.validaExperienciaOcupacion ", e);
            }

            ip.getMapaMsgErrores().addError("EROFE0005");
        }

        return false;
    }

    /**
     * Makes sure the CV count per post is set before validation. A count already on screen is
     * kept; otherwise it is computed from the post count and offer type through
     * inicializaCVsPuesto. The chosen value is written to the count and to its automatic copy, and
     * the apply indicator is always set to S.
     */
    private static void recalculoCVCporPuesto(InterfaceSesionUsuario isu, SessionContext sc, InterfaceTV oTV, HashMap datos) {
        String sTipoOferta = (String) datos.get("CAM_OFE_TIP_OFE");
        String numCVCalculado = (String) datos.get("CAM_OFE_NUM_CVS_PUE");

        if (numCVCalculado == null) {
            // A fresh process object with action obtenerIntervaloCVs, so any error the service or
            // inicializaCVsPuesto records stays out of the validation's error map.
            InfoProceso tmpIp = new InfoProceso("OFE", "CONSULTAR", null, "obtenerIntervaloCVs", oTV);
            numCVCalculado = inicializaCVsPuesto(tmpIp, isu, sc, (String) datos.get("CAM_OFE_NUM_PUE_OFE"), sTipoOferta);
        }
        // The value is written back even when it came from the screen, so the automatic copy
        // always equals the count used later.
        datos.put("CAM_OFE_NUM_CVS_PUE", numCVCalculado);
        datos.put("CAM_OFE_NUM_CVS_PUE_AUT", numCVCalculado);
        datos.put("CAM_OFE_IND_MOD_APL_NUM_CVS", "S");
    }

    /**
     * Asks the offer service for the CV interval for numPuestosGestion and returns its maximum as
     * text. Service errors give "0", an empty result gives "1", and a type P offer is capped at 2:
     * a maximum of 5 becomes 2 for P and stays 5 otherwise. On an exception, EROFE0005 is added to
     * the process passed in, and "0" is returned.
     */
    private static String inicializaCVsPuesto(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, String numPuestosGestion, String tipoOferta) {
        try {
            HashMap hDatosInput = new HashMap();
            hDatosInput.put("CAM_OFE_NUM_PUE_GES", numPuestosGestion);
            ip.addDatos(hDatosInput);

            // The service returns the process it worked on, which replaces ip; its first data map
            // holds the interval.
            ip = new SrvOferta(ip, isu, sc).realizaAccion();

            if (!ip.getMapaMsgErrores().isEmpty()) {
                return "0";
            }

            HashMap hDatosOutput = (HashMap) ip.getDatos(0);

            String numMaxCV = hDatosOutput.isEmpty() ? "1" : (String) hDatosOutput.get("CAM_OFE_VAL_MAX_CVS_PER");
            // The cap applies only when the service returned a maximum; a non-numeric maximum
            // throws and leads to EROFE0005 and "0".
            if ("P".equals(tipoOferta) && numMaxCV != null) {
                int iNumMaxCV = Integer.parseInt(numMaxCV);
                if (iNumMaxCV > 2) {
                    numMaxCV = "2";
                }
            }
            return numMaxCV;
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidacionesOfe.inicializaCVsPuesto(2) ", e);
            }
            ip.getMapaMsgErrores().addError("EROFE0005");
            return "0";
        }
    }
}
