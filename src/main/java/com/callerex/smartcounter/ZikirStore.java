/*
 * Keeps a list of names as newline-separated text under the key "ZikirList" through FileStorage.
 * Callers load the array with loadZikirNames, then pass it back to removeZikir, replaceZikir or
 * addZikir, each of which rebuilds the whole text and overwrites the stored value.
 * loadZikirEntries pairs each name with a total read under a key built from its position.
 */
package com.callerex.smartcounter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class ZikirStore {

    static String[] loadZikirNames(Context context) {
        // Stays null when the stored text is empty, so callers of the edit methods must expect a
        // null array.
        String[] zikirNames = null;
        String text = FileStorage.readRawText("ZikirList", context);
        if (!text.equalsIgnoreCase("")) {
            zikirNames = text.split("\n");
        }
        return zikirNames;
    }

    static void removeZikir(String[] zikirNames, int zikirID, Context context) {
        if (zikirNames != null) {
            String replacement = "";
            for (int i = 0; i < zikirNames.length; i++) {
                // Skipping index zikirID drops that entry, so [A,B,C] with ID 1 writes "A\nC\n";
                // an out-of-range ID rewrites the list unchanged.
                if (i != zikirID) {
                    replacement += zikirNames[i] + "\n";
                }
            }
            FileStorage.writeText("ZikirList", replacement, context);
        }
    }

    static void replaceZikir(String[] zikirNames, String zikirNameNew, int zikirID, Context context) {
        if (zikirNames != null) {
            String replacement = "";
            for (int i = 0; i < zikirNames.length; i++) {
                if (i == zikirID) {
                    replacement += zikirNameNew + "\n";
                } else {
                    replacement += zikirNames[i] + "\n";
                }
            }
            FileStorage.writeText("ZikirList", replacement, context);
        }
    }

    static void addZikir(String[] zikirNames, String zikirNameNew, Context context) {
        String replacement = "";
        if (zikirNames != null) {
            for (String item : zikirNames) {
                replacement += item + "\n";
            }
        }
        // The new name gets no trailing newline while remove and replace leave one; String.split
        // drops trailing empty strings, so both forms load the same.
        replacement += zikirNameNew;
        FileStorage.writeText("ZikirList", replacement, context);
    }

    static List<TotalItem> loadZikirEntries(Context context) {
        String[] zikirNames = FileStorage.readRawText("ZikirList", context).split("\n");
        List<TotalItem> totalItems = new ArrayList<>();
        for (int i=0; i < zikirNames.length; i++) {
            TotalItem totalItem = new TotalItem();
            // Totals are keyed by zero-based position ("total0", "total1"), while setNumber gives
            // the one-based number.
            long total = FileStorage.readLong("total" + i, context);
            totalItem.setNumber(i+1);
            totalItem.setName(zikirNames[i]);
            totalItem.setValue(total);
            totalItems.add(totalItem);
        }
        return totalItems;
    }

}
