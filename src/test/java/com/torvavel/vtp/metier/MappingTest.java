package com.torvavel.vtp.metier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Protocolesae;

/** Entities saved and read back in a new session; relations stay usable after it closes. */
class MappingTest {

	@BeforeAll
	static void base() {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:mappingtest;DB_CLOSE_DELAY=-1");
	}

	@Test
	void parsaeAvecProtocoleEtSource() {
		Sourceacq source = new Sourceacq();
		source.setSourceacq(7);
		Protocolesae protocole = new Protocolesae();
		protocole.setIpadresse("127.0.0.1");
		protocole.setIpport(2000);
		Parsae parsae = new Parsae();
		parsae.setLibelle("OXO");
		parsae.setVersionpabx(Parsae.ALCATEL_OXO);
		parsae.setProtocolesae(protocole);
		parsae.setSourceacq(source);
		Db.run(s -> {
			s.save(source);
			s.save(protocole);
			s.save(parsae);
		});

		Parsae lu = Db.call(s -> s.get(Parsae.class, parsae.getCompteur()));
		assertEquals(Parsae.ALCATEL_OXO, lu.getVersionpabx().intValue());
		assertEquals("127.0.0.1", lu.getProtocolesae().getIpadresse());
		assertEquals(2000, lu.getProtocolesae().getIpport());
		assertEquals(7, lu.getSourceacq().getSourceacq());
	}

	@Test
	void chambreAvecAbonneEtEtablissement() {
		Etablissement etab = new Etablissement();
		etab.setEtablissement("Clinique");
		AbonnesRoom abonne = new AbonnesRoom();
		abonne.setNom("DUPONT");
		Chambre chambre = new Chambre();
		chambre.setChambre("101");
		chambre.setAbonnes(abonne);
		chambre.setEtablissement(etab);
		Chambre libre = new Chambre();
		libre.setChambre("102");
		libre.setEtablissement(etab);
		Db.run(s -> {
			s.save(etab);
			s.save(abonne);
			s.save(chambre);
			s.save(libre);
		});

		Chambre lue = Db.call(s -> s.get(Chambre.class, chambre.getCompteur()));
		assertEquals("DUPONT", lue.getAbonnes().getNom());
		assertEquals("Clinique", lue.getEtablissement().getEtablissement());
		Chambre lueLibre = Db.call(s -> s.get(Chambre.class, libre.getCompteur()));
		assertNull(lueLibre.getAbonnes());
		assertEquals(etab.getCompteur(), lueLibre.getEtablissement().getCompteur());
	}
}
