/*
 * Shows a non-cancelable prompt with newVerName. Both buttons share one listener: "更新" opens
 * UPDATE_APK_URL in a viewer, "以后再说" opens MainActivity, and either way the calling screen is
 * finished.
 */
package cn.com.m.frendhouse.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.com.m.frendhouse.MainActivity;
import cn.com.m.frendhouse.R;

public class UpdateApplication {

	// 提示升级：更新则打开安装包地址，以后再说则进入主页面
	public static void newUpdate(final Context context) {
		DialogInterface.OnClickListener go = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// context must be an Activity because it is cast in order to be finished.
				// setCancelable(false) means only these buttons can close the prompt.
				context.startActivity(which == DialogInterface.BUTTON_POSITIVE
						? new Intent(Intent.ACTION_VIEW, Uri.parse(Config.UPDATE_APK_URL))
						: new Intent(context, MainActivity.class));
				((Activity) context).finish();
			}
		};
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_tip)
				.setMessage("发现新版本 " + Config.newVerName + "，是否更新？")
				.setCancelable(false)
				.setPositiveButton("更新", go)
				.setNegativeButton("以后再说", go).show();
	}
}
