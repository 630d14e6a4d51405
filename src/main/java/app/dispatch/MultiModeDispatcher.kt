/*
 * Wraps one delegate object and tags it with an integer task, both fixed by the chosen
 * constructor, then implements many unrelated callbacks by casting delegate to the type each
 * callback needs. Only logEvent and toString branch on task; every other method assumes the
 * matching constructor was used and throws ClassCastException otherwise. The roles include a
 * protobuf field writer over a CodedOutputStream, session and consent bookkeeping for a
 * measurement host, a deferred deep link response handler, a content-provider query wrapper,
 * cascading menu hover handling, profile installer result logging and reflective registration of a
 * window layout listener.
 */
package app.dispatch

import android.app.Activity
import android.app.ActivityManager
import android.app.BroadcastOptions
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.datastore.preferences.protobuf.ByteString
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.datastore.preferences.protobuf.MessageLite
import androidx.datastore.preferences.protobuf.Schema
import androidx.profileinstaller.ProfileInstallReceiver

import checks.Checks

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.w_2
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.protobuf.WireFormat

import fonts.FontEntry
import fonts.FontRequestCallback

import fragment.HostCallbacks
import fragment.HostManager

import graphics.StyleSelector

import input.PlatformContentInfo

import insets.LegacyInsetsBuilder
import insets.ModernInsetsBuilder

import java.lang.reflect.Proxy
import java.util.EnumMap
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.ClassReference

import layout.ConsumerHandler
import layout.ListenerSubscription

import measurement.ClientBridge
import measurement.ConsentSource
import measurement.ConsentType
import measurement.EventLogger
import measurement.MeasurementHost
import measurement.NetworkCallback
import measurement.ServiceHost
import measurement.SessionTracker

import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel
import menu.PendingRunnable
import menu.PresenterCallback
import menu.SubMenuModel

import org.json.JSONException
import org.json.JSONObject

import profile.InstallResultListener

import provider.QueryWrapper

import remote.RemoteClient
import remote.RemoteService

import text.TextHelper

import widget.ActionPresenter
import widget.ContentHolder
import widget.HoverListener
import widget.ItemClickListener

import window.LayoutCallback

