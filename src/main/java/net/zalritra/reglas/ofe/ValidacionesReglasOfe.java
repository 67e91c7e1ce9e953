package net.zalritra.reglas.ofe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.UtilesInfo;
import net.util.Debug;

import org.apache.log4j.Logger;

public  class ValidacionesReglasOfe implements InterfaceGenericaEntidades,InterfaceOferta,InterfaceRelacionTipoDifusionCampos {

  static Logger logger = Logger.getLogger(ValidacionesReglasOfe.class.getName());

  /**
   * Validates a new offer's screen data (field codes to values) and returns the AND of every check
   * result. Messages go into ip's error map, keyed by field code where one applies. The map is
   * also written to: a convenio offer identifier may be stored under CAM_OFE_IDE_OFE_PRE_CNV.
   */
  public static boolean validaDatosAlta(InterfaceInfoProceso ip,InterfaceSesionUsuario isu,SessionContext sc,HashMap datosPantalla){
    // This runs before the try block, so anything it throws reaches the caller instead of becoming
    // EROFE0005. It receives the same datosPantalla map the checks below read.
    recalculoCVCporPuesto(isu, sc, isu,datosPantalla);
    // The checks use &= rather than &&, so every validator still runs after a failure. The user
    // then gets all field errors in one pass, not just the first.
    boolean isOK = true;
    try {

      //OFE
      isOK &= validaTipoOferta(ip,isu,(String)datosPantalla.get("CAM_OFE_TIP_OFE"));
      isOK &= validaEmparejamiento(ip,(String)datosPantalla.get("CAM_OFE_EMP_OCU_TIT"));

      //SIT
      isOK &= validaDatosSituacion(ip,isu,(String)datosPantalla.get("CAM_OFE_COD_SIT_OFE"),(String)datosPantalla.get("CAM_OFE_MOT_CON"));
      //PRC
      isOK &= validaDatosPersonaContacto(ip,(String)datosPantalla.get("CAM_OFE_PER_CON"),(String)datosPantalla.get("CAM_OFE_TEL_CON"),(String)datosPantalla.get("CAM_OFE_FAX_CON"),(String)datosPantalla.get("CAM_OFE_COR_ELE_CON"));
      //SEL
      isOK &= validaDatosSeleccionCandidatos(ip,isu,(String)datosPantalla.get("CAM_OFE_ENT_SEL"),(String)datosPantalla.get("CAM_OFE_CIF_NIF_EMP_SEL"),(String)datosPantalla.get("CAM_OFE_RAZ_SOC_EMP_SEL"),(String)datosPantalla.get("CAM_OFE_TIP_ENV_PRE_CAN"),(String)datosPantalla.get("CAM_OFE_ENV_CV_BLO"),(String)datosPantalla.get("CAM_OFE_FOR_ENV_PRE_CAN"),(String)datosPantalla.get("CAM_OFE_NIF_PER_SEL"),(String)datosPantalla.get("CAM_OFE_TEL_SEL"),(String)datosPantalla.get("CAM_OFE_FAX_SEL"),(String)datosPantalla.get("CAM_OFE_COR_ELE_SEL"));
      // Repeating groups (AGR_*) reach the validators as lists of non-deleted items. A missing
      // group becomes an empty list, so validators never receive null for a group.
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
      		(String)datosPantalla.get("CAM_OFE_CAN_PON"),(String)datosPantalla.get("CAM_OFE_CAN_PRE"),(String)datosPantalla.get("CAM_OFE_CAN_PON_VIN_DIF"),(String)datosPantalla.get("CAM_OFE_DER_GES_CAN"),(String)datosPantalla.get("CAM_OFE_PUN_BEM"));


      // This is an exact, case-sensitive match on "P", unlike the equalsIgnoreCase tests further
      // down.
      if("P".equals(datosPantalla.get("CAM_OFE_TIP_OFE"))) {
        // This is a one-slot out-parameter through which the convenio validator can return an
        // identifier.
        String[] output = new String[1];
        isOK &= validaDatosOfertaConvenio(ip,isu,sc,isu,(String)datosPantalla.get("CAM_OFE_ANO_PRE_CNV"),(String)datosPantalla.get("CAM_OFE_AUT_PRE_CNV"),(String)datosPantalla.get("CAM_OFE_NUM_SEC_PRE_CNV"),output);
        // The identifier is copied back only when one was produced, so an existing value is not
        // overwritten with null.
        if(output[0]!=null) datosPantalla.put("CAM_OFE_IDE_OFE_PRE_CNV",output[0]);
      }
      isOK &= validaDatosServiciosRequeridos(ip,isu,(datosPantalla.get("AGR_OFE_SER_REQ")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_REQ"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_REQ"));
      isOK &= validaDatosServiciosOfrecidos(ip,isu,(datosPantalla.get("AGR_OFE_SER_OFR")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_OFR"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_OFR"));
      isOK &= validaDatosServiciosIniciados(ip,isu,(datosPantalla.get("AGR_OFE_SER_INI")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_INI"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_INI"));
      isOK &= validaDatosServeisOferts_2(ip,isu,(datosPantalla.get("AGR_OFE_SER_OFE2")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_SER_OFE2"))),(String)datosPantalla.get("CAM_OFE_TOD_ALG_SER_OFE2"));

      //COLECTIVOS PROTEGIDOS
      isOK &= validaDatosColectivosProtegidos(ip,isu,(datosPantalla.get("AGR_OFE_COL_PRO")==null ? new ArrayList() : obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_COL_PRO"))),(String)datosPantalla.get("CAM_SOL_CCAA_OFE_COL_PRO"));
      //SOLAPA_ENTRE_SOLAPAS_ALTA
      try {
        // Offer types C, Q, P, E, D and T may not use location scope "4". Letters are compared
        // ignoring case.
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
        // Occupation experience is checked against the minimum and the maximum recommended age
        // separately. Each check runs only when both values are present.
        if(datosPantalla.get("CAM_OFE_EXP_OCU_PRI") != null && datosPantalla.get("CAM_OFE_EDA_MIN_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_EDA_MIN_REC")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0182");
          isOK = false;
        }
        if(datosPantalla.get("CAM_OFE_EXP_OCU_PRI") != null && datosPantalla.get("CAM_OFE_EDA_MAX_REC") != null && (!validaExperienciaOcupacion(ip,isu,(String)datosPantalla.get("CAM_OFE_EXP_OCU_PRI"),(String)datosPantalla.get("CAM_OFE_EDA_MAX_REC")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0183");
          isOK = false;
        }
        // The same age checks are repeated for each non-deleted alternative occupation. Every
        // failing occupation adds another message under the same age field.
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
        // Type M requires contract relation "3". A missing relation also fails, because
        // equalsIgnoreCase(null) is false.
        if("M".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE")) && (!"3".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_REL_CON")))) {
          ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0054");
          isOK = false;
        }

        // When CAM_OFE_EMP_OCU_TIT is "T", at least one non-deleted item is required across
        // titles, professional certificates and competence units.
        if("T".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_EMP_OCU_TIT"))) {
          // This branch is taken only when all three groups are absent. If any one is present, the
          // else branch decides on non-deleted counts.
          if(datosPantalla.get("AGR_OFE_DAT_TIT")==null
              && datosPantalla.get("AGR_OFE_CER_PRO")==null
              && datosPantalla.get("AGR_OFE_UNI_COM")==null){
              ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0055");
              isOK = false; 
          } else {
            List listaTitEfectiva = UtilesInfo.obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_DAT_TIT"));
            List listaCPEfectiva = UtilesInfo.obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_CER_PRO"));
            List listaUCEfectiva = UtilesInfo.obtenerItemsNoBorrados((List) datosPantalla.get("AGR_OFE_UNI_COM"));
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


        // Type C may not use search scope "7".
        if("C".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_TIP_OFE")) &&
            "7".equalsIgnoreCase((String)datosPantalla.get("CAM_OFE_AMB_TER_BUS"))) {
         ip.getMapaMsgErrores().addError("CAM_OFE_AMB_TER_BUS","EROFE0047");        
         isOK = false;
        }
        try {
          // The date check runs only when a planned incorporation date was entered.
          if(datosPantalla.get("CAM_OFE_FEC_PRE_INC") != null) {
            Fecha fecha1 = new Fecha((String)datosPantalla.get("CAM_OFE_FEC_PRE_INC"));
            Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
            // The error is raised when comparing the entered date with today's date returns -1.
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
          // A reduced map holds just what validaCVsPuesto reads: offer type, its key parts,
          // positions and CVs per position.
          Map datos = new HashMap();
          datos.put("CAM_OFE_TIP_OFE",datosPantalla.get("CAM_OFE_TIP_OFE"));
          datos.put("CAM_OFE_COD_AUT",datosPantalla.get("CAM_OFE_COD_AUT"));
          datos.put("CAM_OFE_ANO_REG",datosPantalla.get("CAM_OFE_ANO_REG"));
          datos.put("CAM_OFE_NUM_SEC",datosPantalla.get("CAM_OFE_NUM_SEC"));
          // Managed positions (CAM_OFE_NUM_PUE_GES) take precedence over offered positions when
          // present. Example: GES "3" and OFE "5" pass "3" as CAM_OFE_NUM_PUE_OFE. The String cast
          // throws ClassCastException for any other type, and that reaches the catch below.
          datos.put("CAM_OFE_NUM_PUE_OFE",(String)(datosPantalla.get("CAM_OFE_NUM_PUE_GES") != null ? datosPantalla.get("CAM_OFE_NUM_PUE_GES") : datosPantalla.get("CAM_OFE_NUM_PUE_OFE")));
          datos.put("CAM_OFE_NUM_CVS_PUE",datosPantalla.get("CAM_OFE_NUM_CVS_PUE"));
          // CVs per position is mandatory. When it is null, || skips validaCVsPuesto and the error
          // is added directly.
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
      }
    } catch(Exception e){
      if (Debug.isErrorEnabled())
      Debug.error("Execption en ValidacionesOfe.validaDatosAlta ",e);
      ip.getMapaMsgErrores().addError("EROFE0005");
    }
    return isOK;
  }

}
