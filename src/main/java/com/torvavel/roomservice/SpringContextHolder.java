/*
 * Holds one Spring context, loaded from applicationContext.xml on the classpath, and looks beans
 * up in it by name.
 */
package com.torvavel.roomservice;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringContextHolder {
	/**
	 * Created when the class is first used; a loading failure surfaces as
	 * ExceptionInInitializerError.
	 */
	public static final ApplicationContext context =
		new ClassPathXmlApplicationContext("applicationContext.xml");
	
	public static Object getBean(String alias) {
		return context.getBean(alias);
	}	
}
