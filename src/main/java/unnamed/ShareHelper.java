/*
 * A static field passes a file path between activities; it is null until assigned.
 */
package unnamed;

/**
 * Hands the path of the image that the editor saved to ShareActivity.
 */
public class ShareHelper {
    public static String imagePath;
}
