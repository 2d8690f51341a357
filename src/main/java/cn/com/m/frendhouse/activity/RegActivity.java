/*
 * Registration form that switches between personal and company accounts and submits the fields
 * through requestLogin with from=2. A successful reply then takes the same path as a login.
 */
package cn.com.m.frendhouse.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.m.frendhouse.BaseActivity;
import cn.com.m.frendhouse.R;

public class RegActivity extends BaseActivity {
	// 是否企业用户
	private boolean company = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
	}

	// 个人/企业切换，企业才显示企业名称
	public void switchType(View v) {
		// The pressed button is disabled and the other enabled, so only the type not yet chosen
		// can be clicked.
		company = v.getId() == R.id.bt_reg_company;
		findViewById(R.id.bt_reg_personal).setEnabled(company);
		findViewById(R.id.bt_reg_company).setEnabled(!company);
		findViewById(R.id.ll_company).setVisibility(company ? View.VISIBLE : View.GONE);
	}

	public void reg(View v) {
		// companyName is appended only for company accounts, and an empty one there gives
		// "companyName=&", which blocks the request.
		requestLogin("http://m.portal.example/api/register?type=" + (company ? "company&" : "personal&")
				+ param("username", R.id.edit_reg_username) + param("password", R.id.edit_reg_password)
				+ param("email", R.id.edit_reg_email) + param("mobile", R.id.edit_reg_mobile)
				+ (company ? param("companyName", R.id.edit_reg_companyName) : ""), 2);
	}
}
