/*
 * Contract for frame commands: parse, build, reply check, validity and value.
 */
package com.torvavel.roomservice.alcatel.ahl.commandes;

public interface Command {
	public void parse(String trame);
	public String build();
	public boolean check(char action, char condition);
	public boolean isValid();
	public String getValue();
}
