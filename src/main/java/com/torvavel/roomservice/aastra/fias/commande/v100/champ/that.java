package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ GL : code langue, converti à partir d'un code langue VTP.
 */
public class that extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {
    
    public that(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("GL", 4, required, encoder);
    }
    
    /**
     * Définition du Field à partir d'un code langue VTP
     * @param String lgVtp
     */
    public void against(String lgVtp) {
        // lgVtp is converted first; the FIAS code, not lgVtp, is what gets stored in this
        // four-character field.
        String lgFias = com.torvavel.roomservice.aastra.fias.config.FiasConfig.getInstance().toFiasLanguage(lgVtp);
        super.Raised(lgFias);
    }
    
}
