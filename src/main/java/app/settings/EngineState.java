/*
 * Holds one shared snapshot of engine settings parsed from API.ThGetAllState. On first use, load
 * creates the static instance; after that it overwrites fields for each recognised key, so a key
 * missing from a later state keeps its earlier value. isGpEnabled, isActive and getInstance reload
 * before reading, while getPmValue and hasTrTime read whatever the last load left.
 */
package app.settings;

import android.util.Pair;

import com.progdvb.engine.API;

public class EngineState
{
	public static EngineState instance = null;

	public boolean gpEnabled;
	public boolean forEnabled;
	public boolean packageEnabled;
	public long rsTime;
	public long trTime;
	public long dtTime;
	public int dnValue;
	public int dsValue;
	public int dbValue;
	public int dqValue;
	public int dlValue;
	public int dpValue;
	public int drValue;
	public int ttValue;
	public int ptValue;
	public long tbTime;
	public long teTime;
	public long tvTime;
	public float tuDelay;
	public int tgValue;
	public int pmValue;
	public String cmValue;

	public static boolean isGpEnabled() {
		load(); return instance!=null ? instance.gpEnabled : false;
	}
	public static int getPmValue() {
		return instance!=null ? instance.pmValue : -1;
	}
	/**
	 * True only when gp is off and dn is positive and not 5; it reloads through isGpEnabled.
	 */
	public static boolean isActive() {
		return (!isGpEnabled()) && instance!=null && instance.dnValue>0 && instance.dnValue!=5;
	}

	public static EngineState getInstance() { load(); return instance; }
	
	public static void load() {
		if (instance == null) {
			instance = new EngineState();
		}
		String state = API.ThGetAllState();
		if (state != null) {
			// Keys not matched by the switch fall through and are ignored.
			Iterable<Pair<String, String>> pairs = new PairSplitter(state, ",", 2).getPairs();
			for (Pair<String, String> pair : pairs) {
				String key = pair.first, value = pair.second;
				switch (key) {
					case "gp": instance.gpEnabled = value.equals("1"); break;
					case "pc": instance.forEnabled = value.equals("1"); break;
					case "ms": instance.packageEnabled = value.equals("1"); break;
					case "pm": instance.pmValue = NumberParser.parseInt(value); break;
					case "cm": instance.cmValue = value.replace("|", ","); break;
					case "dn": instance.dnValue = NumberParser.parseInt(value); break;
					case "ds": instance.dsValue = NumberParser.parseInt(value); break;
					case "db": instance.dbValue = NumberParser.parseInt(value); break;
					case "dq": instance.dqValue = NumberParser.parseInt(value); break;
					case "dr": instance.drValue = NumberParser.parseInt(value); break;
					case "dl": instance.dlValue = value.equals("1") ? 1 : 0; break;
					case "dp": instance.dpValue = NumberParser.parseInt(value); break;
					case "dt": instance.dtTime = NumberParser.parseLong(value); break;
					case "tt": instance.ttValue = NumberParser.parseInt(value); break;
					case "pt": instance.ptValue = NumberParser.parseInt(value); break;
					// Tick values are shifted left 20 bits and then divided by 10000000, so
					// 10000000 gives 1048576; parseTicks uses the same formula.
					case "tb": instance.tbTime = ((Long.parseLong(value) << 20) / 10000000); break;
					case "te": instance.teTime = ((Long.parseLong(value) << 20) / 10000000); break;
					case "tv": instance.tvTime = ((Long.parseLong(value) << 20) / 10000000); break;
					// Divided by 1000, so 1500 becomes 1.5f.
					case "tu": instance.tuDelay = NumberParser.parseInt(value) / 1000.0f; break;
					// Multiplied by 1000, so 30 becomes 30000.
					case "tr": instance.trTime = NumberParser.parseInt(value)*1000; break;
					case "tg": instance.tgValue = NumberParser.parseInt(value); break;
					case "rs": instance.rsTime = NumberParser.parseLong(value); break;
				}
			}
			// For pt 1, 2 or 3 with tb and tv set, shifts tb, tv and te by one offset so that tb
			// equals the current time and the gaps between them stay the same; tb 5000 and tv 7000
			// at now 3000 become 3000 and 5000.
			if ((instance.ptValue == 1 || instance.ptValue == 2 || instance.ptValue == 3) && instance.tbTime != 0 && instance.tvTime != 0) {
				long tNow = System.currentTimeMillis();
				long dMin = instance.tbTime - tNow;
				instance.tbTime -= dMin; instance.tvTime -= dMin; instance.teTime -= dMin;
			}
		}
	}
	public static boolean hasTrTime() {
        return instance!=null && instance.trTime>0;
    }

	public static long parseTicks(String value) {
		return (Long.parseLong(value) << 20) / 10000000L;
	}
}
