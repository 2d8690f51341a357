/*
 * Static settings: platform app IDs, the update package address, the version reported by the
 * server, and a lookup of the installed versionCode.
 */
package cn.com.m.frendhouse.config;

import android.content.Context;

public class Config {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String UPDATE_APK_URL = "http://m.portal.example/download/frendhouse.apk";

	// 服务器上的版本号与版本名
	public static int newVerCode = 0;
	public static String newVerName = "";

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// -1 marks a failed lookup of the installed version.
			return -1;
		}
	}
}
