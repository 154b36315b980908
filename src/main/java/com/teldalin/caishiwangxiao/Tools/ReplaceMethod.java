/*
 * Wraps device-identifier and package-list lookups so each first checks SpTool's agreement flag
 * and, until it is set, returns an empty or null result or throws instead of querying the system.
 * Once agreed, the MAC, IMSI and IMEI getters ask the system only while SpTool holds an empty
 * value and afterwards return SpTool's stored copy.
 */
package com.teldalin.caishiwangxiao.Tools;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class ReplaceMethod {
    /**
     * Before agreement this throws instead of returning null, so callers see the same exception
     * type the real getHardwareAddress declares; a zero-length stored array counts as not yet
     * saved.
     */
    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        if (!SpTool.INSTANCE.getIsAgreement()){
            throw new SocketException("必须等用户同意隐私协议");
        }
        if (SpTool.INSTANCE.getPhoneMacByte().length==0){
            SpTool.INSTANCE.savePhoneMacByte(networkInterface.getHardwareAddress());
        }
        return SpTool.INSTANCE.getPhoneMacByte();
    }

    public static String getMacAddress(WifiInfo wifiInfo) {
        if (!SpTool.INSTANCE.getIsAgreement()){
            return null;
        }
        if (SpTool.INSTANCE.getPhoneMac().isEmpty()){
            SpTool.INSTANCE.savePhoneMac(wifiInfo.getMacAddress());
        }
        return SpTool.INSTANCE.getPhoneMac();
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int i) {
        if (!SpTool.INSTANCE.getIsAgreement()){
            return new ArrayList<PackageInfo>();
        }else {
            return packageManager.getInstalledPackages(i);
        }
    }



    public static String getSubscriberId(TelephonyManager telephonyManager) {
        if (!SpTool.INSTANCE.getIsAgreement()){
            return null;
        }
        if (SpTool.INSTANCE.getPhoneIMSI().isEmpty()){
            // A null or empty subscriber ID is saved as the empty string, so the next call finds
            // the store still empty and asks the system again.
            SpTool.INSTANCE.savePhoneIMSI(TextUtils.isEmpty(telephonyManager.getSubscriberId()) ? "" : telephonyManager.getSubscriberId());
        }
        return SpTool.INSTANCE.getPhoneIMSI();
    }
    public static String getDeviceId(TelephonyManager telephonyManager) {
        if (!SpTool.INSTANCE.getIsAgreement()){
            return null;
        }
        if (SpTool.INSTANCE.getPhoneIMEI().isEmpty()){
            SpTool.INSTANCE.savePhoneIMEI(TextUtils.isEmpty(telephonyManager.getDeviceId()) ? "" : telephonyManager.getDeviceId());
        }
        return SpTool.INSTANCE.getPhoneIMEI();
    }

    /**
     * Only the android_id key is gated; every other key passes straight to Settings.Secure, and
     * before agreement an android_id request yields an empty string rather than null.
     */
    public static String getString(ContentResolver contentResolver, String s) {
        if ("android_id".equals(s)) {
            if (!SpTool.INSTANCE.getIsAgreement()) {
                return "";
            }
            Settings.Secure.getString(contentResolver, s);
        }
        return Settings.Secure.getString(contentResolver, s);
    }
}
