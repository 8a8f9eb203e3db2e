package qsbk.app.doll.widget;

/**
 * What the catch screen keeps of its last catch for the share page.
 */
public class DollCatchView {
    public static String mShareTitle;
    public static String mShareText;
    public static String mSharePicUrl;
    public static String mShareRedirectUrl;
}
