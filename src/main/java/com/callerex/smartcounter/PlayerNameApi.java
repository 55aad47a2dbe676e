/*
 * Reports the device's stored player tag and Android ID to the backend as a query-string request
 * run by UrlFetchTask on the given activity, and stores a tag in cleaned, URL-encoded form.
 */
package com.callerex.smartcounter;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;

public class PlayerNameApi {

    static String baseUrl = "https://backend.example/smartcounter/android/";

    /**
     * Removes newlines, trims, then UTF-8 URL-encodes; if a step throws, the last value it reached
     * is returned.
     */
    static String urlEncode(String str) {
        String encStr = str;
        try {
            encStr = str.replace("\n","").trim();
            encStr = URLEncoder.encode(encStr, "utf-8");
        } catch (Exception ex) {
        }
        return encStr;
    }

    static void sendPlayerName(Context context,Activity activity) {
        String url = baseUrl + "setplayername.php?";
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String playerTag = FileStorage.readText("PlayerTag", context,true);
        // Tags longer than 8 characters are sent as empty
        playerTag=playerTag.length()>8?"":playerTag;
        // The Android ID is appended without encoding.
        url = url + "playertag=" + urlEncode(playerTag) + "&playerid=" + androidID;
        RequestParams params = new RequestParams(url, context, "PlayerTag");
        new UrlFetchTask(activity).execute(params);
    }

    static void savePlayerTag(String str,Context context, String fileName) {
        // Trims before removing newlines; urlEncode repeats that cleanup before encoding.
        FileStorage.writeText(fileName, urlEncode(str.trim().replace("\n","")), context);
    }
}
