/*
 * Turns an offer's coded fields into readable text for its taulell, a map of display strings
 * stored on the offer under AGR_OFE_TAULELL. Each private cadena…Taulell method reads one group of
 * CAM_OFE_ fields from an InfoOfe. It resolves codes to names through the session's catalog
 * lookups and adds labels from hsCamposTexto, whose language is fixed when the instance is built.
 * cargarTaulellOferta calls all of these methods to build a fresh taulell in which every *_IND_OFE
 * flag is "S". taulellImprimir then updates the map that getTaulell returns: it blanks a field
 * whose *_IND_IMP flag is "S" and recomputes a field whose *_IND_OFE flag is "S". taulellGuardar
 * recomputes only the IND_OFE-marked fields of a screen map, editing that map in place.
 */
package net.zalritra.reglas.ofe;

import java.util.ArrayList;
import java.util.HashMap;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceTV;
import net.obj.InfoOfe;
import net.util.DeepClone;
import net.util.ofe.UtilesOfe;

import org.apache.log4j.Logger;

/**
 * The label language is chosen once in the constructor, so if the session's language changes after
 * construction, this instance keeps producing labels in the old language.
 */
public class AuxiliaresTaulellOfe implements InterfaceOferta
{
    /**
     * Every debug call below is wrapped in isDebugEnabled, so strings that concatenate the whole
     * offer or screen map are only built when debug logging is on.
     */
    static Logger logger = Logger.getLogger(AuxiliaresTaulellOfe.class.getName());

    private InterfaceTV oTV = null;
    /**
     * Labels keyed by field or phrase name. Both constructor branches put the same 24 keys, and
     * every label get in this class uses one of those keys, so no lookup misses whichever language
     * is chosen.
     */
    private HashMap hsCamposTexto = new HashMap();
    /**
     * Session that supplies the language code and every catalog lookup (getElementoConCaducados,
     * getElemento) used to turn offer codes into text.
     */
    private InterfaceSesionUsuario isu = null; 

    
    /**
     * pIsu must be non-null, because getCodigoIdioma is called on it right away; interfaceTV is
     * only stored.
     */
    public AuxiliaresTaulellOfe(InterfaceSesionUsuario pIsu,InterfaceTV interfaceTV)
    { 
        oTV = interfaceTV;
        isu=pIsu;
        
        // Only code 90 selects the first label set; every other value falls to the second set, so
        // an unexpected code still gets a complete set of labels.
        if(isu.getCodigoIdioma() == 90)
        {
        	// Several labels end with a colon or a space because callers append the looked-up text
        	// directly after them, e.g. "Niv: " followed by the level value, with no extra
        	// separator.
        	hsCamposTexto.put("CAM_OFE_EDA_MIN_REC",    "M\u00ednima");
        	hsCamposTexto.put("CAM_OFE_EDA_MAX_REC",    "M\u00e0xima");
        	hsCamposTexto.put("DESDE",                  "Des de");
        	hsCamposTexto.put("HASTA",                  "fins");
        	hsCamposTexto.put("CAM_OFE_NIV_PRO_PRI",    "Nivell professional:");
        	hsCamposTexto.put("CAM_OFE_NIV_PRO_ALT_PRI","Nivell professional alternatiu:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_MIN_REQ","Nivell formatiu m\u00ednim:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_HAS",    "Nivell formatiu fins a:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_ALT",    "Nivell formatiu alternatiu:");
        	hsCamposTexto.put("CAM_OFE_SAL_MEN_DES",    "M\u00ednim");
        	hsCamposTexto.put("CAM_OFE_SAL_MEN_HAS",    "M\u00e0xim");
        	hsCamposTexto.put("MESES",                  "mesos");
        	hsCamposTexto.put("SALARIO_MENSUAL",        "\u20ac mensuals");
        	hsCamposTexto.put("DIAS",                   "dies");
        	hsCamposTexto.put("TODOS",                  "Ha de complir tots els requisits seg\u00fcents: ");
        	hsCamposTexto.put("ALGUNOS",                "Ha de complir algun dels requisits seg\u00fcents: ");
        	hsCamposTexto.put("VINCULADA",              "Ocupaci\u00f3 vinculada");
        	hsCamposTexto.put("NOINDICADO",             "No indicat");
        	hsCamposTexto.put("INDEFINIDO",             "Indefinit");
        	hsCamposTexto.put("NIVEL",                  "Niv: ");
        	hsCamposTexto.put("FAMILIA",                "Fam: ");
        	hsCamposTexto.put("AREA",                   "\u00c0rea: ");
        	hsCamposTexto.put("UNIDAD",                 "Unit: ");
        	hsCamposTexto.put("NUM",                    "Num: ");
        }
        else
        {
        	hsCamposTexto.put("CAM_OFE_EDA_MIN_REC",    "M\u00ednima");
        	hsCamposTexto.put("CAM_OFE_EDA_MAX_REC",    "M\u00e1xima");
        	hsCamposTexto.put("DESDE",                  "Desde");
        	hsCamposTexto.put("HASTA",                  "hasta");
        	hsCamposTexto.put("CAM_OFE_NIV_PRO_PRI",    "Nivel profesional:");
        	hsCamposTexto.put("CAM_OFE_NIV_PRO_ALT_PRI","Nivel profesional alternativo:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_MIN_REQ","Nivel formativo m\u00ednimo:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_HAS",    "Nivel formativo hasta:");
        	hsCamposTexto.put("CAM_OFE_NIV_FOR_ALT",    "Nivel formativo alternativo:");
        	hsCamposTexto.put("CAM_OFE_SAL_MEN_DES",    "M\u00ednimo");
        	hsCamposTexto.put("CAM_OFE_SAL_MEN_HAS",    "M\u00e1ximo");
        	hsCamposTexto.put("MESES",                  "meses");
        	hsCamposTexto.put("SALARIO_MENSUAL",        "\u20ac mensuales");
        	hsCamposTexto.put("DIAS",                   "d\u00edas");
        	hsCamposTexto.put("TODOS",                  "Debe cumplir todos los requisitos siguientes: ");
        	hsCamposTexto.put("ALGUNOS",                "Debe cumplir alguno de los requisitos siguientes: ");
        	hsCamposTexto.put("VINCULADA",              "Ocupaci\u00f3n vinculada");
        	hsCamposTexto.put("NOINDICADO",             "No indicado");
        	hsCamposTexto.put("INDEFINIDO",             "Indefinido");
        	
        	hsCamposTexto.put("NIVEL",                  "Niv: ");
        	hsCamposTexto.put("FAMILIA",                "Fam: ");
        	hsCamposTexto.put("AREA",                   "Area: ");
        	hsCamposTexto.put("UNIDAD",                 "Unid: ");
        	hsCamposTexto.put("NUM",                    "N\u00fam: ");
       
        }
    }

