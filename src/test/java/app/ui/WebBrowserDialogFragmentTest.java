/*
 * J23 from Home: the network-test button opens the backend's net_test_url in the in-app web dialog;
 * the rating button opens rating_link there when the login reply gave one (the backend's rating page,
 * where the stars are kept), and otherwise the
 * rating dialog, whose stars go to the backend.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.RatingBar;
import app.ads.AppSettings;
import app.ads.PromptType;
import app.ads.RateDialog;
import com.google.android.gms.internal.ads.g20;
import java.time.Duration;
import org.galmevex.android.client.ui.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserDialogFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAtBackend(app);
    }

    private HomeActivity enterAsGuest() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.enterAsGuest(app)).setup().get();
        AppHost.settle(app, 1000);
        return home;
    }

    /** The page the dialog under tag loaded in its WebView. */
    private String loaded(HomeActivity home, String tag) throws Exception {
        String url = null;
        for (int i = 0; i < 40 && url == null; i++) {
            AppHost.settle(app, 100);
            WebBrowserDialogFragment dialog = (WebBrowserDialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && !dialog.getWebViews().isEmpty()) url = shadowOf(dialog.getWebViews().get(0)).getLastLoadedUrl();
        }
        return url;
    }

    @Test
    public void netTestAndRatingPagesOpenInTheWebDialog() throws Exception {
        AppHost.backend.ratingShow = "yes"; // the login reply names the backend's rating page as rating_link
        HomeActivity home;
        try {
            home = enterAsGuest();
        } finally {
            AppHost.backend.ratingShow = "no";
        }
        home.btnNetTest.performClick();
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/net-test/", loaded(home, "home.network.modal"));

        home.floatingRatingButton.performClick();
        String page = loaded(home, "home.rating.modal");
        String user = AppSettings.getPrefString(app, "userid");
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/rating/?userid=" + user, page);
        // The page the web view shows, and a pick of four stars on it.
        String html = new String(new java.net.URL(page + "&result=4").openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Your rating: 4 stars"));
        assertEquals(Integer.valueOf(4), AppHost.backend.ratings.get(user));
    }

    @Test
    public void withoutARatingLinkTheRatingDialogSendsTheStars() throws Exception {
        HomeActivity home = enterAsGuest();
        home.floatingRatingButton.performClick();
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        stars.setRating(5);
        dialog.onRatingChanged(stars, 5, true); // the user's pick, as RatingBar reports a touch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the pause before the dialog sends it
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) AppHost.settle(app, 100);
        assertEquals(home.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5), AppHost.backend.ratings.get(AppSettings.getPrefString(app, "userid")));
        assertTrue(!dialog.isShowing());
        long pause = Long.parseLong(dialog.rateClient.a.getString(g20.e(PromptType.RATING, dialog.userId))) - System.currentTimeMillis();
        assertTrue("a 5-star pick pauses the prompt for 15 days: " + pause, pause > 14 * 86_400_000L);
    }
}
