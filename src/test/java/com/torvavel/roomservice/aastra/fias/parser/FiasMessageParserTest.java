package com.torvavel.roomservice.aastra.fias.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvavel.roomservice.aastra.fias.config.FiasConfig;
import com.torvavel.roomservice.aastra.fias.commande.v100.GO;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.roomservice.aastra.fias.commande.v100.LS;
import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.commande.v100.the;
import com.torvavel.roomservice.aastra.fias.exception.FiasException;
import org.junit.jupiter.api.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** FIAS frames as the link builds and reads them (table "100", no configuration file). */
class FiasMessageParserTest {

	private final FiasConfig conf = new FiasConfig();
	private final FiasMessageParser parser = new FiasMessageParser(conf);

	private static String frame(String body) {
		return "\u0002" + body + "\u0003";
	}

	@Test
	void checkOutFrameCarriesOnlyTheFieldsWrittenInRegistrationOrder() {
		GO go = new GO(conf);
		go.serviceFlag().Raised("");
		go.roomNumber().Raised("1001");
		go.guestNumber().Raised("12a-3");
		assertEquals(frame("GO|G#123|RN1001|SF|"), parser.format(go));
	}

	@Test
	void checkInFrameCutsAndFiltersFieldValues() {
		the gi = new the(conf);
		gi.that().Raised("102");
		gi.was().Raised("DUPONT", "Jean-Baptiste Alexandre");
		gi.When().Raised(new GregorianCalendar(2014, Calendar.APRIL, 10).getTime());
		gi.Light();
		assertEquals(frame("GI|RN102|GSN|DA140410|GNDUPONT Jean-Baptiste|"), parser.format(gi));
	}

	@Test
	void linkStatusIsParsedWithItsDateAndTime() throws FiasException {
		is msg = parser.parse(frame("LS|DA140211|TI123000|"));
		assertTrue(msg instanceof LS);
		assertEquals("140211", ((LS) msg).date().Raised());
		assertEquals("123000", ((LS) msg).time().Raised());
		assertEquals(frame("LS|DA140211|TI123000|"), msg.is());
	}

	@Test
	void firstOccurrenceOfAFieldWinsAndUnknownCodesAreIgnored() throws FiasException {
		GO go = (GO) parser.parse(frame("GO|RN1|RN2|XX9|"));
		assertEquals("1", go.roomNumber().Raised());
	}

	@Test
	void badFramesAreRefused() throws FiasException {
		assertThrows(FiasException.class, () -> parser.parse(""));
		assertThrows(FiasException.class, () -> parser.parse("GO|RN1|"));
		assertThrows(FiasException.class, () -> parser.parse(frame("GO")));
		assertNull(parser.parse(frame("ZZ|RN1|")));
		assertNull(parser.parse(frame("EQ|RTLinkStatus|")));
	}

	@Test
	void linkRecordLimitsTheFieldsSentForItsCommand() throws FiasException {
		conf.registerFields((LR) parser.parse(frame("LR|RIGO|FLRNG#X|")));
		GO go = new GO(conf);
		go.roomNumber().Raised("1001");
		go.serviceFlag().Raised("");
		assertEquals(frame("GO|RN1001|"), parser.format(go));
		assertTrue(conf.isFieldAllowed("GI", "SF"));
	}
}