    /**
     * Builds the multi-line job description. Line one is "type;occupation;levels". Each
     * alternative occupation adds a line "occupation;levels". Then come the linked occupation and
     * any EURES text. Example with one alternative and no linked occupation: ";Occ A;Nivel
     * profesional:X\nOcc B;Nivel profesional:Y\n".
     */
    private String cadenaDesLugarTrabTaulell(InfoOfe infoofe)
    {
        String sTipOfe = "";
        // The practicas text is a fixed literal rather than an hsCamposTexto label, so it reads
        // the same in both languages, and only the exact value "R" triggers it.
        if("R".equals((String)infoofe.get("CAM_OFE_TIP_OFE")))
        {
            sTipOfe ="TIPUS D'OFERTA 'Pr\u00e0ctiques (sense contracte)'";
        }
        String sOcupacion = cadenaOcupacionTaulell(infoofe);
        String sNiveles = cadenaNivProTaulell(infoofe);
        // When the type is not "R", sTipOfe is empty, so the first line starts with a bare ";"
        // followed by occupation and levels, and ends with a newline.
        String sCadena = sTipOfe + ";" + sOcupacion + ";" + sNiveles + "\n";

        // getOcupacionesAlternativas must return a list; each element is a HashMap holding the
        // alternative's occupation code and its two level codes.
        ArrayList alOcupaciones = (ArrayList)infoofe.getOcupacionesAlternativas();
        for(int i=0; i<alOcupaciones.size(); i++)
        {
            // The three primary keys are overwritten on infoAux, the object DeepClone.clone
            // returns. This lets cadenaOcupacionTaulell and cadenaNivProTaulell, which read only
            // those keys, format the alternative with no extra code.
            InfoOfe infoAux = (InfoOfe)DeepClone.clone(infoofe);
            infoAux.put("CAM_OFE_COD_OCU_PRI",((HashMap)alOcupaciones.get(i)).get("CAM_OFE_OCU_ALT_ALT"));
            infoAux.put("CAM_OFE_NIV_PRO_PRI",((HashMap)alOcupaciones.get(i)).get("CAM_OFE_NIV_PRO_OCU_ALT"));
            infoAux.put("CAM_OFE_NIV_PRO_ALT_PRI",((HashMap)alOcupaciones.get(i)).get("CAM_OFE_NIV_PRO_ALT_ALT"));

            sOcupacion = cadenaOcupacionTaulell(infoAux);
            sNiveles = cadenaNivProTaulell(infoAux);

            sCadena = sCadena + sOcupacion + ";" + sNiveles + "\n";
        }

        // A null or empty linked-occupation code adds nothing. Otherwise the label and the
        // looked-up name go after the last newline, with no trailing newline of their own.
        if(infoofe.get("CAM_OFE_OCU_VIN_PRI") != null && !((String)infoofe.get("CAM_OFE_OCU_VIN_PRI")).equalsIgnoreCase("") )
        {
            sCadena= sCadena+ (String)hsCamposTexto.get("VINCULADA") + " " +isu.getElementoConCaducados("TAICLAOC",null,(String)infoofe.get("CAM_OFE_OCU_VIN_PRI"),"");
        }
        // EURES text is appended after one space only when it is longer than one character, so an
        // empty or one-character result leaves the description unchanged.
        String sEures = cadenaDesLugarTrab_Eures(infoofe);
        if(sEures!=null && sEures.length()>1)
        {
            sCadena = sCadena + " " + sEures;
        }
        return sCadena;
    }

    /**
     * Catalog text for CAM_OFE_COD_OCU_PRI. It serves the first description line, each alternative
     * through its clone, and the CAM_OFE_TAU_OCU field.
     */
    private String cadenaOcupacionTaulell(InfoOfe infoofe)
    {
        return isu.getElementoConCaducados("TAICLAOC",null,(String)infoofe.get("CAM_OFE_COD_OCU_PRI"),"");
    }

    /**
     * Location text. Scope "1" gives "postcode-municipality", e.g. "12345-" followed by the
     * municipality name. Any other scope delegates to UtilesOfe.
     */
    private String cadenaUbiPueTraTaulell(InfoOfe infoofe)
    {
        String amb = (String) infoofe.get("CAM_OFE_AMB_UBI");

        if ("1".equals(amb))
        {
            return 
                (String)infoofe.get("CAM_OFE_COD_POS_UBI") +"-"+
                isu.getElementoConCaducados("TDPMUNIC",null,(String)infoofe.get("CAM_OFE_MUN_UBI"),"");
        }
        else
        {
            // Every scope other than "1", null included, lands here. Each administrative level is
            // resolved to its name with getElemento, then UtilesOfe.obtenerDatosUbicacionTaulell
            // builds the final text from those names plus the raw scope value.
            String pais = (String) infoofe.get("CAM_OFE_PAI");
            String ccaa = (String) infoofe.get("CAM_OFE_COM_AUT");
            String nut  = (String) infoofe.get("CAM_OFE_COM_AUT_NUT");

            HashMap hmofeTau = new HashMap();
            hmofeTau.put("CAM_OFE_PAI",isu.getElemento("MANTPAIS",pais,null));
            hmofeTau.put("CAM_OFE_COM_AUT",isu.getElemento("MANTCCAA",ccaa,null));
            hmofeTau.put("CAM_OFE_COM_AUT_NUT",isu.getElemento("MANTNUTS",nut,null));
            hmofeTau.put("CAM_OFE_PRO",isu.getElemento("MANTPROV",(String)infoofe.get("CAM_OFE_PRO"),null));
            hmofeTau.put("CAM_OFE_MUN_UBI",isu.getElemento("MANTMUNI",(String)infoofe.get("CAM_OFE_MUN_UBI"),null));
            hmofeTau.put("CAM_OFE_AMB_UBI",infoofe.get("CAM_OFE_AMB_UBI"));
            
            UtilesOfe util = new UtilesOfe();
            
            return util.obtenerDatosUbicacionTaulell(hmofeTau);
        }
    }

    /**
     * A null sex code gives an empty string. An empty-string code is still passed to the lookup,
     * because only null is checked.
     */
    private String cadenaSexoTaulell(InfoOfe infoofe)
    {
        return (infoofe.get("CAM_OFE_SEX_REC")!=null? isu.getElementoConCaducados("TCMCSEXO",null,(String)infoofe.get("CAM_OFE_SEX_REC"),"") :"") ;
    }

