// Stand-in for Google Mobile Ads' native ad (R8 name gu): e = destroy, b = headline, c = icon (q = its drawable),
// f = advertiser, g = media content (its video controller and delegate), h = star rating. The placeholder ad the
// stand-in network serves has a headline and media, no icon, rating, advertiser or video.
package com.google.android.gms.internal.ads;

public class gu {
    public Image c;
    private final Media media = new Media();

    public void e() {
    }

    public String b() {
        return "Test ad";
    }

    public String f() {
        return null;
    }

    public Media g() {
        return media;
    }

    public Double h() {
        return null;
    }

    public static final class Image {
        public Object q;
    }

    public static final class Media {
        public final Controller videoController = new Controller();
        public final Media delegate = this;

        public Object h() {
            return null;
        }
    }

    public static final class Controller {
        public final Object lock = new Object();
        public Object remote;

        public void setRemote(Object remote) {
            this.remote = remote;
        }

        public void setLifecycleCallbacks(Object callbacks) {
        }
    }
}
