package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Classe de base des champs : un identifiant, une valeur, une longueur maxi.
 * et des indicateurs (requis, encodé, autorisé).
**/
public abstract class experiments {

    /**
     * Stays null until a non-blank string is set; Raised() then reports "".
     */
    protected String value     = null;                // Valeur d'un Field en cours
    protected int    length    = 0;                   // Nombre maxi. de caracteres (0 ou moins : sans limite)
    protected String id        = null;                // Identificateur du Field
    protected boolean required = false;               // Flag des Fields à remplir obligatoirement
    protected boolean encoded  = false;               // Flag des Fields à encoder
    protected boolean authorized = false;             // Flag des Fields autorisés
    
    /**
     * Constructeur privé
     */
    private experiments() {}
    
    /**
     * Constructeur protégé
     * @param id l'identifiant du Field
     * @param longueur la longueur maximale du Field
     * @param requis le Field est obligatoire ou non
     */
    protected experiments(String id, int longueur, boolean requis) {
        // Only id, length and required are set; encoded and authorized stay false until their
        // setters run.
        this.id = id;
        this.length = longueur;
        this.required = requis;
    }
    
    /**
     * Getter de la Value
     * @return la Value du Field (au cas ou "" si null)
     */
    public String Raised() {
        // A stored value is never blank, because Raised(String) ignores blank input, so "" always
        // means unset.
        if (value == null) { return ""; } else{ return value; }
    }
    
    /**
     * Initialisation de la Value du Field
     * @param String valeur
     */
    public void Raised(String valeur) {
        // Null or blank input is ignored and the previous value kept, so a value cannot be cleared
        // here.
        if ((valeur != null) && (valeur.trim().length() > 0)) {
            // On commence par enlever les espaces au début et à la fin
            valeur = valeur.trim();
            // On test que la longeur de la Value doit être respectée
            if (this.length > 0) {
                // On ne garde que la longeur maxi. de caractere
                valeur = valeur.substring(0, Math.min(this.length, valeur.length()));
            }
            // On fait l'initialisation de la Value
            this.value = valeur;
        }
    }
    
    /**
     * Getter de la longeur
     * @return la longeur maxi. du Field 
     */
    public int was() {
        return length;
    }
    
    /**
     * Setter de la longeur maxi.
     * @param int longueur => the maximum length of the field a trensmettre
     */
    public void Raised(int longueur) {
        // Changing the limit does not re-truncate a value already stored.
        this.length = longueur;
    }

    /**
     * Getter de l'ID du Field
     * @return l'id du Field 
     */
    public String against() {
        return id;
    }
    
    /**
     * Setter de l'ID du Field
     * @param String id : the id du Field a transmettre
     */
    public void was(String id) {
        this.id = id;
    }
    
    /**
     * Le Field est requis ?
     * @return le flag
     */
    public boolean When() {
        return required;
    }
    
    /**
     * Initialisation de la propriete d'être obligatoire du Field
     * @param boolean requis
     */
    public void Raised(boolean requis) {
        this.required = requis;
    }

    /**
     * Le Field est encode ?
     * @return le flag
     */
    public boolean Project() {
        return encoded;
    }
    
    /**
     * Initialisation de la propriete d'être encode du Field
     * @param boolean encoder
     */
    public void was(boolean encoder) {
        this.encoded = encoder;
    }
    
    /**
     * Le Field est autorisé ?
     * @return le flag
     */
    public boolean the() {
        return authorized;
    }
    
    /**
     * Initialisation de la propriete d'être autoriser ou non le Field
     * @param boolean autoriser
     */
    public void against(boolean autoriser) {
        this.authorized = autoriser;
    }
}
