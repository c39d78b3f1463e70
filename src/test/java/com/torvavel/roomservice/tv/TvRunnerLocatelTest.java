/*
 * Runs a TvRunner for one Locatel TV link against the ServeurLocatel simulator on a free local
 * port, with a temporary conf directory whose conf tv.ini sets the Locatel delays to 0. The
 * database is seeded with a hierarchy level, an establishment and its TV link. It also holds a
 * guest with TV on in room 12, a fixed cost with one TV day left and one queued TV command. The
 * assertions then poll the database until the runner has finished the command and billed the last
 * day. They also wait for a finished TVF and for the guest's TV state to drop to 0.
 */
package com.torvavel.roomservice.tv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvavel.roomservice.AppRoomService;
import com.torvavel.roomservice.RoomServiceConfig;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.roomservice.tv.locatel.simulation.ServeurLocatel;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TvRunner (Locatel) against ServeurLocatel: a queued TVO sent and done, and a TV day billed down to 0 closing the TV. */
class TvRunnerLocatelTest {

	static {
		// Static block, so the URL is set before any test code reaches Db.
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:tvrunnerlocatel;DB_CLOSE_DELAY=-1");
	}

	private static <T> T save(T o) {
		Db.run(s -> s.save(o));
		return o;
	}

	/**
	 * Runs an HQL update binding :v and :id; used for columns set after the row was first saved.
	 */
	private static void maj(String hql, Object v, Integer id) {
		Db.run(s -> s.createQuery(hql).setParameter("v", v).setParameter("id", id).executeUpdate());
	}

	/**
	 * Polls up to 150 more times at 100 ms, about 15 s. It returns the last value read even on
	 * timeout, so the caller's assertEquals shows what was really there.
	 */
	private static <T> T attendre(Supplier<T> lu, T attendu) throws InterruptedException {
		T v = lu.get();
		for (int i = 0; i < 150 && !attendu.equals(v); i++) {
			Thread.sleep(100);
			v = lu.get();
		}
		return v;
	}

	@Test
	void commandeTvEtFacturationJourTv(@TempDir Path dir) throws Exception {
		int port = Lieux.portLibre();
		Thread serveur = new Thread(new ServeurLocatel(port));
		serveur.setDaemon(true);
		serveur.start();
		Files.createDirectories(dir.resolve("conf"));
		Files.writeString(dir.resolve("conf").resolve("conf.properties"), "");
		// Delays between commands, before HELO and for resynchronisation are set to 0, and the
		// pause between commands to 1.
		Files.writeString(dir.resolve("conf").resolve("conf tv.ini"), "[LOCATEL]\ntv.locatel.delai.intercommande=0\n"
				+ "tv.locatel.delai.commande.helo=0\ntv.locatel.resynchronisation=0\npause.inter.commandes=1\n");
		// Installed as the global instance before the runner thread starts.
		AppRoomService.instance = new AppRoomService(new RoomServiceConfig(dir.toString()));

		Hierarchique niveau = new Hierarchique();
		niveau.setIdniv1("N1");
		save(niveau);
		Etablissement etab = new Etablissement();
		etab.setIdniv1("N1");
		save(etab);
		Partv partv = new Partv();
		partv.setLibelle("TV");
		partv.setAdresse("127.0.0.1");
		partv.setPort(port);
		partv.setProtocole(Partv.PROTOCOLE_LOCATEL);
		partv.getEtablissements().add(etab);
		save(partv);
		// The partv compteur only exists once save has run, hence the update after it.
		maj("update Etablissement set partv = :v where compteur = :id", partv.getCompteur(), etab.getCompteur());

		// a guest whose TV is on, with one TV day left, billed up to two days ago
		AbonnesRoom abo = save(new AbonnesRoom());
		maj("update AbonnesRoom set etattv = :v where compteur = :id", 1, abo.getCompteur());
		Chambre chambre = new Chambre();
		chambre.setChambre("12");
		chambre.setEtablissement(etab);
		chambre.setAbonnes(abo);
		save(chambre);
		Coutfixe cf = new Coutfixe();
		cf.setAbonne(abo);
		cf.setSoldejours(1);
		// Two days back: 2 × 86 400 000 ms.
		cf.setDatefin(new Timestamp(System.currentTimeMillis() - 2 * 86400000L));
		save(cf);
		// The bouquet is attached by an update, with a Bouquet saved inline as the value.
		maj("update Coutfixe set bouquet = :v where compteur = :id", save(new Bouquet()), cf.getCompteur());

		Autocommandetv tvo = new Autocommandetv(Db.call(s -> s.get(Chambre.class, chambre.getCompteur())), true);
		save(tvo);

		Thread tv = new Thread(new TvRunner(partv, new Pargen()));
		tv.setDaemon(true);
		tv.start();

		// CHKI sent, VER received: done
		assertEquals(Autocommandetv.ETAT_COMMANDE_TERMINER, attendre(
				() -> Db.call(s -> s.get(Autocommandetv.class, tvo.getCompteur())).getEtatcommande(), Autocommandetv.ETAT_COMMANDE_TERMINER));
		// the day is billed, the balance is 0, the TV is closed by a TVF sent at once and acknowledged
		assertEquals(0, attendre(() -> Db.call(s -> s.get(Coutfixe.class, cf.getCompteur())).getSoldejours(), 0));
		String tvf = "select count(*) from Autocommandetv where commande = 'TVF' and etatcommande = :fin";
		// The count is folded into 1 or 0, so attendre waits for a fixed value.
		assertEquals(Long.valueOf(1), attendre(() -> Db.call(s -> s.createQuery(tvf, Long.class)
				.setParameter("fin", Autocommandetv.ETAT_COMMANDE_TERMINER).setMaxResults(1).uniqueResult() > 0 ? 1L : 0L), 1L));
		assertEquals(Integer.valueOf(0), attendre(() -> Db.call(s -> s.createQuery(
				"select etattv from AbonnesRoom where compteur = :id", Integer.class).setParameter("id", abo.getCompteur()).uniqueResult()), 0));
	}
}
