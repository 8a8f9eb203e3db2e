package qsbk.app.live.model;

/**
 * One best bet: name n, avatar av (template key at) and win w.
 */
public class BestBetItem {
    public String n;
    public String av;
    public String at;
    public long w;

    public String getAvatar() {
        return av;
    }

    public String getAvatarTemplate() {
        return at;
    }

    public void setAvatar(String avatar) {
        av = avatar;
    }
}
