/*
 * Stand-in for the host program that loads the NVIC plug-in: a parameter of an IP, with its range
 * or its list of possible values.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class RefParameter {

	public static class ParamValue {
		private final String value;
		private final String comment;

		public ParamValue(String value, String comment) {
			this.value = value;
			this.comment = comment;
		}

		public String getValue() {
			return value;
		}

		public String getComment() {
			return comment;
		}
	}

	private final String name;
	private final String comment;
	private final boolean visible;
	private double min;
	private double max;
	private final List<ParamValue> possibleValues = new ArrayList<>();

	public RefParameter(String name, String comment, boolean visible, double min, double max) {
		this.name = name;
		this.comment = comment;
		this.visible = visible;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	/** The comment of one of the possible values, or null for a value that is not one of them. */
	public String getComment(String value) {
		for (ParamValue possible : possibleValues) {
			if (possible.getValue().equals(value)) {
				return possible.getComment();
			}
		}
		return null;
	}

	/** Every parameter that the stand-in's NVIC service holds is in use, in any context. */
	public boolean isInUse(IP context) {
		return true;
	}

	public boolean isVisible() {
		return visible;
	}

	public List<ParamValue> getPossibleValues() {
		return possibleValues;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	void setMax(double max) {
		this.max = max;
	}
}
