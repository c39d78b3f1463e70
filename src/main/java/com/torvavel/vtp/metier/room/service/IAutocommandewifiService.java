package com.torvavel.vtp.metier.room.service;

import java.util.List;

import com.torvavel.vtp.metier.room.Autocommandewifi;

public interface IAutocommandewifiService {
	/** Commands waiting to be sent for the establishments of the Wifi controller, oldest first. */
	List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer idParwifi);

	void saveAutocommandewifi(Autocommandewifi autocommandewifi);

	void mergeAutocommandewifi(Autocommandewifi autocommandewifi);
}
