package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class the_2 extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.PrintableTextField {
    
    public the_2(boolean required, com.torvavel.roomservice.aastra.fias.config.FiasSettings encoder) {
        // Id CT with length -1; the encoder goes unchanged to the base.
        super("CT", -1, required, encoder);
    }
    
}
