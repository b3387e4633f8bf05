/*
 * Stand-in for the host program that loads the NVIC plug-in: one interrupt vector of the MCU. Its
 * settings are the key=value fields of its line in the MCU file (see Mcu); a flag that the line
 * leaves out is false, a priority 0.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.maingui.MicroXplorer;

import java.util.HashMap;
import java.util.Map;

public class NvicVector implements Comparable<NvicVector>, Cloneable {

	private final NVICService nvic;
	/** The fields as the MCU file gives them, for the defaults. */
	private final Map<String, String> fileFields;
	private HashMap<String, String> fields;

	NvicVector(NVICService nvic, Map<String, String> fileFields) {
		this.nvic = nvic;
		this.fileFields = fileFields;
		fields = new HashMap<>(fileFields);
	}

	private boolean is(String key) {
		return Boolean.parseBoolean(fields.get(key));
	}

	private int number(String key) {
		return Integer.parseInt(fields.getOrDefault(key, "0"));
	}

	/** Changes one setting; a real change marks the project modified. */
	void set(String key, Object value) {
		String text = String.valueOf(value);
		String old = fields.getOrDefault(key, value instanceof Boolean ? "false" : "0");
		fields.put(key, text);
		if (!text.equals(old)) {
			MicroXplorer.getIMainFrame().getMainPanel().setModified();
		}
	}

	/** The instance name of the IP that owns the vector, null for a system handler. */
	String getOwner() {
		return fields.get("ip");
	}

	public String getName() {
		return fields.get("name");
	}

	public String getComment() {
		return fields.get("comment");
	}

	/** Why the vector cannot be selected; a vector with a diagnostic is not selectable. */
	public String getDiagnostic() {
		return fields.get("diag");
	}

	public boolean isSelectable() {
		return getDiagnostic() == null;
	}

	public int getRank() {
		return number("rank");
	}

	public boolean isEnabled() {
		return is("enabled");
	}

	public boolean isEnabledByUser() {
		return is("user");
	}

	public int getInterruptPreemptionPriority() {
		return number("preempt");
	}

	public int getInterruptSubPriority() {
		return number("sub");
	}

	public boolean isPreemptionPriorityModifiedByUser() {
		return is("preemptbyuser");
	}

	public boolean usesOsFunctions() {
		return is("usesos");
	}

	/** Whether the vector uses OS functions by default, as the MCU file gives it. */
	public boolean isUseOsFunctionsToBeSet() {
		return Boolean.parseBoolean(fileFields.get("usesos"));
	}

	public boolean isUsesOsFunctionsFixed() {
		return is("usesosfixed");
	}

	public boolean isForced() {
		return is("forced");
	}

	public boolean isHalHandlerNeeded() {
		return is("hal");
	}

	public boolean isCodeOutsideMspInit() {
		return is("outsidemsp");
	}

	public boolean isIrqHandlerGenerated() {
		return is("irqhandler");
	}

	public boolean isHandledByRtos() {
		return is("rtos");
	}

	/** Whether the priority can be configured; only "configurable=false" in the file says no. */
	public boolean isPriorityConfigurable() {
		return !"false".equals(fields.get("configurable"));
	}

	public boolean hasFixedPriority() {
		return is("fixedpriority");
	}

	public boolean isEnableFixed() {
		return is("enablefixed");
	}

	public boolean isSystemHandler() {
		return is("system");
	}

	public boolean isTimebaseInterrupt() {
		return is("timebase");
	}

	public boolean isExtiInterrupt() {
		return is("exti");
	}

	public boolean isExtiInterruptSelectable() {
		return is("extiselectable");
	}

	public boolean hasForceSetCondition() {
		return fields.containsKey("forceddiag");
	}

	public boolean isForceSetConditionTrue() {
		return isForced();
	}

	public String getForcedSetDiagnostic() {
		return fields.get("forceddiag");
	}

	public boolean hasForceResetCondition() {
		return fields.containsKey("resetdiag");
	}

	public boolean isForceResetConditionTrue() {
		return is("forcedreset");
	}

	public String getForcedResetDiagnostic() {
		return fields.get("resetdiag");
	}

	public boolean hasWarningCondition() {
		return fields.containsKey("warningdiag");
	}

	public boolean isWarningConditionTrue() {
		return is("warning");
	}

	public String getWarningDiagnostic() {
		return fields.get("warningdiag");
	}

	/** The lowest value of the parameter for this vector. */
	public double getParameterMin(RefParameter param) {
		return nvic.getPreemptionPriorityMin(param, usesOsFunctions());
	}

	public void setInterruptEnabledFromUi(boolean enabled, String instanceName, boolean fromTable) {
		set("enabled", enabled);
	}

	public void setEnabledByUser(boolean enabledByUser) {
		set("user", enabledByUser);
	}

	public void setInterruptPreemptionPriority(int priority) {
		set("preempt", priority);
	}

	public void setInterruptPreemptionPriorityFromUi(int priority) {
		set("preempt", priority);
	}

	public void setInterruptSubPriority(int priority) {
		set("sub", priority);
	}

	public void setInterruptSubPriorityFromUi(int priority) {
		set("sub", priority);
	}

	public void setPreemptionPriorityModifiedByUser(boolean modified) {
		set("preemptbyuser", modified);
	}

	public void setUseOsFunctions(boolean uses) {
		set("usesos", uses);
	}

	public void setUseOsFunctionsFromUi(boolean uses) {
		set("usesos", uses);
	}

	public void setCodeOutsideMspInit(boolean outside) {
		set("outsidemsp", outside);
	}

	public void setIrqHandlerGenerated(boolean generated) {
		set("irqhandler", generated);
	}

	/** Orders by preemption priority, then sub priority. */
	@Override
	public int compareTo(NvicVector other) {
		int order = Integer.compare(getInterruptPreemptionPriority(), other.getInterruptPreemptionPriority());
		if (order == 0) {
			order = Integer.compare(getInterruptSubPriority(), other.getInterruptSubPriority());
		}
		return order;
	}

	@Override
	public NvicVector clone() {
		try {
			NvicVector copy = (NvicVector) super.clone();
			copy.fields = new HashMap<>(fields);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
