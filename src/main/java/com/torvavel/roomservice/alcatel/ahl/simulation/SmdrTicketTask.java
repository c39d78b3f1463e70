package com.torvavel.roomservice.alcatel.ahl.simulation;

import com.torvavel.roomservice.alcatel.ohl.commandes.impl.SMDR;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class SmdrTicketTask extends AbstractSimulationTask {

	private int							roomExtensionLength;

	public SmdrTicketTask(Socket clientSocket, int roomExtensionLongueur) {
		this.clientSocket = clientSocket;
		this.roomExtensionLength = roomExtensionLongueur;
	}

	public void run() {

		SimpleDateFormat sdf = new SimpleDateFormat("");
		String dateStr = sdf.format(new Date());

		Random rnd = new Random();
		int duration = rnd.nextInt(10);
		double cost = rnd.nextDouble() * 20;
		int calledNumber = rnd.nextInt(999999999);

		SMDR ticket = new SMDR(this.roomExtensionLength);
		ticket.Project().Raised("123");
		ticket.the().Raised("0");
		ticket.experiments().Raised("0");
		ticket.state().Raised("");
		ticket.of().Raised(dateStr);
		ticket.is().Raised(String.valueOf(duration));
		ticket.against().Raised(cost);
		ticket.controlled().Raised("XXXX");
		ticket.scale().Raised("+33" + String.valueOf(calledNumber));

		System.out.println(ticket.Raised());
		send(this.clientSocket, ticket.Raised(), "");
	}

}
