/*
 * Fallback response that never reports acceptance, returns no sent frame and discards any frames
 * passed to its setters.
 */
package com.torvavel.roomservice.reponsesae;

public class ReponseSaeDefaut extends ReponseBase implements ReponseSae {

    @Override
    public boolean isAccepted() {
        return false;
    }

    @Override
    public String getTrameEnvoyee() {
        return null;
    }

    @Override
    public void setTrameEnvoyee(String trameEnvoyee) {
    }

    @Override
    public void setTrameReponse(String trameReponse) {
    }

}
