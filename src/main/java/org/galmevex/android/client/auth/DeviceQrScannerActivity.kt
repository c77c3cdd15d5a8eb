/*
 * Scans QR codes with the camera and hands a valid device code to DeviceQrApprovalActivity.
 * onResume starts the camera once permission is granted and schedules a scan tick. handleResult
 * checks each decoded text and either re-arms scanning or launches approval for a result.
 * scanPending blocks further launches until onActivityResult reports back: success closes the
 * scanner, and anything else resumes scanning.
 */
package org.galmevex.android.client.auth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import app.account.QrApprovalSheet
import app.ui.BaseActivity

class DeviceQrScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    private val scanHandler = Handler(Looper.getMainLooper())
    private lateinit var scanner: ZXingScannerView
    private var resumed = false
    private var scanPending = false
    private var statusDialog: QrApprovalSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanner = ZXingScannerView(this)
        scanner.setAutoFocus(true)
        setContentView(scanner)
    }

    private fun scheduleScan() {
        // Uses the same guards as onScanTick, and clears any earlier tick so that only one is
        // queued, 150 ms ahead.
        if (!resumed || scanPending || statusDialog != null || isFinishing || isDestroyed) return
        scanHandler.removeCallbacksAndMessages(null)
        scanHandler.postDelayed({ onScanTick() }, 150)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        scanner.setResultHandler(this)
        // Without permission, the callback for request code 4102 starts the camera instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanner.startCamera()
            scheduleScan()
        } else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 4102)
    }

    override fun onPause() {
        // Marking the activity paused makes scheduleScan and onScanTick no-ops until the next
        // onResume.
        resumed = false
        scanHandler.removeCallbacksAndMessages(null)
        scanner.stopCamera()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 4102) {
            // An empty grant array, as when the request is interrupted, counts as denied and
            // closes the scanner.
            if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                finish()
            } else if (resumed && !isFinishing && !isDestroyed) {
                scanner.startCamera()
                scheduleScan()
            }
        }
    }

    override fun onDestroy() {
        scanHandler.removeCallbacksAndMessages(null)
        statusDialog?.apply { dismissed = true; sheet.dismiss() }
        super.onDestroy()
    }

    private fun onScanTick() {
        if (!resumed || scanPending || statusDialog != null || isFinishing || isDestroyed) return
        // The guards are rechecked because the activity may have paused or launched approval
        // during the delay.
        scanner.resumeCameraPreview(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4103) {
            // Approval success closes the scanner; a denial or cancel clears scanPending and
            // resumes scanning.
            if (resultCode == RESULT_OK) finish() else {
                scanPending = false
                scheduleScan()
            }
        }
    }

    override fun handleResult(rawResult: Result) {
        if (scanPending) return
        val code = rawResult.text.trim().uppercase()
        if (!code.matches(Regex("[A-HJ-NP-Z2-9]{8}"))) {
            scheduleScan()
            return
        }
        // Set before launching, so a second decode cannot start another approval.
        scanPending = true
        scanner.stopCamera()
        startActivityForResult(Intent(this, DeviceQrApprovalActivity::class.java).putExtra("galmevex_device_code", code), 4103)
    }
}
