/*
 * Stand-in for the host program that loads the NVIC plug-in: the MCU, its IPs and its NVIC vectors,
 * read from a plain-text MCU file (stubs/default.mcu shows the format).
 */
package com.st.microxplorer.mcu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Mcu {

	private final ArrayList<IP> ips = new ArrayList<>();
	private NVICService nvic;

	public static Mcu read(Path file) throws IOException {
		return parse(Files.readAllLines(file));
	}

	/**
	 * Each line is a kind ("ip" or "vector") and fields split by "|": an IP gives its instance name,
	 * a vector its name and comment; then come key=value fields and flags (a flag alone is true).
	 */
	public static Mcu parse(List<String> lines) {
		Mcu mcu = new Mcu();
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			String kind = parts[0].trim();
			if (kind.equals("ip")) {
				HashMap<String, String> fields = fields(parts, 2);
				String instance = parts[1].trim();
				IP ip;
				if (fields.containsKey("nvic")) {
					mcu.nvic = new NVICService(mcu, instance, fields);
					ip = mcu.nvic;
				} else if (fields.containsKey("gpio")) {
					ip = new GPIOService(mcu, instance);
				} else {
					ip = new IP(mcu, instance);
				}
				mcu.ips.add(ip);
			} else if (kind.equals("vector")) {
				HashMap<String, String> fields = fields(parts, 3);
				fields.put("name", parts[1].trim());
				fields.put("comment", parts[2].trim());
				mcu.nvic.addVector(fields);
			} else {
				throw new IllegalArgumentException("Unknown line in the MCU file: " + line);
			}
		}
		return mcu;
	}

	private static HashMap<String, String> fields(String[] parts, int first) {
		HashMap<String, String> fields = new HashMap<>();
		for (int i = first; i < parts.length; i++) {
			String field = parts[i].trim();
			int equals = field.indexOf('=');
			if (equals < 0) {
				fields.put(field, "true");
			} else {
				fields.put(field.substring(0, equals).trim(), field.substring(equals + 1).trim());
			}
		}
		return fields;
	}

	public IP getIP(String instanceName) {
		for (IP ip : ips) {
			if (ip.getInstanceName().equals(instanceName)) {
				return ip;
			}
		}
		return null;
	}

	public List<IP> getIPs() {
		return ips;
	}

	public NVICService getNVICService() {
		return nvic;
	}
}