    /**
     * Age range text. A value counts as present only when it is non-null and non-empty.
     */
    private String cadenaEdadTaulell(InfoOfe infoofe)
    {
        String sEdad = "";
        // Both bounds present, e.g. min "18" and max "30", gives "Desde 18 hasta 30" in the second
        // label set. Min only gives "Mínima 18", and max only gives the maximum label plus the
        // value. With neither bound the result is "".
        if(infoofe.get("CAM_OFE_EDA_MIN_REC") != null && !((String)infoofe.get("CAM_OFE_EDA_MIN_REC")).equalsIgnoreCase("")
                && infoofe.get("CAM_OFE_EDA_MAX_REC") != null && !((String)infoofe.get("CAM_OFE_EDA_MAX_REC")).equalsIgnoreCase(""))
        {   
            sEdad = (String)hsCamposTexto.get("DESDE") + " " + infoofe.get("CAM_OFE_EDA_MIN_REC") + " " + (String)hsCamposTexto.get("HASTA") + " " + (String)infoofe.get("CAM_OFE_EDA_MAX_REC");
        }
        else if(infoofe.get("CAM_OFE_EDA_MIN_REC") != null && !((String)infoofe.get("CAM_OFE_EDA_MIN_REC")).equalsIgnoreCase(""))
        {
            sEdad = (String)hsCamposTexto.get("CAM_OFE_EDA_MIN_REC") + " " + (String)infoofe.get("CAM_OFE_EDA_MIN_REC");
        }
        else if(infoofe.get("CAM_OFE_EDA_MAX_REC") != null && !((String)infoofe.get("CAM_OFE_EDA_MAX_REC")).equalsIgnoreCase(""))
        {
            sEdad = (String)hsCamposTexto.get("CAM_OFE_EDA_MAX_REC") + " " + (String)infoofe.get("CAM_OFE_EDA_MAX_REC");
        }
        return sEdad;
    }

    /**
     * Professional level text. Unlike the age and training checks, only null counts as absent
     * here, so an empty code is still looked up.
     */
    private String cadenaNivProTaulell(InfoOfe infoofe)
    {
        String sNivelProf = "";
        if(infoofe.get("CAM_OFE_NIV_PRO_PRI") != null )
        {
            sNivelProf = (String)hsCamposTexto.get("CAM_OFE_NIV_PRO_PRI") +
                isu.getElementoConCaducados("TBTNVPRO",null,(String)infoofe.get("CAM_OFE_NIV_PRO_PRI"),"");
        }
        if(infoofe.get("CAM_OFE_NIV_PRO_ALT_PRI") != null )
        {
            // The alternative level is joined to the primary one with "; ". For example, primary
            // code P and alternative A give "Nivel profesional:<P name>; Nivel profesional
            // alternativo:<A name>". With no primary, only the alternative part is returned.
            sNivelProf = ((sNivelProf!=null && !sNivelProf.equalsIgnoreCase("") )?sNivelProf+"; ":"") + (String)hsCamposTexto.get("CAM_OFE_NIV_PRO_ALT_PRI") +
            isu.getElementoConCaducados("TBTNVPRO",null,(String)infoofe.get("CAM_OFE_NIV_PRO_ALT_PRI"),"");
        }
        return sNivelProf;
    }

    /**
     * Training level text from up to three codes, always in the order minimum, up-to, alternative,
     * joined with "; ". Null or empty codes are skipped. For example, only up-to and alternative
     * set gives "Nivel formativo hasta:<X>; Nivel formativo alternativo:<Y>".
     */
    private String cadenaNivFormativoTaulell(InfoOfe infoofe)
    {
        String sNivelForm = "";
        if(infoofe.get("CAM_OFE_NIV_FOR_MIN_REQ") != null && !((String)infoofe.get("CAM_OFE_NIV_FOR_MIN_REQ")).equalsIgnoreCase("") )
        {
            sNivelForm = (String)hsCamposTexto.get("CAM_OFE_NIV_FOR_MIN_REQ") +
            isu.getElementoConCaducados("NIVPTINT",null,(String)infoofe.get("CAM_OFE_NIV_FOR_MIN_REQ"),"");
        }
        if(infoofe.get("CAM_OFE_NIV_FOR_HAS") != null && !((String)infoofe.get("CAM_OFE_NIV_FOR_HAS")).equalsIgnoreCase("") )
        {
            sNivelForm = ((sNivelForm!=null && !sNivelForm.equalsIgnoreCase("") )?sNivelForm+"; ":"") +(String)hsCamposTexto.get("CAM_OFE_NIV_FOR_HAS") +
                isu.getElementoConCaducados("NIVPTINT",null,(String)infoofe.get("CAM_OFE_NIV_FOR_HAS"),"");
        }
        if(infoofe.get("CAM_OFE_NIV_FOR_ALT") != null && !((String)infoofe.get("CAM_OFE_NIV_FOR_ALT")).equalsIgnoreCase(""))
        {
            sNivelForm = ((sNivelForm!=null && !sNivelForm.equalsIgnoreCase("") )?sNivelForm+"; ":"") +(String)hsCamposTexto.get("CAM_OFE_NIV_FOR_ALT") +
                isu.getElementoConCaducados("NIVPTINT",null,(String)infoofe.get("CAM_OFE_NIV_FOR_ALT"),"");
        }

        return sNivelForm;
    }

