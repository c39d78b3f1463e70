/*
 * Converts between FIAS-style text frames and message objects. parse strips STX and ETX and splits
 * on the configured separator. It builds the command's class by reflection from one of two static
 * tables, chosen by the config's default value, then fills fields from each segment's
 * two-character code. format writes the message's command code and each allowed field between STX
 * and ETX. The separator is read once in the constructor, so setConfig changes the allow rules,
 * the table choice and the constructor argument of new messages, but not the separator.
 */
package com.torvavel.roomservice.aastra.fias.parser;

import com.torvavel.roomservice.aastra.fias.config.FiasSettings;
import com.torvavel.roomservice.aastra.fias.commande.Raised.EquipmentMessage;
import com.torvavel.roomservice.aastra.fias.commande.v100.GO;
import com.torvavel.roomservice.aastra.fias.commande.v100.LD;
import com.torvavel.roomservice.aastra.fias.commande.v100.LR;
import com.torvavel.roomservice.aastra.fias.commande.v100.LS;
import com.torvavel.roomservice.aastra.fias.commande.v100.Light;
import com.torvavel.roomservice.aastra.fias.commande.v100.GcCommand;
import com.torvavel.roomservice.aastra.fias.commande.v100.When;
import com.torvavel.roomservice.aastra.fias.commande.v100.against;
import com.torvavel.roomservice.aastra.fias.commande.v100.controlled;
import com.torvavel.roomservice.aastra.fias.commande.v100.experiments;
import com.torvavel.roomservice.aastra.fias.commande.v100.highly;
import com.torvavel.roomservice.aastra.fias.commande.v100.is;
import com.torvavel.roomservice.aastra.fias.commande.v100.monarchy;
import com.torvavel.roomservice.aastra.fias.commande.v100.of;
import com.torvavel.roomservice.aastra.fias.commande.v100.scale;
import com.torvavel.roomservice.aastra.fias.commande.v100.state;
import com.torvavel.roomservice.aastra.fias.commande.v100.the;
import com.torvavel.roomservice.aastra.fias.commande.v100.two;
import com.torvavel.roomservice.aastra.fias.exception.FiasException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FiasMessageParser extends MessageParser {

	/**
	 * Frame delimiters: every frame built by format starts with STX and ends with ETX, and parse
	 * rejects any frame that doesn't.
	 */
	private static final char STX = 0x02;
	private static final char ETX = 0x03;
	private static final char ACK = 0x06;
	private static final char NAK = 0x15;
	
	/**
	 * format and parse use this value, and the constructor replaces it from the config.
	 */
	private char separator = '|';
	private FiasSettings config;
	
	/**
	 * Maps each command code to a message class. Both tables are static and filled once in the
	 * static block, and createMessage picks one by version string.
	 */
	private static Map<String, Class<? extends is>> commands100 = new HashMap<String, Class<? extends is>>();
	/**
	 * The eona table shares eleven codes with commands100. It lacks WA, WC, WR, PS, PA, RE and LC
	 * and adds EQ.
	 */
	private static Map<String, Class<? extends is>> commandsEona = new HashMap<String, Class<? extends is>>();
	
	static {
		// These are message classes from package v100. They are distinct from the champ field
		// classes of the same names that the messages hold.
		commands100.put("DE", com.torvavel.roomservice.aastra.fias.commande.v100.was.class);
		commands100.put("DR", against.class);
		commands100.put("DS", When.class);
		commands100.put("GC", GcCommand.class);
		commands100.put("GI", the.class);
		commands100.put("GO", GO.class);
		commands100.put("LA", experiments.class);
		commands100.put("LD", LD.class);
		commands100.put("LE", of.class);
		commands100.put("LR", LR.class);
		commands100.put("LS", LS.class);
		commands100.put("WA", Light.class);
		commands100.put("WC", highly.class);
		commands100.put("WR", monarchy.class);
		commands100.put("PS", scale.class);
		commands100.put("PA", controlled.class);
		commands100.put("RE", two.class);
		commands100.put("LC", state.class);
		
		commandsEona.put("DE", com.torvavel.roomservice.aastra.fias.commande.v100.was.class);
		commandsEona.put("DR", against.class);
		commandsEona.put("DS", When.class);
		commandsEona.put("GC", GcCommand.class);
		commandsEona.put("GI", the.class);
		commandsEona.put("GO", GO.class);
		commandsEona.put("LA", experiments.class);
		commandsEona.put("LD", LD.class);
		commandsEona.put("LE", of.class);
		commandsEona.put("LR", LR.class);
		commandsEona.put("LS", LS.class);
		commandsEona.put("EQ", EquipmentMessage.class);
				
	}
	
	/**
	 * A null conf throws NullPointerException here, when the separator is read.
	 */
	public FiasMessageParser(FiasSettings conf) {
		this.config = conf;
		separator = conf.getSeparator();
	}
	
	public void setConfig(FiasSettings conf) {
		config = conf;
	}
	
	@Override
	public String format(is message) {
		
		StringBuilder sbTrameComplete = new StringBuilder();
		// Holds the body that goes between STX and ETX.
		StringBuilder sbTrame = new StringBuilder();
		
		sbTrameComplete.append(STX);
		sbTrame.append(message.Project());
		sbTrame.append(separator);
		// A field is written only if champ.Project() is true, the config allows its code for this
		// command, and either champ.When() is true or its value is non-null.
		for (com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments champ : message.the())
		{
			if (champ.Project())
			{
				if (!config.isFieldAllowed(message.Project(), champ.against()))
				{
					// A disallowed field is reported on stderr and skipped, so format never throws
					// over it.
					System.err.println("Le champ " + champ.against() + " de la commande " + message.Project() + " n'est pas authoris\ufffd par la configuration du PABX");
				}
				else {
					if (champ != null )
					{
						if (champ.When() || champ.Raised() != null)
						{
							// Each field becomes code, value and separator, so the body always
							// ends with a separator. For example, code G# with value 1234 appends
							// G#1234|.
							sbTrame.append(champ.against());
							sbTrame.append(champ.Raised());
							sbTrame.append(separator);
						}
					}
				}
			}
		}
		sbTrameComplete.append(sbTrame.toString());
		sbTrameComplete.append(ETX);
				
		return sbTrameComplete.toString();
	}

	@Override
	public is parse(String trame)  throws FiasException {
		
		if (trame == null || trame.trim().isEmpty())
		{
			throw new FiasException("Impossible de parser une trame vide");
		}
		
		// The minimum is STX, a two-character code and ETX, which is 4 characters.
		if (trame.length() < 4)
		{
			throw new FiasException("La trame [" + trame + "] est trop courte");
		}

		if (trame.charAt(0) != STX || trame.charAt(trame.length() - 1) != ETX)
		{
			throw new FiasException("La trame [" + trame + "] ne commence pas par STX ou ne se termine pas par ETX"); 
		}
		// For example, the LS demo frame becomes LS|DA140211|TI123000.
		trame = trame.substring(1, trame.length() - 1);
		
		// Pattern.quote is needed because the default | is a regex metacharacter. split also drops
		// trailing empty strings.
		String[] segments = trame.split(Pattern.quote(String.valueOf(separator)));
		// A frame needs at least one segment after the command code. Both LS and LS| give a single
		// segment and are rejected.
		if (segments == null || segments.length < 2)
		{
			throw new FiasException("La trame [" + trame + "] ne contient pas assez de segments ( nb. de segments < 2)");
		}
		String nomCommande = segments[0];
		
		is msg = createMessage(config.getDefaultValue(), nomCommande); 
		List<String> champsInitialises = new ArrayList<String>();
		// An unknown version or command makes createMessage return null, and parse then returns
		// null instead of throwing.
		if (msg != null)
		{
			for (int curSeg = 1; curSeg < segments.length; curSeg++)
			{
				String segment = segments[curSeg];
				// Shorter segments are skipped, such as the empty one between FS| and |RL in the
				// LD demo.
				if (segment.length() >= 2 )
				{
					String enTete = segment.substring(0, 2);
					String donnee = null;
					// A segment of exactly two characters marks the field present but sets no
					// value, as with FS in the LD demo.
					if (segment.length() >= 3)
					{
						donnee = segment.substring(2, segment.length());
					}
					// A code the message does not define gives null and is ignored.
					com.torvavel.roomservice.aastra.fias.commande.v100.champ.experiments champ = msg.Raised(enTete);
					if (champ != null && !champsInitialises.contains(enTete))
					{
						champsInitialises.add(enTete); // Empêcher de lire plusieurs fois le même champ. Le premier est pris en compte. 
						champ.was(true);
						if (donnee != null)
						{
							champ.Raised(donnee);
						}
					}
				}
			}
		}
		return msg;
	}

	
	/**
	 * Returns null for any version other than 100 or eona. Through the catch, it also returns null
	 * for a code missing from the chosen table, where get gives null and getName throws, and for a
	 * class without a public FiasSettings constructor.
	 */
	private is createMessage(String version, String commande)
	{
		Map<String, Class<? extends is>> mapCommandes = null;
		if ("100".equals(version))
		{
			mapCommandes = commands100;
		}
		else if ("eona".equals(version))
		{
			mapCommandes = commandsEona;
		}
		else {
			return null;
		}
		
		Class<? extends is> messageClass = null;
		try {
			messageClass = (Class<? extends is>) Class.forName(mapCommandes.get(commande).getName()); 
			// getConstructor finds only public constructors, so every mapped class needs a public
			// one taking FiasSettings.
			Constructor<? extends is> constructor = messageClass.getConstructor(FiasSettings.class); 
			
			is msg = constructor.newInstance(config);
			msg.Raised(this);
			
			
			return msg;
		}
		catch (Exception e) 
		{
			// Any reflection failure is swallowed, and callers see only null.
			return null;
		}
	}
}
