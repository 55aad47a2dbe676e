/*
 * Shows a tally counter for whichever entry is selected in the spinner, keeping each entry's count
 * in its own FileStorage file named by the selected index stored under "ZikirTypeID". A tap adds
 * one to that file and to a matching "total" file, then updateDisplay reads the count back and
 * animates six digit views from the digits shown last to the new ones. An optional goal lives only
 * in memory (goal, count, goalSet); it is set through showGoalDialog and cleared by the delete
 * button or when updateDisplay sees count reach goal. Changing the spinner selection rewrites
 * "ZikirTypeID", which changes which file every later read and write uses.
 */
package com.callerex.smartcounter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class ClassicCounterFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * One decimal digit per view, from ones up to hundred-thousands; updateDisplay fills only
     * these six, so higher digits of a larger count are not shown.
     */
    private TextView digit1View;
    private TextView digit10View;
    private TextView digit100View;
    private TextView digit1000View;
    private TextView digit10000View;
    private TextView digit100000View;

    /**
     * Shows the "count of goal" text while a goal is active.
     */
    private TextView progressValueView;

    /**
     * Cached in onCreateView and used as the Context for most FileStorage calls, so those calls
     * need the fragment to be attached.
     */
    Activity activity;

    Spinner zikirSpinner;
    ArrayAdapter<String> zikirAdapter;
    LinearLayout goalLayout;
    SeekBar goalProgressBar;

    View rootView;

    Animation buttonAnimation;

    /**
     * Goal state is held only in memory and is never written to FileStorage; count counts taps
     * since the goal was set, apart from the stored per-entry count.
     */
    int goal = 0;
    int count = 0;

    /**
     * Replaced by loadZikirList and may become null when ZikirStore returns null; the edit menu
     * item checks for null before using it.
     */
    String[] zikirNames = new String[0];

    /**
     * Gates both the goal tap counter in the count button and the goal check in updateDisplay.
     */
    boolean goalSet = false;
    String inputText = "";

    /**
     * Digits last drawn, least significant first; updateDisplay pads this list with zeros when it
     * holds fewer than six so that every position has a starting value to animate from.
     */
    List<Integer> digits = new ArrayList<>();

    public ClassicCounterFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return because the stored count for the selected entry may have changed while
        // the fragment was not visible.
        updateDisplay();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflator.inflate(R.layout.classicpage, container, false);

        activity = getActivity();

        digit1View = rootView.findViewById(R.id.tv1);
        digit10View = rootView.findViewById(R.id.tv10);
        digit100View = rootView.findViewById(R.id.tv100);
        digit1000View = rootView.findViewById(R.id.tv1000);
        digit10000View = rootView.findViewById(R.id.tv10000);
        digit100000View = rootView.findViewById(R.id.tv100000);
        ImageButton countButton = rootView.findViewById(R.id.bCount);
        ImageButton resetButton = rootView.findViewById(R.id.ibReset);
        ImageButton goalButton = rootView.findViewById(R.id.ibSetGoal);
        ImageButton deleteGoalButton = rootView.findViewById(R.id.ibDeleteGoal);
        goalLayout = rootView.findViewById(R.id.llGoalProgress);
        progressValueView = rootView.findViewById(R.id.tvProgressValue);
        goalProgressBar = rootView.findViewById(R.id.sbProgress);

        // One Animation object is shared by every tap of the count button.
        buttonAnimation = AnimationUtils.loadAnimation(activity, R.anim.button_animation);

        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countButton.startAnimation(buttonAnimation);
                // The count file is named by the selected index as text, e.g. index 2 reads file
                // "2", adds one and writes it back.
                FileStorage.writeLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), (FileStorage.readLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), activity) + 1), activity);
                // The running total for the same entry lives in "total" plus the index, e.g.
                // "total2"; the reset button leaves this file untouched.
                FileStorage.writeLong("total" + FileStorage.readLong("ZikirTypeID", activity), (FileStorage.readLong("total" + FileStorage.readLong("ZikirTypeID", activity), activity) + 1), activity);
                // Goal progress only advances while a goal is active, so taps made before a goal
                // is set do not count toward it.
                if (goalSet) {
                    count++;
                }
                // Called after both writes so that it reads the new count and can detect that the
                // goal has been reached.
                updateDisplay();
                // A stored "Vibrate" value of 1 turns on a 100 ms pulse; API 26 and later use
                // VibrationEffect, older versions use the plain duration overload.
                if (FileStorage.readLong("Vibrate", activity) == 1) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(100);
                        }
                    }
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset zeroes only the selected entry's count file; the "total" file and the
                // in-memory goal progress keep their values. The optional pulse is 500 ms.
                FileStorage.writeLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), 0, getContext());
                updateDisplay();
                if (FileStorage.readLong("Vibrate", activity) == 1) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(500);
                        }
                    }
                }
            }
        });

        ImageButton manage = rootView.findViewById(R.id.ibManage);

        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(v.getContext(), v);

                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.zikir_types, popup.getMenu());

                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Add opens the dialog in mode 0, edit in mode 1, delete removes the
                        // selected entry through ZikirStore; add, edit and delete each call
                        // loadZikirList so the spinner shows the new list.
                        switch (menuItem.getItemId()) {
                            case R.id.add_item:
                                showZikirDialog(0);
                                break;
                            case R.id.edit_item:
                                // Edit is offered only when the stored index falls inside the
                                // list, because mode 1 indexes zikirNames with it to prefill the
                                // text.
                                if (zikirNames != null && (int) FileStorage.readLong("ZikirTypeID", activity) < zikirNames.length)
                                    showZikirDialog(1);
                                break;
                            case R.id.delete_item:
                                ZikirStore.removeZikir(zikirNames, (int) FileStorage.readLong("ZikirTypeID", activity), getContext());
                                loadZikirList();
                                break;
                        }
                        return false;
                    }
                });
            }
        });

        zikirSpinner = rootView.findViewById(R.id.spZikirName);

        // The list is loaded and the saved selection restored before this fragment is attached as
        // the selection listener.
        loadZikirList();

        zikirSpinner.setOnItemSelectedListener(this);

        goalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoalDialog();
                // The progress area is shown as soon as the dialog opens, before the user confirms
                // or cancels.
                goalLayout.setVisibility(View.VISIBLE);
            }
        });

        deleteGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the goal hides the progress area and resets all three goal fields;
                // stored counts are not touched.
                goalLayout.setVisibility(View.GONE);
                count = 0;
                goal = 0;
                goalSet = false;
            }
        });

        // Consuming every touch event makes the SeekBar a read-only progress bar.
        goalProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // First draw, using whatever count is stored for the saved selection.
        updateDisplay();

        return rootView;
    }

    /**
     * Mode 0 adds a new entry and mode 1 renames the selected one; any other mode gives a dialog
     * with only Cancel.
     */
    void showZikirDialog(int mode) {
        //New AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //Dialog is not dismissible if user clicks on background
        builder.setCancelable(false);
        //Set prompt text
        builder.setMessage("Enter zikir text");
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        DialogInterface.OnClickListener OkListener=null;
        if (mode==0){
            OkListener=new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty text is ignored, although the dialog still closes after Save.
                    if (input.getText().toString().length() > 0) {
                        inputText = input.getText().toString();
                        ZikirStore.addZikir(zikirNames, inputText, getContext());
                        loadZikirList();
                    }
                }
            };
            builder.setPositiveButton("Save",OkListener);
        } else if (mode==1){
            // Prefills the current name; the caller has already checked that the stored index is
            // in range.
            input.setText(zikirNames[(int) FileStorage.readLong("ZikirTypeID", activity)]);

            OkListener=new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (input.getText().toString().length() > 0) {
                        inputText = input.getText().toString();
                        // The index is read again when Save is pressed and the entry at that
                        // position is replaced.
                        ZikirStore.replaceZikir(zikirNames, inputText, (int) FileStorage.readLong("ZikirTypeID", activity), getContext());
                        loadZikirList();
                    }
                }
            };
            builder.setPositiveButton("Save",OkListener);
        }
        DialogInterface.OnClickListener CancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        //Cancel Button
        builder.setNegativeButton("Cancel", CancelListener);
        //Render
        builder.show();
    }

    void updateDisplay() {

        //handle the display
        int countVal;
        // The stored count is read as a long and narrowed to int before its digits are split.
        countVal = (int) FileStorage.readLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), activity);

        if (goalSet) {
            progressValueView.setText(getString(R.string.you_are_currently_at, count, goal));
            goalProgressBar.setMax(goal);
            goalProgressBar.setProgress(count);
            // Reaching the goal vibrates for 500 ms, shows a toast and clears goal and goalSet;
            // count is left as it is until the next goal resets it. With goal 3, the third tap
            // after setting it makes count 3 and triggers this branch.
            if (count == goal){
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (v != null) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                } else {
                    if (v != null) {
                        v.vibrate(500);
                    }
                }
                Toast.makeText(getContext(), R.string.you_reached_your_goal, Toast.LENGTH_SHORT).show();
                goal = 0;
                goalSet = false;
                goalLayout.setVisibility(View.GONE);
            }
        }

        //digits of the count, least significant first
        List<Integer> digitsNew = new ArrayList<>();

        // Splits the count into digits, least significant first: 305 gives [5, 0, 3], while 0
        // gives an empty list, so each view below is set to "0".
        while (countVal > 0) {
            int nextDigit = countVal % 10;
            countVal /= 10;
            digitsNew.add(nextDigit);
        }

        // Pads by appending six zeros, so the old digits keep their positions: after showing 305,
        // digits [5, 0, 3] becomes nine entries whose first three are still 5, 0, 3. Only indices
        // 0 to 5 are read.
        if (digits.size() < 6) {
            for (int i = 6; i > 0; i--) {
                digits.add(0);
            }
        }

        ValueAnimator animation;

        int digit;
        long duration;

        // Each position counts through the integers from its old digit to its new one at 100 ms
        // per step; going from 7 to 2 takes 500 ms and shows 7, 6, 5, 4, 3, 2, and an unchanged
        // digit gets duration 0.
        if (digitsNew.size()>0){
            digit = Math.abs(digitsNew.get(0)-digits.get(0));
            animation = ValueAnimator.ofInt(digits.get(0), digitsNew.get(0));
            duration = digit *100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit1View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit1View.setText("0");
        }

        // The same pattern repeats for each higher position; a position the new count does not
        // reach is set to "0" at once without animation, for example every digit after a reset to
        // 0.
        if (digitsNew.size()>1){
            digit = Math.abs(digitsNew.get(1)-digits.get(1));
            animation = ValueAnimator.ofInt(digits.get(1), digitsNew.get(1));
            duration = digit * 100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit10View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit10View.setText("0");
        }

        if (digitsNew.size()>2){
            digit = Math.abs(digitsNew.get(2)-digits.get(2));
            animation = ValueAnimator.ofInt(digits.get(2), digitsNew.get(2));
            duration = digit * 100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit100View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit100View.setText("0");
        }

        if (digitsNew.size()>3){
            digit = Math.abs(digitsNew.get(3)-digits.get(3));
            animation = ValueAnimator.ofInt(digits.get(3), digitsNew.get(3));
            duration = digit * 100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit1000View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit1000View.setText("0");
        }

        if (digitsNew.size()>4){
            digit = Math.abs(digitsNew.get(4)-digits.get(4));
            animation = ValueAnimator.ofInt(digits.get(4), digitsNew.get(4));
            duration = digit * 100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit10000View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit10000View.setText("0");
        }

        // The highest position shown; any digit beyond the sixth in digitsNew is never drawn.
        if (digitsNew.size()>5){
            digit = Math.abs(digitsNew.get(5)-digits.get(5));
            animation = ValueAnimator.ofInt(digits.get(5), digitsNew.get(5));
            duration = digit * 100L;
            animation.setDuration(duration);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    digit100000View.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animation.start();
        } else {
            digit100000View.setText("0");
        }

        // Stored unpadded; the next call pads it again before reading.
        digits = digitsNew;

    }

    void showGoalDialog() {

        //New AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //Dialog is not dismissible if user clicks on background
        builder.setCancelable(false);
        //Set prompt text
        builder.setMessage("Enter Your Goal");
        //EditText View
        final EditText userInput = new EditText(getContext());
        // TYPE_CLASS_NUMBER without the signed flag gives a digit-only keyboard.
        userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        //Add EditText to layout
        builder.setView(userInput);
        //OK Button
        DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Accepting one to six characters keeps the parsed value at most 999999, within
                // int range. Setting a goal restarts count at 0, and the progress text and bar
                // update at the next updateDisplay call, such as the next tap.
                if (userInput.getText().toString().length() > 0 && userInput.getText().toString().length() < 7) {
                    goal = Integer.parseInt(userInput.getText().toString());
                    count = 0;
                    goalSet = true;
                } else
                    Toast.makeText(getContext(), "Please enter a number between 1 and 999999", Toast.LENGTH_SHORT).show();

            }
        };

        builder.setPositiveButton("Set Goal", OkListener);

        DialogInterface.OnClickListener CancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        };

        //Cancel Button
        builder.setNegativeButton("Cancel", CancelListener);
        //Render
        builder.show();
    }

    /**
     * Builds a new adapter on every call, so the spinner always reflects what ZikirStore returns.
     */
    void loadZikirList() {
        zikirNames = ZikirStore.loadZikirNames(getContext());
        if (zikirNames != null) {
            zikirAdapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_item,
                    zikirNames);
            zikirAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
            zikirSpinner.setAdapter(zikirAdapter);
            // The saved selection is restored only when it fits the new list; otherwise the
            // spinner keeps the position it picks itself.
            if ((int)FileStorage.readLong("ZikirTypeID", activity) < zikirNames.length) zikirSpinner.setSelection((int) FileStorage.readLong("ZikirTypeID", activity));
        } else {
            // With no list the spinner keeps its previous adapter and the user is told to add an
            // entry.
            Toast.makeText(getContext(), R.string.please_add_at_least_one_word_to_start_counting, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Storing the position redirects every later count read and write to that entry's files,
        // so the redraw that follows shows that entry's count.
        FileStorage.writeLong("ZikirTypeID", i, activity);
        updateDisplay();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
