/*
 * Checks whether the live database holds every table Hibernate maps. Table names are gathered from
 * the entity persisters and the collection persisters. The table names present are read from the
 * JDBC metadata of the session's connection. Each expected name is then looked up without regard
 * to case.
 */
package com.torvavel.vtp.metier.service.impl;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.metamodel.spi.MetamodelImplementor;
import org.hibernate.persister.collection.AbstractCollectionPersister;
import org.hibernate.persister.entity.AbstractEntityPersister;

import com.torvavel.vtp.metier.dao.Db;
import com.torvavel.vtp.metier.service.IMoulinetteService;

public class MoulinetteService implements IMoulinetteService {

	/** Reads the database's table list and looks there for every table the entities map (join tables too). */
	public boolean isBasesAjour() {
		return Db.call(s -> {
			MetamodelImplementor metamodel = (MetamodelImplementor) s.getSessionFactory().getMetamodel();
			Set<String> attendues = new HashSet<>();
			// The casts assume each persister extends these abstract persister classes.
			metamodel.entityPersisters().values().forEach(p -> attendues.add(((AbstractEntityPersister) p).getTableName()));
			metamodel.collectionPersisters().values().forEach(p -> attendues.add(((AbstractCollectionPersister) p).getTableName()));
			// doReturningWork runs on the session's own JDBC connection.
			Set<String> presentes = s.doReturningWork(c -> {
				Set<String> noms = new HashSet<>();
				DatabaseMetaData md = c.getMetaData();
				// Only objects of type TABLE are listed, so views do not count. The search uses
				// the connection's current catalog and any schema.
				try (ResultSet rs = md.getTables(c.getCatalog(), null, "%", new String[] { "TABLE" })) {
					while (rs.next()) {
						// Names are upper-cased on both sides, so a mapped "Pargen" matches a
						// stored "pargen".
						noms.add(rs.getString("TABLE_NAME").toUpperCase());
					}
				}
				return noms;
			});
			for (String table : attendues) {
				// The first missing table returns false. Extra tables in the database do not
				// matter.
				if (!presentes.contains(table.toUpperCase())) {
					return false;
				}
			}
			return true;
		});
	}
}
