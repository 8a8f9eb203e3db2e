package qsbk.app.live.model;

public class ImageMessageContent {
    public Image g;

    /**
     * t is the template key, m the image and a the animated image.
     */
    public static class Image {
        public String t;
        public String m;
        public String a;
    }
}
