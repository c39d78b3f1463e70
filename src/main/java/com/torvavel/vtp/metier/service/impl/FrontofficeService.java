/*
 * Runs the front-office guest actions: check-in, credit, room move and billing. The three write
 * actions pass their work to transaction, where a Refus thrown inside Db.call is turned back into
 * its TorvavelException. They share four steps: lier binds rooms, chambreDe finds the guest's
 * room, caisse writes cash entries and commande queues switch commands. The in-memory room and
 * guest objects change only after the transaction has returned. Billing is an HTTP GET to the
 * billing web application, and the first line of its reply must be "OK".
 */
package com.torvavel.vtp.metier.service.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.impl.AutocommandeService;
import com.torvavel.vtp.metier.room.service.impl.ChambreService;
import com.torvavel.vtp.metier.room.service.impl.SdaService;
import com.torvavel.vtp.metier.service.IFrontofficeService;

/**
 * Front-office actions. Each runs in one transaction: the guest, the room, the DDI, the cash entry and the queued
 * switch commands (Autocommande, sent later by the supervisor) are saved together or not at all.
 */
public class FrontofficeService implements IFrontofficeService {
	/**
	 * Source of guest codes: nextInt(10000) gives 0 to 9999 inclusive, so a code can have fewer
	 * than four digits.
	 */
	private static final SecureRandom CODES = new SecureRandom();
	/**
	 * Used as both label fields of each cash entry this class writes.
	 */
	private static final String LIBELLE_CAISSE = "Front office";

	/** Carries a business refusal out of the transaction, which it rolls back. */
	private static class Refus extends RuntimeException {
		/**
		 * The checked exception the caller finally receives, built from the same key and
		 * parameters.
		 */
		private final TorvavelException raison;

		Refus(String cle, Object... params) {
			// The key also becomes the runtime message, so the unchecked wrapper carries the
			// reason too.
			super(cle);
			raison = new TorvavelException(cle, params);
		}
	}

	/**
	 * A Refus raised inside the work is unwrapped once Db.call has thrown it, so the caller gets a
	 * checked business error. Other runtime exceptions pass through unchanged.
	 */
	private static <T> T transaction(Function<Session, T> travail) throws TorvavelException {
		try {
			return Db.call(travail);
		} catch (Refus r) {
			throw r.raison;
		}
	}

	public List<Frontoffice> getFrontoffice() {
		return Db.call(s -> s.createQuery("select distinct f from Frontoffice f order by f.compteur", Frontoffice.class).list());
	}

	public Frontoffice getFrontofficeParId(int id) {
		// uniqueResult returns null when no front office has this id.
		return Db.call(s -> s.createQuery("from Frontoffice where compteur = :id", Frontoffice.class)
				.setParameter("id", id).uniqueResult());
	}

