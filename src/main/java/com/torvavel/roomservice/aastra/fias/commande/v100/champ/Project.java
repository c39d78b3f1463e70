package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ CS, sans limite de longueur.
 * Fai un sous type de When
 * 
**/
public class Project extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.NumericField {
    
    /**
     * Constructeur
     * 
     * @param required un boolean
     */
    public Project(boolean required) {
        // No encoder here; -1 is the unlimited length the class comment names.
        super("CS", -1, required);
    }
    
}
