/*
 * Drives a home-screen widget that shows a six-digit counter and a current name, and reacts to
 * taps on it. onUpdate builds one RemoteViews, fills it through updateCounterViews and attaches
 * broadcast PendingIntents carrying addAction or resetAction back to this class. onReceive then
 * changes the stored counts and redraws every instance. State lives only in FileStorage: the
 * selected type id under "ZikirTypeID", its count under the id's decimal string, and a total under
 * "total" plus the id. MainActivity.incrementCount uses the same keys.
 */
package com.callerex.smartcounter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class CounterWidget extends AppWidgetProvider {

    /**
     * These action strings are used both by the PendingIntents built in onUpdate and by the checks
     * in onReceive; both sides must use the same value or taps do nothing.
     */
    public static String addAction="ADDACTION";
    public static String resetAction="RESETACTION";

    /**
     * Refilled by every updateCounterViews call and empty until the first one.
     */
    String[] zikirNames = {};

    /**
     * Reads the selected type id and its count, and writes the name and the six digit views into
     * re; the caller must still push re through AppWidgetManager.
     */
    void updateCounterViews(Context context,RemoteViews re) {


        int zikirTypeID = (int) FileStorage.readLong("ZikirTypeID", context);
        int count = (int) FileStorage.readLong(zikirTypeID + "", context);

        zikirNames = ZikirStore.loadZikirNames(context);
        String name;
        // If the loaded names are null, tvCurrentZikir keeps what the layout has. An id past the
        // end, such as id 5 with three names, falls back to the first name, and an empty array
        // sets nothing.
        if (zikirNames != null) {
            if ((int) FileStorage.readLong("ZikirTypeID", context) < zikirNames.length) {
                name = zikirNames[zikirTypeID];
                re.setTextViewText(R.id.tvCurrentZikir, name);
            } else {
                if (zikirNames.length > 0) {
                    name = zikirNames[0];
                    re.setTextViewText(R.id.tvCurrentZikir, name);
                }

            }

        }

        // Splits count into decimal digits, least significant first: 1234 gives [4, 3, 2, 1]. A
        // count of zero or below leaves the list empty, so every view shows "0".
        List<Integer> digits = new ArrayList<>();

        while (count > 0) {
            int digit = count % 10;
            digits.add(digit);
            count /= 10;
        }

        // Each view takes the digit for its place, or "0" when the count is shorter: for 1234, tv1
        // to tv1000 show 4, 3, 2, 1 and tv10000 and tv100000 show 0. Only the lowest six digits
        // appear, so 1234567 reads 234567.
        if (digits.size() > 0) {
            re.setTextViewText(R.id.tv1, digits.get(0).toString());
        } else {
            re.setTextViewText(R.id.tv1, "0");
        }

        if (digits.size() > 1) {
            re.setTextViewText(R.id.tv10, digits.get(1).toString());
        } else {
            re.setTextViewText(R.id.tv10, "0");
        }

        if (digits.size() > 2) {
            re.setTextViewText(R.id.tv100, digits.get(2).toString());
        } else {
            re.setTextViewText(R.id.tv100, "0");
        }

        if (digits.size() > 3) {
            re.setTextViewText(R.id.tv1000, digits.get(3).toString());
        } else {
            re.setTextViewText(R.id.tv1000, "0");
        }

        if (digits.size() > 4) {
            re.setTextViewText(R.id.tv10000, digits.get(4).toString());
        } else {
            re.setTextViewText(R.id.tv10000, "0");
        }

        if (digits.size() > 5) {
            re.setTextViewText(R.id.tv100000, digits.get(5).toString());
        } else {
            re.setTextViewText(R.id.tv100000, "0");
        }






    }

    @Override
    public void onReceive(Context context, Intent intent) {

            if(addAction.equals(intent.getAction()))
            {
                // The add path counts only when the AddCount extra is exactly 1, as onUpdate sets
                // it.
                if(intent.getExtras()!=null) {

                    int count=intent.getExtras().getInt("AddCount");
                    if(count==1) {

                        // Raises the selected type's count and its total by one; both keys come
                        // from the type id read at this moment.
                        FileStorage.writeLong(FileStorage.readLong("ZikirTypeID",context)+"", FileStorage.readLong(FileStorage.readLong("ZikirTypeID",context)+"", context) + 1, context);
                        FileStorage.writeLong("total"+FileStorage.readLong("ZikirTypeID",context), FileStorage.readLong("total"+FileStorage.readLong("ZikirTypeID",context), context) + 1, context);

                        // Redraws every instance of this provider at once, not just the tapped
                        // one.
                        RemoteViews re=new RemoteViews(context.getPackageName(),R.layout.counter_widget);
                        updateCounterViews(context,re);
                        AppWidgetManager gm=AppWidgetManager.getInstance(context);
                        ComponentName componentName = new ComponentName(context, CounterWidget.class);
                        gm.updateAppWidget(gm.getAppWidgetIds(componentName),re);

                    }

                }

            } else  if(resetAction.equals(intent.getAction()))
            {

                    // Only the selected type's count goes to zero; its total key is left
                    // unchanged.
                    FileStorage.writeLong(FileStorage.readLong("ZikirTypeID",context)+"", 0, context);


                    RemoteViews re=new RemoteViews(context.getPackageName(),R.layout.counter_widget);
                    updateCounterViews(context,re);
                    AppWidgetManager gm=AppWidgetManager.getInstance(context);
                    ComponentName componentName = new ComponentName(context, CounterWidget.class);
                    gm.updateAppWidget(gm.getAppWidgetIds(componentName),re);

            }
        // Passing every intent on lets AppWidgetProvider route standard broadcasts, such as the
        // update sent from MainActivity.onPause, to onUpdate; the custom actions pass through it
        // unhandled.
        super.onReceive(context,intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // A single RemoteViews is shared by all widget ids in the loop, so each pass adds click
        // intents to the same object.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.counter_widget);


        updateCounterViews(context,views);


        for (int widgetId : appWidgetIds) {

            // This first push shows the current digits before any click intents are attached; the
            // push at the end of the loop carries them.
            appWidgetManager.updateAppWidget(widgetId,views);

            Intent addIntent=new Intent(context,CounterWidget.class);

            addIntent.setAction(addAction);
            addIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            addIntent.putExtra("AddCount",1);

            // Using the widget id as request code keeps each widget's PendingIntent distinct, and
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one. Add and reset share a
            // request code but differ in action, so they do not collide.
            views.setOnClickPendingIntent(R.id.bWidgetCount,PendingIntent.getBroadcast(context,widgetId,addIntent,PendingIntent.FLAG_UPDATE_CURRENT));


            Intent resetIntent =new Intent(context,CounterWidget.class);
            addIntent.putExtra("ResetCount",1);

            resetIntent.setAction(resetAction);
            views.setOnClickPendingIntent(R.id.ibResetWidget, PendingIntent.getBroadcast(context,widgetId,resetIntent,PendingIntent.FLAG_UPDATE_CURRENT));

            // The maximize button opens MainActivity.
            views.setOnClickPendingIntent(R.id.ibMaximize, PendingIntent.getActivity(context,0,new Intent(context,MainActivity.class),0));

            appWidgetManager.updateAppWidget(widgetId,views);
        }

    }
}
