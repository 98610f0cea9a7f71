// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.TitleLayout;

/**
 * Lets the app style a platform's authorization page: the page hands the adapter its title bar, then
 * calls onCreate. The stand-in platforms sign in without such a page (see Platform), so no page
 * calls an adapter there.
 */
public class AuthorizeAdapter {

	private TitleLayout titleLayout;
	private boolean logoHidden;

	/** Given by the page before onCreate. */
	public void setTitleView(TitleLayout titleLayout) {
		this.titleLayout = titleLayout;
	}

	/** Called once the page and its title bar exist. */
	public void onCreate() {
	}

	/** Hides the ShareSDK logo on the page. */
	public void hideShareSDKLogo() {
		logoHidden = true;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}
