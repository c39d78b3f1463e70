/*
 * Checks that FtpClientHL7 fetches only the MDS2VTP_ files and runs their ADT messages in order.
 * demarrer uses front office 1, creating establishment F1 only if none exists. It adds rooms F01
 * and F02 to that front office's establishment, maps beds, and serves a fake FTP file system
 * holding two files. The test points the client's private port at the fake server by reflection,
 * then calls connect, listFiles and retrieveFile. It checks that FTP1 ends in F02 and that FTP2
 * from the other file was never created.
 */
package com.torvavel.roomservice.frontoffice.hl7.protocole.ftp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.roomservice.frontoffice.Lieux;
import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.service.IFrontofficeService;

/** FtpClientHL7 fetches the MDS2VTP_*.HL7 files of a served FTP server and runs their ADT messages. */
class FtpClientHL7Test {
	static FakeFtpServer ftp;
	static Etablissement etablissement;

	@BeforeAll
	static void demarrer() throws Exception {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:ftphl7;DB_CLOSE_DELAY=-1");
		// the client reads front office 1: add room F01 to its establishment
		IFrontofficeService fos = (IFrontofficeService) SpringContextHolder.getBean("frontofficeService");
		// Front office 1 may already exist, in which case it is reused as is.
		if (fos.getFrontofficeParId(1) == null) {
			new Lieux("F1", Frontoffice.PROTOCOLE_HL7_MLLP, "F00");
		}
		etablissement = fos.getFrontofficeParId(1).getEtablissements().iterator().next();
		Db.run(s -> {
			// Any room already in the establishment lends its level-2 id and source to the new
			// rooms. If there is none, the rooms are saved without them.
			Chambre modele = s.createQuery("from Chambre c where c.etablissement.compteur = :e", Chambre.class)
					.setParameter("e", etablissement.getCompteur()).setMaxResults(1).uniqueResult();
			Chambre chambre = new Chambre();
			chambre.setChambre("F01");
			chambre.setPoste("F01");
			// F02 gets a label and an establishment but no extension.
			Chambre seconde = new Chambre();
			seconde.setChambre("F02");
			seconde.setEtablissement(etablissement);
			chambre.setEtablissement(etablissement);
			if (modele != null) {
				chambre.setIdniv2(modele.getIdniv2());
				chambre.setSourceacq(modele.getSourceacq());
				seconde.setIdniv2(modele.getIdniv2());
				seconde.setSourceacq(modele.getSourceacq());
			}
			s.save(chambre);
			s.save(seconde);
		});
		// Run after the new rooms exist, so F01 and F02 are mapped as well.
		Lieux.lits(etablissement);

		String a01 = "MSH|^~\\&|HIS|CLINIQUE|VTP|CLINIQUE|20240101120000||ADT^A01^ADT_A01|1|P|2.6\r"
				+ "EVN|A01|20240101120000\rPID|||FTP1||DUPONT^JEAN||19700101|M\rPV1||I|CHIR^F01^1^^^^B1\r";
		// Every "A01" becomes "A02": MSH-9, the structure and EVN-1. The control id changes from 1
		// to 2.
		String a02 = a01.replace("A01", "A02").replace("|1|P|", "|2|P|");
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		// One file holds the admission to F01 followed by a transfer to F02, so FTP1's last room
		// is F02.
		fs.add(new FileEntry("/MDS2VTP_001.HL7", a01 + a02.replace("^F01^", "^F02^")));
		// Same admission, but for IPP FTP2, in a file without the MDS2VTP_ prefix.
		fs.add(new FileEntry("/AUTRE_001.HL7", a01.replace("FTP1", "FTP2")));
		UserAccount compte = new UserAccount("ftpuser", "", "/");
		// Empty password, and the password is not checked at login.
		compte.setPasswordCheckedDuringValidation(false);
		ftp = new FakeFtpServer();
		ftp.setFileSystem(fs);
		ftp.addUserAccount(compte);
		// Port 0 lets the server take a free port, read back later with getServerControlPort.
		ftp.setServerControlPort(0);
		ftp.start();
		// Waits until the server reports that it has started before the test can connect.
		while (!ftp.isStarted()) {
			Thread.sleep(20);
		}
	}

	@AfterAll
	static void arreter() {
		ftp.stop();
	}

	@Test
	void recupereEtTraiteLesFichiersMds2vtp() throws Exception {
		FtpClientHL7 client = new FtpClientHL7();
		// the client names 127.0.0.1:21; the served server listens on a free port
		Field port = FtpClientHL7.class.getDeclaredField("port");
		port.setAccessible(true);
		port.setInt(client, ftp.getServerControlPort());
		// connect is private, so it is called by reflection; it must return true.
		Method connect = FtpClientHL7.class.getDeclaredMethod("connect");
		connect.setAccessible(true);
		assertEquals(true, connect.invoke(client));

		List<String> fichiers = client.listFiles();
		// Only the MDS2VTP_ file is listed; AUTRE_001.HL7 is left out.
		assertEquals(List.of("MDS2VTP_001.HL7"), fichiers);
		Method retrieve = FtpClientHL7.class.getDeclaredMethod("retrieveFile", String.class);
		retrieve.setAccessible(true);
		// retrieveFile runs the file's messages, so the patient rows exist once it returns.
		retrieve.invoke(client, fichiers.get(0));

		IAbonnesRoomService abonnes = (IAbonnesRoomService) SpringContextHolder.getBean("abonnesRoomService");
		AbonnesRoom patient = abonnes.getAbonnesRoomParIdDossier("FTP1", etablissement.getCompteur());
		assertNotNull(patient);
		IChambreService chambres = (IChambreService) SpringContextHolder.getBean("chambreService");
		assertEquals("F02", chambres.getChambreOuCabineParIdAbonne(patient.getCompteur()).getChambre());
		// FTP2 exists only in the file that was never listed, so no patient was created for it.
		assertEquals(null, abonnes.getAbonnesRoomParIdDossier("FTP2", etablissement.getCompteur()));
	}
}
