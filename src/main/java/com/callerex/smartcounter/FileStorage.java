/*
 * Static helpers that keep each value in its own file in the Context's private internal storage,
 * using the key as the file name. Numbers are stored as decimal text; reads log an error and
 * return 0 or "" when the file is missing or cannot be read. The class extends Activity, whose
 * MODE_PRIVATE constant the writers use, and each write replaces the whole file.
 */
package com.callerex.smartcounter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public abstract class FileStorage extends Activity {

    public FileStorage() {
    }

    /**
     * Every line read gets a trailing "\n", including a last line that had none; with rmnewline
     * set, all newlines are removed and the result trimmed, so "ab\ncd" becomes "abcd".
     */
    public static String readText(String key, Context context, boolean rmnewline) {
        //reading text from file
        String ret = "";
        if (key!="" && context!=null){
            try {
                InputStream inputStream = context.openFileInput(key);

                if ( inputStream != null ) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    while ( (receiveString = bufferedReader.readLine()) != null ) {
                        stringBuilder.append(receiveString).append("\n");
                    }

                    inputStream.close();
                    ret = stringBuilder.toString();
                }
            }
            catch (FileNotFoundException e) {
                Log.e("login activity", "File not found: " + e.toString());
            } catch (IOException e) {
                Log.e("login activity", "Can not read file: " + e.toString());
            }
            if (rmnewline)
                ret = ret.replace("\n", "").trim();
        }
        return ret;
    }

    /**
     * An empty or all-whitespace file reads as 0. Content that is not a whole number makes
     * Long.parseLong throw NumberFormatException, which neither catch block handles. Unlike the
     * text readers, context is used without a null check.
     */
    public static long readLong(String key, Context context) {
        //reading text from file
        long ret = 0;
        try {
            InputStream inputStream = context.openFileInput(key);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString).append("\n");
                }

                inputStream.close();
                ret = Long.parseLong(stringBuilder.toString().trim().isEmpty() ? "0" : stringBuilder.toString().trim());
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    /**
     * Negative values are skipped without any message, so the file keeps its previous value; 0 and
     * larger replace the whole file.
     */
    public static void writeLong(String key,long value, Context context) {
        try {
            if (value>=0) {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(key, MODE_PRIVATE));
                outputStreamWriter.write(Long.toString(value));
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Writes the string exactly as given, with no trailing newline; a null context or value writes
     * nothing.
     */
    static void writeText(String key, String value, Context context) {
        try {
            if (context!=null && value!=null && key!=""){
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(key, MODE_PRIVATE));
                outputStreamWriter.write(value);
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Same reading as readText without any stripping, so non-empty content always ends in "\n".
     */
    public static String readRawText(String key, Context context) {
        //reading text from file
        String ret = "";
        if (key!="" && context!=null){
            try {
                InputStream inputStream = context.openFileInput(key);

                if ( inputStream != null ) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    while ( (receiveString = bufferedReader.readLine()) != null ) {
                        stringBuilder.append(receiveString).append("\n");
                    }

                    inputStream.close();
                    ret = stringBuilder.toString();
                }
            }
            catch (FileNotFoundException e) {
                Log.e("login activity", "File not found: " + e.toString());
            } catch (IOException e) {
                Log.e("login activity", "Can not read file: " + e.toString());
            }
        }
        return ret;
    }

}