	public void setFrontofficeArriverAbonne(Chambre chambre, AbonnesRoom abonne, double credit, boolean avecSda,
			boolean avecCode) throws TorvavelException {
		transaction(s -> {
			if (avecCode) {
				// The code is drawn before the save, so it is stored with the guest and is the one
				// later handed to the DDI and to the commands.
				abonne.setCode(CODES.nextInt(10000));
			}
			// The credit replaces any deposit already set on the guest object.
			abonne.setAcompte(credit);
			s.save(abonne);
			// Binding comes after the save, so the guest is persistent when bound. An occupied
			// room throws Refus and ends the whole transaction.
			lier(s, chambre, abonne);
			Sda sda = null;
			if (avecSda) {
				// the room's own DDI first, else a free one of the same source
				sda = s.createQuery("from Sda where sourceacq = :src and virtuel = 0 and (idchambre = :ch or idchambre is null)"
						+ " order by case when idchambre is null then 1 else 0 end, compteur", Sda.class)
						.setParameter("src", source(chambre)).setParameter("ch", chambre.getCompteur())
						.setMaxResults(1).uniqueResult();
				// When no DDI matches, sda stays null, so the SDA and COD commands are skipped and
				// the check-in still goes ahead.
				if (sda != null) {
					// A guest without a code passes 0.
					sda.activer(chambre, abonne.getCode() == null ? 0 : abonne.getCode());
				}
			}
			// A credit of zero or less writes no cash entry and no PRC command.
			if (credit > 0) {
				caisse(s, chambre, credit);
			}
			Parsae parsae = AutocommandeService.parsae(s, chambre);
			// Commands are saved in this order: CRP, OPP, then SDA and COD when a DDI was found,
			// then PRC.
			commande(s, "CRP", chambre, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
			commande(s, "OPP", chambre, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
			if (sda != null) {
				commande(s, "SDA", chambre, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
				// COD is queued only when a DDI exists, even if avecCode gave the guest a code.
				if (avecCode) {
					commande(s, "COD", chambre, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
				}
			}
			if (credit > 0) {
				commande(s, "PRC", chambre, abonne, parsae, sda, credit, Autocommande.ACTION_ARRIVER);
			}
			// The value is ignored; transaction takes a Function, so something must be returned.
			return null;
		});
		// Set only after transaction returns without error, so a refused check-in leaves the
		// caller's room object as it was.
		chambre.setAbonnes(abonne);
	}

	public Chambre setFrontofficeCrediterAbonne(AbonnesRoom abonne, String montant, Etablissement etablissement)
			throws TorvavelException {
		double valeur;
		try {
			// Parses with a dot as decimal separator: " 25.5 " gives 25.5, while "25,5" fails.
			// Negative amounts are accepted.
			valeur = Double.parseDouble(montant.trim());
		} catch (RuntimeException e) {
			// Any parse failure, including a null amount (a NullPointerException), becomes a
			// business error before any database work.
			throw new TorvavelException("Le montant {0} est invalide", montant);
		}
		Chambre chambre = transaction(s -> {
			// Refused when the guest has no room, before anything is updated.
			Chambre c = chambreDe(s, abonne);
			// The deposit is incremented in the database rather than written from the guest
			// object, so a deposit changed elsewhere is kept.
			s.createQuery("update AbonnesRoom set acompte = acompte + :v where compteur = :id")
					.setParameter("v", valeur).setParameter("id", abonne.getCompteur()).executeUpdate();
			caisse(s, c, valeur);
			// Action 0 here, unlike ACTION_ARRIVER at check-in. When the room has a DDI, that DDI
			// supplies the command's code.
			commande(s, "PRC", c, abonne, AutocommandeService.parsae(s, c), SdaService.sdaDeChambre(s, c.getCompteur()),
					valeur, 0);
			return c;
		});
		// Mirrors the database increment on the caller's object: a deposit of 20 plus 5 gives 25.
		abonne.setAcompte(abonne.getAcompte() + valeur);
		chambre.setAbonnes(abonne);
		return chambre;
	}

	public Chambre setFrontofficeDeplacerAbonne(AbonnesRoom abonne, String numChambre, Etablissement etablissement)
			throws TorvavelException {
		Chambre nouvelle = transaction(s -> {
			Chambre ancienne = chambreDe(s, abonne);
			// Room labels match without regard to case, so "12b" finds "12B", and only within this
			// establishment. If labels repeat, the lowest compteur wins.
			Chambre c = s.createQuery("from Chambre where upper(chambre) = upper(:num) and etablissement.compteur = :etab"
					+ " order by compteur", Chambre.class)
					.setParameter("num", numChambre).setParameter("etab", etablissement.getCompteur())
					.setMaxResults(1).uniqueResult();
			if (c == null) {
				throw new Refus("La chambre {0} n'existe pas ou ne fait pas partie de l'établissement {1}", numChambre,
						etablissement.getEtablissement());
			}
			// Moving a guest to the room they already hold changes nothing and queues no command.
			if (c.getCompteur().equals(ancienne.getCompteur())) {
				return c;
			}
			// The old room is freed before the new one is bound.
			s.createQuery("update Chambre set abonnes = null where compteur = :id")
					.setParameter("id", ancienne.getCompteur()).executeUpdate();
			lier(s, c, abonne);
			// the guest keeps the DDI
			s.createQuery("update Sda set idchambre = :ch, chambre = :lib, poste = :poste where idchambre = :anc")
					.setParameter("ch", c.getCompteur()).setParameter("lib", c.getChambre())
					.setParameter("poste", c.getPoste()).setParameter("anc", ancienne.getCompteur()).executeUpdate();
			// Read after the DDI move, so it finds the carried-over DDI, or null if there is none.
			Sda sda = SdaService.sdaDeChambre(s, c.getCompteur());
			Parsae parsaeAncienne = AutocommandeService.parsae(s, ancienne);
			// SUP and CLP for the old room get no DDI and action 0. The new room then gets CRP,
			// OPP and, when it has a DDI, SDA, the same commands as at check-in.
			commande(s, "SUP", ancienne, abonne, parsaeAncienne, null, 0, 0);
			commande(s, "CLP", ancienne, abonne, parsaeAncienne, null, 0, 0);
			Parsae parsae = AutocommandeService.parsae(s, c);
			commande(s, "CRP", c, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
			commande(s, "OPP", c, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
			if (sda != null) {
				commande(s, "SDA", c, abonne, parsae, sda, 0, Autocommande.ACTION_ARRIVER);
			}
			return c;
		});
		nouvelle.setAbonnes(abonne);
		return nouvelle;
	}

	/** The same call as AppRoomService.facturer, to the address given. */
	public void setFrontofficeFacturerAbonne(Chambre chambre, Etablissement etablissement, Frontoffice frontoffice,
			String ipTomcat, int portTomcat) throws TorvavelException, IOException {
		// The room's compteur is sent as the id, and the type is always facture.
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + ipTomcat + ":" + portTomcat
				+ "/VisualTaxeWeb/facturation?id=" + chambre.getCompteur() + "&type=facture").openConnection();
		String reponse;
		try {
			con.connect();
			try (BufferedReader bf = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				// Only the first line of the body counts. An empty body gives null, which fails
				// the check below.
				reponse = bf.readLine();
			}
		} finally {
			// The connection is closed even when connecting or reading throws; that IOException
			// then reaches the caller.
			con.disconnect();
		}
		// The comparison is exact and case-sensitive.
		if (!"OK".equals(reponse)) {
			throw new TorvavelException("ERREUR_FRONT_OFFICE_FACTURATION", frontoffice.getLibelle());
		}
	}

	/** Binds the guest to the room, refused when the room has a guest. */
	private static void lier(Session s, Chambre chambre, AbonnesRoom abonne) {
		// When ChambreService.lier returns false, Refus aborts the enclosing transaction.
		if (!ChambreService.lier(s, chambre, abonne)) {
			throw new Refus("ERREUR_CHAMBRE_OCCUPEE_DETAILS", chambre.getChambre());
		}
	}

	private static Chambre chambreDe(Session s, AbonnesRoom abonne) {
		// null means the guest is bound to no room.
		Chambre c = ChambreService.chambreDeAbonne(s, abonne.getCompteur());
		if (c == null) {
			throw new Refus("Abonné {0} {1} sans chambre", abonne.getNom(), abonne.getPrenom());
		}
		return c;
	}

	private static Integer source(Chambre chambre) {
		// A room without a source yields null, which then flows into the DDI query and into each
		// command.
		return chambre.getSourceacq() == null ? null : chambre.getSourceacq().getSourceacq();
	}

	private static void caisse(Session s, Chambre chambre, double montant) {
		// The establishment's flag picks the entry type. A room without an establishment counts as
		// an establishment advance.
		Integer type = chambre.getEtablissement() != null && chambre.getEtablissement().isAcompteTel()
				? Caisse.TYPE_ACTION_ACOMPTE_TEL : Caisse.TYPE_ACTION_AVANCE_ETABLISSEMENT;
		s.save(new Caisse(LIBELLE_CAISSE, montant, chambre, LIBELLE_CAISSE, type));
	}

	private static void commande(Session s, String cde, Chambre chambre, AbonnesRoom abonne, Parsae parsae, Sda sda,
			double credit, int action) {
		Autocommande ac = new Autocommande();
		ac.setCommande(cde);
		ac.setIdchambre(chambre.getCompteur());
		ac.setChambre(chambre.getChambre());
		ac.setPoste(chambre.getPoste());
		ac.setIdabonnes(abonne.getCompteur());
		ac.setSourceacq(source(chambre));
		ac.setParsae(parsae);
		if (sda != null) {
			ac.setSda(sda.getSda());
			// The DDI's code takes precedence over the guest's. A DDI without a code leaves the
			// command's code null even when the guest has one.
			ac.setCode(sda.getCode() == null ? null : String.valueOf(sda.getCode()));
		} else if (abonne.getCode() != null) {
			ac.setCode(String.valueOf(abonne.getCode()));
		}
		// The cast truncates toward zero: 12.75 gives 12 in credit, while credit2 keeps 12.75.
		ac.setCredit((int) credit);
		ac.setCredit2(credit);
		ac.setEtatcommande(Autocommande.ETAT_COMMANDE_ACTIVE);
		ac.setAction(action);
		s.save(ac);
	}
}
