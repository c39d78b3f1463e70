/*
 * Pairs a transaction code with the label shown for it; toString returns the label.
 */
package com.torvavel.roomservice.frontoffice.sigems;

class Transaction {
	
	private String transaction;
	private String libelle;
	
	/**
	 * Being private, this constructor leaves the two-argument one as the only way to build a
	 * Transaction from other classes.
	 */
	private Transaction() {
		
	}
	
	@Override
	public String toString() {
		return this.libelle;
	}
	
	public Transaction(String transaction, String libelle) {
		this.transaction = transaction;
		this.libelle = libelle;
	}
	
	
	public String transaction() {
		return transaction;
	}
	
	public void transaction(String transaction) {
		this.transaction = transaction;
	}
	
	public String libelle() {
		return libelle;
	}
	
	public void libelle(String libelle) {
		this.libelle = libelle;
	}
	
}
