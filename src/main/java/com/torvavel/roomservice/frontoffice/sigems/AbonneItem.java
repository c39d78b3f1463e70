/*
 * Pairs a subscriber with a display label. toString returns only the label, so anything that
 * renders the item by its string form shows the label while keeping the subscriber attached.
 */
package com.torvavel.roomservice.frontoffice.sigems;

class AbonneItem {
	private AbonneSigems abonne;
	private String libelle;
	
	public AbonneItem() {
		
	}
	
	public AbonneItem(AbonneSigems abo, String libelle) {
		this.abonne = abo;
		this.libelle = libelle;
	}
	
	@Override
	public String toString() {
		return this.libelle;
	}
	
	public AbonneSigems abonne() {
		return abonne;
	}
	
	public void abonne(AbonneSigems abo) {
		this.abonne = abo;
	}
	
	public String libelle() {
		return libelle;
	}
	
	public void libelle(String libelle) {
		this.libelle = libelle;
	}
}
