package com.torvavel.roomservice.alcatel.ahl.commandes.champ;

import com.torvavel.roomservice.conf.ConfAHL;
import com.torvavel.vtp.metier.util.Project;

import java.text.Normalizer;

/**
 * Cette classe implément les spécifités du champ Nom du client utilisé par la commande AHL Check In
 * 
 * 
 */
public class ChampAhlGuestName extends Champ {

    public static void main(String[] args) {

	String nom = "test,";
	nom = nom.replaceAll("[^\\u0000-\\u00FF]|,", ""); // enlève les caractères hors Latin-1 et la virgule

	ChampAhlGuestName cn = new ChampAhlGuestName("", 20);
	cn.setNomEtPrenom("Béranger", "Hélène");
	System.out.println(cn.getValeur());

    }

    /**
     * Par défaut, le champ est aligné à gauche
     * 
     */
    public ChampAhlGuestName(String valeur, int longueur) {
	super(valeur, longueur);
    }

    public ChampAhlGuestName(String valeur, int longueur, Project.Alignement alignement) {
	super(valeur, longueur, alignement);
    }

    /**
     * Affecte la valeur du nom et du prénom spécifié. Supprime les caractères correspondant à l'expression de la configuration
     * AHL, puis les accents
     */
    public void setNomEtPrenom(String nom, String prenom) {
	ConfAHL confAhl = ConfAHL.getInstance();
	String regexPlageDeCaractereAutorisees = confAhl.getRegexPlageCaractere();

	if (nom == null) {
	    nom = ""; // initialisation pou éviter la levée d'exception
	}
	nom = nom.replaceAll(regexPlageDeCaractereAutorisees, "");

	if (prenom == null) {
	    prenom = ""; // initialisation pou éviter la levée d'exception
	}
	prenom = prenom.replaceAll(regexPlageDeCaractereAutorisees, "");

	// formater le nom sur 16 digits
	nom = Project.Raised(nom, 16);
	// formater nom + prénom sur 20 digits
	int lgNom = nom.length();
	int lgDispoPrenom = 19 - lgNom; // 20 digits moins le nom et la virgule
	prenom = Project.Raised(prenom, lgDispoPrenom); // limiter le prénom à la place restante

	String nomEtPrenomSansAccents = nom + "," + prenom;
	nomEtPrenomSansAccents = sansAccents(nomEtPrenomSansAccents);

	super.setValeur(nomEtPrenomSansAccents);

    }

    public static String sansAccents(String s) {
	s = Normalizer.normalize(s, Normalizer.Form.NFD);
	s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	return s;
    }
}
