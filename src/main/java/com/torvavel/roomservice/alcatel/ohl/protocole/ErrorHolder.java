package com.torvavel.roomservice.alcatel.ohl.protocole;

public abstract class ErrorHolder implements ProtocoleListener {
	
	private Throwable error;
	
	/**
     * Notification de l'occurrence d'une erreur.
     * @param t Erreur.
     */
    public void onError(Throwable t){
    	// Each call overwrites the previous error, so only the latest is kept.
    	error = t;
    }
    
    /**
     * Retourne la dernière erreur ayant eu lieu.
     * @return la dernière erreur
     */
    public Throwable getError(){
    	// Null until an error has been notified.
    	return error;
    }
	
}
