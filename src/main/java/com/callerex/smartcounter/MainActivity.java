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
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import c.a.a.a.p;
import c.a.a.a.s.b_2;

import com.google.android.material.tabs.TabLayout;

public class MainActivity extends androidx.appcompat.app.c_2 {

    Activity activity;
    SectionsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    p showcaseView;
    View classicView;

    void showTutorial(int id)
    {
        String buttonText = "Next";
        p.e showcaseViewBuilder;
        switch (id)
        {
            case R.id.ibManage:
                showcaseViewBuilder =  new p.e(activity);
                showcaseViewBuilder.a(new b_2(findViewById(id)));
                showcaseViewBuilder.b("Let's add a word to count");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("Click ADD to add a new word to start counting");
                showcaseViewBuilder.b();

                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRectNext);
                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.sSpeak);
                    }
                });
                showcaseView = showcaseViewBuilder.a();
                break;
            case R.id.sSpeak:
                showcaseViewBuilder =  new p.e(activity);
                showcaseViewBuilder.a(new b_2(findViewById(id)));
                showcaseViewBuilder.b("Goodbye for Clicking!");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("We have taken counting to the next level! Click switch to start and app will start counting whatever word you added");
                showcaseViewBuilder.b();
                showcaseViewBuilder.c();
                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.ibReset);
                    }
                });

                showcaseView = showcaseViewBuilder.a();
                break;
            case -1:
                showcaseViewBuilder = new p.e(activity);
                showcaseViewBuilder.b("Welcome to Smart Counter");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("We got a short tutorial for you to know more about how our app works");
                showcaseViewBuilder.b();

                showcaseViewBuilder.c();
                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.ibManage);
                    }
                });
                showcaseView = showcaseViewBuilder.a();
                buttonText = "Start";
                break;

            case R.id.ibReset:
                showcaseViewBuilder = new p.e(activity);
                showcaseViewBuilder.a(new b_2(findViewById(id)));
                showcaseViewBuilder.b("Want to start over?");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("Just click reset and your counter will be reset to zero");

                showcaseViewBuilder.b();


                showcaseViewBuilder.c();
                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.ibSetGoal);
                    }
                });
                showcaseView = showcaseViewBuilder.a();
                break;
            case R.id.ibSetGoal:
                showcaseViewBuilder = new p.e(activity);
                showcaseViewBuilder.a(new b_2(findViewById(id)));
                showcaseViewBuilder.b("Want to reach a certain number?");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("Set your goal and start counting! Once you reach your target your phone will vibrate!");

                showcaseViewBuilder.b();


                showcaseViewBuilder.c();
                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRect);

                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.tiClassic);
                    }
                });
                showcaseView = showcaseViewBuilder.a();
                break;
            case R.id.tiClassic:

                // second tab view of the tab strip
                classicView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1);


                showcaseViewBuilder = new p.e(activity);
                showcaseViewBuilder.a(new b_2(classicView));
                showcaseViewBuilder.b("Want the old counting method?");
                showcaseViewBuilder.d();
                showcaseViewBuilder.a("We got you covered with a simple counters with same features as smart one!");
                showcaseViewBuilder.b();


                showcaseViewBuilder.c();
                showcaseViewBuilder.a(R.style.CustomShowcaseThemeRect);


                showcaseViewBuilder.a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showcaseView.b();
                        showTutorial(R.id.ibReset);
                    }
                });




                showcaseView = showcaseViewBuilder.a();


                break;

            default:
                return;
        }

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

        FileStorage.writeLong(FileStorage.readLong("ZikirTypeID", activity) + "", FileStorage.readLong(FileStorage.readLong("ZikirTypeID", activity) + "", activity) + 1, activity);
        FileStorage.writeLong("total" + FileStorage.readLong("ZikirTypeID", activity), FileStorage.readLong("total" + FileStorage.readLong("ZikirTypeID", activity), activity) + 1, activity);

        // page fragments are looked up by the tag the pager adapter gives them
        CounterFragment fragment = (CounterFragment) g().a("android:switcher:2131296356:0");
        ClassicCounterFragment fragment1 = (ClassicCounterFragment) g().a("android:switcher:2131296356:1");
        if (fragment != null && viewPager.getCurrentItem() == 0) {
            fragment.updateDisplay();
            fragment.refreshZikirList();
        } else if (fragment1 != null && viewPager.getCurrentItem() == 1) {
            fragment1.updateDisplay();
            fragment1.loadZikirList();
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

    public class SectionsPagerAdapter extends m {

        private SectionsPagerAdapter(androidx.fragment.app.i fm) {
            super(fm);
        }

        @Override
        public int a() {
            return 3;
        }

        @Override
        public Fragment c(int position) {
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
        pagerAdapter = new SectionsPagerAdapter(g());
        setTitle("Smart");


        if(FileStorage.readLong("Tutorial",activity)==0)
        {

            showTutorial(-1);

        }

        viewPager = findViewById(R.id.containerMain);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager.a(new TabLayout.h(tabLayout));
        tabLayout.a(new TabLayout.j(viewPager));

        tabLayout.a(new TabLayout.d() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {
                switch (tab.c()) {
                    case 0:
                        CounterFragment fragment = (CounterFragment) g().a("android:switcher:2131296356:0");
                        if (fragment != null) {
                            fragment.updateDisplay();
                            fragment.refreshZikirList();
                        }
                        setTitle(R.string.smart);
                        tab.c(R.string.smart);
                        break;
                    case 1:
                        ClassicCounterFragment fragment1 = (ClassicCounterFragment) g().a("android:switcher:2131296356:1");
                        if (fragment1 != null) {
                            fragment1.updateDisplay();
                            fragment1.loadZikirList();
                        }
                        setTitle(R.string.classic);
                        tab.c(R.string.classic);

                        if(showcaseView!=null)
                        showcaseView.b();

                        break;

                    case 2:
                        viewPager.setCurrentItem(2);
                        setTitle(R.string.settings);
                        tab.c(R.string.settings);
                        break;
                }
            }

            @Override
            public void c(TabLayout.g tab) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();


        Intent updateWidgetIntent = new Intent(this, CounterWidget.class);
        updateWidgetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), CounterWidget.class));
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(updateWidgetIntent);
    }
}
