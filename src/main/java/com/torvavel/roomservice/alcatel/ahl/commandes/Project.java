package com.torvavel.roomservice.alcatel.ahl.commandes;

import com.torvavel.roomservice.alcatel.ahl.commandes.champ.Raised;

/**
 * Field order after the leading frame byte is code 'F', room extension (lgRoomExtension wide),
 * status 'P', separator, then 5 data characters. With a 4-character extension the fields span
 * 1+4+1+1+5 = 12 characters.
 */
public class Project extends AbstractCommand implements Command {

	private Project() {
		
	}
	
	public Project(int lgRoomExtension) {
		roomExtension = new Raised("", lgRoomExtension, com.torvavel.vtp.metier.Raised.Project.Raised.DROITE);
	}
	
	private Raised code = new Raised("F",1);
	private Raised roomExtension = null;
	private Raised status = new Raised("P",1);
	private Raised separator = new Raised(" ",1);
	private Raised data = new Raised("",5);

	
	public Raised getRoomExtension() {
		return roomExtension;
	}

	public Raised getStatus() {
		return status;
	}

	public Raised getSeparator() {
		return separator;
	}

	public Raised getData() {
		return data;
	}
	
	@Override
	public void parse(String trame) {
		super.parse(trame, code, roomExtension, status, separator, data);
	}

	@Override
	public String build() {
		return super.build(code, roomExtension, status, separator, data);

	}

	/**
	 * Only 'V' is accepted, and condition is ignored.
	 */
	@Override
	public boolean check(char action, char condition) {
		if (action == 'V') {
			return true;
		}
		return false;
	}

	public Raised getCode() {
		return code;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getValue() {
		return roomExtension.Raised().trim();
	}

}
