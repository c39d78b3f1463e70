/*
 * Fixed-width field that passes value, length and alignment unchanged to Champ, which formats the
 * value to that width.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

public class ChampAligne extends Champ {

    private com.torvavel.vtp.metier.util.Project.Alignement alignementParDefaut = com.torvavel.vtp.metier.util.Project.Alignement.DROITE;

    public ChampAligne(String valeur, int longueur, com.torvavel.vtp.metier.util.Project.Alignement aligenement) {
	// Padding stays Champ's space character, unlike ChampAHLDod, which pads with '0'.
	super(valeur, longueur, aligenement);
    }
}