    /**
     * Two blocks: the titulaciones list, one name per line, then the numbered list of required
     * trainings. Each block has its own all/some flag, and the two blocks are joined by a newline
     * only when both are non-empty.
     */
    private String cadenaTitulacionTaulell(InfoOfe infoofe)
    {
        ArrayList alFormRequ = (ArrayList)infoofe.getTitulaciones();
        String sFormRequ ="";
        int ii = 0;
        // getTitulaciones must return a list. A newline goes before every name except the first
        // non-empty one, so an empty lookup at the start adds no blank line.
        for( ii=0; ii<alFormRequ.size(); ii++)
        {
            if(!sFormRequ.equalsIgnoreCase(""))
            {
                sFormRequ = sFormRequ + "\n";
            }
            sFormRequ = sFormRequ + isu.getElementoConCaducados("THITIACA",null,(String)((HashMap)alFormRequ.get(ii)).get("CAM_OFE_COD_TIT"),"");
        }

        // After the loop ii equals the list size, so the all/some prefix is added only with two or
        // more titulaciones; a single one is shown without it.
        if(!sFormRequ.equalsIgnoreCase("") && ii>1)
        {
            sFormRequ=cadenaTodosAlgunos( (String)infoofe.get("CAM_OFE_TOD_ALG_FOR_REG"), sFormRequ);
        }

        // getFormacionesRequeridas must return a list. Each element is a HashMap, and each of its
        // parts (level, family, area, unit, number) is optional.
        alFormRequ = new ArrayList();
        alFormRequ = (ArrayList)infoofe.getFormacionesRequeridas();
        String sFormReq2 = "";
        int j=0;
        for( j=0; j<alFormRequ.size(); j++)
        {
            if(!sFormReq2.equalsIgnoreCase(""))
            {
                sFormReq2 = sFormReq2 + "\n";
            }
            String sFormReq_reg = "";
            // The level value is shown raw after "Niv: ", with no catalog lookup. Family, area and
            // unit below are looked up.
            sFormReq_reg = sFormReq_reg + (((HashMap)alFormRequ.get(j)).get("CAM_OFE_NIV_FOR_REQ") !=null ?
                    "" + hsCamposTexto.get("NIVEL") + (String)((HashMap)alFormRequ.get(j)).get("CAM_OFE_NIV_FOR_REQ"):"") ;

            // A space goes before each later part only when the row already has text. So a row
            // with only a family reads "Fam: <name>" with no leading space.
            if(((HashMap)alFormRequ.get(j)).get("CAM_OFE_FAM_PRO_INT_REQ") != null  )
            {
                if(sFormReq_reg.length() > 0)
                {
                   sFormReq_reg = sFormReq_reg + " ";
                }
                sFormReq_reg = sFormReq_reg + hsCamposTexto.get("FAMILIA") + isu.getElementoConCaducados("TBGFPINT",null,(String)((HashMap)alFormRequ.get(j)).get("CAM_OFE_FAM_PRO_INT_REQ"),"");
            }
            if (((HashMap)alFormRequ.get(j)).get("CAM_OFE_ARE_CON_REQ") != null )
            {
                if(sFormReq_reg.length() > 0)
                {
                    sFormReq_reg = sFormReq_reg + " ";
                }
                sFormReq_reg = sFormReq_reg + hsCamposTexto.get("AREA") + isu.getElementoConCaducados("TFKARECO",null,(String)((HashMap)alFormRequ.get(j)).get("CAM_OFE_ARE_CON_REQ"),"");
            }
            if(((HashMap)alFormRequ.get(j)).get("CAM_OFE_UNI_COM_REQ") != null  )
            {
                if(sFormReq_reg.length() > 0)
                {
                   sFormReq_reg = sFormReq_reg + " ";
                }
                 sFormReq_reg = sFormReq_reg + hsCamposTexto.get("UNIDAD") + isu.getElementoConCaducados("UNIDCOMP",null,(String)((HashMap)alFormRequ.get(j)).get("CAM_OFE_UNI_COM_REQ"),"");
            }
            if(((HashMap)alFormRequ.get(j)).get("CAM_OFE_NUM_SEC_TIT_REQ") != null  )
            {
                if(sFormReq_reg.length() > 0)
                {
                   sFormReq_reg = sFormReq_reg + " ";
                }
                sFormReq_reg = sFormReq_reg + hsCamposTexto.get("NUM") + (String)((HashMap)alFormRequ.get(j)).get("CAM_OFE_NUM_SEC_TIT_REQ");
            }
            // Rows are numbered from 1 by list position. For example, level "3" and number "2" in
            // the first row give "1 - Niv: 3 Num: 2". A row with no parts still becomes "1 - ".
            sFormReq_reg = new Integer(j+1).toString() + " - " + sFormReq_reg;
            sFormReq2 = sFormReq2 + sFormReq_reg;
        }
        // The same two-or-more rule applies, but with the CAM_OFE_TOD_ALG_REQ flag rather than the
        // titulaciones flag.
        if(!sFormReq2.equalsIgnoreCase("") && j>1)
        {
            sFormReq2 = cadenaTodosAlgunos((String)infoofe.get("CAM_OFE_TOD_ALG_REQ"), sFormReq2);
        }

        // A single newline separates the two blocks only when both have text, so neither an empty
        // first block nor an empty second block leaves a stray newline.
        if(!sFormRequ.equalsIgnoreCase("") && !sFormReq2.equalsIgnoreCase(""))
        {
            sFormReq2="\n"+sFormReq2;
        }

        return sFormRequ + sFormReq2;
    }

    /**
     * IT knowledge names joined with ";". With two or more, the CAM_OFE_TOD_ALG_CON_INF flag may
     * add the all/some prefix. An empty list gives "".
     */
    private String cadenaConoInfoTaulell(InfoOfe infoofe)
    {
        ArrayList alConoInfo = (ArrayList)infoofe.getConocimientosInformatica();
        String sConoInfo = "" ;
        int i=0;
        for( i=0 ; i<alConoInfo.size(); i++)
        {
            if(!sConoInfo.equalsIgnoreCase(""))
            {
                sConoInfo = sConoInfo + ";";
            }
            sConoInfo  = sConoInfo + isu.getElementoConCaducados("TFXCONIN",null,(String)((HashMap)alConoInfo.get(i)).get("CAM_OFE_CON_INF"),"");
        }
        // i equals the list size here, so one item is never prefixed. For example, two items with
        // flag "A" give the ALGUNOS label followed by "X;Y".
        if(!sConoInfo.equalsIgnoreCase("") && i>1 )
        {
            sConoInfo = cadenaTodosAlgunos((String)infoofe.get("CAM_OFE_TOD_ALG_CON_INF"), sConoInfo);
        }
        return sConoInfo;
    }

    /**
     * Professional licence names joined with ";". The all/some prefix comes from
     * CAM_OFE_TOD_ALG_CAR_CER_PRO and is used only when there are two or more.
     */
    private String cadenaCarnProfTaulell(InfoOfe infoofe)
    {
        ArrayList alCarnProf = (ArrayList)infoofe.getCertificadosProfesionales();
        String sCarnProf = "";
        int i=0;
        for( i=0; i<alCarnProf.size(); i++)
        {
            if(!sCarnProf.equalsIgnoreCase(""))
            {
                sCarnProf = sCarnProf + ";";
            }
            sCarnProf = sCarnProf + isu.getElementoConCaducados("TFMCARNE",null,(String)((HashMap)alCarnProf.get(i)).get("CAM_OFE_CAR_CER_PRO"),"");
        }
        if(!sCarnProf.equalsIgnoreCase("") && i>1)
        {
            sCarnProf = cadenaTodosAlgunos((String)infoofe.get("CAM_OFE_TOD_ALG_CAR_CER_PRO"), sCarnProf);
        }
        return sCarnProf;
    }

    /**
     * Language names joined with ";". Unlike the other list builders, no all/some prefix is
     * applied, whatever the count.
     */
    private String cadenaIdiomasTaulell(InfoOfe infoofe)
    {
        ArrayList alIdio = (ArrayList)infoofe.getIdiomas();
        String sIdio = "";
        for(int i=0; i<alIdio.size(); i++)
        {
            if(!sIdio.equalsIgnoreCase(""))
            {
                sIdio = sIdio + ";";
            }
            sIdio = sIdio + isu.getElementoConCaducados("TBFIDIOM",null,(String)((HashMap)alIdio.get(i)).get("CAM_OFE_COD_IDI"),"");
        }
        return sIdio;
    }

