/*
 * Switches a navigation drawer between a normal slide-out drawer and a permanent side panel,
 * depending on whether the window is a wide landscape layout on a large screen. The constructor
 * records the original layout params, heights, elevation and fitsSystemWindows of the views it
 * changes, so updateLayout can restore them when it leaves the wide layout. requestUpdate and
 * postUpdate are the entry points: they keep updateLayout from running while either parent is
 * mid-layout, and they merge repeated posts into one. updateLayout moves the NavigationView
 * between the DrawerLayout and sideContainer, sizes it, shifts the main content by its width, and
 * sets scrim, elevation, lock mode and heights.
 */
package app.ui

import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import kotlin.math.min
import org.galmevex.android.client.ui.HomeActivity
import org.pelletix.android.client.R

class DrawerLayoutHelper(
    private val activity: HomeActivity,
    private val drawerLayout: DrawerLayout,
    private val drawerView: NavigationView,
    private val stateListener: () -> Unit,
) {
    /**
     * Takes the DrawerLayout's first child as the main content; drawerContainer and
     * drawerHeaderView are each the first child one level down, and stay null if that view is not
     * a ViewGroup.
     */
    private val mainContentView: View = drawerLayout.getChildAt(0)
    private val mainContentFitsWindows = mainContentView.fitsSystemWindows
    private val drawerContainer =
        (mainContentView as? ViewGroup)?.getChildAt(0) as? ViewGroup
    private val drawerHeaderView = drawerContainer?.getChildAt(0)
    private val originalDrawerHeight = drawerContainer?.layoutParams?.height
    private val originalHeaderHeight = drawerHeaderView?.layoutParams?.height
    private val originalCardElevation = drawerLayout.drawerElevation
    /**
     * Copied at construction, so narrow mode can reattach the drawer with its original
     * DrawerLayout params rather than the FrameLayout params it held in the side container.
     */
    private val originalDrawerLayoutParams =
        DrawerLayout.LayoutParams(drawerView.layoutParams as DrawerLayout.LayoutParams)

    // Holds the navigation view while the wide layout shows it permanently beside the content.
    var sideContainer: FrameLayout? = null

    /**
     * Holds the wide-layout decision of the last updateLayout pass; the next pass compares its own
     * decision with it to detect a mode switch.
     */
    var appliedWideLayout = false
    /**
     * Stays null until the first pass gets past its early returns, so that first pass always
     * counts as a mode change.
     */
    private var previousLandscape: Boolean? = null
    var layoutInProgress = false
    private var pendingLayoutUpdate = false

    /**
     * While either parent is measuring or laying out, the update is posted instead of run, so
     * views are not moved during that pass; layoutInProgress drops calls that arrive while
     * updateLayout is already running.
     */
    fun requestUpdate() {
        val inLayout = drawerLayout.isInLayout ||
            sideContainer?.isInLayout == true
        if (inLayout) {
            postUpdate()
            return
        }

        if (layoutInProgress) {
            return
        }

        layoutInProgress = true
        try {
            updateLayout()
        } finally {
            layoutInProgress = false
        }
    }

    /**
     * Calls made before the posted runnable fires collapse into a single updateLayout run.
     */
    fun postUpdate() {
        if (pendingLayoutUpdate) {
            return
        }

        pendingLayoutUpdate = true
        drawerLayout.post {
            pendingLayoutUpdate = false
            updateLayout()
        }
    }

    /**
     * Does nothing until sideContainer is set and the DrawerLayout has a nonzero size, because the
     * width test needs measured dimensions.
     */
    fun updateLayout() {
        val container = sideContainer ?: return
        if (drawerLayout.width <= 0 || drawerLayout.height <= 0) {
            return
        }

        val density = activity.resources.displayMetrics.density
        val landscape =
            activity.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
        val largeScreen = activity.isLargeScreen
        val availableWidth =
            drawerLayout.width -
                drawerLayout.paddingLeft -
                drawerLayout.paddingRight
        val availableWidthDp = availableWidth / density
        // Example: density 2 with 1400 px available gives 700 dp, so on a large screen in
        // landscape, with width above height, the layout is wide.
        val wideLayout =
            largeScreen &&
                landscape &&
                availableWidthDp >= 620f &&
                drawerLayout.width > drawerLayout.height
        val layoutModeChanged =
            previousLandscape == null || wideLayout != appliedWideLayout
        val orientationChanged =
            previousLandscape == true && !landscape

        previousLandscape = landscape
        appliedWideLayout = wideLayout
        mainContentView.fitsSystemWindows = wideLayout || mainContentFitsWindows

        // Wide mode uses 30% of the available width (1400 px gives 420 px). Otherwise the width is
        // 280 dp, capped so 48 dp of content stays visible, and at least 1 px: density 2 with 500
        // px gives min(560, 404) = 404.
        val drawerWidth =
            if (wideLayout) {
                (availableWidth * 0.3f).toInt()
            } else {
                min(
                    (280 * density).toInt(),
                    (availableWidth - 48 * density).toInt()
                ).coerceAtLeast(1)
            }

        // Runs only while the drawer still belongs to the DrawerLayout. It is closed without
        // animation and removed, added to the side container at full height on the start side, and
        // made visible and accessible. Last, the start drawer is locked closed.
        if (wideLayout && drawerView.parent == drawerLayout) {
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.START
            )
            drawerLayout.closeDrawer(drawerView, false)
            drawerLayout.removeView(drawerView)
            container.addView(
                drawerView,
                FrameLayout.LayoutParams(
                    drawerWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.START
                )
            )
            drawerView.visibility = View.VISIBLE
            drawerView.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            mainContentView.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.START
            )
            stateListener()
        } else if (!wideLayout && drawerView.parent == container) {
            container.removeView(drawerView)
            drawerLayout.addView(
                drawerView,
                DrawerLayout.LayoutParams(originalDrawerLayoutParams)
            )
        }

        if (wideLayout && drawerView.visibility != View.VISIBLE) {
            drawerView.visibility = View.VISIBLE
        }

        // A switch into wide mode schedules one more pass, which lets the height steps below use
        // the moved drawer's account section once it has a measured height.
        if (wideLayout && layoutModeChanged) {
            drawerView.post { requestUpdate() }
        }

        val drawerParams = drawerView.layoutParams
        if (drawerParams.width != drawerWidth) {
            drawerParams.width = drawerWidth
            drawerView.layoutParams = drawerParams
        }

        val contentParams =
            mainContentView.layoutParams as DrawerLayout.LayoutParams
        // The content is shifted by the drawer width only in wide mode; the physical margin
        // follows layout direction, so in RTL it goes on the right.
        val contentOffset = if (wideLayout) drawerWidth else 0
        val isRightToLeft =
            drawerLayout.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val leftMargin = if (isRightToLeft) 0 else contentOffset
        val rightMargin = if (isRightToLeft) contentOffset else 0
        if (
            contentParams.marginStart != contentOffset ||
            contentParams.leftMargin != leftMargin ||
            contentParams.rightMargin != rightMargin
        ) {
            contentParams.marginStart = contentOffset
            contentParams.leftMargin = leftMargin
            contentParams.rightMargin = rightMargin
            mainContentView.layoutParams = contentParams
        }

        // Wide mode drops the scrim and shadow because the panel sits beside the content; narrow
        // mode restores a fixed scrim color and the saved elevation.
        drawerLayout.setScrimColor(if (wideLayout) Color.TRANSPARENT else 0x99000000.toInt())
        drawerLayout.drawerElevation = if (wideLayout) 0f else originalCardElevation

        // On entering narrow mode, or on turning from landscape to portrait, the drawer is
        // unlocked and closed without animation.
        if (!wideLayout && (layoutModeChanged || orientationChanged)) {
            drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.START
            )
            drawerLayout.closeDrawer(drawerView, false)
        }

        // The account section is the parent of R.id.ll_accountDetails; if it or drawerContainer is
        // missing, the heights are left as they are.
        val accountSection =
            drawerView
                .findViewById<View>(R.id.ll_accountDetails)
                ?.parent as? View
            ?: return

        val container2 = drawerContainer ?: return
        // Before the account section has a measured height, and in narrow mode, the original
        // height is used; if that original is null, the pass ends here.
        val drawerHeight =
            if (wideLayout && accountSection.height > 0) {
                accountSection.height
            } else {
                originalDrawerHeight ?: return
            }

        if (container2.layoutParams.height != drawerHeight) {
            val layoutParams = container2.layoutParams
            layoutParams.height = drawerHeight
            container2.layoutParams = layoutParams
        }

        val headerView = drawerHeaderView ?: return
        // The header fills the container in wide mode and returns to its original height
        // otherwise.
        val headerHeight = if (wideLayout) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            originalHeaderHeight ?: return
        }

        if (headerView.layoutParams.height != headerHeight) {
            val headerLayoutParams = headerView.layoutParams
            headerLayoutParams.height = headerHeight
            headerView.layoutParams = headerLayoutParams
        }
    }
}
