/*
 * Hosts a three-page pager (counter, classic counter, settings) tied to a tab strip, counts on
 * volume key presses, and runs a guided tour on first launch. Each volume press goes through
 * incrementCount, which raises the stored count and total for the selected type id, refreshes
 * whichever of the first two pages is showing, and may vibrate. The tour is a chain inside
 * showTutorial: each step's click hides the shared showcaseView and builds the next step, and the
 * last step stores Tutorial as 1. On pause the activity broadcasts a widget update, so
 * CounterWidget shows counts changed here.
 */
package com.callerex.smartcounter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set to this in onCreate before the tour starts; the showcase builders and FileStorage calls
     * need it to be non-null.
     */
    Activity activity;
    SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Holds only the showcase currently on screen. Each step overwrites it, so a listener must
     * hide the old one before calling showTutorial for the next.
     */
    ShowcaseView showcaseView;
    View classicView;

    /**
     * Builds the tour step for a view id, in this order: -1 welcome, ibManage, sSpeak, ibReset,
     * ibSetGoal, tiClassic, with each step's button click starting the next. Any other id returns
     * before setButtonText, so nothing is shown.
     */
    void showTutorial(int id)
    {
        // Every step shows "Next" except the -1 welcome, which switches it to "Start".
        String buttonText = "Next";
        ShowcaseView.Builder showcaseViewBuilder;
        switch (id)
        {
            case R.id.ibManage:
                showcaseViewBuilder =  new ShowcaseView.Builder(activity);
                // Points at the view that this activity's layout holds under the same id that
                // chose the case.
                showcaseViewBuilder.setTarget(new ViewTarget(findViewById(id)));
                showcaseViewBuilder.setContentTitle("Let's add a word to count");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("Click ADD to add a new word to start counting");
                showcaseViewBuilder.hideOnTouchOutside();

                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRectNext);
                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        showTutorial(R.id.sSpeak);
                    }
                });
                showcaseView = showcaseViewBuilder.build();
                break;
            case R.id.sSpeak:
                showcaseViewBuilder =  new ShowcaseView.Builder(activity);
                showcaseViewBuilder.setTarget(new ViewTarget(findViewById(id)));
                showcaseViewBuilder.setContentTitle("Goodbye for Clicking!");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("We have taken counting to the next level! Click switch to start and app will start counting whatever word you added");
                showcaseViewBuilder.hideOnTouchOutside();
                showcaseViewBuilder.blockAllTouches();
                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        showTutorial(R.id.ibReset);
                    }
                });

                showcaseView = showcaseViewBuilder.build();
                break;
            case -1:
                // The welcome step sets no target, so it appears without pointing at any view.
                showcaseViewBuilder = new ShowcaseView.Builder(activity);
                showcaseViewBuilder.setContentTitle("Welcome to Smart Counter");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("We got a short tutorial for you to know more about how our app works");
                showcaseViewBuilder.hideOnTouchOutside();

                showcaseViewBuilder.blockAllTouches();
                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        showTutorial(R.id.ibManage);
                    }
                });
                showcaseView = showcaseViewBuilder.build();
                buttonText = "Start";
                break;

            case R.id.ibReset:
                showcaseViewBuilder = new ShowcaseView.Builder(activity);
                showcaseViewBuilder.setTarget(new ViewTarget(findViewById(id)));
                showcaseViewBuilder.setContentTitle("Want to start over?");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("Just click reset and your counter will be reset to zero");

                showcaseViewBuilder.hideOnTouchOutside();


                showcaseViewBuilder.blockAllTouches();
                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        showTutorial(R.id.ibSetGoal);
                    }
                });
                showcaseView = showcaseViewBuilder.build();
                break;
            case R.id.ibSetGoal:
                showcaseViewBuilder = new ShowcaseView.Builder(activity);
                showcaseViewBuilder.setTarget(new ViewTarget(findViewById(id)));
                showcaseViewBuilder.setContentTitle("Want to reach a certain number?");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("Set your goal and start counting! Once you reach your target your phone will vibrate!");

                showcaseViewBuilder.hideOnTouchOutside();


                showcaseViewBuilder.blockAllTouches();
                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        showTutorial(R.id.tiClassic);
                    }
                });
                showcaseView = showcaseViewBuilder.build();
                break;
            // This step is reached only by clicking through the earlier ones, after onCreate has
            // assigned tabLayout.
            case R.id.tiClassic:

                // second tab view of the tab strip
                classicView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);


                showcaseViewBuilder = new ShowcaseView.Builder(activity);
                showcaseViewBuilder.setTarget(new ViewTarget(classicView));
                showcaseViewBuilder.setContentTitle("Want the old counting method?");
                showcaseViewBuilder.withMaterialShowcase();
                showcaseViewBuilder.setContentText("We got you covered with a simple counters with same features as smart one!");
                showcaseViewBuilder.hideOnTouchOutside();


                showcaseViewBuilder.blockAllTouches();
                showcaseViewBuilder.setStyle(R.style.CustomShowcaseThemeRect);


                showcaseViewBuilder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.hide();
                        // Storing Tutorial as 1 stops onCreate from starting the tour on later
                        // launches.
                        FileStorage.writeLong("Tutorial", 1, activity);
                    }
                });




                showcaseView = showcaseViewBuilder.build();


                break;

            default:
                return;
        }

        // Applies to the step just built in whichever case ran.
        showcaseView.setButtonText(buttonText);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    incrementCount();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    incrementCount();
                }
                return true;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    void incrementCount() {

        // Uses the same keys as CounterWidget.onReceive: the count under the type id's string and
        // the total under "total" plus the id. The type id is read again for each key.
        FileStorage.writeLong(FileStorage.readLong("ZikirTypeID", activity) + "", FileStorage.readLong(FileStorage.readLong("ZikirTypeID", activity) + "", activity) + 1, activity);
        FileStorage.writeLong("total" + FileStorage.readLong("ZikirTypeID", activity), FileStorage.readLong("total" + FileStorage.readLong("ZikirTypeID", activity), activity) + 1, activity);

        // page fragments are looked up by the tag the pager adapter gives them
        CounterFragment fragment = (CounterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.containerMain + ":0");
        ClassicCounterFragment classicFragment = (ClassicCounterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.containerMain + ":1");
        // Only the fragment on the visible page is refreshed; the other one is refreshed when its
        // tab is selected.
        if (fragment != null && viewPager.getCurrentItem() == 0) {
            fragment.updateDisplay();
            fragment.refreshZikirList();
        } else if (classicFragment != null && viewPager.getCurrentItem() == 1) {
            classicFragment.updateDisplay();
            classicFragment.loadZikirList();
        }

        //vibration start
        if (FileStorage.readLong("Vibrate", activity) == 1) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator != null) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                //deprecated in API 26
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
            }
        }
        //vibration end
    }

    /**
     * Supplies the pages: 0 is CounterFragment, 1 is ClassicCounterFragment, and any other
     * position is SettingsFragment. FragmentPagerAdapter calls getItem only when no fragment yet
     * exists for a position. It tags each fragment with the switcher name that incrementCount and
     * the tab listener look up.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the three tabs and the positions that getItem and the tab listener switch
            // on.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return new CounterFragment();
            else if (position == 1)
                return new ClassicCounterFragment();
            else
                return new SettingsFragment();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        PlayerNameApi.sendPlayerName(this,this);
        activity = this;
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        setTitle("Smart");


        // The tour starts only while the stored Tutorial value is 0. It runs before the pager is
        // set up, which works because the welcome step has no target.
        if(FileStorage.readLong("Tutorial",activity)==0)
        {

            showTutorial(-1);

        }

        viewPager = findViewById(R.id.containerMain);
        viewPager.setAdapter(pagerAdapter);
        // A limit above the page count keeps all three fragments alive, so tag lookups still find
        // a page that is not next to the current one.
        viewPager.setOffscreenPageLimit(5);

        tabLayout = findViewById(R.id.tabs);

        // These two listeners sync both ways: swiping selects the matching tab, and tapping a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // This extra listener refreshes the page just selected and sets the title and tab text.
        // The fragment lookup can return null if the pager has not created that page yet, hence
        // the checks.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        CounterFragment fragment = (CounterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.containerMain + ":0");
                        if (fragment != null) {
                            fragment.updateDisplay();
                            fragment.refreshZikirList();
                        }
                        setTitle(R.string.smart);
                        tab.setText(R.string.smart);
                        break;
                    case 1:
                        ClassicCounterFragment classicFragment = (ClassicCounterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.containerMain + ":1");
                        if (classicFragment != null) {
                            classicFragment.updateDisplay();
                            classicFragment.loadZikirList();
                        }
                        setTitle(R.string.classic);
                        tab.setText(R.string.classic);

                        // Selecting the classic tab dismisses any tour step still showing,
                        // including the one that points at this tab.
                        if(showcaseView!=null)
                        showcaseView.hide();

                        break;

                    case 2:
                        // Settings has no fragment refresh; only the pager position, title and tab
                        // text change.
                        viewPager.setCurrentItem(2);
                        setTitle(R.string.settings);
                        tab.setText(R.string.settings);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();


        // Sends ACTION_APPWIDGET_UPDATE with every CounterWidget id to CounterWidget.
        // AppWidgetProvider.onReceive routes it to onUpdate, which redraws the widgets with counts
        // changed while the activity was open. With no widgets placed, the id array is empty and
        // onUpdate is not called.
        Intent updateWidgetIntent = new Intent(this, CounterWidget.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), CounterWidget.class));
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(updateWidgetIntent);
    }
}
