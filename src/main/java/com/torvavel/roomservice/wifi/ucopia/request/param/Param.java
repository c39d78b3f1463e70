package com.torvavel.roomservice.wifi.ucopia.request.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
		// Renders name=value with both parts URL-encoded as UTF-8. A null value appears as the text
		// "null".
		sb.append(encode(String.valueOf(name))).append("=").append(encode(String.valueOf(value)));
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
