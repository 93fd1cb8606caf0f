/*
 * Base for the area models, holding the numeric id and the display name.
 */
package com.jalrator.libfhcchinaarea.model;

import java.io.Serializable;

/**
 * A province, city or district of city.db: its id and its name.
 */
public abstract class Area implements Serializable {
	protected int id;
	protected String name;

	public Area(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Returns the id as a string; for example, id 5 gives "5".
	 */
	public String getCode() {
		return String.valueOf(id);
	}

	public String getName() {
		return name;
	}
}
