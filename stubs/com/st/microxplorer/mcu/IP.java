/*
 * Stand-in for the host program that loads the NVIC plug-in: an IP instance of the MCU.
 */
package com.st.microxplorer.mcu;

public class IP {

	private final Mcu mcu;
	private final String instanceName;

	public IP(Mcu mcu, String instanceName) {
		this.mcu = mcu;
		this.instanceName = instanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public Mcu getMcu() {
		return mcu;
	}

	/** The NVIC service of the MCU that holds the given IP. */
	public NVICService getNVICService(IP ip) {
		return ip.getMcu().getNVICService();
	}

	/** The stand-in computes no parameter values of its own, so it holds no cache to clear. */
	public void clearRefParameterCache() {
	}

	@Override
	public String toString() {
		return instanceName;
	}
}
