package com.torvavel.roomservice.wifi.ucopia.Raised.Raised;

public class Param {

	private String name = null;
	
	private String value = null;
	
	/**
	 * Constructor
	 */
	private Param() {}
	
	/**
	 * Constructor
	 * 
	 * @param nom
	 * @param valeur
	 */
	public Param(String nom, String valeur) {
		this.name = nom;
		this.value = valeur;
	}
		
	/**
	 * Constructor.
	 * 
	 * @param nom
	 */
	public Param(String nom) {
		// Leaves value null until setValue is called.
		this.name = nom;		
	}

	/**
	 * @return the nom
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param nom the nom to set
	 */
	public void setName(String nom) {
		this.name = nom;
	}
	/**
	 * @return the valeur
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param valeur the valeur to set
	 */
	public void setValue(String valeur) {
		this.value = valeur;
	}
	
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		// Renders name=value exactly as stored, with no encoding. A null value appears as the text
		// "null".
		sb.append(name).append("=").append(value);
		return sb.toString();
	}
}
