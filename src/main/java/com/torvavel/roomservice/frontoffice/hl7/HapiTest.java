/*
 * Reads a file of HL7 messages and prints the trigger event of each one. The stream is buffered
 * and split into message strings by HAPI's iterator, and each string is parsed by one shared
 * PipeParser. A message that fails to parse is reported and skipped, and the finally block closes
 * the stream.
 */
package com.torvavel.roomservice.frontoffice.hl7;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v26.segment.MSH;
import ca.uhn.hl7v2.parser.CanonicalModelClassFactory;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.util.Hl7InputStreamMessageStringIterator;
import ca.uhn.hl7v2.validation.impl.NoValidation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HapiTest
{
	public static void main(String[] args) throws FileNotFoundException 
	{
		// The relative path is resolved against the working directory. A missing file throws
		// FileNotFoundException before the try, so there is no stream to close.
		File file = new File("hl7_messages.txt");
		InputStream is = new FileInputStream(file);
		try
		{
		is = new BufferedInputStream(is); // optimisation lecture 
		
		Hl7InputStreamMessageStringIterator iter = new Hl7InputStreamMessageStringIterator(is);

		
		// Parsing with the canonical 2.6 factory maps messages of any version onto v2.6 classes,
		// which lets the result be cast to the v2.6 MSH below.
		CanonicalModelClassFactory mcf = new CanonicalModelClassFactory("2.6");
		PipeParser parser = new PipeParser(mcf);
		parser.setValidationContext(new NoValidation());  // Turn off validation

		
		
		while(iter.hasNext())
		{
			String msg = iter.next();
			
			try
			{
				Message message = parser.parse(msg);
				
				  MSH msh = (MSH) message.get("MSH");
				  String triggerEvent = msh.getMessageType().getTriggerEvent().getValue();
				
				  System.out.println("triggerEvent=" + triggerEvent);
				  
			}
			catch (HL7Exception e)
			{
				e.printStackTrace();
			}
			
		}
		}
		finally
		{
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	
	}
}
