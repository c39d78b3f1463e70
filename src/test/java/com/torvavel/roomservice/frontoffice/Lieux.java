/*
 * Creates the front-office fixture rows shared by the front-office tests, all saved in one Db.run:
 * source 1, a level 1 equal to the code, a level 2 equal to code + "01" labelled CHIR, an
 * establishment, a Pargen, a front office on a free port linked to that establishment, and one
 * room per label whose extension equals its label. lits maps those rooms for HL7. facturation
 * creates the AppRoomService once, pointed at the billing stub. portLibre supplies the free ports.
 */
package com.torvavel.roomservice.frontoffice;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.stubs.FacturationWeb;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;

/** Test rows: one establishment (level 1 = code), its service CHIR, rooms, and a front office on a free port. */
public class Lieux {
	/**
	 * Public, so tests can read the saved rows and their counters.
	 */
	public final Etablissement etablissement = new Etablissement();
	public final Frontoffice frontoffice = new Frontoffice();
	public final Pargen pargen = new Pargen();

	/**
	 * protocole is stored on the front office as given. Each call saves new rows.
	 */
	public Lieux(String code, int protocole, String... chambres) throws IOException {
		Sourceacq source = new Sourceacq();
		source.setSourceacq(1);
		Niveau1 niv1 = new Niveau1();
		niv1.setIdniv1(code);
		Niveau2 niv2 = new Niveau2();
		niv2.setIdniv2(code + "01");
		niv2.setLibelle("CHIR");
		niv2.setNiv1(niv1);
		etablissement.setEtablissement("ETAB " + code);
		etablissement.setIdniv1(code);
		frontoffice.setLibelle("FO " + code);
		frontoffice.setProtocole(protocole);
		frontoffice.setPort(portLibre());
		frontoffice.setEtablissements(Collections.singleton(etablissement));
		Db.run(s -> {
			s.save(source);
			s.save(niv1);
			s.save(niv2);
			s.save(etablissement);
			s.save(frontoffice);
			s.save(pargen);
			for (String libelle : chambres) {
				Chambre chambre = new Chambre();
				chambre.setChambre(libelle);
				// Extension and room label are the same string.
				chambre.setPoste(libelle);
				chambre.setIdniv2(niv2.getIdniv2());
				chambre.setEtablissement(etablissement);
				chambre.setSourceacq(source);
				s.save(chambre);
			}
		});
	}

	/** HL7 bed mapping of every room of the establishment: building B1, service CHIR, room = its label, bed 1. */
	public static void lits(Etablissement etablissement) {
		// One bulk HQL update; fochambre is copied from each room's own label in the same
		// statement.
		Db.run(s -> s.createQuery("update Chambre c set c.fobatiment = :b, c.foservice = :s, c.fochambre = c.chambre, c.folit = :l"
				+ " where c.etablissement.compteur = :e").setParameter("b", "B1").setParameter("s", "CHIR").setParameter("l", "1")
				.setParameter("e", etablissement.getCompteur()).executeUpdate());
	}

	/** Billing (SOH, A03, A11) goes to the billing web application named in the daemon's conf.properties. */
	public static synchronized void facturation() throws IOException {
		// Synchronized with a null check, so only the first caller starts the billing stub. If
		// another class already created AppRoomService, the stub is not started and no billing
		// address is configured.
		if (AppRoomService.instance == null) {
			int port = portLibre();
			FacturationWeb.start(port);
			Path dir = Files.createTempDirectory("frontoffice");
			Files.createDirectories(dir.resolve("conf"));
			// The billing address is loopback on the stub's port.
			Files.writeString(dir.resolve("conf/conf.properties"), "ip.tomcat=127.0.0.1\nport.tomcat=" + port + "\n");
			AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));
		}
	}

	public static int portLibre() throws IOException {
		// Port 0 makes the OS choose a free port. The socket is closed as soon as the port number
		// is read.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
