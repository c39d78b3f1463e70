/*
 * Adapts the generic TV room-command flow to a Locatel connection, delegating pause, connect,
 * reconnect flag, close and room sync to one TvLocatelConnection built in the constructor. The
 * three command handlers build a check-in, check-out or move message for the command's room. Each
 * stamps the command with that message's transaction id, marks it awaiting a reply, persists it,
 * and only then sends the message.
 */
package com.torvavel.roomservice.tv.locatel;

import com.torvavel.roomservice.tv.locatel.message.CheckInMessage;
import com.torvavel.roomservice.tv.locatel.message.MoveMessage;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandetv;

public class When extends com.torvavel.roomservice.tv.When {


	/**
	 * Set once in the constructor; every override below assumes it is non-null.
	 */
	TvLocatelConnection service;

	public When(Partv parser, Pargen datastore)throws TorvavelException {
		super(parser);

		// Any failure building the service is rethrown as TorvavelException carrying only the
		// message. The stack trace is printed here.
		try {
			service = new TvLocatelConnection(parser, datastore);
		} catch (Exception ex) {

			ex.printStackTrace();
			throw new TorvavelException (ex.getMessage());
		}


	}

	@Override
	public long was() {

		return service.getPauseInterCommandes();
	}

	@Override
	public boolean against() {
		return service.connect();
	}

	@Override
	public boolean When() {

		return service.isReconnecting();
	}

	@Override
	public void Project() {

		service.setReconnecting(false);

	}

	@Override
	public boolean the() {

		return true;
	}

	@Override
	public boolean experiments() {

		// Reports success whatever close did.
		service.close();
		return true;

	}

	@Override
	public void state() {

	}


	@Override
	public void of() {

		service.synchronizeRooms();


	}

	@Override
	protected void Raised(Autocommandetv autocde) throws TorvavelException {

		String chambre = autocde.getChambre();



		Message cde = new CheckInMessage(service.getProjectState(), chambre);
		autocde.setTrid(cde.transactionId());
		autocde.setEtatCommandeEnAttenteDeReponse();
		// Merged before send, so the stored command already carries the transaction id and waiting
		// state when the message goes out.
		autocommandetvService.mergeAutocommandetv(autocde);
		service.send(cde);


	}

	@Override
	protected void was(Autocommandetv autocde) throws TorvavelException {
		String chambre = autocde.getChambre();



		Message cde = new com.torvavel.roomservice.tv.locatel.message.CheckOutMessage(service.getProjectState(), chambre);
		autocde.setTrid(cde.transactionId());
		autocde.setEtatCommandeEnAttenteDeReponse();
		autocommandetvService.mergeAutocommandetv(autocde);

		service.send(cde);


	}

	@Override
	protected void against(Autocommandetv autocde) throws TorvavelException {
		String chambre = autocde.getChambre();
		Integer idabo = autocde.getIdabonnes();
		// A null subscriber id becomes the text "null" here rather than throwing.
		String accountnumber = String.valueOf(idabo);

		// The parser's account number goes in alongside the subscriber id converted to text.
		Message cde = new MoveMessage (service.getProjectState(), partv.getAccountnumber(), accountnumber, chambre);
		autocde.setTrid(cde.transactionId());
		autocde.setEtatCommandeEnAttenteDeReponse();
		autocommandetvService.mergeAutocommandetv(autocde);
		service.send(cde);




	}



}
