package com.torvavel.roomservice.journal;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.MessageBundle;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.sql.Timestamp;

/**
 * Classe permettant de journaliser
 */
public class JournalLog {

	public JournalLog() { }

	/**
	 * Records an information entry with error type 4 and erreur 0. The time is taken at the moment
	 * of the call.
	 */
	public static void log(String information, String messageid) {
		// On r\u00E9cup\u00E8re le service journal
		IJournalService serviceJournal = (IJournalService) SpringContextHolder.getBean("journalService");

		// on instancie un journal
		Journal debut = new Journal();

		debut.setApplication("3");
		debut.setDateheure(new Timestamp((new java.util.Date()).getTime()));
		debut.setErreur(0);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		debut.setErrtype(4);

		serviceJournal.saveJournal(debut);
	}

	/**
	 * Same as the four-argument form with filter 0.
	 */
	public static Journal log(String information, String messageid, int typeEvenement) {
		return log(information, messageid, typeEvenement, 0);
	}

	/**
	 * Permet d'ajouter un log
	 * @param information
	 * @param messageid
	 * @param typeEvenement
	 * @param filtre
	 * @return le journal ajout\u00E9
	 */
	public static Journal log(String information, String messageid, int typeEvenement, int filtre) {
		// On r\u00E9cup\u00E8re le service journal
		IJournalService serviceJournal = (IJournalService) SpringContextHolder.getBean("journalService");

		// on instancie un journal
		Journal debut = new Journal();

		debut.setApplication("3");
		debut.setDateheure(new Timestamp((new java.util.Date()).getTime()));
		// The filter is stored in the erreur field. The two-argument log always stores 0 there.
		debut.setErreur(filtre);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		debut.setErrtype(typeEvenement);

		serviceJournal.saveJournal(debut);

		// This is the same instance that was handed to saveJournal.
		return debut;
	}

	/**
	 * Permet de journaliser une exception
	 * @param information
	 * @param messageid
	 * @param t
	 */
	public static void logException(String information, String messageid, Throwable t) {
		// On r\u00E9cup\u00E8re le service journal
		IJournalService serviceJournal = (IJournalService) SpringContextHolder.getBean("journalService");

		// on instancie un journal
		Journal debut = new Journal();

		debut.setApplication("3");
		debut.setDateheure(new Timestamp((new java.util.Date()).getTime()));
		debut.setErreur(0);
		debut.setExceptionObject(t);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		// Uses the same error type 5 as logError, but also attaches the throwable.
		debut.setErrtype(5);

		serviceJournal.saveJournal(debut);
	}

	public static void logError(String information, String messageid) {
		// On r\u00E9cup\u00E8re le service journal
		IJournalService serviceJournal = (IJournalService) SpringContextHolder.getBean("journalService");

		// on instancie un journal
		Journal debut = new Journal();

		debut.setApplication("3");
		debut.setDateheure(new Timestamp((new java.util.Date()).getTime()));
		debut.setErreur(0);
		debut.setInformation(information);
		debut.setMessageid(messageid);
		debut.setErrtype(5);

		serviceJournal.saveJournal(debut);
	}

	/**
	 * M\u00E9thode logException qui permet de sauvegarder une exception
	 * La classe g\u00E8re l'extraction du message
	 * @param messageid : la cl\u00E9 message
	 * @param t : l'erreur
	 */
	public static void logException(String messageid, Throwable t) {
		// The literal "null" replaces a missing message only for exceptions that are not
		// TorvavelException.
		String msg = t.getMessage();
		if (msg == null) {
			msg = "null";
		}
		if (t instanceof TorvavelException) {
			// For TorvavelException the message is read again, so it may still be null here. A
			// failed lookup is ignored and keeps the raw message. Parameters are substituted only
			// when present.
			msg = t.getMessage();
			Object[] paras = ((TorvavelException) t).getParam();
			try {
				msg = MessageBundle.getInstance().getMessage(msg);
			} catch (Exception e) {}
			if (paras != null) {
				msg = Messages.format(msg, paras);
			}
		}

		// Goes through record, so the entry gets error type 2, not the 5 used by the
		// three-argument logException.
		record(msg, messageid, 0, t);
	}

	/**
	 * Sauvegarde d'un message avec l'erreur s'il y a lieu
	 * @param information : le message
	 * @param messageid : la cl\u00E9 de r\u00E9f\u00E9rence pour r\u00E9cup\u00E9rer la traduction
	 * @param t : l'erreur
	 */
	public static void logFailure(String information, String messageid, Throwable t) {
		// Takes the same path as logException(String, Throwable), but the message is used exactly
		// as given.
		record(information, messageid, 0, t);
	}

	/**
	 * Transfert d'un \u00E9l\u00E9ment au serveur de journalisation
	 * @param information
	 * @param messageid
	 * @param filtre
	 * @param t
	 */
	public static void record(String information, String messageid, int filtre, Throwable t) {
		// On r\u00E9cup\u00E8re le service journal
		IJournalService serviceJournal = (IJournalService) SpringContextHolder.getBean("journalService");

		// on instancie un journal
		Journal j = new Journal();

		// Every entry from this class carries application "3". Only record uses error type 2.
		j.setApplication("3");
		j.setDateheure(new Timestamp((new java.util.Date()).getTime()));
		j.setErreur(filtre);
		j.setInformation(information);
		j.setMessageid(messageid);
		j.setErrtype(2);
		j.setExceptionObject(t);

		serviceJournal.saveJournal(j);
	}

}
