/*
 * Runs a chain of device checks once and remembers whether any of them matched. The checks cover
 * CPU text, the TCP table, a system property, known file paths, driver text, Build fields,
 * telephony IDs and the operator name. A lazily created single instance keeps the flag, and init
 * must be called before isEmulator reports anything other than false. Each check that matches puts
 * a key into results, and init logs that map when the flag is set.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindEmulator {

	private static FindEmulator instance;
	/**
	 * Maps check keys to the matched value. It is read only for init's log and is never cleared,
	 * so repeated init calls add to it.
	 */
	private final Map<String, String> results = new HashMap<String, String>();

	private boolean emulator = false;

	private String[] qemuPipes = new String[] { "/dev/socket/qemud",
			"/dev/qemu_pipe" };
	private String[] qemuFiles = new String[] {
			"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace" };
	private String[] genyFiles = new String[] { "/dev/socket/genyd",
			"/dev/socket/baseband_genyd" };
	private String[] qemuDrivers = new String[] { "goldfish" };
	private String[] knownDeviceIds = new String[] {
			"000000000000000",
			"e21833235b6eef10",
			"012345678912345"
	};
	private String[] knownImsis = new String[] { "310260000000000"
	};

	private SystemProp[] systemProps = new SystemProp[] { new SystemProp(
			"ro.serialno", null)
	};

	private FindEmulator() {
	}

	/**
	 * Joins every line of /proc/cpuinfo without separators and lowercases the text before
	 * substring matching. Any exception, including a failed process start, gives false.
	 */
	private boolean checkCpuInfo() {
		try {
			String[] cmds = new String[] { "/system/bin/cat",
					"/proc/cpuinfo" };
			final Process process = new ProcessBuilder(cmds).start();
			StringBuilder result = new StringBuilder();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "utf-8"));
			String line = null;
			try {
				while ((line = in.readLine()) != null) {
					result.append(line);
				}
			} finally {
				in.close();
				process.destroy();
			}
			String cpuInfo = result.toString().toLowerCase();
			if (cpuInfo != null) {
				if (cpuInfo.contains("intel")) {
					results.put("cpu_info", "emu_intel");
					return true;
				} else if (cpuInfo.contains("amd")) {
					results.put("cpu_info", "emu_amd");
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Check if it has known emulator device ids
	 */
	private boolean checkDeviceId(Context context) {
		// equalsIgnoreCase(null) is false, so a null device id matches nothing.
		String deviceId = SsjjFNUtility.getDeviceId(context);

		for (String known_deviceId : knownDeviceIds) {
			if (known_deviceId.equalsIgnoreCase(deviceId)) {
				results.put("known_dev_id", known_deviceId);
				return true;
			}
		}

		return false;
	}

	/**
	 * Check pipes for known examples of QEmu pipes
	 */
	private boolean checkPipeFiles() {
		for (String pipe : qemuPipes) {
			File qemu_socket = new File(pipe);
			if (qemu_socket.exists()) {
				results.put("known_pipe_file", qemu_socket.getName());
				return true;
			}
		}

		return false;
	}

	/**
	 * Check for known emulator IMSI
	 */
	private boolean checkImsi(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception here, such as a null TelephonyManager, is caught and counts as no
			// match.
			String m_szImsi = telephonyManager.getSubscriberId();

			for (String known_imsi : knownImsis) {
				if (known_imsi.equalsIgnoreCase(m_szImsi)) {
					results.put("known_imsi", known_imsi);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Check for known QEmu files
	 */
	private boolean checkQemuFiles() {
		for (String pipe : qemuFiles) {
			File qemu_file = new File(pipe);
			if (qemu_file.exists()) {
				results.put("known_qemu_file", qemu_file.getName());
				return true;
			}
		}

		return false;
	}

	/**
	 * Check for known emulator build properties
	 */
	private boolean checkBuild(Context context) {
		String boardInfo = Build.BOARD;
		String brandInfo = Build.BRAND;
		String deviceInfo = Build.DEVICE;
		String hardwareInfo = Build.HARDWARE;
		String modelInfo = Build.MODEL;
		String productInfo = Build.PRODUCT;

		// compareTo == 0 is an exact, case-sensitive equality. A single matching field is enough.
		if (boardInfo.compareTo("unknown") == 0
				|| brandInfo.compareTo("generic") == 0
				|| deviceInfo.compareTo("generic") == 0
				|| modelInfo.compareTo("sdk") == 0
				|| productInfo.compareTo("sdk") == 0
				|| hardwareInfo.compareTo("goldfish") == 0) {

			results.put("emu_build", "emu_build");
			return true;
		}
		return false;
	}

	/**
	 * Check for known Genymotion files
	 */
	private boolean checkGenyFiles() {
		for (String pipe : genyFiles) {
			File geny_file = new File(pipe);
			if (geny_file.exists()) {
				results.put("known_geny_file", geny_file.getName());
				return true;
			}
		}

		return false;
	}

	/**
	 * Check operator name for Android
	 */
	private boolean checkOperatorName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null operator name throws here; only init's catch handles it.
		String operator = telephonyManager.getNetworkOperatorName();
		boolean matchResult = operator.equalsIgnoreCase("android");
		if (matchResult) {
			results.put("has_emu_op_name", "emu_op");
		}
		return matchResult;
	}

	/**
	 * Check for QEmu drivers
	 */
	private boolean checkQemuDrivers() {
		File[] drivers_files = new File[] { new File("/proc/tty/drivers"),
				new File("/proc/cpuinfo") };

		for (File drivers_file : drivers_files) {
			if (drivers_file.exists() && drivers_file.canRead()) {
				// Read the first 1024 bytes of the file
				byte[] buffer = new byte[1024];
				try {
					InputStream is = new FileInputStream(drivers_file);
					is.read(buffer);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String driver_data = new String(buffer);

				for (String known_qemu_driver : qemuDrivers) {
					if (driver_data.indexOf(known_qemu_driver) != -1) {
						results.put("known_qemu_driver", known_qemu_driver);
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Check SystemProperties from Android
	 */
	private boolean checkSystemProps(Context context) {
		// Flags a property whose configured default is null and whose read value is the empty
		// string. getProp's NullPointerException is not caught here and aborts init's chain.
		for (SystemProp prop : systemProps) {

			String propValue = getProp(context, prop.name);
			if (prop.defaultValue == null && propValue != null
					&& propValue.equals("")) {
				results.put("known_qemu_prop", propValue);
				return true;
			}
		}
		return false;
	}

	private boolean checkTcp() {
		try {
			return scanTcpTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Check TCP connections to emulator
	 */
	private boolean scanTcpTable() throws IOException {
		// Returns true if any non-zero local address shares a local port with the first entry
		// whose local address is zero. Any parse error is caught and yields false.
		BufferedReader br = null;
		boolean has_emu_adb = false;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					"/proc/net/tcp")), 1000);
			// Skip the header line
			String line = br.readLine();
			ArrayList<TcpEntry> tcpTable = new ArrayList<TcpEntry>();
			while ((line = br.readLine()) != null) {
				// A line beginning with spaces yields an empty first cell, so cells[1] is the slot
				// number and cells[2] and cells[3] are the local address and port in hex. A line
				// with fewer than 15 cells throws.
				String[] cells = line.split("\\W+");
				tcpTable.add(TcpEntry.parse(cells));
			}
			br.close();

			// Find states
			int localEmuAdb = -1;
			for (TcpEntry tcpEntry : tcpTable) {
				if (tcpEntry.remoteAddress == 0) {
					localEmuAdb = tcpEntry.state;
					break;
				}
			}

			// If we have the state lets search for relevant entries
			if (localEmuAdb != -1) {
				for (TcpEntry tcpEntry : tcpTable) {
					if (tcpEntry.remoteAddress != 0) {
						if (tcpEntry.state == localEmuAdb) {
							results.put("has_emu_adb", "true");
							has_emu_adb = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return has_emu_adb;
	}

	/**
	 * Lazy creation without synchronization.
	 */
	public static FindEmulator getInstance() {
		if (instance == null) {
			instance = new FindEmulator();
		}
		return instance;
	}

	/**
	 * The || chain stops at the first true check, so later checks neither run nor record. A throw
	 * from any check aborts the chain and leaves emulator at its previous value, which is false on
	 * the first call.
	 */
	public void init(Context context) {
		long begin = System.currentTimeMillis();
		try {
			emulator = checkCpuInfo() || checkTcp()
					|| checkSystemProps(context) || checkQemuFiles()
					|| checkQemuDrivers() || checkPipeFiles()
					|| checkGenyFiles() || checkBuild(context)
					|| checkImsi(context) || checkDeviceId(context)
					|| checkOperatorName(context);
		} catch (Throwable tx) {
			LogUtil.i("check emu err: " + tx.getMessage());
		}

		LogUtil.i("check emu: " + emulator + ", "
				+ (System.currentTimeMillis() - begin) + "ms");

		if (emulator) {
			LogUtil.i("found: " + results.toString());
		}
	}

	private static class TcpEntry {
		public int index;
		public long remoteAddress;
		public int state;

		/**
		 * Only the first four cells are parsed, all as hex. remoteAddress receives the local
		 * address column and state receives the local port column.
		 */
		public TcpEntry(String index, String localAddress, String localPort,
				String remoteAddress, String remotePort, String state,
				String txQueue, String rxQueue, String tr, String tmWhen,
				String retrnsmt, String uid, String timeout, String inode) {
			this.index = Integer.parseInt(index, 16);
			this.remoteAddress = Long.parseLong(localAddress, 16);
			this.state = Integer.parseInt(localPort, 16);
		}

		public static TcpEntry parse(String[] cells) {
			return new TcpEntry(cells[1], cells[2], cells[3], cells[4],
					cells[5], cells[6], cells[7], cells[8], cells[9],
					cells[10], cells[11], cells[12], cells[13], cells[14]);
		}
	}

	private class SystemProp {
		public String name;
		public String defaultValue;

		public SystemProp(String name, String defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getProp(Context context, String property) {
		String value = null;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl
					.loadClass("android.os.SystemProperties");
			// 参数类型
			@SuppressWarnings("rawtypes")
			Class[] paramTypes = { String.class };
			Method get = SystemProperties.getMethod("get", paramTypes);
			// 参数
			Object[] params = { property };
			value = (String) get.invoke(SystemProperties, params);
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		} catch (Exception e) {
			throw new NullPointerException();
		}
		return value;
	}

	/**
	 * Stays false until init has run and a check has matched.
	 */
	public boolean isEmulator() {
		return emulator;
	}
}
