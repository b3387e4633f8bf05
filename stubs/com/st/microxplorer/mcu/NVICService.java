/*
 * Stand-in for the host program that loads the NVIC plug-in: the NVIC IP of the MCU, with its
 * parameters and vectors as the MCU file gives them (see Mcu).
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class NVICService extends IP {

	/** Number of priority bits of the core, shared by preemption and sub priority. */
	private static final int PRIORITY_BITS = 4;

	public LogicalParser parser = new LogicalParser();
	/** Set when updatePriorityGroup lowered a vector priority. */
	public boolean preemptionPriorityModified = false;
	/** The lowest preemption priority of a vector that calls FreeRTOS functions, 0 without FreeRTOS. */
	public int preemptionPriorityMin;
	public int lastPreemptionPriorityMin = 0;

	private final boolean freertos;
	private final RefParameter irqn = new RefParameter("IRQn", "Interrupt Table", true, 0, 0);
	private final RefParameter priorityGroup;
	private final RefParameter preemption;
	private final RefParameter subPriority;
	private final HashMap<RefParameter, String> values = new HashMap<>();
	private final ArrayList<NvicVector> vectors = new ArrayList<>();
	private final LinkedHashSet<NvicVector> lowered = new LinkedHashSet<>();
	private boolean usbInterruptsRemapped;
	private String warning;

	/**
	 * Fields of the MCU file: freertos=N (FreeRTOS is used and reserves the preemption priorities
	 * below N), subpriorities (the core has sub priorities), group=N (preemption bits, 4 when left
	 * out), usbremapped, warning=text (a warning to show).
	 */
	NVICService(Mcu mcu, String instanceName, Map<String, String> fields) {
		super(mcu, instanceName);
		freertos = fields.containsKey("freertos");
		preemptionPriorityMin = freertos ? Integer.parseInt(fields.get("freertos")) : 0;
		boolean subPriorities = fields.containsKey("subpriorities");
		usbInterruptsRemapped = fields.containsKey("usbremapped");
		warning = fields.getOrDefault("warning", "");
		priorityGroup = new RefParameter("PriorityGroup", "Priority Group", subPriorities, 0, PRIORITY_BITS);
		for (int bits = 0; bits <= PRIORITY_BITS; bits++) {
			priorityGroup.getPossibleValues().add(new RefParameter.ParamValue("NVIC_PRIORITYGROUP_" + bits,
					bits + " bits for preemption priority " + (PRIORITY_BITS - bits) + " bits for sub priority"));
		}
		preemption = new RefParameter("PreemptionPriority", "Preemption Priority", true, 0, 0);
		subPriority = new RefParameter("SubPriority", "Sub Priority", subPriorities, 0, 0);
		setGroup(priorityGroup.getPossibleValues().get(Integer.parseInt(fields.getOrDefault("group", "" + PRIORITY_BITS))).getValue());
	}

	void addVector(Map<String, String> fields) {
		fields.putIfAbsent("rank", "" + vectors.size());
		vectors.add(new NvicVector(this, fields));
	}

	private void setGroup(String value) {
		values.put(priorityGroup, value);
		int bits = 0;
		while (!priorityGroup.getPossibleValues().get(bits).getValue().equals(value)) {
			bits++;
		}
		preemption.setMax((1 << bits) - 1);
		subPriority.setMax((1 << (PRIORITY_BITS - bits)) - 1);
	}

	private NvicVector getVector(String name) {
		for (NvicVector vector : vectors) {
			if (vector.getName().equals(name)) {
				return vector;
			}
		}
		return null;
	}

	private boolean isOutOfRange(NvicVector vector) {
		int preempt = vector.getInterruptPreemptionPriority();
		int sub = vector.getInterruptSubPriority();
		return preempt < vector.getParameterMin(preemption) || preempt > preemption.getMax()
				|| sub < subPriority.getMin() || sub > subPriority.getMax();
	}

	public String getName() {
		return getInstanceName();
	}

	public boolean isFreertosUsed() {
		return freertos;
	}

	public List<RefParameter> getAllRefParameters() {
		return List.of(irqn, priorityGroup, preemption, subPriority);
	}

	public RefParameter getParameter(String name) {
		for (RefParameter param : getAllRefParameters()) {
			if (param.getName().equals(name)) {
				return param;
			}
		}
		return null;
	}

	public String getParameterValue(RefParameter param) {
		return values.get(param);
	}

	/** Setting the priority group sets at once the ranges of preemption and sub priority. */
	public void setParameterValue(RefParameter param, String value, Object context) {
		if (!value.equals(values.get(param))) {
			MicroXplorer.getIMainFrame().getMainPanel().setModified();
		}
		if (param == priorityGroup) {
			setGroup(value);
		} else {
			values.put(param, value);
		}
	}

	/** Lowers every vector priority above the range of the priority group. */
	public void updatePriorityGroup() {
		lowered.clear();
		for (NvicVector vector : vectors) {
			if (vector.getInterruptPreemptionPriority() > preemption.getMax()) {
				vector.setInterruptPreemptionPriority((int) preemption.getMax());
				lowered.add(vector);
			}
			if (vector.getInterruptSubPriority() > subPriority.getMax()) {
				vector.setInterruptSubPriority((int) subPriority.getMax());
				lowered.add(vector);
			}
		}
		if (!lowered.isEmpty()) {
			preemptionPriorityModified = true;
		}
	}

	/** The vectors in the order of the MCU file, only those of the given IP instance if not null. */
	public List<NvicVector> getHwSortedVectors(String instanceName) {
		List<NvicVector> list = new ArrayList<>();
		for (NvicVector vector : vectors) {
			if (instanceName == null || instanceName.equals(vector.getOwner())) {
				list.add(vector);
			}
		}
		return list;
	}

	public boolean isInterruptEnabled(String name) {
		NvicVector vector = getVector(name);
		return vector != null && vector.isEnabled();
	}

	public boolean isInterruptSupported(String instanceName) {
		return !getHwSortedVectors(instanceName).isEmpty();
	}

	/** Whether an enabled vector of the instance (of the whole NVIC for null) has a priority out of range. */
	public boolean isNVICError(String instanceName) {
		for (NvicVector vector : getHwSortedVectors(instanceName)) {
			if (vector.isEnabled() && isOutOfRange(vector)) {
				return true;
			}
		}
		return false;
	}

	public boolean isNVICConfigured(String instanceName) {
		for (NvicVector vector : getHwSortedVectors(instanceName)) {
			if (vector.isEnabledByUser()) {
				return true;
			}
		}
		return false;
	}

	public void setInterruptParameters(String name, boolean enabled, boolean enabledByUser, int preemptionPriority,
			int subPriority, boolean preemptionModifiedByUser, boolean usesOsFunctions, boolean forced,
			boolean halHandlerNeeded) {
		NvicVector vector = getVector(name);
		vector.set("enabled", enabled);
		vector.set("user", enabledByUser);
		vector.set("preempt", preemptionPriority);
		vector.set("sub", subPriority);
		vector.set("preemptbyuser", preemptionModifiedByUser);
		vector.set("usesos", usesOsFunctions);
		vector.set("forced", forced);
		vector.set("hal", halHandlerNeeded);
	}

	public void setInterruptParameters(String name, boolean codeOutsideMspInit, boolean irqHandlerGenerated,
			boolean halHandlerNeeded) {
		NvicVector vector = getVector(name);
		vector.set("outsidemsp", codeOutsideMspInit);
		vector.set("irqhandler", irqHandlerGenerated);
		vector.set("hal", halHandlerNeeded);
	}

	public void setInterruptParameters(String name, int rank) {
		getVector(name).set("rank", rank);
	}

	public boolean isUsbInterruptsRemapped() {
		return usbInterruptsRemapped;
	}

	public void restoreUsbInterruptsRemapped(boolean remapped) {
		usbInterruptsRemapped = remapped;
	}

	public int getPreemptionPriorityMin() {
		return preemptionPriorityMin;
	}

	/** The FreeRTOS level for the preemption priority of a vector that calls FreeRTOS, else the parameter's min. */
	public double getPreemptionPriorityMin(RefParameter param, boolean usesOsFunctions) {
		if (freertos && usesOsFunctions && param == preemption) {
			return preemptionPriorityMin;
		}
		return param.getMin();
	}

	/** Whether updatePriorityGroup lowered one of these vectors. */
	public boolean isNVICPreemptionPriorityModified(Collection<NvicVector> vectors) {
		for (NvicVector vector : vectors) {
			if (lowered.contains(vector)) {
				return true;
			}
		}
		return false;
	}

	public String getPreemptionPriorityModifiedMessage() {
		StringBuilder names = new StringBuilder();
		for (NvicVector vector : lowered) {
			names.append(' ').append(vector.getName());
		}
		return "The priority group lowered the priorities of" + names;
	}

	/** Whether an enabled vector among these has a preemption priority below its min. */
	public boolean isNVICPreemptionPriorityError(Collection<NvicVector> vectors) {
		for (NvicVector vector : vectors) {
			if (vector.isEnabled() && vector.getInterruptPreemptionPriority() < vector.getParameterMin(preemption)) {
				return true;
			}
		}
		return false;
	}

	public String getCheckPreemptionPriorityMessage() {
		return "An interrupt that calls FreeRTOS functions needs a preemption priority of " + preemptionPriorityMin
				+ " or more";
	}

	public String getPreemptionPriorityConstraintMessage() {
		return "Preemption priorities below " + preemptionPriorityMin
				+ " are for interrupts that don't call FreeRTOS functions";
	}

	public String getWarning() {
		return warning;
	}

	public void resetWarning() {
		warning = "";
	}
}
