/*
 * Opens the ShareSDK one-key share dialog from four static entry points. Each call initialises the
 * SDK with the context, fills a fresh OnekeyShare with titles, text, links, notification icon and
 * share type, then shows it. The variants differ in where title and text come from, whether a view
 * is attached for a screenshot, and the share type: the first always passes 0, while the others
 * read the mutable static S_TYPE, which callers set beforehand.
 */
package com.velrodor.util;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.velrodor.activity.StockHelper;
import com.velrodor.metal.R;

public class ShareUtil {
    /**
     * S_TYPE is a global that is never reset here, so a value set for one share stays in effect
     * for every later call of the last three methods.
     */
    public static int S_TYPE = 0;
    /**
     * Screenshot variant: title and text come from StockHelper constants, not parameters. url
     * feeds the title link, microblog link and site link, while setUrl gets a fixed address.
     */
    public static void showShare(Context context, String url , View viewToShare){
    	ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(StockHelper.STOCK_NAME);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(StockHelper.SHARE_MSG);
        // 给微博分享代码
        oks.setTitleWeiBo(StockHelper.STOCK_NAME);
        //设置可以截图
        oks.setViewToShare(viewToShare);

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.velrodor.metal");
        // urlWeibo微博分享链接地址改为我们的网址
        oks.setUrlWeiBo(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        //WEIXIN分享类型0 or 1
        oks.setTag(true);
        //为微信图文 设置参数
        oks.setWBTextTag(true);
        //微信分享类型 0图片  1网页
        oks.setType(0);
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * tab icon分享
     * @param context
     */
    public static void showShare(Context context, String url , String title ,String content) {
        // Icon variant: title and content come from the caller, a fixed logo image is attached,
        // and the one url serves as title, microblog and main link.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        //设置不默认水印
        oks.setWMTextTag(true);
        // context was already used above, so this test in effect checks content. Only the exact
        // empty string takes the else branch, and a null content is passed on as null.
        if (context != null && !"".equals(content)) {
            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
        }else {
            oks.setText("");
        }
        // 给微博分享代码
        oks.setTitleWeiBo(title);
        // 微博分享链接地址
        oks.setUrlWeiBo(url);
        //微博分享图片
        oks.setImageUrl("http://img.share-host.example/logo/logo_200.png");
        oks.setUrl(url);
        //WEIXIN分享类型0 or 1
        oks.setTag(true);
        //为微信图文 设置参数
        oks.setWBTextTag(true);
        //微信分享类型 0图片  1网页
        oks.setType(S_TYPE);
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * tabSwip分享
     * @param context
     * @param viewToShare
     */
    public static void showShare(Context context ,String url ,String title, String content , View viewToShare) {
        // Swipe-tab variant: appends the onekey_choose_stock string to the microblog and moments
        // titles and attaches viewToShare for a screenshot. Unlike the other methods, it calls
        // neither setTag nor setWBTextTag nor setWMTextTag.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        if (context != null && !"".equals(content)){
            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
        }else {
            oks.setText("");
        }
        // 给微博分享代码
        oks.setTitleWeiBo(title + context.getString(R.string.onekey_choose_stock));
        //朋友圈
        oks.setTitleWechatMoments(title + context.getString(R.string.onekey_choose_stock));
        //设置可以截图
        oks.setViewToShare(viewToShare);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        //微信分享类型 0图片  1网页
        oks.setType(S_TYPE);
        // 启动分享GUI
        oks.show(context);
    }
    
    /**
     * App variant: like the icon variant, but it also sets a moments title and does not call
     * setWBTextTag.
     */
    public static void showShareApp(Context context, String url , String title ,String content) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // 微博分享链接地址
        oks.setUrlWeiBo(url);
        //设置不默认水印
        oks.setWMTextTag(true);
        if (context != null && !"".equals(content)) {
            // text是分享文本，所有平台都需要这个字段
            oks.setText(content);
        }else {
            oks.setText("");
        }
        // 给微博分享代码
        oks.setTitleWeiBo(title);
        //朋友圈
        oks.setTitleWechatMoments(title);
        //微博分享图片
        oks.setImageUrl("http://img.share-host.example/logo/logo_200.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        oks.setUrlWeiBo(url);
        //WEIXIN分享类型0 or 1
        oks.setTag(true);
        //微信分享类型 0图片  1网页
        oks.setType(S_TYPE);
        // 启动分享GUI
        oks.show(context);
    }
}
