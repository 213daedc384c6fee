// Stand-in for the Pikolo SimpleColorSelectionListener, the colour picker's listener.
package com.madrapps.pikolo.listeners;

/**
 * Told the colour that the picker has under the user's finger.
 */
public abstract class SimpleColorSelectionListener {
    public void onColorSelected(int color) {
    }
}
