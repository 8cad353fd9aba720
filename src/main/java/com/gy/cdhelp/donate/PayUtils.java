/*
 * Helpers for handing a payment code to the Alipay app. A fixed intent URI template gets the code
 * inserted and is then parsed and launched, and a package lookup reports whether Alipay is
 * installed. Launch failures are returned as false instead of thrown.
 */
package com.gy.cdhelp.donate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.URISyntaxException;

/**
 * 支付宝付款封装
 */

public class PayUtils {

    public static boolean openAlipayScan(Activity activity, String code) {
        // 支付宝扫一扫Uri
        final String uri =
                "intent://platformapi/startapp?saId=10000007&"
                        + "clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2F{payCode}%3F_s"
                        + "%3Dweb-other&_t=1472443966571#Intent;"
                        + "scheme=alipayqr;package=com.eg.android.AlipayGphone;end";
        // The code is inserted as is inside the already percent-encoded qrcode parameter, so it
        // must hold only URL-safe characters to keep the URI parseable.
        return startIntentUri(activity, uri.replace("{payCode}", code));
    }

    public static boolean isAlipayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String packageName = "com.eg.android.AlipayGphone";
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package lands in the catch and leaves packageInfo null, so the result is
        // false.
        return packageInfo != null;
    }

    public static boolean startIntentUri(Activity activity, String uri) {
        try {
            // URI_INTENT_SCHEME parses the intent: form, taking the scheme and target package from
            // the #Intent;...;end suffix.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            activity.startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