    /**
     * Driving licence names joined with ";". With two or more, the CAM_OFE_TOD_ALG_PER_CON flag
     * selects the prefix.
     */
    private String cadenaPermCondTaulell(InfoOfe infoofe)
    {
        ArrayList alPermCond = (ArrayList)infoofe.getPermisosConduccion();
        String sPermCond = "";
        int i=0;
        for( i=0; i<alPermCond.size(); i++)
        {
            if(!sPermCond.equalsIgnoreCase(""))
            {
                sPermCond = sPermCond + ";";
            }
            sPermCond = sPermCond + isu.getElementoConCaducados("TCBPECON",null,(String)((HashMap)alPermCond.get(i)).get("CAM_OFE_PRM_CON"),"");
        }
        if(!sPermCond.equalsIgnoreCase("") && i>1 )
        {
            sPermCond = cadenaTodosAlgunos((String)infoofe.get("CAM_OFE_TOD_ALG_PER_CON"), sPermCond);
        }
        return sPermCond;
    }

    /**
     * A null availability code gives an empty string. Otherwise the value is the catalog text.
     */
    private String cadenaDispViajTaulell(InfoOfe infoofe)
    {
        return (infoofe.get("CAM_OFE_DIS_VIA")!=null? isu.getElementoConCaducados("DISPVIAJ",null,(String)infoofe.get("CAM_OFE_DIS_VIA"),"") :"");
    }

    /**
     * The contract type is passed to the lookup even when the code is null, because there is no
     * null check here.
     */
    private String cadenaTipoContTaulell(InfoOfe infoofe)
    {
        return isu.getElementoConCaducados("TDATPREC",null,(String)infoofe.get("CAM_OFE_TIP_REL_CON"),"");
    }

    /**
     * Monthly salary text. A bound counts only when it is non-null and non-empty.
     */
    private String cadenaSuelTaulell(InfoOfe infoofe)
    {
        String sSueld =  "";

        if(infoofe.get("CAM_OFE_SAL_MEN_DES") != null && !((String)infoofe.get("CAM_OFE_SAL_MEN_DES")).equalsIgnoreCase("")
                && infoofe.get("CAM_OFE_SAL_MEN_HAS") != null && !((String)infoofe.get("CAM_OFE_SAL_MEN_HAS")).equalsIgnoreCase("") )
        {
            // Both bounds, e.g. "1000" and "1500", give "Desde 1000 hasta 1500 € mensuales" in the
            // second label set. A single bound uses its own Mínimo/Máximo label.
            sSueld = hsCamposTexto.get("DESDE") + " " + (String)infoofe.get("CAM_OFE_SAL_MEN_DES") + " " + hsCamposTexto.get("HASTA") + " " + (String)infoofe.get("CAM_OFE_SAL_MEN_HAS") + " " + hsCamposTexto.get("SALARIO_MENSUAL");
        }
        else if(infoofe.get("CAM_OFE_SAL_MEN_DES") != null && !((String)infoofe.get("CAM_OFE_SAL_MEN_DES")).equalsIgnoreCase("") )
        {
            sSueld = hsCamposTexto.get("CAM_OFE_SAL_MEN_DES") + " " + (String)infoofe.get("CAM_OFE_SAL_MEN_DES") + " " + hsCamposTexto.get("SALARIO_MENSUAL");
        }
        else if(infoofe.get("CAM_OFE_SAL_MEN_HAS") != null && !((String)infoofe.get("CAM_OFE_SAL_MEN_HAS")).equalsIgnoreCase("") )
        {
            sSueld = hsCamposTexto.get("CAM_OFE_SAL_MEN_HAS") + " " + (String)infoofe.get("CAM_OFE_SAL_MEN_HAS") + " " + hsCamposTexto.get("SALARIO_MENSUAL");
        }

        // With no usable bound the field is never empty; it shows the NOINDICADO label instead.
        return sSueld.equalsIgnoreCase("") ? (String) hsCamposTexto.get("NOINDICADO") : sSueld;
    }

    /**
     * A null level code gives an empty string. Otherwise the value is the catalog text.
     */
    private String cadenaNivIdiCATaulell(InfoOfe infoofe)
    {
        return (infoofe.get("CAM_OFE_NIV_PRO_COM")!=null? isu.getElementoConCaducados("NIVPROIDICA",null,(String)infoofe.get("CAM_OFE_NIV_PRO_COM"),""):"");
    }

    /**
     * Experience is shown raw with the months label, e.g. "24" becomes "24 meses". Null gives "",
     * but an empty string gives " meses".
     */
    private String cadenaExpOcupTaulell(InfoOfe infoofe)
    {
        return (infoofe.get("CAM_OFE_EXP_OCU_PRI")!=null? (String)infoofe.get("CAM_OFE_EXP_OCU_PRI") + " " + hsCamposTexto.get("MESES"):"");
    }

    /**
     * An explicit duration always wins, e.g. "90" becomes "90 días". Without one, contract
     * relation code "1" shows the INDEFINIDO label, and anything else, null included, shows
     * NOINDICADO.
     */
    private String cadenaDuracionContrato(InfoOfe infoofe)
    {
        String sDuracion =  "";
        if(infoofe.get("CAM_OFE_DUR_CON")!=null)
        {
            sDuracion = (String)infoofe.get("CAM_OFE_DUR_CON") + " " + hsCamposTexto.get("DIAS");
        }
        else
        {
            if(infoofe.get("CAM_OFE_TIP_REL_CON")!=null && ((String)infoofe.get("CAM_OFE_TIP_REL_CON")).equalsIgnoreCase("1"))
            {
                sDuracion=(String)hsCamposTexto.get("INDEFINIDO");
            }
            else
            {
                sDuracion =    (String)hsCamposTexto.get("NOINDICADO");
            }
        }

        return sDuracion;
    }

    /**
     * Only null falls back to NOINDICADO, so an empty CAM_OFE_INF_COM is returned as an empty
     * string.
     */
    private String cadenaTareas(InfoOfe infoofe)
    {
        return (infoofe.get("CAM_OFE_INF_COM")!=null? (String)infoofe.get("CAM_OFE_INF_COM"):(String)hsCamposTexto.get("NOINDICADO"));
    }

    private String cadenaTodosAlgunos(String sTodosAlgunos, String cadena)
    {
        if(sTodosAlgunos!=null && sTodosAlgunos.equalsIgnoreCase("T"))
        {
            return hsCamposTexto.get("TODOS") +  cadena;
        }
        else if(sTodosAlgunos!=null && sTodosAlgunos.equalsIgnoreCase("A"))
        {
            return hsCamposTexto.get("ALGUNOS") +  cadena;
        }
        else
        {
            return cadena;
        }
    }
    
