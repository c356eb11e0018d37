/*
 * Holds a lazily created description of the device and reads hardware details from Linux system
 * files. getInstance builds the single instance through detect, which sets vendor 5 and its flags,
 * scale and platform code, then probes the SDK level, the vfp CPU feature and an orientation
 * sensor. The static helpers run cat through readFile and runCommand, then parse one value out of
 * the text, giving 0 or false when anything is missing. getModel and getModelTier share the lazily
 * filled model state taken from the Model property.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.microedition.midlet.MIDlet;

public class DeviceInfo2
{
	public int				vendor;
	public int				phone;
	private int				flags;
	/**
	 * Default 32; detect sets 60 on the instance it builds.
	 */
	public int				scale			= 32;
	private Hashtable		info;
	public int				modelTier;
	private int				key				= 0xffffffd1;
	public String			model;
	public boolean			hasVfp;
	public boolean			hasOrientationSensor;
	public String			platformCode	= "1";
	public String			offValue		= "false";
	public String			onValue			= "true";
	public int				state			= 0;
	/**
	 * Stays null until the first getInstance call, so isVendor returns false before then.
	 */
	private static DeviceInfo2	instance;
	
	public DeviceInfo2()
	{
	}
	
	/**
	 * Maps the vendor code to a display name; codes outside 0 to 9 fall to the default label.
	 */
	public String getVendorName()
	{
		String name;
		switch (this.vendor)
		{
			case 0:
			{
				name = "MIDP";
				break;
			}
			case 1:
			{
				name = "NOKIA_S40";
				break;
			}
			case 2:
			{
				name = "NOKIA_S60";
				break;
			}
			case 3:
			{
				name = "VENDOR_WINDOWS_MOBILE";
				break;
			}
			case 4:
			{
				name = "WINDOWS_MOBILE";
				break;
			}
			case 5:
			{
				name = "Android";
				break;
			}
			case 6:
			{
				name = "Samsung";
				break;
			}
			case 7:
			{
				name = "BLACKBERRY";
				break;
			}
			case 8:
			{
				name = "BLACKBERRY_STORM";
				break;
			}
			case 9:
			{
				name = "iPhone";
				break;
			}
			default:
			{
				name = "Unkown Vendor";
				break;
			}
		}
		return name;
	}
	
	/**
	 * Picks layout 0, 1 or 2 from the screen size class: classes 1 and 2 give 0, 3 gives 1, 4 and
	 * 5 give 2. Any other class falls back to pixel sizes with strict bounds, e.g. long 480 and
	 * short 320 give 1, while 320 by 240 gives 0.
	 */
	public int layoutMode(int shortSize, int longSize)
	{
		int ret = 0;
		switch (ScreenManager.instance.screenSize)
		{
			case 1:
			case 2:
			{
				ret = 0;
				break;
			}
			case 3:
			{
				ret = 1;
				break;
			}
			case 4:
			case 5:
			{
				ret = 2;
				break;
			}
			default:
			{
				if (longSize > 320 && shortSize > 240)
					ret = 1;
				else
					ret = 0;
			}
		}
		return ret;
	}
	
	/**
	 * True when any bit of the mask is set in flags; detect sets flags to 128, so hasFlag(128) is
	 * true for that instance.
	 */
	public boolean hasFlag(int flag)
	{
		return (this.flags & flag) != 0;
	}
	
	public int getKey()
	{
		return this.key;
	}
	
	@Override
	public String toString()
	{
		StringBuffer text = new StringBuffer();
		text.append("Vendor: ");
		text.append(String.valueOf(this.vendor));
		text.append(" Phone: ");
		text.append(String.valueOf(this.phone));
		text.append(" Flags: ");
		text.append(String.valueOf(this.flags));
		return text.toString();
	}
	
	public static boolean isVendor(int value)
	{
		return instance != null && instance.vendor == value;
	}
	
	/**
	 * Calls getModel first so modelTier is set before it is read; the tier only becomes 1 when the
	 * Model property contains 9295.
	 */
	public int getModelTier()
	{
		if (this.model == null)
		{
			getModel();
		}
		return this.modelTier;
	}
	
	/**
	 * Caches a fixed model label when the Model property contains 5690, 7710 or 9295; otherwise
	 * model stays null and the property is checked again on the next call.
	 */
	public String getModel()
	{
		if (this.model == null)
		{
			String modelName = AppState.getInstance().getProperty("Model");
			if (modelName != null)
			{
				if (modelName.indexOf("5690") != -1)
				{
					this.model = "samsung1";
				}
				else if (modelName.indexOf("7710") != -1)
				{
					this.model = "samsung1";
				}
				else if (modelName.indexOf("9295") != -1)
				{
					this.model = "samsung1";
					this.modelTier = 1;
				}
			}
		}
		return this.model;
	}
	
	public static DeviceInfo2 getInstance()
	{
		// Logs the summary from toString only on the call that creates the instance.
		if (instance == null && (instance = detect()) != null)
		{
			Logger.logInfo(instance.toString(), 10);
		}
		return instance;
	}
	
	public Hashtable getInfo()
	{
		// Built once on first use, so later changes to vendor or phone do not show in the cached
		// table.
		if (this.info == null)
		{
			this.info = new Hashtable();
			this.info.put("pi.vendor", "" + this.vendor);
			this.info.put("pi.phone", "" + this.phone);
			this.info.put("pi.build_date", "15:59 MEZ 03 Dez 2013");
			this.info.put("pi.build_version", "1.7.0");
			this.info.put("pi.language", "German");
		}
		return this.info;
	}
	
	/**
	 * Appends each entry as a space, the key, an equals sign and the quoted value, e.g. "
	 * pi.vendor='5'", in Hashtable enumeration order.
	 */
	public void appendInfo(StringBuffer buffer)
	{
		Hashtable hash = getInfo();
		Enumeration enu = hash.keys();
		while (enu.hasMoreElements())
		{
			String key = (String) enu.nextElement();
			buffer.append(" ");
			buffer.append(key).append("=").append("'" + (String) hash.get(key) + "'");
		}
	}
	
	/**
	 * Copies the same entries into the caller's table, replacing values stored under equal keys.
	 */
	public void copyInfo(Hashtable hashTo)
	{
		Hashtable hash = getInfo();
		Enumeration enu = hash.keys();
		while (enu.hasMoreElements())
		{
			Object key = enu.nextElement();
			hashTo.put(key, hash.get(key));
		}
	}
	
	private static DeviceInfo2 detect()
	{
		DeviceInfo2 deviceInfo = new DeviceInfo2();
		deviceInfo.vendor = 5;
		deviceInfo.flags = 128;
		deviceInfo.scale = 60;
		deviceInfo.platformCode = "2";
		// Stays 0 if reading the SDK level throws, which turns the vfp check below off.
		int sdkVersion = 0;
		try
		{
			sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		}
		catch (Exception exc)
		{}
		// The && means cpuinfo is only read on SDK level 8 or later.
		deviceInfo.hasVfp = (sdkVersion >= 8 && hasCpuFeature("vfp"));
		Context ctx = MIDlet.a();
		MIDlet.a();
		SensorManager sMgr = (SensorManager) ctx.getSystemService("sensor");
		// hasOrientationSensor stays false when no sensor manager is returned.
		if (sMgr != null)
		{
			deviceInfo.hasOrientationSensor = (sMgr.getDefaultSensor(6) != null);
		}
		return deviceInfo;
	}
	
	/**
	 * Returns the number after the first BogoMIPS label and its tab and colon, up to the next
	 * newline; Float.parseFloat trims spaces, so " 38.40" gives 38.4. An empty file, a missing
	 * label or newline, or bad text gives 0.
	 */
	public static float getBogoMips()
	{
		float bogoMips = 0.0F;
		String cpuInfo = readCpuInfo();
		if (cpuInfo.length() > 0)
		{
			String value = "BogoMIPS\t:";
			int startIndex = cpuInfo.indexOf(value);
			if (-1 != startIndex)
			{
				startIndex += value.length();
				String substring = cpuInfo.substring(startIndex);
				if (substring.length() != 0)
				{
					value = "\n";
					int endIndex = substring.indexOf(value);
					if (-1 != endIndex)
					{
						substring = substring.substring(0, endIndex);
						try
						{
							bogoMips = Float.parseFloat(substring);
						}
						catch (NumberFormatException numberformatexception)
						{}
					}
				}
			}
		}
		return bogoMips;
	}
	
	/**
	 * Parses the trimmed file text as an integer; an empty read or a non-number gives 0.
	 */
	public static int getMaxCpuFreq()
	{
		int res = 0;
		String value = readMaxFreq();
		value = value.trim();
		if (value.length() > 0)
		{
			try
			{
				res = Integer.parseInt(value);
			}
			catch (NumberFormatException exc)
			{}
		}
		return res;
	}
	
	/**
	 * Takes the text from one character past MemTotal: up to the first " kB", trims and parses it,
	 * e.g. "MemTotal:  1024 kB" gives 1024; any failure leaves 0.
	 */
	public static int getMemTotal()
	{
		int res = 0;
		String memInfo = readMemInfo();
		if (memInfo.length() > 0)
		{
			String label = "MemTotal:";
			int startIdx = memInfo.indexOf(label);
			int endIdx = memInfo.indexOf(" kB");
			if (-1 != startIdx && -1 != endIdx)
			{
				// skips the label and the character following it
				startIdx += label.length() + 1;
				String value = memInfo.substring(startIdx, endIdx);
				try
				{
					res = Integer.parseInt(value.trim());
				}
				catch (NumberFormatException exc)
				{}
			}
		}
		return res;
	}
	
	/**
	 * Needs "Processor", "Features" and "CPU" to appear in that order; otherwise false is
	 * returned.
	 */
	public static boolean hasCpuFeature(String feature)
	{
		boolean flag = false;
		String cpuInfo = readCpuInfo();
		String processorPrefix = "Processor";
		String featuresPrefix = "Features";
		String cpuPrefix = "CPU";
		int processorIdx = cpuInfo.indexOf(processorPrefix);
		int featuresIdx = cpuInfo.indexOf(featuresPrefix, processorIdx + processorPrefix.length());
		int cpuIdx = cpuInfo.indexOf(cpuPrefix, featuresIdx + featuresPrefix.length());
		if (-1 != processorIdx && -1 != featuresIdx && -1 != cpuIdx)
		{
			String value = cpuInfo.substring(processorIdx + processorPrefix.length(), featuresIdx);
			// The Processor text must contain ARM; the Features tokens are then compared exactly,
			// so feature vfp matches the token vfp but not vfpv3.
			if (value.indexOf("ARM") != -1)
			{
				String str = cpuInfo.substring(featuresIdx + featuresPrefix.length(), cpuIdx);
				if (str.length() > 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(str);
					// Returns false as soon as the tokens run out; leaving the loop means an exact
					// match, so the result becomes true.
					do
					{
						if (!tokenizer.hasMoreTokens())
						{
							return flag;
						}
					}
					while (!tokenizer.nextToken().equals(feature));
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Concatenates the command's standard output in 4096-byte reads until end of stream, decoding
	 * with the platform default charset.
	 */
	private static String runCommand(String[] cmd) throws IOException
	{
		ProcessBuilder builder = new ProcessBuilder(cmd);
		InputStream stream = builder.start().getInputStream();
		String value = "";
		byte[] buffer = new byte[4096];
		int count;
		while ((count = stream.read(buffer)) != -1)
		{
			value = value + new String(buffer, 0, count);
		}
		stream.close();
		return value;
	}
	
	/**
	 * Tries /system/bin/cat first and plain cat both when that output is empty and when it throws;
	 * if both fail it returns "", which each parser above treats as no data.
	 */
	private static String readFile(String file)
	{
		String value = "";
		try
		{
			String[] command = {"/system/bin/cat", file};
			value = runCommand(command);
			if (value.length() == 0)
			{
				String[] commandFallback = {"cat", file};
				value = runCommand(commandFallback);
			}
		}
		catch (Exception exc)
		{
			try
			{
				String[] commandFallback = {"cat", file};
				value = runCommand(commandFallback);
			}
			catch (Exception exc2)
			{
				exc2.printStackTrace();
			}
		}
		return value;
	}
	
	private static String readCpuInfo()
	{
		return readFile("/proc/cpuinfo");
	}
	
	private static String readMemInfo()
	{
		return readFile("/proc/meminfo");
	}
	
	private static String readMaxFreq()
	{
		return readFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}
}
