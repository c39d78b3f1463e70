/*
 * Takes in any HL7 message, logs it and replies with an acknowledgement. processMessage re-encodes
 * the message in pipe-delimited form for the console, then reads the control ID and trigger event
 * from its MSH segment and builds the ACK from that same segment.
 */
package com.torvavel.roomservice.frontoffice.hl7;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Application;
import ca.uhn.hl7v2.app.ApplicationException;
import ca.uhn.hl7v2.app.DefaultApplication;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v22.message.ACK;
import ca.uhn.hl7v2.model.v22.segment.MSH;
import ca.uhn.hl7v2.parser.PipeParser;

import java.io.IOException;

public class AckApplication implements Application
{

	// does nothing - just accept every Message of every type and version

	 public boolean canProcess(Message theIn)
	 {
	      return true;
	 }
	 
	 
	 public Message processMessage(Message theIn) throws ApplicationException, HL7Exception  
	 {
	    PipeParser parser = new PipeParser();
	    String query = parser.encode(theIn);
	    
	    System.out.println("Received message:\n"
		        + query + "\n\n");

		   MSH msh = (MSH) theIn.get("MSH");
		   String id =  msh.getMessageControlID().getValue();
		   String tEvent = msh.getMessageType().getTriggerEvent().getValue();

		   System.out.println("ID=" + id+ " TRIGEER_EVENT=" + tEvent);

	      // create an ACK from the received MSH
	      try {
	        // The reply is built from the received MSH. An IOException from makeACK is rethrown
	        // wrapped in an HL7Exception, because the method only declares HL7 and application
	        // exceptions.
	        ACK retVal = (ACK) DefaultApplication.makeACK(msh);
	        return retVal;
	     } catch (IOException e) {
	        throw new HL7Exception(e);
	     }
	}
}