// One class serving several roles: `task` selects the role, `delegate` holds the wrapped object
class MultiModeDispatcher private constructor(@JvmField val task: Int, @JvmField val delegate: Any?)
    : HoverListener, PresenterCallback, ItemClickListener, QueryWrapper, MenuCallback, StyleSelector, InstallResultListener, RemoteCall, NetworkCallback {
    /**
     * Task 13 holds an AtomicInteger starting at 0, and task 14 below holds an AtomicBoolean
     * starting false.
     */
    constructor() : this(13, AtomicInteger(0))
    constructor(i: Int) : this(14, AtomicBoolean(false))
    /**
     * Task 24 gets an empty EnumMap keyed by ConsentType, the type setConsent and toString cast
     * to; any other task gets an empty HashMap.
     */
    constructor(task: Int, size: Int) : this(
        task,
        if (task != 24) HashMap<Any?, Any?>() else EnumMap<ConsentType, ConsentSource>(
            ConsentType::class.java
        )
    ) {}
    constructor(callback: FontRequestCallback) : this(6, callback)
    /**
     * Task 8; acquireUnstableContentProviderClient returns null when no provider matches the uri,
     * and both query and close accept that null.
     */
    constructor(context: Context, uri: Uri) : this(8, (context.contentResolver.acquireUnstableContentProviderClient(uri)))
    /**
     * Task 12; from API 25 (N_MR1) the platform-backed content info is stored, below it a
     * ContentHolder built from the same three values.
     */
    constructor(imageUri: Uri, metadata: ClipDescription, captionUri: Uri) : this(
        12,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) PlatformContentInfo(imageUri, metadata, captionUri)
        else ContentHolder(imageUri, metadata, captionUri, 3)
    )
    /**
     * The task is the given i: 20 stores the view's overlay, and any other value stores an insets
     * builder chosen by API level, the modern one from API 30 (R) up.
     */
    constructor(view: View, i: Int) : this(
        i,
        if (i != 20) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ModernInsetsBuilder()
            else LegacyInsetsBuilder()
        } else view.getOverlay()
    )
    /**
     * Task 17; the null check runs inside run, so it happens before TextHelper is built and before
     * the primary constructor gets it.
     */
    constructor(view: TextView) : this(17, kotlin.run {
        Checks.checkNotNull(view, "textView cannot be null")
        TextHelper(view)
    })
    /**
     * The writer registers itself on output.wrapper. writeGroup hands output.wrapper to the schema,
     * so nested fields come back through this dispatcher.
     */
    constructor(output: CodedOutputStream) : this(15, kotlin.run {
        Checks.checkNotNull(output, "output")
        output
    }) {
        // This runs after the primary constructor, so delegate already holds the stream by the
        // time the stream can reach this writer.
        output.wrapper = this
    }
    constructor(signInActivity: SignInHubActivity) : this(22, signInActivity)
    constructor(delegate: ClassLoader) : this(21, delegate)
    /**
     * The role comes from i as given, with no check that delegate has the type that role's methods
     * cast to.
     */
    constructor(delegate: Any?, i: Int) : this(i, delegate)
    /**
     * putAll copies the entries into a new EnumMap, so later setConsent calls change only this
     * map, not the caller's.
     */
    constructor(permissionLevels: EnumMap<ConsentType, ConsentSource>) : this(
        24,
        EnumMap<ConsentType, ConsentSource>(
            ConsentType::class.java
        ).apply { putAll(permissionLevels) }
    )
    /**
     * Task 25; requireNonNull throws NullPointerException for a null host before the object
     * exists.
     */
    constructor(host: ServiceHost) : this(25, host.also { Objects.requireNonNull(it) })

    companion object {
        // Volatile, so a value one thread writes to instance is visible to other threads that read
        // it.
        @Volatile
        @JvmField
        var instance: MultiModeDispatcher? = null
    }

    /**
     * These writers need an instance built from a CodedOutputStream. Raw bits keep NaN payloads and
     * the sign of -0.0 unchanged.
     */
    fun writeDouble(fieldNumber: Int, value: Double) {
        (this.delegate as CodedOutputStream).writeFixed64(fieldNumber, java.lang.Double.doubleToRawLongBits(value))
    }
    fun writeFixed32(fieldNumber: Int, value: Int) {
        (this.delegate as CodedOutputStream).writeFixed32(fieldNumber, value)
    }
    fun writeFixed64(fieldNumber: Int, value: Long) {
        (this.delegate as CodedOutputStream).writeFixed64(fieldNumber, value)
    }

    fun writeGroup(fieldNumber: Int, schema: Schema, value: Any?) {
        val output = this.delegate as CodedOutputStream
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP)
        schema.writeTo(value as MessageLite, output.wrapper)
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP)
    }

    /**
     * writeInt32 sign-extends negative values, so they take ten bytes on the wire; writeSInt32
     * keeps small negatives short.
     */
    fun writeInt32(fieldNumber: Int, value: Int) {
        (this.delegate as CodedOutputStream).writeInt32(fieldNumber, value)
    }
    /**
     * int64 goes out as the unsigned varint of its two's-complement bits, so -1L takes ten bytes,
     * the normal int64 wire form.
     */
    fun writeInt64(fieldNumber: Int, value: Long) {
        (this.delegate as CodedOutputStream).writeUInt64(fieldNumber, value)
    }
    /**
     * Maps signed to unsigned so small magnitudes stay short: 0 gives 0, -1 gives 1, 1 gives 2, -2
     * gives 3; for -1, (-1 shr 31) is all ones and (-1 shl 1) is -2, whose xor is 1.
     */
    fun writeSInt32(fieldNumber: Int, value: Int) {
        // ZigZag encoding
        val encoded = (value shr 31) xor (value shl 1)
        (this.delegate as CodedOutputStream).writeUInt32(fieldNumber, encoded)
    }
    /**
     * Same mapping on 64 bits; shifting right by 63 spreads the sign bit over the whole word
     * before the xor.
     */
    fun writeSInt64(fieldNumber: Int, value: Long) {
        // ZigZag encoding
        val encoded = (value shr 63) xor (value shl 1)
        (this.delegate as CodedOutputStream).writeUInt64(fieldNumber, encoded)
    }

    /**
     * Enum numbers go out as int32 varints, so a negative enum number takes ten bytes.
     */
    fun writeEnum(fieldNumber: Int, value: Int) = this.writeInt32(fieldNumber, value)
    /**
     * Takes value before fieldNumber, the reverse of the other writers; raw bits keep NaN payloads
     * as given.
     */
    fun writeFloat(value: Float, fieldNumber: Int) {
        (this.delegate as CodedOutputStream).writeFixed32(fieldNumber, java.lang.Float.floatToRawIntBits(value))
    }
    /**
     * sfixed32 and sfixed64 share the fixed wire forms, since a fixed-width field stores
     * two's-complement bits unchanged.
     */
    fun writeSFixed32(fieldNumber: Int, value: Int) = this.writeFixed32(fieldNumber, value)
    fun writeSFixed64(fieldNumber: Int, value: Long) = this.writeFixed64(fieldNumber, value)
    fun writeUInt32(fieldNumber: Int, value: Int) {
        (this.delegate as CodedOutputStream).writeUInt32(fieldNumber, value)
    }
    fun writeUInt64(fieldNumber: Int, value: Long) {
        (this.delegate as CodedOutputStream).writeUInt64(fieldNumber, value)
    }
    fun writeBool(fieldNumber: Int, value: Boolean) {
        (this.delegate as CodedOutputStream).writeBool(fieldNumber, value)
    }
    fun writeBytes(fieldNumber: Int, value: ByteString) {
        (this.delegate as CodedOutputStream).writeBytes(fieldNumber, value)
    }
    /**
     * Unlike writeGroup, the stream itself writes this field, with a length prefix, so no end tag
     * is needed.
     */
    fun writeMessage(fieldNumber: Int, schema: Schema, value: Any?) {
        (this.delegate as CodedOutputStream).writeMessage(fieldNumber, value as MessageLite, schema)
    }

    /**
     * This only acts when the session has expired. It always marks a new session pending, but
     * starts one here only if the process importance is IMPORTANCE_FOREGROUND. Otherwise the
     * flag stays set, and onSessionChange starts the session later.
     */
    fun checkForeground() {
        val manager = this.delegate as SessionTracker
        manager.checkOnWorkerThread()
        val service = manager.host as MeasurementHost
        val prefs = service.preferences
        MeasurementHost.verifyComponent(prefs)
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            prefs.newSessionPending.set(true)
            // getMyMemoryState fills the supplied object with this process's state, including the
            // importance tested next.
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val log = service.log
                MeasurementHost.verifyStarted(log)
                log.verbose.log("Detected application was in foreground")
                this.startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * Task 27 wraps an EventLogger and accepts only a null or empty origin, logging the params as
     * event _err from origin auto; any other task treats delegate as a ClientBridge.
     */
    fun logEvent(origin: String?, name: String?, params: Bundle?) {
        when (this.task) {
            27 -> {
                if (!TextUtils.isEmpty(origin)) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                (this.delegate as EventLogger).logEvent(
                    "auto",
                    "_err",
                    params,
                    true,
                    true,
                    System.currentTimeMillis()
                )
            }
            else -> {
                // With no origin the event is dropped and only an error is logged, and only if the
                // bridge has a service; with an origin a PendingRunnable posts it to the bridge's
                // worker.
                if (TextUtils.isEmpty(origin)) {
                    val service = (this.delegate as ClientBridge).service
                    if (service != null) {
                        val log = service.log
                        MeasurementHost.verifyStarted(log)
                        log.error.log(name, "AppId not known when logging event")
                    }
                } else (this.delegate as ClientBridge).worker().post(PendingRunnable(this, origin, name, params, 9))
            }
        }
    }

    /**
     * An expired session marks a new one pending and resets the session store; lastActivity is
     * then set to time, and any pending flag, including one left by checkForeground, starts a
     * session at time.
     */
    fun onSessionChange(time: Long, flag: Boolean) {
        val manager = this.delegate as SessionTracker
        manager.checkOnWorkerThread()
        manager.checkInitialized()
        val service = manager.host as MeasurementHost
        val prefs = service.preferences
        MeasurementHost.verifyComponent(prefs)
        val expired = prefs.isSessionExpired(time)
        if (expired) {
            prefs.newSessionPending.set(true)
            service.sessionStore().onNewSession()
        }
        prefs.lastActivity.set(time)
        if (prefs.newSessionPending.get()) this.startSession(time)
    }

    /**
     * Does nothing unless the host is enabled, so newSessionPending stays true and a later
     * onSessionChange tries again.
     */
    fun startSession(time: Long) {
        val manager = this.delegate as SessionTracker
        manager.checkOnWorkerThread()
        if ((manager.host as MeasurementHost).isEnabled()) {
            val service = manager.host as MeasurementHost
            val prefs = service.preferences
            MeasurementHost.verifyComponent(prefs)
            prefs.lastActivity.set(time)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val log = service.log
            MeasurementHost.verifyStarted(log)
            log.verbose.log(elapsedRealtime, "Session started, time")
            // The session id is time in whole seconds: a time of 5_250 ms gives 5.
            val sessionId = time / 1000L
            val frontend = service.frontend
            MeasurementHost.verifyActive(frontend)
            // The _sid user property and the _s event carry the same id, and the pending flag is
            // cleared only after that id is stored.
            frontend.setUserProperty(time, sessionId, "auto", "_sid")
            prefs.sessionId.set(sessionId)
            prefs.newSessionPending.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            frontend.logEvent("auto", "_s", bundle, time)
            val extra = prefs.sessionExtra.get()
            // _ssr is logged only when sessionExtra holds a non-empty value, which it carries as
            // _ffr.
            if (!TextUtils.isEmpty(extra)) {
                val bundle2 = Bundle()
                bundle2.putString("_ffr", extra)
                frontend.logEvent("auto", "_ssr", bundle2, time)
            }
        }
    }

    /**
     * -30 gives TCF, -20 and 0 both give API, -10 MANIFEST and 30 INITIALIZATION; any other code,
     * such as 10, stores UNSET.
     */
    fun setConsentFromCode(consent: ConsentType, code: Int) {
        this.setConsent(
            consent, when (code) {
                -30 -> ConsentSource.TCF
                -20 -> ConsentSource.API
                -10 -> ConsentSource.MANIFEST
                0 -> ConsentSource.API
                30 -> ConsentSource.INITIALIZATION
                else -> ConsentSource.UNSET
            }
        )
    }

    /**
     * Needs task 24; a null level is stored as given, and toString later prints it as UNSET.
     */
    @Suppress("UNCHECKED_CAST")
    fun setConsent(consent: ConsentType, level: ConsentSource?) { (this.delegate as EnumMap<ConsentType, ConsentSource?>).put(consent, level) }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        return when (this.task) {
            24 -> {
                // The result is 1 followed by one code per ConsentType in declaration order, using
                // UNSET's code for missing or null entries, so every ConsentType adds a code even
                // if never set.
                val sb = StringBuilder("1")
                for (consentType in ConsentType.values()) {
                    val level = (this.delegate as EnumMap<ConsentType, ConsentSource?>)[consentType] ?: ConsentSource.UNSET
                    sb.append(level.code)
                }
                sb.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Closing a submenu calls close(false) on its root menu; the presenter's callback, if set, is
     * then told about the menu that was passed in.
     */
    override fun onMenuClosed(menu: MenuModel, closeAll: Boolean) {
        if (menu is SubMenuModel) {
            menu.getRootMenu().close(false)
        }
        val callback = (this.delegate as ActionPresenter).callback
        if (callback != null) callback.onMenuClosed(menu, closeAll)
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?, o1: Any?) {
        val client = o as RemoteClient
        val source = o1 as TaskCompletionSource<Any?>
        val service = client.service as RemoteService
        val data = this.delegate as w_2
        // setResult is reached only if transact returns. If it throws, source is not completed here.
        val parcel = service.newRequest()
        zac.zac(parcel, data)
        service.transact(1, parcel)
        source.setResult(null)
    }

    /**
     * Only 200, 204 and 304 with no error count as success; success sets deepLinkRetrieved even
     * when the body then proves empty or invalid, and every other outcome only logs a warning.
     */
    override fun onNetworkResponse(url: String?, code: Int, error: Throwable?, body: ByteArray?, headers: MutableMap<Any?, Any?>?) {
        val host = this.delegate as MeasurementHost
        if ((code == 200 || code == 204 || code == 304) && error == null) {
            val prefs = host.preferences
            MeasurementHost.verifyComponent(prefs)
            prefs.deepLinkRetrieved.set(true)
            val log = host.log
            // A null or zero-length body skips parsing and is logged as an empty response.
            if (body != null && body.size != 0) {
                try {
                    val json = JSONObject(String(body))
                    // optString and optDouble return the given default for a missing key, so
                    // absent fields read as empty strings and timestamp as 0.0.
                    val deepLink = json.optString("deeplink", "")
                    if (TextUtils.isEmpty(deepLink)) {
                        MeasurementHost.verifyStarted(log)
                        log.info.log("Deferred Deep Link is empty.")
                        return
                    }
                    val gclid = json.optString("gclid", "")
                    val gbraid = json.optString("gbraid", "")
                    val gadSource = json.optString("gad_source", "")
                    val timestamp = json.optDouble("timestamp", 0.0)
                    val bundle = Bundle()
                    val utils = host.utils
                    MeasurementHost.verifyComponent(utils)
                    val owner = utils.host as MeasurementHost
                    if (!TextUtils.isEmpty(deepLink)) {
                        val appContext = owner.context
                        // The link is kept only if some activity can handle ACTION_VIEW of it;
                        // with no match control falls through to the validation warning.
                        val list = appContext.packageManager.queryIntentActivities(
                            Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)), 0
                        )
                        if (list != null && !list.isEmpty()) {
                            if (!TextUtils.isEmpty(gbraid)) {
                                bundle.putString("gbraid", gbraid)
                            }
                            if (!TextUtils.isEmpty(gadSource)) {
                                bundle.putString("gad_source", gadSource)
                            }
                            // gclid is always added, even when empty, while gbraid and gad_source
                            // are added only when non-empty.
                            bundle.putString("gclid", gclid)
                            bundle.putString("_cis", "ddp")
                            host.frontend.logEvent("auto", "_cmp", bundle)
                            if (TextUtils.isEmpty(deepLink)) return
                            try {
                                // Mode 0 is MODE_PRIVATE; commit writes synchronously, and when it
                                // returns false no broadcast is sent.
                                val edit = appContext.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit()
                                edit.putString("deeplink", deepLink)
                                // The double is stored as its raw long bits, so a reader must
                                // convert it back with longBitsToDouble.
                                edit.putLong("timestamp", java.lang.Double.doubleToRawLongBits(timestamp))
                                if (!edit.commit()) return
                            } catch (e: RuntimeException) {
                                val persistLog = owner.log
                                MeasurementHost.verifyStarted(persistLog)
                                persistLog.error.log(e, "Failed to persist Deferred Deep Link. exception")
                                return
                            }
                            val intent = Intent("android.google.analytics.action.DEEPLINK_ACTION")
                            val context = owner.context
                            // From API 34 the broadcast carries a BroadcastOptions bundle; below
                            // that the plain overload is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                context.sendBroadcast(intent)
                                return
                            }
                            context.sendBroadcast(intent, null, BroadcastOptions.makeBasic().toBundle())
                            return
                        }
                    }
                    MeasurementHost.verifyStarted(log)
                    log.warning.log("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclid, gbraid, deepLink)
                    return
                } catch (e: JSONException) {
                    // A body that is not a valid JSON object is logged here, and deepLinkRetrieved
                    // stays set.
                    MeasurementHost.verifyStarted(log)
                    log.error.log(e, "Failed to parse the Deferred Deep Link response. exception")
                    return
                }
            }
            MeasurementHost.verifyStarted(log)
            log.info.log("Deferred Deep Link response empty.")
            return
        }
        val log = host.log
        MeasurementHost.verifyStarted(log)
        log.warning.log("Network Request for Deferred Deep Link failed. response, exception", code, error)
    }

    /**
     * A null client returns null; the selection is fixed to query = ?, so selectionArgs fills its
     * single placeholder, and a RemoteException is logged and also returns null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = this.delegate as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * With a null client this does nothing.
     */
    override fun close() {
        val client = this.delegate as ContentProviderClient?
        if (client != null) client.release()
    }
    /**
     * Clears every pending hover callback, finds menu among shownMenus and posts a PendingRunnable
     * 200 ms later with menu as the token, so onItemHoverExit can cancel it. With shown menus A
     * and B, hovering in A passes B as next and hovering in B passes null; a menu not shown posts
     * nothing.
     */
    override fun onItemHoverEnter(menu: MenuModel, callback: MenuEntry) {
        val popup = this.delegate as CascadingPopup
        popup.handler.removeCallbacksAndMessages(null)
        var i = 0
        val count = popup.shownMenus.size
        while (true) {
            if (i >= count) {
                i = -1
                break
            }
            if (menu === popup.shownMenus[i].menu) break
            ++i
        }
        if (i == -1) return
        ++i
        val next = if (i < popup.shownMenus.size) popup.shownMenus[i] else null
        val runnable: Runnable = PendingRunnable(this, next, callback, menu, 0)
        val uptimeMillis: Long = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, uptimeMillis)
    }

    override fun onStateChanged(state: Int) {} // No-op override
    override fun onMenuModeChange(menu: MenuModel) {
        val presenter: ActionPresenter? = (this.delegate as Toolbar).menuView.presenter
        val popup = presenter?.overflowPopup
        // Menu providers are only told to refresh while no overflow popup is showing
        if (presenter == null || popup == null || !popup.isShowing()) {
            for (entry in (this.delegate as Toolbar).menuHostHelper.menuProviders) {
                entry.host.invalidateMenu()
            }
        }
    }

    /**
     * Returning false reports the click as not handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean = false
    /**
     * Both read a FontEntry; any other pref type throws ClassCastException.
     */
    override fun getWeight(pref: Any?): Int = (pref as FontEntry).weight
    override fun isItalic(pref: Any?): Boolean = (pref as FontEntry).italic
    /**
     * The presenter's own menu is not passed on; any other menu goes to the callback, and with no
     * callback the result is false.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        if (menu === (this.delegate as ActionPresenter).menu) return false
        val callback = (this.delegate as ActionPresenter).callback
        return callback != null && callback.onOpenSubMenu(menu)
    }

    override fun onProfileCompressed() { Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED") }
    /**
     * Logs the name for the code, at error level with any as the throwable for codes 6, 7 and 8
     * and at debug level otherwise; unknown codes log an empty message. The code is always passed
     * on to the receiver.
     */
    override fun onResultReceived(resultCode: Int, any: Any?) {
        when (resultCode) {
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            else -> ""
        }.also {
            if (resultCode == 8 || resultCode == 7 || resultCode == 6) {
                Log.e("ProfileInstaller", it, any as Throwable?)
            } else {
                Log.d("ProfileInstaller", it)
            }
            (this.delegate as ProfileInstallReceiver).setResultCode(resultCode)
        }
    }

    /**
     * Cancels only the callbacks that onItemHoverEnter posted with this menu as the token.
     */
    override fun onItemHoverExit(menu: MenuModel, item: MenuItem) {
        (this.delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onStatusChanged(status: Int) {} // No-op override

    /**
     * Builds a dynamic proxy for Consumer whose calls go through ConsumerHandler to consumer,
     * registers it with obj through a reflective addWindowLayoutInfoListener call, and returns the
     * matching remove method with obj and that same proxy, so removal can pass back the instance
     * that was added. getMethod throws NoSuchMethodException if obj lacks either method.
     */
    fun registerLayoutListener(obj: Any, valueClass: ClassReference, activity: Activity, consumer: LayoutCallback): ListenerSubscription {
        val handler = ConsumerHandler(valueClass, consumer)
        val proxy: Any = Proxy.newProxyInstance(
            this.delegate as ClassLoader?,
            arrayOf(
                loadConsumerClass(),
            ),
            handler
        )
        obj.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            loadConsumerClass(),
        ).invoke(obj, activity, proxy)
        val method = obj.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            loadConsumerClass(),
        )
        return ListenerSubscription(method, obj, proxy)
    }

    // Loaded at run time through the delegate class loader
    @Throws(ClassNotFoundException::class)
    fun loadConsumerClass(): Class<*> {
        // Each call looks the class up again; a ClassNotFoundException goes to the caller.
        return (this.delegate as ClassLoader).loadClass("java.util.function.Consumer")
    }

    /**
     * Both read manager from the HostCallbacks delegate on every call, so they follow any change
     * to it.
     */
    fun getManager(): HostManager = (this.delegate as HostCallbacks).manager
    fun dispatchUpdate() = (this.delegate as HostCallbacks).manager.update()
}
