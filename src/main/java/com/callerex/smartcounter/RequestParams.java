/*
 * Bundles a URL, an Android Context and a tag into one object, set once by the package-private
 * constructor.
 */
package com.callerex.smartcounter;

import android.content.Context;

public class RequestParams {

    String url;
    Context context;
    String tag;

    RequestParams(String URL, Context CONTEXT, String TAG){
        url = URL;
        context = CONTEXT;
        tag = TAG;
    }

}
