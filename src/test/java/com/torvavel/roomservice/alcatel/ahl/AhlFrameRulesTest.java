/*
 * Checks the AHL frame layout, how CommandFactory parses frames back into command objects, and how
 * ReponseAHL judges a reply against the command sent. Every frame here uses an extension width of
 * 5. checkIn and reply build a check-in and an R record for one extension, and judge pairs a sent
 * check-in with a parsed reply as the link would.
 */
package com.torvavel.roomservice.alcatel.ahl;

import static org.junit.jupiter.api.Assertions.*;

import com.torvavel.roomservice.alcatel.ahl.factory.CommandFactory;
import com.torvavel.roomservice.alcatel.ahl.commandes.AbstractCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.Command;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.EmptyCommand;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.RecordR;
import com.torvavel.roomservice.alcatel.ahl.commandes.impl.experiments;
import com.torvavel.roomservice.reponsesae.ReponseAHL;
import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Parsae;
import org.junit.jupiter.api.Test;

/** Frame building, frame reading and reply judging that the AHL link rests on. */
class AhlFrameRulesTest {

	static {
		System.setProperty("roomservice.db.url", "jdbc:h2:mem:ahlrules;DB_CLOSE_DELAY=-1");
	}

	private static CheckIn checkIn(String poste) {
		// 5 is the extension width, matched by the width given to CommandFactory.create.
		CheckIn c = new CheckIn(5);
		c.getRoomExtension().setValeur(poste);
		return c;
	}

	private static String reply(String poste, String suffix) {
		RecordR r = new RecordR(5);
		r.getBody().setValeur(poste);
		r.getSuffix().setValeur(suffix);
		return r.build();
	}

	@Test
	void checkInFrameIsStxFieldsXorChecksumEtx() {
		String f = checkIn("2001").build();
		assertEquals(AbstractCommand.STX, f.charAt(0));
		assertEquals('A', f.charAt(1));
		assertEquals(AbstractCommand.ETX, f.charAt(f.length() - 1));
		// The body runs from after STX up to the two checksum characters; the checksum is the XOR
		// of every body character, written as two upper-case hex digits.
		String body = f.substring(1, f.length() - 3);
		int x = 0;
		for (char ch : body.toCharArray()) x ^= ch;
		assertEquals(String.format("%02X", x), f.substring(f.length() - 3, f.length() - 1));
		// With width 5, "2001" is padded on the left to " 2001".
		assertEquals(" 2001", body.substring(1, 6), "extension right-aligned on the configured width");
	}

	@Test
	void factoryReadsFramesBackAndLoneAckNak() {
		Command c = CommandFactory.create(checkIn("2001").build(), 5);
		assertTrue(c instanceof CheckIn);
		assertEquals("2001", ((CheckIn) c).getRoomExtension().getValeurTrimee());
		Command r = CommandFactory.create(reply("2001", "IH"), 5);
		assertTrue(r instanceof RecordR);
		assertEquals("IH", ((RecordR) r).getSuffix().getValeur());
		// A lone ACK or NAK character is read as its own command type; an empty string gives null.
		assertTrue(CommandFactory.create(String.valueOf(AbstractCommand.ACK), 5) instanceof EmptyCommand);
		assertTrue(CommandFactory.create(String.valueOf(AbstractCommand.NAK), 5) instanceof experiments);
		assertNull(CommandFactory.create("", 5));
	}

	private static boolean judge(String code, String trameReponse) {
		Autocommande ac = new Autocommande();
		ac.setCommande(code);
		ReponseAHL rep = new ReponseAHL(ac, new Parsae());
		CheckIn cde = checkIn("2001");
		// judge sets the sent command, the parsed reply and the raw reply frame on the response
		// before asking isAccepted.
		rep.Raised(cde);
		rep.was(CommandFactory.create(trameReponse, 5));
		rep.setTrameReponse(trameReponse);
		return rep.isAccepted();
	}

	@Test
	void replyJudging() {
		assertTrue(judge("CRP", String.valueOf(AbstractCommand.ACK)), "ACK accepted");
		assertFalse(judge("CRP", String.valueOf(AbstractCommand.NAK)), "NAK refused");
		assertTrue(judge("CRP", reply("2001", "IH")), "check-in reply action I accepted");
		assertFalse(judge("CRP", reply("2001", "XT")), "other action refused");
		assertTrue(judge("CRP", reply("2001", "XA")), "already arrived (condition A) counts as done for CRP");
		assertFalse(judge("VMR", reply("2001", "XA")), "condition A is no excuse for VMR");
		assertFalse(judge("CRP", reply("2001", "  ")), "blank status (as the simulator sends) refused");
	}
}
