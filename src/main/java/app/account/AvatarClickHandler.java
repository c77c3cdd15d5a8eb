/*
 * Turns clicks on the profile avatar screen into one of three behaviours, chosen by the action
 * code fixed at construction. Back closes an open crop view before it leaves the screen. Confirm
 * either renders the crop into the avatar or starts saving it. Any other code opens the image
 * picker. All three read and change state held on the activity (busy, cropView, avatar, picker and
 * views), and busy blocks back, the picker and a second save while a save runs.
 */
package app.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import org.galmevex.android.client.auth.ProfileAvatarActivity;
import org.pelletix.android.client.R;

import coroutines.CoroutineLauncher;

/**
 * Click handler for the profile avatar screen.
 * Action 0 goes back, action 1 crops or saves the avatar, any other action opens the image picker.
 */
public final class AvatarClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is back, 1 is confirm, and every other value opens the
     * picker.
     */
    public final int action;
    public final ProfileAvatarActivity activity;

    public AvatarClickHandler(ProfileAvatarActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ProfileAvatarActivity activity = this.activity;
        switch (action) {
            case 0:
                if (!activity.busy) {
                    if (activity.cropView != null) {
                        activity.cropView = null;
                        activity.updateViews();
                    } else {
                        activity.finish();
                    }
                }
                return;
            case 1:
                final ProfileAvatarActivity avatarActivity = this.activity;
                CropView cropView = avatarActivity.cropView;
                if (cropView != null) {
                    RectF cropRect = cropView.cropRect;
                    Bitmap finalSquaredBitmap = null;
                    // An empty crop rectangle or a crop view not yet laid out yields no bitmap, so
                    // the click leaves the crop view open and changes nothing.
                    if (!cropRect.isEmpty() && cropView.getWidth() > 0 && cropView.getHeight() > 0) {
                        finalSquaredBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

                        Canvas avatarAsset = new Canvas(finalSquaredBitmap);
                        // White shows wherever the drawn source does not cover the crop area, for
                        // example under transparent pixels.
                        avatarAsset.drawColor(Color.WHITE);

                        // Maps the crop rectangle onto the 512-pixel square. A 256 by 128
                        // rectangle at left 40, top 10 gives scales 2 and 4, and the translate
                        // moves its corner to the origin, so x 40..296 covers 0..512. Width and
                        // height are scaled separately, so a non-square rectangle is stretched.
                        float scale = 512.0f / cropRect.width();
                        avatarAsset.scale(scale, 512.0f / cropRect.height());
                        avatarAsset.translate(-cropRect.left, -cropRect.top);

                        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        // The bitmap matrix is applied on top of the crop transform, so the source
                        // is placed as the crop view positions it and then cut to the selected
                        // rectangle.
                        avatarAsset.drawBitmap(cropView.sourceBitmap, cropView.bitmapMatrix, bitmapPaint);
                    }

                    Bitmap bitmap = finalSquaredBitmap;
                    if (bitmap != null) {
                        // The cropped bitmap becomes the pending avatar, and clearing cropView
                        // returns the screen to preview so the next confirm click takes the save
                        // branch.
                        avatarActivity.avatar = bitmap;
                        avatarActivity.cropView = null;
                        avatarActivity.updateViews();
                    }
                } else {
                    Bitmap bitmap = avatarActivity.avatar;
                    if (bitmap != null && !avatarActivity.busy) {
                        // Set before the save starts so repeated clicks cannot launch a second
                        // one; nothing in this handler clears it again.
                        avatarActivity.busy = true;
                        View savedView = avatarActivity.save;
                        savedView.setVisibility(View.GONE);
                        View bodyView = avatarActivity.body;
                        bodyView.setEnabled(false);
                        ProgressBar progressBar = new ProgressBar(avatarActivity);
                        progressBar.setIndeterminate(true);
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
                        progressBar.setContentDescription(avatarActivity.getString(R.string.profile_save));
                        ViewGroup viewGroup = avatarActivity.action;
                        // A 24 dp spinner takes the hidden save button's place, centered in the
                        // action container, with the save label as its accessibility text.
                        viewGroup.addView(progressBar, new FrameLayout.LayoutParams(avatarActivity.dp(24), avatarActivity.dp(24), Gravity.CENTER));
                        // Saving runs as a coroutine in the activity's lifecycle scope, which
                        // receives the activity, the spinner and the bitmap to save.
                        CoroutineLauncher.launch(
                                LifecycleOwnerKt.getLifecycleScope(avatarActivity), null,
                                new androidx.lifecycle.i0_2(
                                        avatarActivity,
                                        progressBar,
                                        bitmap,
                                        null,
                                        16),
                                3);
                    }
                }
                return;
            default:
                if (!activity.busy) {
                    ActivityResultLauncher<Intent> launcher = activity.picker;
                    Intent pickIntent = new Intent("android.provider.action.PICK_IMAGES").setType("image/*");

                    Intent legacyIntent = new Intent(Intent.ACTION_PICK)
                            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    try {
                        // API 33 and up use the system photo picker action, and older releases use
                        // ACTION_PICK on external images.
                        if (Build.VERSION.SDK_INT >= 33) {
                            launcher.launch(pickIntent);
                        } else {
                            launcher.launch(legacyIntent);
                        }
                    } catch (ActivityNotFoundException ignored) {
                        Throwable error = null;
                        try {
                            launcher.launch(legacyIntent);
                        } catch (Throwable th) {
                            error = th;
                        }

                        if (error != null) {
                            String message = activity.getString(R.string.profile_invalid_avatar);
                            ApiConfig.showMessage(
                                    ApiConfig.shared,
                                    activity,
                                    message,
                                    null, 28);
                        }
                    }
                }
                return;
        }
    }
}
