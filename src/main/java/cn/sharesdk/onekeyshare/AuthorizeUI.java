/*
 * After the base authorization screen is built, hides the ShareSDK logo and recolors its title bar
 * with the app's color.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.velrodor.metal.R;

public class AuthorizeUI extends AuthorizeAdapter {
	
	@Override
	public void onCreate() {
		super.onCreate();
		//隐藏logo
		hideShareSDKLogo();
		//修改标题背景
		getTitleLayout().setBackgroundResource(R.color.metal_title_bg);
		
	}

}
