/*
 * Gives version helpers: one reads this app's versionName from the package manager, and one
 * compares two dotted version strings part by part as integers. The comparison returns 1, -1 or 0,
 * and extra trailing zero parts count as equal.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Common {

    public static  String getVersion(Context context){
        String version="";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
             version = info.versionName;
        } catch (Exception e) {
            // On any exception the stack trace is printed and the empty string is returned.
            e.printStackTrace();
        }

        return version;

    }

    /**
     * 去掉点，转换成数字比较
     * @param version1
     * @param version2
     * @return 1为本地版本比后台新如1.2.4和1.2.3比 ,-1为本地版本比后台旧,0为版本号相等
     */
    public static int compareVersion(String version1, String version2) {
            // Equal strings return at once; otherwise every part must parse as an int, or parseInt
            // throws NumberFormatException.
            if (version1.equals(version2)) {
                return 0;
            }
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
          int i = Math.min(version1Array.length , version2Array.length);
        Log.d("HomePageActivity","verTag2=2222="+version1Array[0]);
            int diff = 0;
        // The shared prefix decides first: 1.10 against 1.9 gives diff 10 - 9 = 1, so 1 is
        // returned.
        for (int j = 0; j < i; j++) {
                diff = Integer.parseInt(version1Array[j]) - Integer.parseInt(version2Array[j]);
                if (diff != 0) {
                    break;
                }
            }
            if (diff == 0) {
                for (int j = i; j < version1Array.length; j++) {
                    if (Integer.parseInt(version1Array[j]) > 0) {
                        return 1;
                    }
                }
                for (int j = i; j < version2Array.length; j++) {
                    if (Integer.parseInt(version2Array[j]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        }



}
