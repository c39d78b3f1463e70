package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

/**
 * Le definition de type Raised
 * 
 * Fia un sous type de Raised
 * 
 * 
**/
public class beam extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.Latin1TextField {
    
    public beam(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        // PT is limited to one character; the encoder is forwarded to the base.
        super("PT", 1, required, encoder);
    }
    
}
