/*
 * Collects device, network and installed-app details as strings, mostly falling back to "" or "0"
 * instead of null when the context is missing or a system call fails. Callers use the shared
 * instance from getInstance. Longitude and latitude are held on that instance until replaced, and
 * the MAC address is cached in SharedPrefsHelper across runs. getDeviceId combines the MAC,
 * telephony device ID and SIM serial into one UUID string, or a random one when all three are
 * unknown.
 */
package com.pelvolin.aftersales.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.lib.SharedPrefsHelper;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息相关
 */
public class DeviceInfoUtil {
	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	private static DeviceInfoUtil mUtil;
	/**
	 * Holds whatever string setLocationInfo last stored; getLocationInfo hands it back as the
	 * longitude.
	 */
	private String mLongitude;
	/**
	 * Written only by setLocationLatitude and read back by getLocationLatitude.
	 */
	private String mLatitude;

	// Never runs; only references Hack for hotfix patching
	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static DeviceInfoUtil getInstance() {
		if (mUtil == null) {
			mUtil = new DeviceInfoUtil();
		}
		return mUtil;
	}

	public String getOsversion(Context context) {
		return TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "" : android.os.Build.VERSION.RELEASE;
	}

	public String getDevicename(Context context) {
		return TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL;
	}

	/**
	 * A null context returns "", while any other failure leaves "0". A platform value of 1 from
	 * ConfigPrefs selects the settings-based ID; any other value selects the telephony ID.
	 */
	public String getIMEI(Context context) {
		String imise = "";
		if (context == null) {
			return imise;
		} else {
			// 判断如果没有权限获取设备唯一标识码那么默认传0
			imise = "0";
		}
		try {
			int flaty = ConfigPrefs.getInstance(context).getAppPlatform();
			if (flaty == 1) {
				imise = getPadDeviceId(context);
				if (TextUtils.isEmpty(imise)) {
					imise = "0";
				}
			} else {
				imise = getMobileDeviceId(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imise;
	}

	/**
	 * 获取pad唯一号
	 * 
	 * @param context
	 */
	public String getPadDeviceId(Context context) {
		// Reads Settings.Secure.ANDROID_ID, which can be null; getIMEI turns an empty result into
		// "0".
		String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/**
	 * 获取手机唯一号
	 * 
	 * @param context
	 */
	public String getMobileDeviceId(Context context) {
		String imei = "";
		if (context == null) {
			return imei;
		}
		try {
			// An exception here, such as a SecurityException without the phone-state permission,
			// returns "0" directly instead of reaching the format check.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

		if (TextUtils.isEmpty(imei)) {
			imei = "0";
		} else {
			// Keeps only strings of exactly 15 or 14 digits. For example, "12345678901234" is
			// kept, but an ID containing letters fails both patterns and becomes "0".
			Pattern p15 = Pattern.compile("^\\d{15}$");
			Pattern p14 = Pattern.compile("^\\d{14}$");
			Matcher m = p15.matcher(imei);
			if (!m.matches()) {
				m = p14.matcher(imei);
				if (!m.matches()) {
					imei = "0";
				}
			}
		}
		return imei;
	}

	public String getIMSI(Context context) {
		String simSerialNumber = "";
		if (context == null) {
			return simSerialNumber;
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Calls getSimSerialNumber twice and maps a null or empty serial to "".
			simSerialNumber = TextUtils.isEmpty(telephonyManager.getSimSerialNumber()) ? "" : telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			return simSerialNumber;
		}

		return simSerialNumber;
	}

	public String getMacAddress(Context context) {
		String mMAC = "";
		if (context == null) {
			return mMAC;
		} else {
			// The address is cached under "macAddress" after the first lookup, so later calls skip
			// the system read. An empty result is stored too, and it triggers a fresh lookup on
			// the next call.
			mMAC = SharedPrefsHelper.getString("macAddress", "");
			if (TextUtils.isEmpty(mMAC)) {
				// API 23 and above read the address from sysfs through getMacAddressOnAndroid6;
				// older releases ask WifiManager.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					mMAC = getMacAddressOnAndroid6();
				} else {
					mMAC = getMacAddressOnDefault(context);
				}
				SharedPrefsHelper.putString("macAddress", mMAC);
			}
			Logger.log("devuser","getMacAddress# macAddress=" + mMAC);
			// This zero placeholder is returned but never cached; getDeviceId treats it as having
			// no MAC.
			if (TextUtils.isEmpty(mMAC)) {
				mMAC = "0:0:0:0:0:0";
			}
		}
		return mMAC;
	}

	/**
	 * Returns "" when WifiManager or its connection info is unavailable, or when any call throws.
	 */
	public String getMacAddressOnDefault(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mMAC = "";
		try {
			if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
				mMAC = wifi.getConnectionInfo().getMacAddress();
			}
		} catch (Exception e) {
		}
		return mMAC;
	}

	private String getMacAddressOnAndroid6() {
		String macAddress = "";
		String WifiAddress = null;
		try {
			// Runs cat in a child process and keeps only the first line of wlan0's address,
			// trimmed.
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					macAddress = line.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果返回的result == null或者""，则说明前面那条命令执行有问题
		if (macAddress == null || "".equals(macAddress)) {
			try {
				// Falls back to the eth0 file, lowercased and cut to 17 characters, which is the
				// length of "aa:bb:cc:dd:ee:ff". A missing or shorter file throws here and leaves
				// the result null.
				WifiAddress = loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			WifiAddress = macAddress;
		}
		// Can be null; getMacAddress's isEmpty checks treat null the same as empty.
		return WifiAddress;
	}

	private String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Appends 4096-character chunks until read returns -1, so the whole file ends up in one
	 * string.
	 */
	private String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	public String getSimOperatorName(Context context) {
		String connta = "";
		if (context == null) {
			return connta;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TextUtils.isEmpty(tm.getSimOperatorName())) {
			return connta;
		}
		try {
			connta = tm.getSimOperatorName();
		} catch (Exception e) {
			e.printStackTrace();
			return connta;
		}
		return connta;
	}

	/**
	 * Returns "wifi"; "2g" for the five listed subtypes; "3G/4G" for every other mobile subtype;
	 * and "" when disconnected, on other network types, or for a null context.
	 */
	public String getNetType(Context context) {
		String netTyle = "";
		if (context == null) {
			return netTyle;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
					return "2g";
				} else {
					return "3G/4G";
				}
			}
		}
		return netTyle;
	}

	public void setLocationInfo(String location) {
		mLongitude = location;
	}

	/**
	 * A null longitude is stored back as "", so later calls return "" as well.
	 */
	public String getLocationInfo(Context context) {
		if (TextUtils.isEmpty(mLongitude)) {
			mLongitude = "";
		}
		Logger.log("", "getLocationInfo# longitude=" + mLongitude);
		return mLongitude;
	}

	public void setLocationLatitude(String location) {
		mLatitude = location;
	}

	public String getLocationLatitude(Context context) {
		if (TextUtils.isEmpty(mLatitude)) {
			mLatitude = "";
		}
		Logger.log("", "getLocationInfo# latitude=" + mLatitude);
		return mLatitude;
	}

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return deviceid
	 */
	public String getDeviceId(Context context) {
		// Each of the three sources is reduced to "0" when it is missing: the zero-MAC
		// placeholder, an empty or failing telephony ID, or an empty or failing SIM serial.
		String macAddress = getMacAddress(context);
		if (TextUtils.isEmpty(macAddress) || ("0:0:0:0:0:0").equals(macAddress)) {
			macAddress = "0";
		}

		TelephonyManager tm;
		String deviceId = "";
		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "0";
		}

		String tmSerial = "";
		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tmSerial = tm.getSimSerialNumber();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(tmSerial)) {
			tmSerial = "0";
		}

		// When all three are "0", a random "self_" UUID is returned, so the value changes on every
		// call. Otherwise the same inputs always give the same ID.
		if (("0").equals(macAddress) && ("0").equals(deviceId) && ("0").equals(tmSerial)) {
			deviceId = randomJPID();
		} else {
			try {
				long mac = macAddress.hashCode();
				// The MAC string's hash forms the high 64 bits. The low 64 bits OR the device ID
				// hash, shifted left 32, with the SIM serial hash.
				deviceId = new UUID(mac, ((long) deviceId.hashCode() << 32) | tmSerial.hashCode()).toString();
			} catch (Exception e) {
				deviceId = randomJPID();
			}
		}

		return deviceId;
	}

	private String randomJPID() {
		return "self_" + UUID.randomUUID().toString();
	}

	/**
	 * 获取安装应用列表
	 * 
	 * @return
	 */
	public String getInstallAppList(Context context) {

		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. Each package
		// passing filterApp adds its name plus its install and update times in epoch milliseconds.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		JSONArray appArray = new JSONArray();
		for (PackageInfo packageInfo : packages) {
			// 判断系统/非系统应用
			if (filterApp(packageInfo.applicationInfo)) {
				try {
					JSONObject appObject = new JSONObject();
					appObject.put("packagename", packageInfo.packageName);
					appObject.put("firstinstall", packageInfo.firstInstallTime);
					appObject.put("lastupdate", packageInfo.lastUpdateTime);
					appArray.put(appObject);
				} catch (Exception e) {

				}
			}
		}
		Logger.log("", "appList：" + appArray.toString());
		return appArray.toString();

	}

	/**
	 * Returns true for updated system apps and for every non-system app. Only system apps without
	 * the updated-system flag are excluded.
	 */
	private boolean filterApp(ApplicationInfo info) {
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
			if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				// 代表的是系统的升级应用程序
				return true;
			} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				// 代表的是固化到系统中的程序
				return false;
			}
		} else if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
			// 代表的是存放在SD卡上的程序，感觉类似于电脑上的安装在其他分区应用
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
			// 非系统应用
			return true;
		}
		return false;
	}

	/**
	 * Reports true when su exists in /system/bin or /system/xbin; no other path is checked, and an
	 * exception leaves false.
	 */
	public boolean isRoot() {
		boolean bool = false;

		try {

			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {

				bool = false;

			} else {

				bool = true;

			}

			Logger.log("bool = " + bool);

		} catch (Exception e) {

		}

		return bool;

	}

}
