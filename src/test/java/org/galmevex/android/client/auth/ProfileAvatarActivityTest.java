/*
 * J11, avatar editor: a picked photo opens the cropper, its confirm goes back to the editor with
 * the crop, and save uploads it (auth_profile_update); the backend holds the JPEG and the cached
 * profile names the new avatar, which the account page then draws.
 */
package org.galmevex.android.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import app.account.AccountProfiles;
import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelletix.android.client.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileAvatarActivityTest {
    /** Opens the avatar editor and picks a photo, which opens the cropper. */
    private static ProfileAvatarActivity pickPhoto(Application app) throws Exception {
        ProfileAvatarActivity screen = Robolectric.buildActivity(ProfileAvatarActivity.class, new Intent(app, ProfileAvatarActivity.class)).setup().get();
        AccountManagementActivityTest.withText(screen.getWindow().getDecorView(), screen.getString(R.string.profile_choose_photo)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(AccountManagementActivityTest.png(app, "me.png"))));
        return screen;
    }

    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.Account account = AccountManagementActivityTest.signIn(app, "face@mail.example");
        ProfileAvatarActivity screen = pickPhoto(app);
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        AccountManagementActivityTest.settleUntil(app, () -> false == screen.isFinishing() && AccountManagementActivityTest.withText(decor, screen.getString(R.string.profile_crop_hint)) != null);
        AccountManagementActivityTest.withText(decor, screen.getString(R.string.profile_confirm_crop)).performClick();
        View save = AccountManagementActivityTest.withText(decor, screen.getString(R.string.profile_save));
        assertNotNull("the crop goes back to the editor", save);
        assertTrue(save.isEnabled());
        save.performClick();
        AccountManagementActivityTest.settleUntil(app, screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertNotNull("the backend holds the new avatar", account.avatar);
        assertEquals(account.avatarUrl, AccountProfiles.readCachedProfile(app).optString("avatar_url"));
    }

    @Test
    public void backFromTheCropperKeepsTheEditorAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManagementActivityTest.signIn(app, "back@mail.example");
        ProfileAvatarActivity screen = pickPhoto(app);
        View decor = screen.getWindow().getDecorView();
        screen.getOnBackPressedDispatcher().onBackPressed();
        View save = AccountManagementActivityTest.withText(decor, screen.getString(R.string.profile_save));

        assertNotNull("back from the cropper goes to the editor", save);
        assertFalse("no avatar was chosen before the pick", save.isEnabled());
    }
}
