package com.evsara.apphelper;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Memory figures in KB.
 */
public class memInfo {

	/**
	 * Memory still available to the system (ActivityManager.MemoryInfo.availMem), in KB; also
	 * logged.
	 */
	public static long getmem_UNUSED(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Integer division: 2,000,000 bytes gives 1953 KB, dropping the remainder.
		long unused = mi.availMem / 1024;
		Log.d("memInfo", "available memory: " + unused + " KB");
		return unused;
	}

	/**
	 * Memory this process's Java heap uses (total minus free), in KB.
	 */
	public static long getmem_USED() {
		Runtime rt = Runtime.getRuntime();
		// Counts only heap the runtime has already reserved; native allocations are not included.
		return (rt.totalMemory() - rt.freeMemory()) / 1024;
	}
}
