package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.velrodor.metal.R;

/**
 * The app's one-key share panel (its own copy of ShareSDK's OnekeyShare, with separate Weibo and
 * WeChat Moments titles, a WeChat share type and text tags). show() lists the platforms; the
 * chosen one gets its own text, which is handed to the system share sheet (the platforms'
 * clients receive it from there). Type 0 with a view shares a snapshot of that view.
 */
public class OnekeyShare {

	/** the platforms in panel order, matching R.array.onekeyshare_platforms */
	private static final int PLATFORM_WECHAT = 0;
	private static final int PLATFORM_WECHAT_MOMENTS = 1;
	private static final int PLATFORM_SINA_WEIBO = 2;
	private static final int PLATFORM_QQ = 3;

	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String titleWeiBo;
	private String urlWeiBo;
	private String titleWechatMoments;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private View viewToShare;
	/** WeChat share: true to send the page link with the text */
	private boolean tag = false;
	/** Weibo: true to add the share text after the Weibo title */
	private boolean wbTextTag = false;
	/** WeChat Moments: true to send the Moments title without the default share text */
	private boolean wmTextTag = false;
	/** WeChat share type: 0 picture, 1 web page */
	private int type = 1;

	/**
	 * Asks to share without single sign-on. The panel never signs in to a platform (the share
	 * sheet hands the content to the platform's own client), so there is no sign-on to turn off.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitleWeiBo(String titleWeiBo) {
		this.titleWeiBo = titleWeiBo;
	}

	public void setUrlWeiBo(String urlWeiBo) {
		this.urlWeiBo = urlWeiBo;
	}

	public void setTitleWechatMoments(String titleWechatMoments) {
		this.titleWechatMoments = titleWechatMoments;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setViewToShare(View viewToShare) {
		this.viewToShare = viewToShare;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	public void setWBTextTag(boolean wbTextTag) {
		this.wbTextTag = wbTextTag;
	}

	public void setWMTextTag(boolean wmTextTag) {
		this.wmTextTag = wmTextTag;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Shows the platform list; the choice shares the content prepared for that platform.
	 */
	public void show(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(notificationTitle != null ? notificationTitle : context.getString(R.string.onekeyshare_title))
				.setIcon(notificationIcon)
				.setItems(R.array.onekeyshare_platforms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, which);
					}
				})
				.setNegativeButton(R.string.onekeyshare_cancel, null)
				.show();
	}

	private void share(Context context, int platform) {
		String subject = title;
		String body;
		boolean picture = false;
		switch (platform) {
		case PLATFORM_WECHAT:
			body = join(title, text, tag || type == 1 ? url : null);
			picture = type == 0;
			break;
		case PLATFORM_WECHAT_MOMENTS:
			String momentsTitle = titleWechatMoments != null ? titleWechatMoments : title;
			body = join(momentsTitle, wmTextTag ? null : text, tag || type == 1 ? url : null);
			picture = type == 0;
			break;
		case PLATFORM_SINA_WEIBO:
			String weiboTitle = titleWeiBo != null ? titleWeiBo : title;
			body = join(weiboTitle, wbTextTag ? text : null, urlWeiBo != null ? urlWeiBo : url);
			break;
		case PLATFORM_QQ:
			body = join(title, text, titleUrl != null ? titleUrl : url);
			if (site != null) {
				body = join(body, siteUrl != null ? site + " " + siteUrl : site, null);
			}
			break;
		default:
			body = join(title, text, url);
			break;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		Uri image = picture ? snapshot(context) : null;
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
		} else {
			intent.setType("text/plain");
			if (imageUrl != null && platform == PLATFORM_SINA_WEIBO) {
				intent.putExtra(Intent.EXTRA_TEXT, join(body, imageUrl, null));
			}
		}
		Intent chooser = Intent.createChooser(intent,
				context.getResources().getStringArray(R.array.onekeyshare_platforms)[platform]);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.onekeyshare_no_app, Toast.LENGTH_SHORT).show();
		}
	}

	/** A picture of viewToShare put into the media store, or null when there is none. */
	private Uri snapshot(Context context) {
		if (viewToShare == null || viewToShare.getWidth() <= 0 || viewToShare.getHeight() <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(viewToShare.getWidth(), viewToShare.getHeight(),
					Bitmap.Config.ARGB_8888);
			viewToShare.draw(new android.graphics.Canvas(bitmap));
			String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
					title, text);
			return saved == null ? null : Uri.parse(saved);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String join(String first, String second, String third) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { first, second, third }) {
			if (part != null && part.length() > 0) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
