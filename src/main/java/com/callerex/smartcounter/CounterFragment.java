package com.callerex.smartcounter;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers the millisecond-only vibrate overload used on devices below API 26.
 */
@SuppressWarnings("deprecation")
public class CounterFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    // Root view of the fragment layout
    View rootView;

    // UI objects
    private TextView oneText;
    private TextView tenText;
    private TextView hundredText;
    private TextView thousandText;
    private TextView tenThousandText;
    private TextView hundredThousandText;
    Spinner zikirSpinner;
    Switch speakSwitch;
    ImageView statusImage;
    private TextView progressValueText;
    SeekBar progressBar;
    LinearLayout goalProgressLayout;

    // Other objects needed at varying levels of scope
    ArrayAdapter<String> spinnerAdapter;
    Activity activity;
    SpeechRecognizer speechRecognizer ;
    /**
     * Both flags are cleared at every startListening. endOfSpeech decides whether onError
     * restarts. stopRequested blocks every automatic restart once the switch is turned off or the
     * stop word is heard.
     */
    boolean endOfSpeech = false;
    boolean stopRequested = false;
    String[] zikirNames = new String[0];
    int goal = 0;
    /**
     * Counts matches heard since the goal was set. It is separate from the stored per-zikir count
     * and only grows while goalSet is true.
     */
    int count = 0;
    boolean goalSet = false;
    String newName = "";
     /**
      * Digits currently on screen, ones digit first. The list starts empty and updateDisplay pads
      * it before any index is read.
      */
     List<Integer> displayedDigits = new ArrayList<Integer>();

    @Override
    public void onResume() {
        super.onResume();

        // Refresh the display in case parameters have changed
        updateDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the speech recognizer along with the page
        if (speechRecognizer != null) {
            // Destroying the recognizer here releases it together with the fragment.
            speechRecognizer.destroy();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflate view layout
        rootView = layoutInflater.inflate(R.layout.smartpage, viewGroup, false);
        // Kept for use in callbacks. The manage button casts it to MainActivity, so this fragment
        // must be hosted by MainActivity.
        activity = getActivity();

        // Pull the names of zikrs for spinner and loop names
        zikirNames = ZikirStore.loadZikirNames(getContext());

        // Initialize UI elements
        oneText = rootView.findViewById(R.id.tv1);
        tenText = rootView.findViewById(R.id.tv10);
        hundredText = rootView.findViewById(R.id.tv100);
        thousandText = rootView.findViewById(R.id.tv1000);
        tenThousandText = rootView.findViewById(R.id.tv10000);
        hundredThousandText = rootView.findViewById(R.id.tv100000);
        speakSwitch = rootView.findViewById(R.id.sSpeak);
        ImageButton manageButton = rootView.findViewById(R.id.ibManage);
        ImageButton resetButton = rootView.findViewById(R.id.ibReset);
        ImageButton setGoalButton = rootView.findViewById(R.id.ibSetGoal);
        ImageButton deleteGoalButton = rootView.findViewById(R.id.ibDeleteGoal);
        statusImage = rootView.findViewById(R.id.ivStatus);
        goalProgressLayout = rootView.findViewById(R.id.llGoalProgress);
        progressValueText = rootView.findViewById(R.id.tvProgressValue);
        progressBar = rootView.findViewById(R.id.sbProgress);

        // Setup listener for the manage zikir button
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pass the add item action to the main activity
                ((MainActivity) activity).showTutorial(R.id.add_item);

                // If no zikir names exist, the "add" button is the only option
                if ( zikirNames == null) {
                    // First let's make a pop up menu and inflate it
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.zikir_types_null, popup.getMenu());
                    // Display the menu
                    popup.show();

                    // Setup listener to receive menu events
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Act appropriately for the action the user's selected
                            switch (item.getItemId()) {

                                case R.id.add_item:
                                    // Add word/phrase
                                    showNameDialog(0);
                                    break;
                            }
                            return false;
                        }
                    });

                    // Pass the add item action again while the tutorial setting is off
                    if (FileStorage.readLong("Tutorial", activity) == 0) {
                        ((MainActivity) activity).showTutorial(R.id.add_item);
                    }
                } else {
                    // Some zikir exists and all options are open for interaction
                    // First let's make a pop up menu and inflate it
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.zikir_types, popup.getMenu());
                    // Display the menu
                    popup.show();

                    // Setup listener to receive menu events
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Act appropriately for the action the user's selected
                            switch (item.getItemId()) {

                                case R.id.add_item:
                                    // Add word/phrase
                                    showNameDialog(0);
                                    break;

                                case R.id.edit_item:
                                    // Edit currently loaded zikir
                                    showNameDialog(1);
                                    break;

                                case R.id.delete_item:
                                    // Delete currently loaded zikir
                                    ZikirStore.removeZikir(zikirNames,
                                            (int) FileStorage.readLong("ZikirTypeID", activity), getContext());
                                    // removeZikir receives the stored index. refreshZikirList then
                                    // reloads the names and only restores that index if it is
                                    // still in range.
                                    refreshZikirList();
                                    break;
                            }
                            return false;
                        }
                    });
                }

            }
        });

        // Link the spinner object with the zikir names list
        zikirSpinner = rootView.findViewById(R.id.spZikirName);
        refreshZikirList();

        // Setup listener on spinner for item select events
        zikirSpinner.setOnItemSelectedListener(this);

        // Setup listener for the speak switch
        speakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Check switch status and act appropriately
                if (isChecked) {
                    // Call method to start the speech recognizer
                    startListening();

                } else {
                    // Change speech status indicator and stop the recognizer
                    statusImage.setColorFilter(Color.parseColor("#ff0000"));

                    if (speechRecognizer != null) {

                        // stopRequested is only set when a recognizer exists. The next
                        // startListening clears it again.
                        speechRecognizer.stopListening();
                        stopRequested = true;
                    }
                }
            }
        });

        // Setup listener for the reset counts button
        resetButton.setOnClickListener(new View.OnClickListener() {
            // Only the per-zikir count under the current ZikirTypeID key is cleared. The
            // "total"+index grand total kept by onResults is not changed.
            public void onClick(View v) {

                // Set the loaded zikir count to zero and update UI
                FileStorage.writeLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), 0, getContext());
                updateDisplay();

                // Vibrate for long enough to notify user of reset
                if (FileStorage.readLong("Vibrate", activity) == 1) {
                    Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vib != null) {
                        // VibrationEffect exists from API 26 (O). Older devices fall back to the
                        // millisecond overload.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                            vib.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        else
                            vib.vibrate(500);
                    }
                }
            }
        });

        // Setup listener for the set goal button
        setGoalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Get the desired value from a user dialog and display goal progress
                showGoalDialog();
                goalProgressLayout.setVisibility(View.VISIBLE);
            }
        });

        // Setup listener for the remove goal button
        deleteGoalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hide goal progress and remove goal
                goalProgressLayout.setVisibility(View.GONE);
                // The count is cleared with the goal, so a later goal starts from zero.
                count = 0;
                goal = 0;
                goalSet = false;
            }
        });

        // Block user touches on the progress bar
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Consuming every touch keeps the seek bar display-only. Its value changes only
                // through setProgress in updateDisplay.
                return true;
            }
        });

        // Update display in case there's changes since the page was last viewed
        updateDisplay();

        return rootView;
    }

    /**
     * type 0 adds a name and type 1 edits the current one. Any other value leaves only the Cancel
     * button. For edit, the stored ZikirTypeID must index into zikirNames.
     */
    void showNameDialog(int type) {
        // type values are 0 for add new zikir, 1 for edit current zikir

        // Create a new dialog to pop up from the activity
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Non-cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);
        builder.setMessage(R.string.enter_text);

        // Create an edit text field for user input and assign to dialog
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Setup actions for the dialog depending on which type of dialog it is to be
        if (type == 0) {
            // Add a new zikir
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty text leaves the list unchanged, but the dialog still closes.
                    if (input.getText().toString().length() > 0) {
                        newName = input.getText().toString();
                        ZikirStore.addZikir(zikirNames, newName, activity);
                        refreshZikirList();
                    }
                }
            });
        } else if (type == 1) {
            // Edit the currently loaded zikir name

            // Pull the correct name from the names list
            input.setText(zikirNames[(int) FileStorage.readLong("ZikirTypeID",activity)]);

            // Take care to update the names list with the corrected name
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (input.getText().toString().length() > 0) {
                        newName = input.getText().toString();
                        // The index is read again at save time, not when the dialog was opened.
                        ZikirStore.replaceZikir(zikirNames, newName, (int) FileStorage.readLong("ZikirTypeID", activity), activity);
                        refreshZikirList();
                    }
                }
            });
        }

        // Allow the user to cancel without editing or adding
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Popup the dialog for user interaction
        builder.show();
    }

    /**
     * Shows the stored count for the zikir at ZikirTypeID, advances any goal progress, and rolls
     * six digit fields. Only the lowest six digits are shown, so 1234567 appears as 234567.
     */
    void updateDisplay() {

        int countVal;

        // Grab the value of the loaded zikr count
        countVal = (int) FileStorage.readLong(String.valueOf(FileStorage.readLong("ZikirTypeID", activity)), activity);

        // Update progress bar if we have a target to set progress against
        if (goalSet) {

            // Update progress counter
            progressValueText.setText(getString(R.string.you_are_currently_at, count, goal));
            // The max is set before the progress, so the new progress is not clamped against an
            // older, smaller max.
            progressBar.setMax(goal);
            progressBar.setProgress(count);

            // Inform user and reset progress when goal is met
            if (count == goal) {

                // Notify end of goal using a vibrate
                Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vib != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                        vib.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    else
                        vib.vibrate(500);
                }

                // Notify user they've reached the goal
                Toast.makeText(activity, R.string.you_reached_your_goal, Toast.LENGTH_SHORT).show();
                // With goalSet cleared, later refreshes skip the progress block until a new goal
                // is entered.
                count = 0;
                goal = 0;
                goalSet = false;

                // Hide progress as user needs to choose goal next
                goalProgressLayout.setVisibility(View.GONE);
            }
        }

        // Initiate list with no digits
        List<Integer> digits = new ArrayList<>();

        // Get each digit of countVal and store in "digits"
        while (countVal > 0) {
            // Digits are collected ones digit first, so 1203 gives [3,0,2,1]. A count of 0 leaves
            // the list empty, and every field then shows "0".
            digits.add(countVal % 10);
            countVal /= 10;
        }

        // Fill out the remaining digits with "0"
        if (displayedDigits.size() < 6) {
            for (int i = 6; i > 0; i--) {
                displayedDigits.add(0);
            }
        }

        // Animate the 1s digit from its displayed value to the new one
        if (digits.size() > 0) {
            final ValueAnimator animator;
            // ofInt steps through every value in between, at 100 ms per step: going from 2 to 7
            // takes 500 ms, and an unchanged digit takes 0 ms. Going from 9 to 0 runs back through
            // all ten digits instead of wrapping.
            animator = ValueAnimator.ofInt(displayedDigits.get(0), digits.get(0));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(0) - displayedDigits.get(0)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    oneText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            // The field is set directly with no animation. The next call still animates from the
            // digit held in displayedDigits.
            oneText.setText("0");
        }

        // Animate the 10s digit from its displayed value to the new one
        if (digits.size() > 1) {
            ValueAnimator animator;
            animator = ValueAnimator.ofInt(displayedDigits.get(1), digits.get(1));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(1) - displayedDigits.get(1)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    tenText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            tenText.setText("0");
        }

        // Animate the 100s digit from its displayed value to the new one
        if (digits.size() > 2) {
            ValueAnimator animator;
            animator = ValueAnimator.ofInt(displayedDigits.get(2), digits.get(2));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(2) - displayedDigits.get(2)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    hundredText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            hundredText.setText("0");
        }

        // Animate the 1000s digit from its displayed value to the new one
        if (digits.size() > 3) {
            ValueAnimator animator;
            animator = ValueAnimator.ofInt(displayedDigits.get(3), digits.get(3));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(3) - displayedDigits.get(3)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thousandText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            thousandText.setText("0");
        }

        // Animate the 10000s digit from its displayed value to the new one
        if (digits.size() > 4) {
            ValueAnimator animator;
            animator = ValueAnimator.ofInt(displayedDigits.get(4), digits.get(4));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(4) - displayedDigits.get(4)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    tenThousandText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            tenThousandText.setText("0");
        }

        // Animate the 100000s digit from its displayed value to the new one
        if (digits.size() > 5) {
            ValueAnimator animator;
            animator = ValueAnimator.ofInt(displayedDigits.get(5), digits.get(5));
            // Animation time relative to the change of the digit
            animator.setDuration(Math.abs(digits.get(5) - displayedDigits.get(5)) * 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Pads by appending six zeros whenever fewer than six digits are held, so
                    // indices 0 to 5 can always be read. A shorter previous list keeps its real
                    // digits at the front: [3,0,2] becomes [3,0,2,0,0,0,0,0,0].
                    hundredThousandText.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
        } else {
            hundredThousandText.setText("0");
        }

        // Replace list of displayed digits with values calculated in this method
        displayedDigits = digits;
    }

    void showGoalDialog() {
        // Create a new dialog just like in showNameDialog() method above
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.enter_your_goal);

        // Create an edit text field for user input and assign to dialog
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);

        // Add action to the dialog with strict numeric inputs only
        builder.setPositiveButton(R.string.set_goal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // TYPE_CLASS_NUMBER allows digits only. The 1 to 6 length check keeps the value at
                // or below 999999, which parseInt reads without overflow.
                if (input.getText().toString().length() > 0 && input.getText().toString().length() < 7) {
                    goal = Integer.parseInt(input.getText().toString());
                    // count is not cleared here, so replacing an active goal keeps the progress
                    // already made.
                    goalSet = true;
                } else {
                    Toast.makeText(getContext(), R.string.please_enter_a_number_between_1_999999, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Allow the user to cancel without setting a goal
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //Popup the dialog for user interaction
        builder.show();
    }

    /**
     * Called from the speak switch and again from the recognizer's own callbacks, so listening
     * continues after each utterance until a stop is requested.
     */
    void startListening() {
        endOfSpeech = false;
        stopRequested = false;

        // Check if we currently have permission to use the microphone
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED) {

            // Permission hasn't been granted, request it using the command below
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {

                // Request microphone permission
                final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
                // A request is only made when no rationale is due. Otherwise this call does
                // nothing and no recognizer starts. The request result is delivered to the host
                // activity.
                final int PERM_REQ_CODE = 1;
                ActivityCompat.requestPermissions(activity, PERMISSIONS, PERM_REQ_CODE);
            }

        } else {
            // Start defining the speech recognition intent and set its parameters
            Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.example.smartzikrcounter");
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-LB");

            // Release the last recognizer before a new one takes its place
            if (speechRecognizer != null) {
                // This method can run from inside the current recognizer's callbacks. Destroying
                // the old instance first leaves only one recognizer attached to a listener.
                speechRecognizer.destroy();
            }

            // Create an instance of the SpeechRecognizer object
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);

            // Start defining the speech recognition listener and its behaviour
            RecognitionListener listener = new RecognitionListener() {
                public void onBeginningOfSpeech() {
                    Log.d("Tag", "Speech starting");
                }

                public void onBufferReceived(byte[] buffer) {
                }

                public void onEndOfSpeech() {
                    endOfSpeech = true;
                }

                public void onError(int errorCode) {
                    // An error that arrives before onEndOfSpeech returns here without restarting,
                    // so listening stays stopped.
                    if (!endOfSpeech) {
                        return;
                    }
                    Log.d("Tag", "Error listening for speech: " + errorCode);
                    if (!stopRequested) {
                        // The indicator turns red right after the restart. The new recognizer's
                        // onReadyForSpeech turns it green again.
                        startListening();

                        // Change speech status indicator
                        statusImage.setColorFilter(Color.parseColor("#ff0000"));
                    }
                }

                public void onEvent(int eventType, Bundle params) {
                }

                public void onPartialResults(Bundle partialResults) {
                }

                public void onReadyForSpeech(Bundle params) {
                    Log.d("Tag", "Ready for speech");

                    // Change speech status indicator
                    statusImage.setColorFilter(Color.parseColor("#00ff00"));
                }

                public void onResults(Bundle results) {
                    ArrayList<String> voiceResults = results
                            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (voiceResults == null) {
                        Log.e("Tag", "No voice results");
                    } else {
                        Log.d("Tag", "Printing matches: ");
                        for (String match : voiceResults) {
                            Log.d("Tag", match);
                        }
                        // If zikirNames is null or empty, this loop never runs and no restart
                        // happens, so listening ends after this result.
                        for (int i = 0; zikirNames != null && i < zikirNames.length; i++) {

                            // Only the top hypothesis is compared, with a case-insensitive exact
                            // match. The other hypotheses are only logged.
                            if (voiceResults.get(0).equalsIgnoreCase(zikirNames[i])) {

                                // Switch zikir spinner focus to matching zikir and increase count
                                zikirSpinner.setSelection(i, true);

                                // The per-zikir count is stored under the matched index as a
                                // string. This is the same key scheme that updateDisplay and the
                                // reset button build from ZikirTypeID.
                                FileStorage.writeLong(String.valueOf(i), FileStorage.readLong(String.valueOf(i), activity)+1, activity);

                                // Increase grand total too
                                FileStorage.writeLong("total"+i, FileStorage.readLong("total"+i, activity) +1, activity);

                                // If a goal has been set update count to show progress
                                if (goalSet) {
                                    count++;
                                }

                                updateDisplay();

                                // Listen for next matching speech term after successful match
                                if (!stopRequested) {
                                    startListening();
                                }

                                // Short vibrate for every counted zikir
                                if (FileStorage.readLong("Vibrate", activity) == 1) {
                                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                                    if (vibrator != null) {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                        else
                                            vibrator.vibrate(100);
                                    }
                                }
                                break;

                            } else if (voiceResults.get(0).equalsIgnoreCase("توقف")) {

                                // Stop listening when user says "stop"
                                speechRecognizer.stopListening();
                                // Setting stopRequested here keeps the last-index branch below and
                                // onError from restarting the recognizer.
                                stopRequested = true;

                            } else if (i == zikirNames.length - 1 && !stopRequested) {
                                // Listen again once no name has matched
                                startListening();
                            }
                        }
                    }
                }

                public void onRmsChanged(float rmsdB) {
                }
            };

            // Activate the Speech Recognition listening
            speechRecognizer.setRecognitionListener(listener);
            speechRecognizer.stopListening();
            speechRecognizer.startListening(speechRecognizerIntent);
        }
    }

    void refreshZikirList(){

        // Pull all names into list
        zikirNames = ZikirStore.loadZikirNames(getContext());

        // Update spinner with new list of names if any exist
        if (zikirNames != null) {
            // A new adapter is built each time so the spinner reflects the reloaded array.
            spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, zikirNames);
            spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
            zikirSpinner.setAdapter(spinnerAdapter);
            // Make sure we're only selecting a valid spinner item to prevent crash after last item is deleted
            if ((int) FileStorage.readLong("ZikirTypeID", activity) < zikirNames.length) {
                // The stored index is only applied when it fits the new list. Otherwise the
                // spinner keeps whatever selection the new adapter gives it.
                zikirSpinner.setSelection((int) FileStorage.readLong("ZikirTypeID", activity));
            }
        } else {
            Toast.makeText(activity, R.string.please_add_at_least_one_word_to_start_counting, Toast.LENGTH_SHORT).show();
        }
    }

    // Required for the OnItemSelectedListener interface
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Store the selected position as the Zikir type ID and update display
        FileStorage.writeLong("ZikirTypeID", pos, activity);
        // This also fires when the spinner's selection changes from code, so ZikirTypeID follows
        // the spinner position. That position is the storage key for the displayed count.
        updateDisplay();
    }

    // Required for the OnItemSelectedListener interface
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
