package com.jaldano.avlpro.ui.plugs;

import java.io.Serializable;

/**
 * <p>
 * The Class PlugInfo.
 * </p>
 * 
 */
public class PlugInfo implements Serializable {

	/** The name. */
	private String name;
	
	/** The description. */
	private String description;
	
	/** The icon. */
	private int icon;
	
	/** The id. */
	private int id;
	
	/**
	 * Gets the icon.
	 * 
	 * @return the icon
	 */
	public int getIcon() {
		// Used as a drawable resource id by PlugsActivity via setImageResource.
		return icon;
	}

	/**
	 * Sets the icon.
	 * 
	 * @param icon
	 *            the new icon
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription(){
		return this.description;
	}
	
	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		// Names the downloaded file as <id>.apk and is passed to PlugsProgressDialog. Serializable
		// lets the whole object travel as an intent extra.
		return id;
	}
}
