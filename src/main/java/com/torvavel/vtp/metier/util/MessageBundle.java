package com.torvavel.vtp.metier.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Message texts from messages.properties on the classpath, when one is present; a key without text is returned as it is.
 */
public class MessageBundle {
	private static MessageBundle instance;
	private final Properties texts = new Properties();

	private MessageBundle() {
		try (InputStream in = MessageBundle.class.getClassLoader().getResourceAsStream("messages.properties")) {
			if (in != null) {
				texts.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized MessageBundle getInstance() {
		if (instance == null) {
			instance = new MessageBundle();
		}
		return instance;
	}

	public String getMessage(String key, Object... params) {
		String text = texts.getProperty(key);
		if (text == null) {
			return key;
		}
		return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
	}
}
