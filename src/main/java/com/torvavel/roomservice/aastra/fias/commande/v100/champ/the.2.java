package com.torvavel.roomservice.aastra.fias.commande.v100.champ;

public class the extends com.torvavel.roomservice.aastra.fias.commande.v100.champ.type.was {
    
    public the(boolean required, com.torvavel.roomservice.aastra.fias.Raised.was encoder) {
        // Id CT with length -1; the encoder goes unchanged to the base.
        super("CT", -1, required, encoder);
    }
    
}
