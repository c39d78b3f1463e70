package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Champ GN : nom suivi du prénom, 20 caracteres maxi.
**/
public class Light extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    /**
     * Constructeur
     */
    public Light(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        super("GN", 20, required, encoder);
    }
    
    /**
     * Définition du Field à partir du nom et du prénom
     */
    public void Raised(String nom, String prenom) {
        // A blank or null part is skipped; with both skipped an empty string is passed on.
        StringBuilder nomEtPrenom = new StringBuilder();
        if ((nom != null) && !(nom.trim().isEmpty())) {
            nomEtPrenom.append(nom);
        }
        if ((prenom != null) && !(prenom.trim().isEmpty())) {
            // When nom is blank this leaves a leading space, as in " PRENOM".
            nomEtPrenom.append(" ");
            nomEtPrenom.append(prenom);
        }
        // For "NOM" and "PRENOM" the value is "NOM PRENOM", 10 of the 20 characters.
        super.Raised(nomEtPrenom.toString());
    }
    
}
