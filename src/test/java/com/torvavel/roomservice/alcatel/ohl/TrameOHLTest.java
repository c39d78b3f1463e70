package com.torvavel.roomservice.alcatel.ohl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.alcatel.ohl.factory.CommandeFactory;
import com.torvavel.roomservice.alcatel.ohl.commandes.Commande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.CheckIn;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.ControlCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.DollarCommand;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.NoOpCommande;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandD;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandR;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.RoomCommandZ;
import com.torvavel.roomservice.alcatel.ohl.commandes.impl.WakeUpCommand;
import com.torvavel.roomservice.reponsesae.ReponseOHL;
import com.torvavel.vtp.metier.room.Autocommande;
import org.junit.jupiter.api.Test;

/** OHL frames (STX + fields + XOR checksum + ETX), their parsing and the judging of PBX replies. */
class TrameOHLTest {

	/** A reply frame 'R' for extension 4, built the way the PBX sends it. */
	private static String reply(String ext, char action, char condition) {
		RoomCommandR r = new RoomCommandR(4);
		r.extension().setValeur(ext);
		r.slotA().setValeur(String.valueOf(action));
		r.slotB().setValeur(String.valueOf(condition));
		return r.construireReponse();
	}

	@Test
	void checkoutFrameIsPaddedAndCarriesTheXorChecksum() {
		RoomCommandD d = new RoomCommandD(4);
		d.extension().setValeur("12");
		String body = "D  12";
		int x = 0;
		for (char c : body.toCharArray()) x ^= c;
		assertEquals("\u0002" + body + String.format("%02X", x) + "\u0003", d.construireReponse());
		// keep-alive record: '$' ^ 'F'^'F'^'F'^'F' = 0x24
		assertEquals("\u0002$FFFF24\u0003", new DollarCommand().construireReponse());
	}

	@Test
	void factoryPicksTheRecordFromItsSecondCharacterAndParsesTheFields() {
		Commande c = CommandeFactory.createCommande(reply("123", 'I', ' '), 4);
		assertTrue(c instanceof RoomCommandR);
		RoomCommandR r = (RoomCommandR) c;
		assertEquals(" 123", r.extension().getValeur());
		assertEquals("I", r.slotA().getValeur());
		assertTrue(CommandeFactory.createCommande("\u0006", 4) instanceof NoOpCommande);
		assertTrue(CommandeFactory.createCommande("\u0015", 4) instanceof ControlCommand);
		assertTrue(CommandeFactory.createCommande("\u0002Z   1F00\u0003", 4) instanceof RoomCommandZ);
		assertNull(CommandeFactory.createCommande("\u0002?xx\u0003", 4));
		assertNull(CommandeFactory.createCommande("\u0006\u0006", 4));
	}

	@Test
	void handleUsesTheCommandsOwnComparison() {
		RoomCommandR accepted = (RoomCommandR) CommandeFactory.createCommande(reply("1", 'O', ' '), 4);
		RoomCommandR refused = (RoomCommandR) CommandeFactory.createCommande(reply("1", 'P', ' '), 4);
		assertTrue(new RoomCommandD(4).handle(accepted));
		assertFalse(new RoomCommandD(4).handle(refused));
		assertFalse(new RoomCommandD(4).handle(null));
	}

	private static ReponseOHL answer(String code, Commande sent, String received) {
		Autocommande ac = new Autocommande();
		ac.setCommande(code);
		ReponseOHL rep = new ReponseOHL(ac, null);
		rep.setCommande(sent);
		rep.setTrameReponse(received);
		rep.setReponseCommande(CommandeFactory.createCommande(received, 4));
		return rep;
	}

	@Test
	void singleAckIsAcceptedNakAndMinusOneAreRefused() {
		ReponseOHL ack = answer("CRP", new CheckIn(4), "\u0006");
		assertTrue(ack.isAccepted());
		assertEquals("ok", ack.getCode());
		assertFalse(answer("CRP", new CheckIn(4), "\u0015").isAccepted());
		ReponseOHL failed = answer("CRP", new CheckIn(4), reply("1", 'I', ' '));
		failed.setCode("-1");
		assertFalse(failed.isAccepted());
		assertFalse(answer("CRP", null, "\u0006").isAccepted());
	}

	@Test
	void commandsWithoutReplyAreAcceptedOnAnyFrame() {
		ReponseOHL rep = answer("PRV", new RoomCommandZ(4), reply("1", 'X', 'X'));
		assertTrue(rep.isAccepted());
		assertEquals("ok", rep.getCode());
	}

	@Test
	void replyLettersAreJudgedByTheSentCommand() {
		ReponseOHL in = answer("CRP", new CheckIn(4), reply("1", 'I', ' '));
		assertTrue(in.isAccepted());
		assertEquals("I ", in.getCode());
		assertFalse(answer("CRP", new CheckIn(4), reply("1", 'J', 'G')).isAccepted());
		assertTrue(answer("OPL", new WakeUpCommand(4), reply("1", 'M', ' ')).isAccepted());
		assertFalse(answer("OPL", new WakeUpCommand(4), reply("1", 'N', 'G')).isAccepted());
	}

	@Test
	void conditionAMeansAlreadyDoneForRoomActionsAndSdaCheckIn() {
		assertTrue(answer("OPP", new WakeUpCommand(4), reply("1", 'N', 'A')).isAccepted());
		assertTrue(answer("SDA", new CheckIn(4), reply("1", 'J', 'A')).isAccepted());
		assertFalse(answer("SDA", new WakeUpCommand(4), reply("1", 'N', 'A')).isAccepted());
		ReponseOHL rep = answer("OPP", new WakeUpCommand(4), reply("1", 'N', 'G'));
		rep.isAccepted();
		assertTrue(rep.getDescription().contains("N=Modification refused, G=Invalid number"));
	}
}