    /**
     * Certificate names joined with ";". The all/some prefix, when used, follows the rule below
     * and needs two or more items.
     */
    private String cadenaCPTaulell(InfoOfe infoofe)
    {
        ArrayList alCP = (ArrayList)infoofe.getCertificatsProfessionalitat();
        String sCP = "";
        int i=0;
        for( i=0; i<alCP.size(); i++)
        {
            if(!sCP.equalsIgnoreCase(""))
            {
                sCP = sCP + ";";
            }
            sCP = sCP + isu.getElementoConCaducados("TUVESPCP",null,(String)((HashMap)alCP.get(i)).get("CAM_OFE_CP_COD"),"");        }
        if(!sCP.equalsIgnoreCase("") && i>1 )
        {
        	String sTA = (String)infoofe.get("CAM_OFE_TOD_ALG_CP");
        	
        	if (!"T".equalsIgnoreCase((String) infoofe.get("CAM_OFE_EMP_OCU_TIT")) || (sTA != null && sTA.equals("T")))
        		sCP = cadenaTodosAlgunos(sTA, sCP);
        }
        return sCP;
    }

    /**
     * Competence unit names joined with ";". The prefix follows the same EMP_OCU_TIT rule as the
     * certificates, using CAM_OFE_TOD_ALG_UC.
     */
    private String cadenaUCTaulell(InfoOfe infoofe)
    {
        ArrayList alUC = (ArrayList)infoofe.getUnitatsCompetencia();
        String sUC = "";
        int i=0;
        for( i=0; i<alUC.size(); i++)
        {
            if(!sUC.equalsIgnoreCase(""))
            {
                sUC = sUC + ";";
            }
            sUC = sUC + isu.getElementoConCaducados("TUUUNICO",null,(String)((HashMap)alUC.get(i)).get("CAM_OFE_UC_COD"),"");        }
        if(!sUC.equalsIgnoreCase("") && i>1 )
        {
        	String sTA = (String)infoofe.get("CAM_OFE_TOD_ALG_UC");
        	
        	if (!"T".equalsIgnoreCase((String) infoofe.get("CAM_OFE_EMP_OCU_TIT")) || (sTA != null && sTA.equals("T")))
        		sUC = cadenaTodosAlgunos(sTA, sUC);
        }
        return sUC;
    }

    /**
     * Returns "" unless isOfertaEURESOrigenEspanya is true. In that case it gives the raw post
     * description, the looked-up how-to-apply text, or both joined as "description; how-to-apply".
     */
    public String cadenaDesLugarTrab_Eures(InfoOfe infoOfe)
    {
        String retorno= "";

        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en cadenaDesLugarTrab_Eures ");
        }

