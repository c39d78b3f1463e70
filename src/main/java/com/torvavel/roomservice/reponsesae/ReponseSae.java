package com.torvavel.roomservice.reponsesae;

/**
 * Result of one command exchange. The setters record the frames, and isAccepted interprets the
 * reply.
 */
public interface ReponseSae {
	public boolean isAccepted();
	public String getDescription();
	public String getTrameReponse();
	public void setTrameReponse(String reponse);
	public String getTrameEnvoyee();
	public void setTrameEnvoyee(String trameEnvoyee);
	public String getDetails();
	public String getCode();
	public Exception getException();
	public void setException(Exception exception);
	public void setCode(String code);
}
