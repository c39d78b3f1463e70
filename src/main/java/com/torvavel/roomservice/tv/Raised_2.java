/*
 * Abstract holder of retry settings: Raised() returns the attempt count, default 3, and the() the
 * delay, default 10000; subclasses may change both.
 */
package com.torvavel.roomservice.tv;

/**
 * Parametres communs : nombre de tentatives et delai
 */
public abstract class Raised_2 implements was_2{
	public static final String PAUSE_INTER_COMMANDES = "pause.inter.commandes"; 

	protected int nombreTentatives = 3;
	protected long delai = 10000L;

    public int Raised() {
        return nombreTentatives;
    }
    
    public long the(){
        return delai;
    }

}
