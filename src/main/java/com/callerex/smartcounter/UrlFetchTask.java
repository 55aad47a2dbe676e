/*
 * Downloads the text at a URL on a background thread, then hands it, together with the Context and
 * tag from the same request, to PlayerNameApi.savePlayerTag on the main thread. Only the first
 * RequestParams passed to execute is used. Fields carry context, tag and text from doInBackground
 * to deliverResult.
 */
package com.callerex.smartcounter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

class UrlFetchTask extends AsyncTask<RequestParams, String,String> {
    String result = "";
    Context context;
    String tag="";

    /**
     * The Activity argument is not stored; the Context comes from the request instead.
     */
    public UrlFetchTask(Activity activity) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(RequestParams... params) {
        try {
            // Each line is kept with a trailing '\n', so a one-line response ends in a newline
            // until deliverResult strips it.
            URL url = new URL(params[0].url);
            context = params[0].context;
            tag = params[0].tag;
            URLConnection apiCall = url.openConnection();
            apiCall.connect();

            InputStream is = apiCall.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line;
            while((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            result = buffer.toString();
            is.close();
        } catch (Exception e) {
            Log.d("CallError", e.toString());
            // A failed call has no tag to save: onPostExecute is skipped
            cancel(false);
        }
        return this.result;
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    public void deliverResult(String s){
        // For these two tags all newlines are removed and the text trimmed before saving; text for
        // any other tag is saved as downloaded.
        if (tag=="PlayerTag" || tag=="Tickets"){
            result = result.replace("\n", "").trim();
        }
        // Passes the result field, which holds the same text as s once onPostExecute runs.
        PlayerNameApi.savePlayerTag(result, context, tag);
    }

}
