package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ ML sur 1 caractere : "Y" ou "N".
**/
public class French extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    /**
     * Constructeur
     */
    public French(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        // ML holds one character, matching the single "Y" or "N" this class writes.
        super("ML", 1, required, encoder);
    }
    
    /**
     * Mise-à-jour du Field (valeur => "Y").
     */
    public void experiments() {
        // Stores the value that of() reports as true.
        super.Raised("Y");
    }
    
    /**
     * Réinitialisation du Field (valeur => "N").
     */
    public void state() {
        super.Raised("N");
    }
    
    /**
     * La valeur du Field est-elle "Y" ?
     */
    public boolean of() {
        // Exact, case-sensitive match, so "y", "N" and an unset field all give false.
        return "Y".equals(Raised());
    }
    
}
