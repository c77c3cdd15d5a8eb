/*
 * Handles the buttons of ProfileAvatarActivity through one click listener, and actionType picks
 * the action: 0 backs out of cropping or closes the screen, 1 applies the crop or starts saving
 * the avatar, and any other value opens an image picker. Each branch reads and changes the
 * activity's cropPending, cropView and originalBitmap state, and every branch except an open crop
 * in branch 1 does nothing while cropPending is set.
 */
package app.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.auth.AuthFlowCoroutine;
import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.pelletix.android.client.R;

public final class AvatarButtonListener implements View.OnClickListener {
    public final int actionType;
    public final ProfileAvatarActivity activity;

    public AvatarButtonListener(ProfileAvatarActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int actionType = this.actionType;
        ProfileAvatarActivity activity = this.activity;
        switch (actionType) {
            case 0:
                int i = ProfileAvatarActivity.NO_FLAGS;
                // A save that is already running blocks backing out. An open crop view is closed
                // back to the preview, and with no crop view open the activity finishes.
                if (activity.cropPending) {
                    return;
                }
                if (activity.cropView != null) {
                    activity.cropView = null;
                    activity.showPreview();
                    return;
                } else {
                    activity.finish();
                    return;
                }
            case 1:
                ProfileAvatarActivity profileAvatarActivity = this.activity;
                Bitmap croppedBitmap = null;
                AvatarCropView avatarCropView = profileAvatarActivity.cropView;
                if (avatarCropView != null) {
                    RectF cropRect = avatarCropView.cropRect;
                    // An empty crop rectangle or an unmeasured view produces no bitmap, so the
                    // click does nothing and the crop view stays open.
                    if (!cropRect.isEmpty() && avatarCropView.getWidth() > 0 && avatarCropView.getHeight() > 0) {
                        // Renders the crop area into a 512x512 bitmap on a white background. For a
                        // crop rectangle 256 wide, the scale is 512/256 = 2, and the translate
                        // moves the rectangle's top-left corner to the origin.
                        Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        canvas.drawColor(-1);
                        canvas.scale(512.0f / cropRect.width(), 512.0f / cropRect.height());
                        canvas.translate(-cropRect.left, -cropRect.top);
                        // Paint flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the
                        // scaled image is smoothed.
                        canvas.drawBitmap(avatarCropView.bitmap, avatarCropView.matrix, new Paint(3));
                        croppedBitmap = output;
                    }
                    if (croppedBitmap != null) {
                        profileAvatarActivity.originalBitmap = croppedBitmap;
                        profileAvatarActivity.cropView = null;
                        profileAvatarActivity.showPreview();
                        return;
                    }
                    return;
                }
                final Bitmap bitmap = profileAvatarActivity.originalBitmap;
                if (bitmap == null || profileAvatarActivity.cropPending) {
                    return;
                }
                // Setting cropPending first blocks repeated clicks. The save button is hidden (8
                // is View.GONE) and the body is disabled while a centred 24 dp progress bar
                // (gravity 17) stands in for the button.
                profileAvatarActivity.cropPending = true;
                View saveButton = profileAvatarActivity.saveView;
                saveButton.setVisibility(8);
                View body = profileAvatarActivity.bodyLayout;
                body.setEnabled(false);
                final ProgressBar progressBar = new ProgressBar(profileAvatarActivity);
                progressBar.setIndeterminate(true);
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(-1));
                progressBar.setContentDescription(profileAvatarActivity.getString(R.string.profile_save));
                ViewGroup actionGroup = profileAvatarActivity.actionContainer;
                actionGroup.addView(progressBar, new FrameLayout.LayoutParams(profileAvatarActivity.dp(24), profileAvatarActivity.dp(24), 17));
                // AuthFlowCoroutine receives the progress bar and the bitmap to save.
                wg.u_2.o(androidx.lifecycle.k0.b(profileAvatarActivity), null, new AuthFlowCoroutine(profileAvatarActivity, progressBar, bitmap, null, 17), 3);
                return;
            default:
                if (activity.cropPending) {
                    return;
                }
                androidx.activity.result.d_2 launcher = activity.pickImageLauncher;
                Intent pickImagesIntent = new Intent("android.provider.action.PICK_IMAGES").setType("image/*");
                Intent pickIntent = new Intent("android.intent.action.PICK").setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    // From API 33 the system photo picker is used; older versions use ACTION_PICK
                    // on external images.
                    if (Build.VERSION.SDK_INT >= 33) {
                        launcher.a(pickImagesIntent);
                        return;
                    } else {
                        launcher.a(pickIntent);
                        return;
                    }
                } catch (ActivityNotFoundException e) {
                    Object result;
                    try {
                        launcher.a(pickIntent);
                        result = jd.t_2.a;
                    } catch (Throwable e2) {
                        result = com.bumptech.glide.d_2.g(e2);
                    }
                    if (jd.j_2.a(result) != null) {
                        String string = activity.getString(R.string.profile_invalid_avatar);
                        AuthUtils.showToastWithOptions(AuthUtils.instance, activity, string, null, 28);
                    }
                    return;
                }
        }
    }
}
