package unnamed;

/**
 * Told the colour that the picker has under the user's finger.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
