/*
 * Shows a release journal in three in-place screens: a paged entry list, an entry detail with
 * likes and comments, and a compose screen gated by terms acceptance. The `screen` string selects
 * what `renderScreen` rebuilds; `loadJournal` clears the target screen's data, renders a spinner
 * and hands paging off to `loadJournalPage`. Each async action captures `requestToken` and the
 * user id from `journalIdentityKey` before launching, and `cancelPendingRequests` bumps the token
 * and cancels every job and request budget. Network reads go through `requestJournal` and
 * `sendJournalRequest`, which can answer from a cache store or fall back to it when a fetch fails.
 */
package org.galmevex.android.client.ui

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import app.account2.ActionClickListener
import app.account2.ActivityTaskCoroutine
import app.account2.JournalSyncCoroutine
import app.account.AuthUtils
import app.account.AuthFlow
import app.account.QrRequestBudget
import app.account.AuthException
import app.account2.coralColor
import app.account2.primaryBlue
import app.account2.roundedBackground
import app.account2.showDialogWithDefaults
import app.account2.styleButton
import app.account2.surfaceColor
import app.ads.AppSettings
import app.callbacks.DispatchRunnable
import app.callbacks.DispatchTask
import app.ui.ApiFetchCoroutine
import app.ui.BaseActivity
import app.ui.CacheHit
import app.ui.PublicCacheStore
import app.ui.DocumentResult
import app.ui.ReleaseJournalSupplier
import app.ui.JournalClickListener
import app.ui.JournalInsetsListener
import app.ui.ReleaseJournalLongClickListener
import app.ui.loadJournalPage
import app.ui.JournalScrollListener
import app.ui.SwipeScrollView
import app.ui.LinkSpan
import app.ui.ReleaseJournalMenuListener
import app.ui.ReportCommentJob
import app.ui.ScrollToRunnable
import app.ui.JournalLikeTask
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.galmevex.android.client.auth.QrDotsLoadingView

/**
 * Builds its whole UI in code: a coral header, a scrolling body that is rebuilt on every render,
 * and a footer used only on the detail screen.
 */
class ReleaseJournalActivity : BaseActivity() {

  private lateinit var rootLayout: LinearLayout
lateinit var scrollView: SwipeScrollView
lateinit var body: LinearLayout
private lateinit var footer: FrameLayout
private lateinit var title: TextView
lateinit var sendView: TextView

/**
 * Rows from the server as raw JSON; renderers read fields with opt* calls, except `id`, which is
 * read with getLong and throws if absent.
 */
val journalList = ArrayList<JSONObject>()
val commentList = ArrayList<JSONObject>()
/**
 * Ids that had a like started in this session; the entry itself is stored as 0L and comments under
 * their own ids, so the like buttons for them render disabled.
 */
val likedIds = mutableSetOf<Long>()

/**
 * One of "list", "detail" or "compose"; any other value makes onBackNavigate finish the activity.
 */
var screen = "list"
var selectedId = 0L
var detail: JSONObject? = null
var listLoaded = false
var loading = false
var hasError = false
var nextListCursor: String? = null
var commentCursor: Long? = null
/**
 * The initializer runs on the first read of `value`, which `sendJournalRequest` casts to
 * PublicCacheStore.
 */
val journalClient = lazy(ReleaseJournalSupplier(this, 1))
var likeEnabled = false
/**
 * Incremented by cancelPendingRequests, so a token captured before that call no longer equals the
 * current value.
 */
var requestToken = 0
/**
 * The identity key seen at creation or at the last onResume reset; a different key on resume
 * triggers a full reload.
 */
private var cachedUserId = ""
private var loadJob: Job? = null
/**
 * Budget for the page load in progress, for either the list or the detail screen, cancelled with
 * the other requests.
 */
private var listRequest: QrRequestBudget? = null

var composeInput: EditText? = null
var sending = false
var termsLoaded = false
var termsAccepted = false
var termsCheckBox: CheckBox? = null
var termsText: TextView? = null
var termsButton: Button? = null
var termsJob: Job? = null
var termsRequest: QrRequestBudget? = null

var commentJob: Job? = null
var commentRequest: QrRequestBudget? = null
/**
 * Saved when an entry is opened, so the list offset survives the trip to the detail screen.
 */
var lastScrollY = 0
var lastTouchY = 0f
var touchTracking = false
private var moreView: View? = null
var sessionId = UUID.randomUUID().toString()
/** The accepted-terms version the compose screen works with (journal_terms). */
var termsVersion = ""
private var pendingText = ""


