/*
 * Builds one shared Hibernate SessionFactory on first use, then wraps each unit of work in open,
 * begin, commit or roll back, and close. run() is call() for work that returns nothing.
 */
package com.torvavel.vtp.metier.dao;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.persistence.Entity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * The H2 database through Hibernate: URL from the system property roomservice.db.url; tables created from the
 * entities of com.torvavel.vtp.metier. Each call runs in one session and one transaction.
 */
public class Db {
	/**
	 * The relative path resolves against the process working directory; AUTO_SERVER lets several
	 * processes open the same database file.
	 */
	public static final String DEFAULT_URL = "jdbc:h2:./data/roomservice;AUTO_SERVER=TRUE";
	/**
	 * Built lazily and never rebuilt; only the synchronized factory() writes it.
	 */
	private static SessionFactory factory;

	/**
	 * synchronized so that two threads arriving at first use cannot build two factories. The
	 * system property is read only once, so later changes to it are ignored.
	 */
	public static synchronized SessionFactory factory() {
		if (factory == null) {
			// update adds missing tables and columns to match the entities but does not drop
			// existing ones.
			Configuration cfg = new Configuration()
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", System.getProperty("roomservice.db.url", DEFAULT_URL))
				.setProperty("hibernate.connection.username", "sa")
				.setProperty("hibernate.connection.password", "")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.hbm2ddl.auto", "update");
			ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
			scanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
			// Only classes annotated @Entity in this package or its subpackages are registered;
			// Periode, which lacks the annotation, gets no table.
			for (BeanDefinition bd : scanner.findCandidateComponents("com.torvavel.vtp.metier")) {
				try {
					cfg.addAnnotatedClass(Class.forName(bd.getBeanClassName()));
				} catch (ClassNotFoundException e) {
					// A scanned class name that cannot be loaded stops the build rather than
					// silently leaving a table out.
					throw new IllegalStateException(e);
				}
			}
			// If the build throws, factory stays null and the next call tries again.
			factory = cfg.buildSessionFactory();
		}
		return factory;
	}

	public static <T> T call(Function<Session, T> work) {
		// The session is closed in finally, so any entity returned by work comes back detached,
		// and lazy associations must already be loaded.
		Session session = factory().openSession();
		Transaction tx = session.beginTransaction();
		try {
			T result = work.apply(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			if (tx.isActive()) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}

	public static void run(Consumer<Session> work) {
		// Adapts the Consumer to call() by returning null.
		call(s -> {
			work.accept(s);
			return null;
		});
	}
}
