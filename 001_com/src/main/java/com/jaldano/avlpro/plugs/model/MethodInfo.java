/*
 * A write-only holder of one method entry; methodId is a boxed Integer, so it stays null until
 * setMethodId is called.
 */
package com.jaldano.avlpro.plugs.model;

/**
 * One {@code <method name method-id>value</method>} entry of a plugin.xml feature.
 */
public class MethodInfo {

	private String name;
	private Integer methodId;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setMethodId(Integer methodId) {
		this.methodId = methodId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