  override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
      // Captured before anything loads, so onResume has a baseline to compare against.
      cachedUserId = journalIdentityKey()
      // With ADJUST_RESIZE the window shrinks for the keyboard, so the weighted scroll view gives
      // up height while the header and footer stay visible.
      @Suppress("DEPRECATION")
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(surfaceColor)
        }
        val header = FrameLayout(this).apply {
          setBackgroundColor(coralColor)
          addView(
            ImageButton(context).apply {
              setImageResource(org.pelletix.android.client.R.drawable.auth_login_back)
              background = null
              contentDescription = getString(org.pelletix.android.client.R.string.auth_back)
              setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12))
              setOnClickListener(JournalClickListener(this@ReleaseJournalActivity, 0))
            },
            FrameLayout.LayoutParams(dpToPx(52), dpToPx(52), Gravity.START),
          )
          title = createTextView(getString(org.pelletix.android.client.R.string.journal_title), 20f, Color.WHITE).apply {
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
          }
          addView(
            title,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52)).apply {
              marginStart = dpToPx(60)
              marginEnd = dpToPx(60)
            },
          )
          sendView = createTextView(getString(org.pelletix.android.client.R.string.journal_send), 17f, primaryBlue).apply {
            gravity = Gravity.CENTER
            visibility = View.GONE
            isClickable = true
            isFocusable = true
            contentDescription = "journal.send"
            setOnClickListener(JournalClickListener(this@ReleaseJournalActivity, 4))
          }
          addView(
            sendView,
            FrameLayout.LayoutParams(dpToPx(64), dpToPx(52), Gravity.END),
          )
        }
        rootLayout.addView(header)

        scrollView = SwipeScrollView(this).apply {
            isFillViewport = true
            isHorizontalScrollBarEnabled = false
            body = LinearLayout(this@ReleaseJournalActivity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(20))
            }
            addView(body)
        }
        // Zero height plus weight 1 makes the scroll view fill whatever space the header and
        // footer leave.
        rootLayout.addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        footer = FrameLayout(this).apply {
            setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(12))
        }
        rootLayout.addView(footer)
        scrollView.setOnScrollChangeListener(JournalScrollListener(this))
        setContentView(rootLayout)
      window.statusBarColor = coralColor
      @Suppress("DEPRECATION")
      window.navigationBarColor = surfaceColor
      // On API 35 and above, captures the root's starting bottom padding before any inset pass,
      // then asks for insets to be applied.
      if (Build.VERSION.SDK_INT >= 35) {
        val initialBottomPadding = rootLayout.paddingBottom
        p0.z_2.l(rootLayout, JournalInsetsListener(initialBottomPadding))
        ViewCompat.requestApplyInsets(rootLayout)
      }
      // Always enabled, so every back press goes through onBackNavigate rather than the default
      // finish.
      onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackNavigate()
      })
        // The first load runs with screen "list" and is not marked as user initiated.
        loadJournal(refresh = true, userInitiated = false)
    }

    override fun onDestroy() {
        // Cancelling before super stops queued network work from touching views of a destroyed
        // activity.
        cancelPendingRequests()
        super.onDestroy()
    }

  override fun onResume() {
    super.onResume()
    // Returns early if onCreate has not built the layout yet.
    if (!::rootLayout.isInitialized) return
    val currentUserId = journalIdentityKey()
    // Only a changed identity key resets state: liked ids, both lists and the detail are cleared
    // and the list reloads from the top.
    if (cachedUserId == currentUserId) return
    cancelPendingRequests()
    cachedUserId = currentUserId
    likedIds.clear()
    screen = "list"
    journalList.clear()
    commentList.clear()
    detail = null
    listLoaded = false
    loadJournal(refresh = true, userInitiated = false)
  }

  fun onBackNavigate() {
    // While a comment is being sent, back is ignored entirely, including finishing the activity.
    if (sending) return
    // Runs before the screen changes, so results from the screen being left no longer match the
    // current token.
    cancelPendingRequests()
    when (screen) {
      "compose" -> {
        screen = "detail"
        composeInput = null
        renderScreen()
      }

      "detail" -> {
        screen = "list"
        selectedId = 0L
        renderScreen()
        // Posted so it runs after the list rebuilt by renderScreen has been queued on the view.
        scrollView.post(DispatchRunnable(16, this))
      }

      else -> finish()
    }
  }

  fun cancelPendingRequests() {
    // Bumping the token comes first, so any work already past its cancel point still sees a stale
    // token.
    requestToken++
    listRequest?.cancel()
    listRequest = null
    loadJob?.cancel()
    loadJob = null
    termsRequest?.cancel()
    termsRequest = null
    termsJob?.cancel()
    termsJob = null
    commentRequest?.cancel()
    commentRequest = null
    commentJob?.cancel()
    commentJob = null
    loading = false
  }

  fun loadJournal(refresh: Boolean, userInitiated: Boolean) {
    // Only one load at a time, and the compose screen has nothing to page.
    if (loading || screen == "compose") return
    // A paging call with no cursor means the last page was reached. For example, on "list" with
    // nextListCursor null and refresh false, nothing happens.
    if (!refresh && ((screen == "list" && nextListCursor == null) || (screen == "detail" && commentCursor == null))) {
      return
    }
    val requestToken = this.requestToken
    val userId = journalIdentityKey()
    val targetScreen = screen
    // A refresh starts from the top; an append passes the current offset on to loadJournalPage.
    val savedScrollY = if (refresh) 0 else scrollView.scrollY
    loading = true
    hasError = false
    // Both the list and the detail loads share this slot.
    val request = QrRequestBudget(0L, 1).also { listRequest = it }
    if (refresh) {
      if (targetScreen == "list") {
        journalList.clear()
        nextListCursor = null
      } else {
        detail = null
        likeEnabled = false
        commentList.clear()
        commentCursor = null
      }
      // With the data cleared and loading true, the render shows only the spinner from
      // renderMoreButton.
      renderScreen()
    } else {
      // Appending keeps the rows that are already built and swaps only the bottom button for the
      // spinner.
      renderMoreButton()
    }
    loadJob = loadJournalPage(targetScreen, refresh, userInitiated, requestToken, userId, request, savedScrollY)
  }

  fun loadTerms() {
    // One terms fetch at a time, and only while composing.
    if (screen != "compose" || termsJob?.isActive == true) return
    termsLoaded = false
    termsAccepted = false
    termsCheckBox?.apply {
      visibility = View.VISIBLE
      isChecked = false
      // The checkbox is shown but stays unchecked and disabled until the terms arrive, and with
      // termsLoaded false updateSendState keeps send disabled.
      isEnabled = false
    }
    termsText?.setText(org.pelletix.android.client.R.string.journal_terms_loading)
    termsButton?.visibility = View.GONE
    updateSendState()
    val requestToken = this.requestToken
    val userId = journalIdentityKey()
    val request = QrRequestBudget(0L, 1).also { termsRequest = it }
    // Runs in lifecycleScope, so the job is cancelled when the activity is destroyed.
    termsJob = lifecycleScope.launch { ActivityTaskCoroutine().journalTerms(this@ReleaseJournalActivity, request, requestToken, userId) }
  }

  fun updateSendState() {
    if (!::sendView.isInitialized || screen != "compose") return
    val text = composeInput?.text?.toString().orEmpty()
    // Counts code points, not UTF-16 chars: "hi😀" has length 4 but counts as 3, so emoji are not
    // counted twice against the 2000 limit.
    val length = text.codePointCount(0, text.length)
    val needsCheckbox = !termsAccepted
    val checkboxChecked = termsCheckBox?.isChecked == true
    // Every condition must hold. For example, terms loaded but not yet accepted, with the box
    // unchecked, keeps send off even with valid text; 2001 code points also disable it.
    sendView.isEnabled = !sending && termsLoaded && (!needsCheckbox || checkboxChecked) && text.isNotBlank() && length <= 2000
    sendView.alpha = if (sendView.isEnabled) 1f else 0.4f
  }

  fun reportOrBlockComment(commentId: Long, reason: String?) {
    if (screen != "detail" || !ensureSignedIn()) return
    // Reports and blocks share commentJob, so a second action waits until the first finishes.
    if (commentJob?.isActive == true) return
    val requestToken = this.requestToken
    val userId = journalIdentityKey()
    val request = QrRequestBudget(0L, 1).also { commentRequest = it }
    commentJob = lifecycleScope.launch { ReportCommentJob(commentId, reason, this@ReleaseJournalActivity, request, requestToken, userId).run(this) }
  }

  fun toggleLike(targetId: Long?) {
    if (!ensureSignedIn() || loading || screen != "detail") return
    val likeId = targetId ?: 0L
    // add returns false when the id is already present, so repeat taps on the same target do
    // nothing.
    if (!likedIds.add(likeId)) return
    val requestToken = this.requestToken
    val userId = journalIdentityKey()
    val savedScrollY = scrollView.scrollY
    // Re-rendering with the id already in likedIds disables the tapped button before the request
    // goes out.
    renderScreen()
    // The rebuild can move the scroll position, so the saved offset is posted to run after the new
    // views.
    scrollView.post(ScrollToRunnable(this, savedScrollY, 0))
    lifecycleScope.launch { JournalLikeTask(this@ReleaseJournalActivity, targetId, requestToken, userId, likeId, savedScrollY)(this) }
  }

  fun showReportMenu(view: TextView, target: JSONObject) {
    // A comment without `is_own` counts as the user's own, so it gets no menu.
    if (screen != "detail" || target.optBoolean("is_own", true) || !ensureSignedIn()) return
    if (commentJob?.isActive == true) return
    val targetCommentId = target.getLong("id")
    val requestToken = this.requestToken
    val userId = journalIdentityKey()
    val menu = PopupMenu(this, view)
    // The report and block items use ReleaseJournalMenuListener constructor overloads that differ
    // only in argument order.
    menu.menu.add(org.pelletix.android.client.R.string.journal_report).setOnMenuItemClickListener(ReleaseJournalMenuListener(requestToken, this@ReleaseJournalActivity, userId, targetCommentId))
    menu.menu.add(org.pelletix.android.client.R.string.journal_block).setOnMenuItemClickListener(ReleaseJournalMenuListener(this@ReleaseJournalActivity, requestToken, userId, targetCommentId))
    menu.show()
  }

  fun renderScreen() {
    title.setText(if (screen == "compose") org.pelletix.android.client.R.string.journal_write else org.pelletix.android.client.R.string.journal_title)
    sendView.visibility = if (screen == "compose") View.VISIBLE else View.GONE
    // Every render starts from empty containers, so all rows and buttons are rebuilt from the
    // lists and flags.
    body.removeAllViews()
    footer.removeAllViews()
    // The footer holds only the write button, so it is hidden on the list and compose screens.
    footer.visibility = if (screen == "detail") View.VISIBLE else View.GONE
    if (screen == "list") renderList()
    else if (screen == "detail") renderDetail()
    // The compose body is built by its own click handler and has no paging.
    if (screen != "compose") renderMoreButton()
  }

  private fun renderList() {
    // Builds one rounded section with a tappable row per entry.
    if (journalList.isNotEmpty()) {
      val section = addSection()
      journalList.forEach { entry ->
        addRowWithDivider(section, LinearLayout(this).apply {
          orientation = LinearLayout.HORIZONTAL
          gravity = Gravity.CENTER_VERTICAL
          setPadding(dpToPx(20), dpToPx(16), dpToPx(16), dpToPx(16))
          isClickable = true
          isFocusable = true
          contentDescription = "journal.entry.${entry.getLong("id")}"
          // Opening an entry keeps the list's scroll offset for the way back.
          setOnClickListener {
            lastScrollY = scrollView.scrollY
            // Cancelling first keeps a list page still in flight from appending to the detail
            // screen.
            cancelPendingRequests()
            selectedId = entry.getLong("id")
            screen = "detail"
            loadJournal(refresh = true, userInitiated = false)
          }
          addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(
              createTitleView(entry.optString("title")).apply {
                setTypeface(null, Typeface.BOLD)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
              },
            )
            // Blank parts are dropped before joining. For example, date "", platforms "Android"
            // and summary "Fixes" give "Android\nFixes".
            val summary = createTextView(
              listOf(
                formatPublishedDate(entry.optString("published_utc")),
                entry.optString("platforms"),
                entry.optString("summary"),
              ).filter { it.isNotBlank() }.joinToString("\n"),
              15f,
              Color.GRAY,
            ).apply {
              maxLines = 4
              ellipsize = TextUtils.TruncateAt.END
            }
            addView(
              summary,
              LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
              ).apply {
                topMargin = dpToPx(8)
              },
            )
          }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
          addView(
            createTextView("›", 26f, Color.LTGRAY),
            LinearLayout.LayoutParams(dpToPx(24), LinearLayout.LayoutParams.WRAP_CONTENT),
          )
        })
      }
    } else if (listLoaded && !loading && !hasError) {
      // The empty message appears only after a completed, error-free load; during loading or after
      // an error, the spinner or retry button stands alone.
      body.addView(createTitleView(getString(org.pelletix.android.client.R.string.journal_empty)))
    }
  }

  private fun renderDetail() {
    // Until the detail arrives, only the footer button is built, and it is disabled.
    val entry = detail
    if (entry != null) {
      val mainSection = addSection()
      addRowWithDivider(mainSection, LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(16))
        addView(createTitleView(entry.optString("title"), 22f))
        addView(
          createTextView(
            listOf(
              formatPublishedDate(entry.optString("published_utc")),
              entry.optString("platforms"),
            ).filter { it.isNotBlank() }.joinToString("\n"),
            15f,
            Color.GRAY,
          ).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
              topMargin = dpToPx(8)
            }
          },
        )
      })
      val content = createTitleView(entry.optString("body")).apply {
        setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(16))
        setTextIsSelectable(true)
        val linkified = SpannableString(entry.optString("body"))
        // With a null scheme, the matched text itself becomes the URL; the match stops only at
        // whitespace, '<' or '>', so trailing punctuation such as a final '.' stays in the link.
        Linkify.addLinks(linkified, Pattern.compile("https?://[^\\s<>]+", Pattern.CASE_INSENSITIVE), null)
        // Only http(s) links with a host stay clickable.
        linkified.getSpans(0, linkified.length, URLSpan::class.java).forEach { span ->
          val start = linkified.getSpanStart(span)
          val end = linkified.getSpanEnd(span)
          val url = span.url
          // Every Linkify span is removed, so no default URLSpan is left behind; only those that
          // pass the check come back as LinkSpan.
          linkified.removeSpan(span)
          val uri = Uri.parse(url)
          val scheme = uri.scheme?.lowercase(Locale.ROOT)
          if (scheme == "http" || scheme == "https") {
            val host = uri.host
            if (host != null && host.isNotBlank()) linkified.setSpan(LinkSpan(this@ReleaseJournalActivity, url, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
        // Replaces the plain body text passed to createTitleView with the span-bearing copy.
        text = linkified
        setLinkTextColor(primaryBlue)
        movementMethod = LinkMovementMethod.getInstance()
        setLinksClickable(true)
        setHorizontallyScrolling(false)
        breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
      }
      addRowWithDivider(mainSection, content)
      // The entry's like button takes its label from `liked`, followed by two spaces and
      // `like_count`.
      val liked = entry.optBoolean("liked")
      // Enabled only after a load sets likeEnabled, when the entry is not liked yet and no entry
      // like (key 0L) has been started.
      addRowWithDivider(mainSection, createLikeButton(
        getString(if (liked) org.pelletix.android.client.R.string.journal_liked else org.pelletix.android.client.R.string.journal_like) + "  " + entry.optInt("like_count"),
        liked,
        likeEnabled && !liked && !likedIds.contains(0L),
        "journal.like",
        ReleaseJournalSupplier(this@ReleaseJournalActivity, 2),
      ))
      body.addView(createTextView(getString(org.pelletix.android.client.R.string.journal_comments) + " (${entry.optInt("comment_count")})", 13f, Color.GRAY).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
          topMargin = dpToPx(20)
          bottomMargin = dpToPx(16)
        }
      })
      val commentsSection = addSection()
      // With no comments, a single placeholder row fills the section.
      if (commentList.isEmpty()) {
        addRowWithDivider(
          commentsSection,
          createTextView(getString(org.pelletix.android.client.R.string.journal_no_comments), 17f, Color.GRAY).apply {
            setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(16))
          },
        )
      }
      commentList.forEach { comment ->
        addRowWithDivider(commentsSection, LinearLayout(this).apply {
          orientation = LinearLayout.HORIZONTAL
          gravity = Gravity.CENTER_VERTICAL
          setPadding(dpToPx(20), dpToPx(16), dpToPx(12), dpToPx(16))
          contentDescription = "journal.comment.${comment.getLong("id")}"
          addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(createTitleView(comment.optString("content")))
            addView(
              createTextView(comment.optString("name") + " · " + formatPublishedDate(comment.optString("created_utc")), 13f, Color.GRAY).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                  topMargin = dpToPx(8)
                }
              },
            )
          }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
          val commentLiked = comment.optBoolean("liked")
          // The button is enabled only when the server allows it (`can_like`), the comment is not
          // already liked, and no like is pending in likedIds.
          addView(
            createLikeButton(comment.optInt("like_count").toString(), commentLiked, comment.optBoolean("can_like") && !comment.optBoolean("liked") && !likedIds.contains(comment.getLong("id")), "journal.comment.like.${comment.getLong("id")}", DispatchTask(7, this@ReleaseJournalActivity, comment)),
            LinearLayout.LayoutParams(dpToPx(76), dpToPx(44)),
          )
          // A missing `is_own` field hides the actions, just as in showReportMenu.
          if (!comment.optBoolean("is_own", true)) {
            val actions = createTextView("•••", 18f, primaryBlue).apply {
              gravity = Gravity.CENTER
              contentDescription = getString(org.pelletix.android.client.R.string.journal_comment_actions)
              isClickable = true
              isFocusable = true
              setOnClickListener(ActionClickListener(this@ReleaseJournalActivity, this, comment, 2))
            }
            addView(actions, LinearLayout.LayoutParams(dpToPx(44), dpToPx(44)))
            // A long press on the row offers the same actions as the "•••" button, and it is given
            // that button as well.
            setOnLongClickListener(ReleaseJournalLongClickListener(this@ReleaseJournalActivity, actions, comment))
          }
        })
      }
    }
    footer.addView(Button(this).apply {
      setText(org.pelletix.android.client.R.string.journal_write)
      styleButton(this, primaryBlue)
      // Composing needs the loaded entry, so the button stays disabled while detail is null.
      isEnabled = detail != null
      contentDescription = "journal.write"
      setOnClickListener(JournalClickListener(this@ReleaseJournalActivity, 1))
    }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(48)))
  }

  /**
   * Runs the fetch on the IO dispatcher. The default allowMw is evaluated on each call, so it
   * follows the current login state.
   */
  suspend fun requestJournal(endpoint: String, payload: JSONObject = JSONObject(), sessionLocked: Boolean, allowMw: Boolean = isLoggedIn(), request: QrRequestBudget): JSONObject =
    withContext(Dispatchers.IO, ApiFetchCoroutine(request, this@ReleaseJournalActivity, allowMw, endpoint, payload, sessionLocked, null) as suspend CoroutineScope.() -> JSONObject)

  // Serves the stored copy while it is still valid; a failed fetch falls back to it when there is one.
  suspend fun sendJournalRequest(endpoint: String, payload: String, allowMw: Boolean, fetch: suspend () -> JSONObject): DocumentResult {
    val cache = journalClient.value as PublicCacheStore
    // A cache read that throws counts as no cached copy.
    val cachedResponse: CacheHit? = withContext(Dispatchers.IO) { runCatching { cache.load(endpoint, payload) }.getOrNull() }
    // When allowMw is true, even a fresh cached copy is skipped and the server is always asked.
    if (!allowMw && cachedResponse != null && cachedResponse.fresh) return DocumentResult(cachedResponse.data, null)
    return try {
      val fresh = fetch()
      DocumentResult(withContext(Dispatchers.IO, JournalSyncCoroutine(this@ReleaseJournalActivity, endpoint, payload, fresh, null) as suspend CoroutineScope.() -> JSONObject), null)
    } catch (e: CancellationException) {
      // Cancellation is rethrown, so a cancelled coroutine never turns into a cached answer.
      throw e
    } catch (e: Exception) {
      // With no cached copy, the failure reaches the caller; otherwise the cached data comes back
      // with the error attached.
      if (cachedResponse == null) throw e
      DocumentResult(cachedResponse.data, e)
    }
  }

  /**
   * Shows the sign-in dialog and returns false; every caller stops when it gets false.
   */
  fun ensureSignedIn(): Boolean {
    if (isLoggedIn()) return true
    showDialogWithDefaults(this, getString(org.pelletix.android.client.R.string.journal_sign_in), "", getString(org.pelletix.android.client.R.string.str_bottom_login), null, ReleaseJournalSupplier(this@ReleaseJournalActivity, 0), 48)
    return false
  }

  /**
   * Both must hold: stored credentials and a "login" preference equal to "yes" in any case, so
   * "YES" also counts.
   */
  fun isLoggedIn(): Boolean = AuthUtils.getInstance(this).store.prefs.contains("credentials") && AppSettings.getPrefString(this, "login").equals("yes", ignoreCase = true)
  fun journalIdentityKey(): String = AppSettings.getPrefString(this, "userid")
  /**
   * The section is attached to body at once, so sections appear in the order they are created.
   */
  private fun addSection(): LinearLayout = LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
    background = roundedBackground(Color.WHITE, dpToPx(14).toFloat())
    // Clipping to the rounded outline keeps child rows inside the 14dp corners.
    clipToOutline = true
    body.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
  }

  private fun addRowWithDivider(parent: LinearLayout, child: View) {
    // Dividers go only between rows. For example, three rows get two dividers, each 1 raw pixel
    // tall and not scaled by density.
    if (parent.childCount > 0) {
      parent.addView(View(this).apply { setBackgroundColor(0xFFE5E5EA.toInt()) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
    }
    parent.addView(child, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
  }

  private fun renderMoreButton() {
    // Detaching the old view first ensures that at most one spinner or button sits at the bottom
    // of body.
    moreView?.let { (it.parent as? LinearLayout)?.removeView(it) }
    moreView = null
    // While loading, a spinner takes the slot and wins over any error or paging state.
    if (loading) {
      moreView = FrameLayout(this).apply {
        addView(QrDotsLoadingView(this@ReleaseJournalActivity, null), FrameLayout.LayoutParams(dpToPx(36), dpToPx(36), Gravity.CENTER))
      }
      body.addView(moreView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(60)))
      return
    }
    val hasMore = if (screen == "list") nextListCursor != null else commentCursor != null
    // With no error and no next cursor, nothing is added; an error shows the retry label even when
    // no cursor remains.
    if (!hasError && !hasMore) return
    moreView = Button(this).apply {
      isAllCaps = false
      textSize = 17f
      setTextColor(primaryBlue)
      background = null
      setText(if (hasError) org.pelletix.android.client.R.string.journal_retry else if (screen == "list") org.pelletix.android.client.R.string.journal_more else org.pelletix.android.client.R.string.journal_more_comments)
      setOnClickListener(JournalClickListener(this@ReleaseJournalActivity, 5))
    }
    body.addView(moreView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48)))
  }

  private fun createTitleView(text: String, size: Float = 17f): TextView = createTextView(text, size, Color.rgb(28, 28, 30))
  fun createTextView(text: String, size: Float, color: Int): TextView = TextView(this).apply {
    this.text = text
    textSize = size
    setTextColor(color)
  }

  /**
   * Tapping calls the callback only while enabled, because a disabled TextView does not dispatch
   * clicks.
   */
  private fun createLikeButton(text: String, liked: Boolean, enabled: Boolean, description: String, callback: () -> Any?): TextView = TextView(this).apply {
    this.text = text
    textSize = 17f
    setTextColor(primaryBlue)
    gravity = Gravity.CENTER_VERTICAL
    // Comment like buttons get 4dp side padding to fit their fixed 76dp width; the entry button
    // uses 20dp.
    setPadding(dpToPx(if (description.startsWith("journal.comment.like.")) 4 else 20), dpToPx(12), dpToPx(if (description.startsWith("journal.comment.like.")) 4 else 20), dpToPx(12))
    minimumHeight = dpToPx(44)
    contentDescription = description
    this.isEnabled = enabled
    isClickable = enabled
    isFocusable = enabled
    setCompoundDrawablesRelativeWithIntrinsicBounds(
      getDrawable(if (liked) org.pelletix.android.client.R.drawable.journal_thumb_filled else org.pelletix.android.client.R.drawable.journal_thumb),
      null,
      null,
      null,
    )
    compoundDrawablePadding = dpToPx(8)
    setOnClickListener { callback() }
  }

  /**
   * Truncates instead of rounding. For example, 14dp at density 2.625 is 36.75, which becomes
   * 36px.
   */
  fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()
  /**
   * getJSONObject throws if any element is not an object, so one bad element fails the whole
   * conversion.
   */
  fun jsonArrayToObjects(array: JSONArray): List<JSONObject> = (0 until array.length()).map { index -> array.getJSONObject(index) }
  fun showError(error: Exception) {
    // A revoked session is handled there, and no toast follows.
    if (AuthFlow.handleRevokedError(this@ReleaseJournalActivity, error)) return
    // Errors other than AuthException have no code, so they fall to the generic failure message.
    val code = (error as? AuthException)?.code
    val messageRes = when (code) {
      "JOURNAL_TERMS_REQUIRED", "JOURNAL_TERMS_VERSION_UNSUPPORTED" -> org.pelletix.android.client.R.string.journal_terms_required
      "JOURNAL_OWN_COMMENT_ACTION_FORBIDDEN" -> org.pelletix.android.client.R.string.journal_action_unavailable
      "JOURNAL_INVALID_COMMENT" -> org.pelletix.android.client.R.string.journal_comment_limit
      "JOURNAL_INVALID_REPORT" -> org.pelletix.android.client.R.string.journal_action_unavailable
      "RATE_LIMITED", "JOURNAL_COMMENT_RATE_LIMIT", "JOURNAL_REPORT_RATE_LIMIT" -> org.pelletix.android.client.R.string.journal_wait
      "JOURNAL_NOT_FOUND" -> org.pelletix.android.client.R.string.journal_unavailable
      else -> org.pelletix.android.client.R.string.journal_failed
    }
    AuthUtils.showToast(AuthUtils.instance, this@ReleaseJournalActivity, getString(messageRes), null, 28)
  }

  /**
   * Accepts only the exact form with a literal 'Z'; fractional seconds or a numeric offset fail to
   * parse and return the raw string. The output uses the device's default locale and time zone.
   */
  private fun formatPublishedDate(value: String): String = try {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
      .apply { timeZone = TimeZone.getTimeZone("UTC") }
      .parse(value)
      ?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) }
      ?: value
  } catch (_: Throwable) {
    // An empty input also lands here and comes back as "", which the callers' isNotBlank filters
    // then drop.
    value
  }
}