        if(infoOfe.isOfertaEURESOrigenEspanya())
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("cadenaDesLugarTrab_Eures, isOfertaEURESOrigenEspanya ");
            }

            if(infoOfe.get("CAM_OFE_DES_PUE_DIF_EST_OFE")!=null || infoOfe.get("CAM_OFE_DIF_EUR_HOW_TO_APPLY")!=null)
            {
                if(infoOfe.get("CAM_OFE_DES_PUE_DIF_EST_OFE")!=null)
                {
                    retorno= (String)infoOfe.get("CAM_OFE_DES_PUE_DIF_EST_OFE");
                    if(logger.isDebugEnabled())
                    {
                        logger.debug("cadenaDesPuestDifuEst, DIF_EST_DESCRIPCION_PUESTO!=null ");
                    }
                }
                if(infoOfe.get("CAM_OFE_DIF_EUR_HOW_TO_APPLY")!=null)
                {
                    // "; " is added only when the description is longer than one character, so an
                    // empty description leaves just the how-to-apply text.
                    if(retorno.length()>1)
                    {
                        retorno = retorno + "; ";
                    }
                    retorno=retorno+isu.getElementoConCaducados("THNMODCO",null,(String)infoOfe.get("CAM_OFE_DIF_EUR_HOW_TO_APPLY"),"");

                    if(logger.isDebugEnabled())
                    {
                        logger.debug("cadenaDesPuestDifuEst, HOW_APPLY_EURES!=null ");
                    }
                }
            }
        }
        return retorno;
    }
    /**
     * When isOfertaEURESOrigenEspanya is true, returns the raw dissemination text, or "" if it is
     * null. Any other offer always gets "".
     */
    public String cadenaDesPuestDifuEst(InfoOfe infoOfe)
    {
        String retorno= "";

        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en cadenaDesPuestDifuEst ");
        }

        if (infoOfe.isOfertaEURESOrigenEspanya())
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("cadenaDesPuestDifuEst, isOfertaEURESOrigenEspanya ");
            }
            if(infoOfe.get("CAM_OFE_TEX_DIF_DIF_EST_OFE")!=null)
            {
                retorno=(String)infoOfe.get("CAM_OFE_TEX_DIF_DIF_EST_OFE");
                if(logger.isDebugEnabled())
                {
                    logger.debug("cadenaDesPuestDifuEst, DIF_EST_TEXTO_DIFUSION!=null ");
                }
            }
        }
        return retorno;
    }
    /**
     * When isOfertaEURESOrigenForaEspanya is true, returns the raw EURES identifier, or "" if
     * absent. Otherwise returns "".
     */
    public String cadenaIdentificadorEures(InfoOfe infoOfe)
    {
        String retorno= "";

        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en cadenaIdentificadorEures ");
        }

        if (infoOfe.isOfertaEURESOrigenForaEspanya())
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("cadenaIdentificadorEures, isOfertaEURESOrigenForaEspanya ");
            }
            if(infoOfe.get("CAM_OFE_IDE_EUR")!=null)
            {
                retorno=(String)infoOfe.get("CAM_OFE_IDE_EUR");
                if(logger.isDebugEnabled())
                {
                    logger.debug("cadenaIdentificadorEures, IDENTIFICADOR_EURES!=null ");
                }
            }
        }

        return retorno;
    }

    /**
     * When isOfertaEURESOrigenForaEspanya is true, returns the raw selection process name, or ""
     * if absent. Otherwise returns "".
     */
    public String cadenaNomProcesSeleccEures(InfoOfe infoOfe)
    {
        String retorno= "";

        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en cadenaNomProcesSeleccEures ");
        }

        if (infoOfe.isOfertaEURESOrigenForaEspanya())
        {
            if(logger.isDebugEnabled())
            {
                logger.debug("cadenaNomProcesSeleccEures, isOfertaEURESOrigenForaEspanya ");
            }
            if(infoOfe.get("CAM_OFE_NOM_PRO_SEL_EUR")!=null)
            {
                retorno=(String)infoOfe.get("CAM_OFE_NOM_PRO_SEL_EUR");
                if(logger.isDebugEnabled())
                {
                    logger.debug("cadenaNomProcesSeleccEures, NOM_PROCES_SELECCIO_EURES!=null ");
                }
            }
        }

        return retorno;
    }

    
    /**
     * Builds a complete new taulell from the offer and stores it under AGR_OFE_TAULELL. Every
     * builder and label lookup runs once, so the offer's list getters must all return non-null
     * lists.
     */
    public void cargarTaulellOferta(InfoOfe infoofe)
    {
        if(logger.isDebugEnabled()) logger.debug("Entrando en cargarTaulellOferta " + infoofe);
        HashMap hsAux = new HashMap();

        // The combined description is built only here; neither taulellImprimir nor taulellGuardar
        // recomputes it afterwards.
        hsAux.put("CAM_OFE_TAU_DES_PUE_TRA",    cadenaDesLugarTrabTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_OCU",            cadenaOcupacionTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_UBI_PUE",        cadenaUbiPueTraTaulell(infoofe));
        // Essentials and number of payments take no data from the offer; they always start as the
        // NOINDICADO label.
        hsAux.put("CAM_OFE_TAU_IMPRESCINDIBLES",(String)hsCamposTexto.get("NOINDICADO"));
        hsAux.put("CAM_OFE_TAU_SEXO",           cadenaSexoTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_EDAD",           cadenaEdadTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_NIV_PRO",        cadenaNivProTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_NIV_FOR",        cadenaNivFormativoTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_TIT",            cadenaTitulacionTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_CONO_INFO",      cadenaConoInfoTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_CARN_PROF",      cadenaCarnProfTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_IDIOMA",         cadenaIdiomasTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_EXP_OCU",        cadenaExpOcupTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_PERM_COND",      cadenaPermCondTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_DISP_VIAJ",      cadenaDispViajTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_TIPO_CONTR",     cadenaTipoContTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_DURA_CONTR",     cadenaDuracionContrato(infoofe));
        hsAux.put("CAM_OFE_TAU_SUELDO",         cadenaSuelTaulell(infoofe));
        // A null working schedule shows NOINDICADO. The same expression appears in taulellImprimir
        // and taulellGuardar, so change all three together.
        hsAux.put("CAM_OFE_TAU_HORARIO",        (infoofe.get("CAM_OFE_HOR_TRA")!=null?(String)infoofe.get("CAM_OFE_HOR_TRA"):(String)hsCamposTexto.get("NOINDICADO")));
        hsAux.put("CAM_OFE_TAU_NIV_IDI_CA",     cadenaNivIdiCATaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_NUM_PAGAS",      (String)hsCamposTexto.get("NOINDICADO"));
        hsAux.put("CAM_OFE_TAU_TAREA",          cadenaTareas(infoofe));
        hsAux.put("CAM_OFE_TAU_CER_PRO",        cadenaCPTaulell(infoofe));
        hsAux.put("CAM_OFE_TAU_UNI_COM",        cadenaUCTaulell(infoofe));
        
        // When the origin checks fail, these EURES entries hold "" rather than null;
        // taulellImprimir later sets them to null.
        hsAux.put("CAM_OFE_TAU_DES_PUE_TRA_EUR",cadenaDesPuestDifuEst(infoofe));
        hsAux.put("CAM_OFE_TAU_IDE_EUR",        cadenaIdentificadorEures(infoofe));
        hsAux.put("CAM_OFE_TAU_NOM_PRO_SEL_EUR",cadenaNomProcesSeleccEures(infoofe));

        // Every shown field starts flagged "S", so a later taulellImprimir or taulellGuardar
        // recomputes it from the offer until the flag changes. Description, essentials, payments,
        // tasks and the EURES fields get no flag.
        hsAux.put("CAM_OFE_TAU_OCU_IND_OFE",    "S");
        hsAux.put("CAM_OFE_TAU_UBI_PUE_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_SEXO_IND_OFE",   "S");
        hsAux.put("CAM_OFE_TAU_EDAD_IND_OFE",   "S");
        hsAux.put("CAM_OFE_TAU_NIV_PRO_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_NIV_FOR_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_TIT_IND_OFE",    "S");
        hsAux.put("CAM_OFE_TAU_CONO_INFO_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_CARN_PROF_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_IDIOMA_IND_OFE", "S");
        hsAux.put("CAM_OFE_TAU_EXP_OCU_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_PERM_COND_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_DISP_VIAJ_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_TIPO_CONTR_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_DURA_CONTR_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_NIV_IDI_CA_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_CARN_PROF_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_SUELDO_IND_OFE", "S");
        hsAux.put("CAM_OFE_TAU_HORARIO_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_CER_PRO_IND_OFE","S");
        hsAux.put("CAM_OFE_TAU_UNI_COM_IND_OFE","S");

        // Replaces any map stored earlier under this key, so edits in a previous taulell are
        // discarded.
        infoofe.put("AGR_OFE_TAULELL", hsAux);
        

        if(logger.isDebugEnabled()) { logger.debug("Saliendo de cargarTaulellOferta " + infoofe);}
    }

    /**
     * Copies CAM_OFE_INF_COM to CAM_OFE_TAU_TAREA on the offer itself, not inside the taulell map.
     * A null source stores null, with no NOINDICADO fallback as in cadenaTareas.
     */
    public void cargaValoresPorDefecto(InfoOfe infoofe)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en cargaValoresPorDefecto ");
        }
        infoofe.put("CAM_OFE_TAU_TAREA", (String)infoofe.get("CAM_OFE_INF_COM"));
    }

    /**
     * Prepares the stored taulell for printing by editing the map that getTaulell returns. That
     * map must be non-null, since it is read right away.
     */
    public void taulellImprimir(InfoOfe infoOfe)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en taulellImprimir ");
        }

        HashMap hsTaulell = infoOfe.getTaulell();

        // Occupation and location have no IND_IMP branch; they can only be recomputed, never
        // blanked.
        if(hsTaulell.get("CAM_OFE_TAU_OCU_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_OCU_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_OCU",cadenaOcupacionTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_UBI_PUE_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_UBI_PUE_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_UBI_PUE",cadenaUbiPueTraTaulell(infoOfe));
        }
        // IND_IMP is checked first, so a field marked "S" there is set to null even when IND_OFE
        // is also "S". With neither flag set, the stored text stays as it is.
        if(hsTaulell.get("CAM_OFE_TAU_SEXO_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_SEXO_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_SEXO",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_SEXO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_SEXO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_SEXO",cadenaSexoTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_EDAD_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_EDAD_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_EDAD",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_EDAD_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_EDAD_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_EDAD",cadenaEdadTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_PRO",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_PRO",cadenaNivProTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_FOR",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_FOR",cadenaNivFormativoTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_TIT_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_TIT_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_TIT",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_TIT_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_TIT_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_TIT",cadenaTitulacionTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CONO_INFO",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CONO_INFO",cadenaConoInfoTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CARN_PROF",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CARN_PROF",cadenaCarnProfTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_IDIOMA_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_IDIOMA_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_IDIOMA",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_IDIOMA_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_IDIOMA_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_IDIOMA",cadenaIdiomasTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_EXP_OCU",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_EXP_OCU",cadenaExpOcupTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_PERM_COND_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_PERM_COND_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_PERM_COND",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_PERM_COND_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_PERM_COND_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_PERM_COND",cadenaPermCondTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_DISP_VIAJ",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_DISP_VIAJ",cadenaDispViajTaulell(infoOfe));
        }
        // Contract type, duration, salary and schedule have no IND_IMP branch, so they are only
        // recomputed when IND_OFE is "S", never blanked.
        if(hsTaulell.get("CAM_OFE_TAU_TIPO_CONTR_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_TIPO_CONTR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_TIPO_CONTR",cadenaTipoContTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_DURA_CONTR_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_DURA_CONTR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_DURA_CONTR",cadenaDuracionContrato(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_SUELDO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_SUELDO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_SUELDO",cadenaSuelTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_HORARIO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_HORARIO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_HORARIO",(infoOfe.get("CAM_OFE_HOR_TRA")!=null?(String)infoOfe.get("CAM_OFE_HOR_TRA"):(String)hsCamposTexto.get("NOINDICADO")));
        }
        // The shift field is never computed in this class; it can only be set to null here.
        if(hsTaulell.get("CAM_OFE_TAU_TURNO_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_TURNO_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_TURNO",null);
        }
        if(hsTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_IDI_CA",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_NIV_IDI_CA",cadenaNivIdiCATaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_CER_PRO_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CER_PRO_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CER_PRO",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_CER_PRO_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_CER_PRO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_CER_PRO",cadenaCPTaulell(infoOfe));
        }
        if(hsTaulell.get("CAM_OFE_TAU_UNI_COM_IND_IMP") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_UNI_COM_IND_IMP")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_UNI_COM",null);
        }
        else if(hsTaulell.get("CAM_OFE_TAU_UNI_COM_IND_OFE") !=null && ((String)hsTaulell.get("CAM_OFE_TAU_UNI_COM_IND_OFE")).equalsIgnoreCase("S"))
        {
            hsTaulell.put("CAM_OFE_TAU_UNI_COM",cadenaUCTaulell(infoOfe));
        }

        // The post dissemination text is dropped for any offer that fails
        // isOfertaEURESOrigenEspanya.
        if(!infoOfe.isOfertaEURESOrigenEspanya())
        {
            hsTaulell.put("CAM_OFE_TAU_DES_PUE_TRA_EUR",null);
        }

        // The identifier and selection process name are kept when either origin check is true, and
        // set to null only when both are false.
        if(!infoOfe.isOfertaEURESOrigenForaEspanya() && !infoOfe.isOfertaEURESOrigenEspanya())
        {
            hsTaulell.put("CAM_OFE_TAU_NOM_PRO_SEL_EUR",null);
            hsTaulell.put("CAM_OFE_TAU_IDE_EUR",null);
        }
        // Stores the same map object back under AGR_OFE_TAULELL after the in-place changes above.
        infoOfe.put("AGR_OFE_TAULELL", hsTaulell);
    }

    /**
     * Recomputes, in hmPantallaTaulell itself, each field whose IND_OFE flag is "S" (any case),
     * using the current offer data. IND_IMP flags, the description and the EURES fields are
     * ignored. Nothing is written to infoOfe, so the caller must store the map.
     */
    public void taulellGuardar(HashMap hmPantallaTaulell, InfoOfe infoOfe)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en taulellGuardar " + hmPantallaTaulell);
        }
        if(logger.isDebugEnabled())
        {
            logger.debug("Entrando en taulellGuardar infoOfe " + infoOfe);
        }

        // As in taulellImprimir, a field with no IND_OFE flag, or a flag other than "S", keeps the
        // text already in the screen map.
        if(hmPantallaTaulell.get("CAM_OFE_TAU_OCU_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_OCU_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_OCU",cadenaOcupacionTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_UBI_PUE_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_UBI_PUE_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_UBI_PUE",cadenaUbiPueTraTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_SEXO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_SEXO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_SEXO",cadenaSexoTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_EDAD_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_EDAD_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_EDAD",cadenaEdadTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_NIV_PRO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_NIV_PRO",cadenaNivProTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_NIV_FOR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_NIV_FOR",cadenaNivFormativoTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_TIT_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_TIT_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_TIT",cadenaTitulacionTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_CONO_INFO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_CONO_INFO",cadenaConoInfoTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_CARN_PROF_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_CARN_PROF",cadenaCarnProfTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_IDIOMA_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_IDIOMA_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_IDIOMA",cadenaIdiomasTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_EXP_OCU_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_EXP_OCU",cadenaExpOcupTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_PERM_COND_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_PERM_COND_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_PERM_COND",cadenaPermCondTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_DISP_VIAJ_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_DISP_VIAJ",cadenaDispViajTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_TIPO_CONTR_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_TIPO_CONTR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_TIPO_CONTR",cadenaTipoContTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_DURA_CONTR_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_DURA_CONTR_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_DURA_CONTR",cadenaDuracionContrato(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_SUELDO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_SUELDO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_SUELDO",cadenaSuelTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_HORARIO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_HORARIO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_HORARIO",(infoOfe.get("CAM_OFE_HOR_TRA")!=null?(String)infoOfe.get("CAM_OFE_HOR_TRA"):(String)hsCamposTexto.get("NOINDICADO")));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_NIV_IDI_CA_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_NIV_IDI_CA",cadenaNivIdiCATaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_CER_PRO_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_CER_PRO_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_CER_PRO",cadenaCPTaulell(infoOfe));
        }
        if(hmPantallaTaulell.get("CAM_OFE_TAU_UNI_COM_IND_OFE") !=null && ((String)hmPantallaTaulell.get("CAM_OFE_TAU_UNI_COM_IND_OFE")).equalsIgnoreCase("S"))
        {
            hmPantallaTaulell.put("CAM_OFE_TAU_UNI_COM",cadenaUCTaulell(infoOfe));
        }
        if(logger.isDebugEnabled())
        {
            logger.debug("Saliendo de taulellGuardar con " + hmPantallaTaulell);
        }
    }
}
