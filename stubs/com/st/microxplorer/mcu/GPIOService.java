/*
 * Stand-in for the host program that loads the NVIC plug-in: the GPIO IP of the MCU.
 */
package com.st.microxplorer.mcu;

public class GPIOService extends IP {

	public GPIOService(Mcu mcu, String instanceName) {
		super(mcu, instanceName);
	}
}
