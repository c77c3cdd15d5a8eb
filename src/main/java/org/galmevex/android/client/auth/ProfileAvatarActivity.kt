/*
 * Lets the user pick a photo, crop it and upload it as the profile avatar, with every view built
 * in code. The screen switches between an editor, which shows the current or newly cropped avatar,
 * and a cropper; a non-null cropView marks the cropper, and both the single Save button and Back
 * branch on it. A picked image goes through loadBitmap into showCropper, a confirmed crop becomes
 * sourceBitmap back in the editor, and Save there uploads it. Across recreation the current image
 * is written to a JPEG draft in the cache directory and read back in onCreate.
 */
package org.galmevex.android.client.auth

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.res.ColorStateList
import android.view.View

import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.account.AccountProfiles
import app.account.AvatarCache
import app.account.AvatarCropView
import app.account2.coralColor
import app.account2.primaryBlue
import app.account2.roundedBackground
import app.account2.surfaceColor
import app.ui.BaseActivity

import org.pelletix.android.client.R

import java.io.File
import java.io.FileOutputStream

class ProfileAvatarActivity : BaseActivity() {
  private lateinit var root: LinearLayout
  private lateinit var body: FrameLayout
  private lateinit var title: TextView
  /**
   * Holds the Save text, and during an upload the spinner that replaces it.
   */
  private lateinit var action: FrameLayout
  private lateinit var save: TextView
  private lateinit var preview: ImageView
  /**
   * The confirmed crop that the editor previews and uploads; while it is null, Save in the editor
   * stays disabled.
   */
  private var sourceBitmap: Bitmap? = null
  /**
   * Set by showCropper to the image handed to the cropper, so onSaveInstanceState can keep that
   * image while cropping.
   */
  private var croppedBitmap: Bitmap? = null
  /**
   * One JPEG in cacheDir, reused for every saved state and deleted once the activity finishes.
   */
  private var draftFile: File? = null
  /**
   * Non-null only while the cropper is on screen; it is cleared when Back or a confirmed crop
   * returns to the editor.
   */
  private var cropView: AvatarCropView? = null
  /**
   * True while an upload runs; choosePhoto, saveCrop and Back ignore input until it is reset.
   */
  private var busy = false
  /**
   * Registered as a property so the registration exists before the activity starts; uri is null
   * when the picker is dismissed without a choice.
   */
  private val photoPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
    if (uri == null) return@registerForActivityResult
    // A pick that cannot be decoded only shows a toast and leaves the current mode unchanged.
    val bitmap = loadBitmap(uri) ?: return@registerForActivityResult Toast.makeText(this, R.string.profile_invalid_avatar, Toast.LENGTH_SHORT).show()
    showCropper(bitmap)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    root = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setBackgroundColor(surfaceColor)
    }
    val header = FrameLayout(this)
    val toolbar = Toolbar(this).apply {
      setBackgroundColor(coralColor)
      setNavigationIcon(R.drawable.auth_login_back)
      setNavigationOnClickListener { finish() }
    }
    header.addView(toolbar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52)))
    title = TextView(this).apply {
      textSize = 20f
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
    }
    // The margins keep the centered title clear of the navigation icon on the left and the Save
    // area on the right.
    header.addView(title, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52),
    ).apply { marginStart = dpToPx(56); marginEnd = dpToPx(72) })
    action = FrameLayout(this)
    save = TextView(this).apply {
      textSize = 17f
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
      setOnClickListener { saveCrop() }
    }
    action.addView(save, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT,
    ))
    header.addView(action, FrameLayout.LayoutParams(
      dpToPx(76), dpToPx(52), Gravity.END,
    ))
    root.addView(header)
    body = FrameLayout(this)
    // Height 0 with weight 1 lets the body take all the space below the header.
    root.addView(body, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f,
    ))
    setContentView(root)

    // Only a regular file lying directly in the cache directory is accepted as a restored draft.
    val restoredDraft = savedInstanceState?.getString(KEY_DRAFT)
      ?.let { File(cacheDir, it) }
      ?.takeIf { it.parentFile?.canonicalFile == cacheDir.canonicalFile && it.isFile }
    if (restoredDraft != null) {
      draftFile = restoredDraft
      val restored = BitmapFactory.decodeFile(restoredDraft.path)
      // A draft saved during cropping reopens the cropper; otherwise it becomes the confirmed crop
      // and the editor shows it.
      if (restored != null && savedInstanceState?.getBoolean(KEY_CROPPING) == true) {
        showCropper(restored)
      } else if (restored != null) {
        sourceBitmap = restored
        showEditor()
      } else {
        // An undecodable draft falls back to the cached avatar, but draftFile is still kept so it
        // is overwritten or deleted later.
        showEditor()
      }
    } else {
      showEditor()
    }

    // Back leaves the cropper for the editor; in the editor it closes the screen. Nothing while saving.
    onBackPressedDispatcher.addCallback(this) {
      if (busy) return@addCallback
      if (cropView != null) { cropView = null; showEditor() } else finish()
    }
  }

  override fun onDestroy() {
    // During a configuration change isFinishing is false, so the draft survives for the recreated
    // activity.
    if (isFinishing) draftFile?.delete()
    super.onDestroy()
  }

  override fun onSaveInstanceState(state: Bundle) {
    // While cropping, the image under the cropper is saved; in the editor, the confirmed crop. If
    // neither exists, no draft keys are written.
    val bitmap = if (cropView != null) croppedBitmap else sourceBitmap
    if (bitmap != null) {
      val draft = draftFile
        ?: File.createTempFile("avatar-draft-", ".jpg", cacheDir).also { draftFile = it }
      // A failed write only drops the draft from the saved state.
      runCatching {
        FileOutputStream(draft).use { stream ->
          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        }
        // Both keys are put only after compress has returned, so a write that throws leaves no
        // reference to a partial file.
        state.putString(KEY_DRAFT, draft.name)
        state.putBoolean(KEY_CROPPING, cropView != null)
      }
    }
    super.onSaveInstanceState(state)
  }

  /**
   * Converts through the root view once it exists, otherwise through the window's decor view.
   */
  private fun dpToPx(value: Int): Int =
    app.account2.dpToPx(if (::root.isInitialized) root else window.decorView, value)

  private fun showCropper(bitmap: Bitmap) {
    croppedBitmap = bitmap
    body.removeAllViews()
    title.setText(R.string.profile_crop)
    save.setText(R.string.profile_confirm_crop)
    save.isEnabled = true
    save.alpha = 1f
    val column = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
      setPadding(dpToPx(20), 0, dpToPx(20), 0)
    }
    val crop = AvatarCropView(this, bitmap)
    cropView = crop
    column.addView(crop, LinearLayout.LayoutParams(dpToPx(300), dpToPx(300)))
    val hint = TextView(this).apply {
      setText(R.string.profile_crop_hint)
      textSize = 17f
      setTextColor(Color.DKGRAY)
      gravity = Gravity.CENTER
    }
    column.addView(hint, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
    ).apply { topMargin = dpToPx(20) })
    body.addView(column, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT,
    ))
    // Posted so the fit runs after the crop view has been attached and laid out at its 300 dp
    // size.
    body.post { crop.fitCurrentImage() }
  }

  private fun showEditor() {
    body.removeAllViews()
    title.setText(R.string.profile_avatar_edit)
    save.setText(R.string.profile_save)
    // Save is dimmed until a crop is confirmed, so uploading is impossible without a new image.
    save.isEnabled = sourceBitmap != null
    save.alpha = if (save.isEnabled) 1f else 0.5f
    val column = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER
    }
    preview = ImageView(this).apply {
      scaleType = ImageView.ScaleType.CENTER_CROP
      background = roundedBackground(
        Color.rgb(232, 235, 240),
        dpToPx(48).toFloat(),
      )
      clipToOutline = true
      contentDescription = getString(R.string.profile_avatar)
    }
    column.addView(preview, LinearLayout.LayoutParams(dpToPx(240), dpToPx(240)))
    if (sourceBitmap != null) {
      preview.tag = null
      preview.setImageBitmap(sourceBitmap)
    } else {
      // Without a new image, the preview shows the cached profile's avatar_url, or an empty string
      // when no profile is cached.
      val profile = AccountProfiles.readCachedProfile(this)
      AvatarCache.loadAvatar(preview, profile?.optString("avatar_url") ?: "")
    }
    val choose = Button(this).apply {
      setText(R.string.profile_choose_photo)
      isAllCaps = false
      textSize = 17f
      setTextColor(primaryBlue)
      backgroundTintList = null
      background = ColorDrawable(Color.TRANSPARENT)
      setOnClickListener { choosePhoto() }
    }
    column.addView(choose, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      dpToPx(52),
    ).apply { topMargin = dpToPx(24) })
    body.addView(column, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.WRAP_CONTENT,
      Gravity.CENTER,
    ))
  }

  private fun choosePhoto() {
    if (busy) return
    photoPicker.launch("image/*")
  }

  private fun saveCrop() {
    if (busy) return
    // In the editor, cropView is null, so the same Save button uploads the avatar.
    val crop = cropView ?: return uploadAvatar()
    // If the cropper returns no bitmap, the screen stays in the cropper unchanged.
    sourceBitmap = crop.croppedBitmap() ?: return
    cropView = null
    showEditor()
  }

  /**
   * Sends the edited avatar with auth_profile_update (AccountProfiles caches the new profile and
   * avatar, and tells its observers); the screen closes once that succeeds. On failure the Save
   * button and the body come back so the user can retry.
   */
  private fun uploadAvatar() {
    val bitmap = sourceBitmap ?: return
    busy = true
    // Save is hidden and a spinner takes its place in the action area until the request ends.
    save.visibility = View.GONE
    body.isEnabled = false
    val progress = ProgressBar(this).apply {
      isIndeterminate = true
      indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
      contentDescription = getString(R.string.profile_save)
    }
    action.addView(progress, FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.CENTER))
    lifecycleScope.launch {
      try {
        // The network call runs on the IO dispatcher; back on the main thread, success closes the
        // screen.
        withContext(Dispatchers.IO) { AccountProfiles.updateProfile(this@ProfileAvatarActivity, null, bitmap, 2) }
        finish()
      } catch (e: Exception) {
        // Clearing busy and restoring Save lets the user retry, and the error text comes from
        // AccountProfiles.
        busy = false
        save.visibility = View.VISIBLE
        action.removeView(progress)
        body.isEnabled = true
        Toast.makeText(this@ProfileAvatarActivity, AccountProfiles.errorMessage(this@ProfileAvatarActivity, e), Toast.LENGTH_LONG).show()
      }
    }
  }

  /**
   * Decodes a picked image, sampled down so its longer side stays near 2048 px; null when it is
   * not an image.
   */
  private fun loadBitmap(uri: Uri): Bitmap? = runCatching {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // The first pass reads only the dimensions; for a stream that is not an image they stay -1,
    // the loop keeps sample at 1, and the second decode returns null.
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    // The sample doubles while halving again would keep the longer side at least 2048: 5000 px
    // gives sample 2 and about 2500 px, and 4096 px gives sample 2 and 2048 px.
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 2048) sample *= 2
    contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
  }.getOrNull()

  companion object {
    // Bundle keys for the draft's file name and for whether the cropper was showing.
    private const val KEY_DRAFT = "avatar_draft"
    private const val KEY_CROPPING = "avatar_cropping"
  }
}
