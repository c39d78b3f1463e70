package com.torvavel.roomservice.tv.locatel;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class TvTransaction {

	// Indice @ début TRID
	private final int TRID_OFFSET = 0;
	// Longeur TRID
	private final int TRID_LENGTH = 4;

	// Indice @ début SEQ
	private final int SEQ_OFFSET = 4;
	// Longeur SEQ
	private final int SEQ_LENGTH = 4;

	// Indice @ début verbe
	private final int VERB_OFFSET = 8;
	// Longueur du verbe
	private final int VERB_LENGTH = 4;

	// Indice @ début des champs supplémentaires
	private final int FIELDS_OFFSET = 12;
	
	private String trame;
	private String trid;
	private String seq;
	private String fields;
	private String verb;

	private TvTransaction() {

	}

	/**
	 * Splits a fixed-width frame with STX/ETX already removed: chars 0-3 TRID, 4-7 SEQ, 8-11 verb,
	 * the rest fields. A frame under 12 chars throws StringIndexOutOfBoundsException, not
	 * TorvavelException.
	 */
	public TvTransaction(String trame) throws TorvavelException {

		this.trame = trame;
		
		// Works as an end index only because TRID_OFFSET is 0.
		trid = trame.substring(TRID_OFFSET, TRID_LENGTH);
	    seq = trame.substring(SEQ_OFFSET, SEQ_LENGTH + SEQ_OFFSET);
		// Not trimmed, so padded verbs such as "ERR " keep their space.
		verb = trame.substring(VERB_OFFSET, VERB_LENGTH + VERB_OFFSET);
		fields = trame.substring(FIELDS_OFFSET, trame.length());
		
	}

	public String getTrame() {
		return trame;
	}

	public void setTrame(String trame) {
		this.trame = trame;
	}

	public String getTrid() {
		return trid;
	}

	public void setTrid(String trid) {
		this.trid = trid;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public String verb() {
		return verb;
	}

	public String transactionId() {
		return trid;
	}

	public String body() {
		return fields;
	}

	public String sequence() {
		return seq;
	}

	public String frame() {
		return trame;
	}
	
}
