/*
 * An abstract contract for turning a framed text message into an is object and back;
 * FiasMessageParser implements it.
 */
package com.torvavel.roomservice.aastra.fias.parser;

import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.exception.FiasException;

public abstract class MessageParser {

	public abstract is parse(String message) throws FiasException;
	public abstract String format(is message);
}
