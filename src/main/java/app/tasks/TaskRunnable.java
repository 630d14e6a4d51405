/*
 * Runs one deferred unit of work chosen by an integer kind, using two untyped slots, payload and
 * target, whose types depend on that kind; each switch branch casts them to what it needs. The
 * branches cover several areas: opening an overflow menu popup, handing async loader results to
 * the main thread, and a long worker-thread startup of a measurement host that covers components,
 * consent, TCF, app id resets and trigger URI scheduling. Others set up an upload controller and
 * queue work on it, handle service client callbacks, run storage requests, unregister connectivity
 * listeners, double an adaptive limit and deliver stream events. The default branch drains a
 * bounded dispatcher's queue in batches. If a kind is paired with slot objects of the wrong types,
 * the cast fails with a ClassCastException when run is called.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.internal.measurement.zzcy;
import com.google.android.gms.internal.measurement.zzdb;
import com.google.android.gms.internal.measurement.zzdh;
import com.google.android.gms.internal.measurement.zzih;
import com.google.android.gms.internal.measurement.zzqr;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.firebase.storage.StorageTask;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import common.ConnectionOutcome;
import compat.ReceiverCompat;
import component.Refreshable;
import connectivity.ConnectivityWatcher;
import core.AppHandle;
import coroutinecontext.EmptyContext;
import coroutines.BoundedDispatcher;
import dispatch.TaggedRunnable;
import errors.ExceptionHandlers;
import executor.MainThreadDispatcher;
import frames.Frame;
import jobs.JobCallback;
import limits.AdaptiveLimit;
import limits.LimitIncrease;
import loader.AsyncLoader;
import loader.LoadCompleteListener;
import loader.LoadTask;
import loaderstate.LoaderEntry;
import measurement.AnalyticsFrontend;
import measurement.AppInfo;
import measurement.AppInfoServiceTask;
import measurement.AppMetadata;
import measurement.AppReceiver;
import measurement.ClientUploadScheduler;
import measurement.ConditionalProperty;
import measurement.ConfigProvider;
import measurement.ConsentDiagnostics;
import measurement.ConsentState;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.ControllerBinder;
import measurement.DelayedTask;
import measurement.DeviceTracker;
import measurement.DmaConsent;
import measurement.EventFilters;
import measurement.EventInterceptor;
import measurement.Flag;
import measurement.Flags;
import measurement.InitConfig;
import measurement.JobServiceHelper;
import measurement.LocalDatabase;
import measurement.LogChannel;
import measurement.LongPreference;
import measurement.MeasurementConfig;
import measurement.MeasurementHost;
import measurement.MeasurementLog;
import measurement.MeasurementPreferences;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.NetworkClient;
import measurement.PendingUploadTracker;
import measurement.ScheduledTask;
import measurement.Scheduler;
import measurement.SchedulingComponent;
import measurement.ScreenInfo;
import measurement.ServiceClient;
import measurement.ServiceClientTask;
import measurement.ServiceConnectionHandler;
import measurement.SessionStore;
import measurement.SessionTracker;
import measurement.StringPreference;
import measurement.TcfPreferenceListener;
import measurement.TriggerUri;
import measurement.UploadAuditor;
import measurement.UploadController;
import measurement.UploadMonitor;
import measurement.UploadPreferences;
import menu.MenuCallback;
import menu.MenuModel;
import menu.PopupHelper;
import net.StorageRequest;
import network.NetworkStateCallback;
import network.NetworkStateReceiver;
import platform.PackageWrappers;
import streams.StreamEvent;
import streams.StreamHandler;
import text.ToStringBuilder;
import threads.ThreadChecks;
import util.Helpers;
import widget.ActionPresenter;

// Runs one of several deferred tasks; the kind selects which one.
public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch in run and toString; kinds 0 through 25 have their own cases in run, and
     * any other value falls to the default dispatcher loop.
     */
    public final int kind;
    /**
     * First operand; its type is fixed by kind, for example an ActionPresenter for 0, a
     * MeasurementHost for 5, an UploadController for 18 and the BoundedDispatcher for the default
     * branch.
     */
    public final Object payload;
    /**
     * Second operand; not final because the default branch overwrites it with each next queued
     * Runnable before running or re-dispatching it.
     */
    public Object target;

    /**
     * Plain constructor; callers must pair kind with payload and target objects of the types that
     * kind's branch casts to.
     */
    public TaskRunnable(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Always builds kind 17, which appends the runnable to the controller's pending list and then
     * processes that list.
     */
    public TaskRunnable(UploadController target, Runnable payload) {
        this.kind = 17;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same fields as the first constructor, only with target first and kind last.
     */
    public TaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each case returns on its own, so no case falls through into the next.
        switch (this.kind) {
            // Opens the overflow popup: the menu callback hears about the mode change first, then
            // the popup is shown only while the menu view is attached to a window, shown by a
            // non-null window token.
            case 0: {
                ActionPresenter presenter = (ActionPresenter) this.payload;
                MenuModel menu = presenter.menu;
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.onMenuModeChange(menu);
                    }
                }
                View menuView = presenter.menuView;
                if (menuView != null && menuView.getWindowToken() != null) {
                    // A popup already showing is just recorded; one not showing is shown at offset
                    // 0,0 only when it has an anchor view, and with no anchor nothing is shown and
                    // overflowPopup keeps its old value.
                    PopupHelper popup = (OverflowPopup) this.target;
                    if (!popup.isShowing()) {
                        if (popup.anchorView != null) {
                            popup.showPopup(0, 0, false, false);
                            presenter.overflowPopup = (OverflowPopup) this.target;
                        }
                    } else {
                        presenter.overflowPopup = (OverflowPopup) this.target;
                    }
                }
                // Cleared on every path, including a detached view, so the presenter no longer
                // sees an open request pending.
                presenter.pendingOpenRunnable = null;
                return;
            }
            case 1: {
                ((Refreshable) this.target).refresh();
                return;
            }
            // Completes a LoadTask with the value in target, deciding from the cancel flag and the
            // loader's current and cancelling task slots whether the value is delivered or
            // dropped.
            case 2: {
                LoadTask task = (LoadTask) this.payload;
                Object data = this.target;
                AsyncLoader loader = task.loader;
                // A cancelled task's value is always dropped; if that task is the loader's
                // cancellingTask, clearing the slot lets executePendingTask start whatever was
                // queued behind it.
                if (task.cancelled.get()) {
                    if (loader.cancellingTask == task) {
                        loader.cancellingTask = null;
                        loader.executePendingTask();
                    }
                } else if (loader.task == task) {
                    // When the loader is abandoned the value is dropped and loader.task is left
                    // pointing at this task.
                    if (!loader.abandoned) {
                        loader.task = null;
                        LoadCompleteListener listener = loader.listener;
                        if (listener != null) {
                            LoaderEntry entry = (LoaderEntry) listener;
                            // On the main thread the value goes straight to setValue; from any
                            // other thread it is parked in pendingData under dataLock.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                entry.setValue(data);
                            } else {
                                boolean postTask;
                                synchronized (entry.dataLock) {
                                    // A post is made only when pendingData held NOT_SET, so
                                    // several background values before the posted runnable runs
                                    // share one post and that runnable sees the latest value.
                                    postTask = entry.pendingData == LoaderEntry.NOT_SET;
                                    entry.pendingData = data;
                                }
                                if (postTask) {
                                    MainThreadDispatcher.getInstance().postToMainThread(entry.postValueRunnable);
                                }
                            }
                        }
                    }
                } else if (loader.cancellingTask == task) {
                    loader.cancellingTask = null;
                    loader.executePendingTask();
                }
                // Status 3 is written on every path through this case, after any delivery or
                // hand-off above.
                task.status = 3;
                return;
            }
            // Fires a scheduled delay on the scheduler's thread; ensureReady runs before the
            // thread check on every entry, including the reposted run.
            case 3: {
                SchedulingComponent component = (SchedulingComponent) this.target;
                component.ensureReady();
                // On the main thread the same runnable is posted to the component's scheduler and
                // this call ends, so the rest only runs off the main thread.
                if (ThreadChecks.isMainThread()) {
                    component.getScheduler().post(this);
                    return;
                }
                ScheduledTask scheduledTask = (ScheduledTask) this.payload;
                // scheduledTime is read and zeroed before the callback, so a task whose time is
                // already 0 does nothing and running this twice fires onDelayElapsed at most once.
                boolean wasScheduled = scheduledTask.scheduledTime != 0;
                scheduledTask.scheduledTime = 0;
                if (wasScheduled) {
                    scheduledTask.onDelayElapsed();
                    return;
                }
                return;
            }
            case 4: {
                // Hands the zzdb object from payload to the service's static setter.
                AppMeasurementDynamiteService.setEventInterceptor(
                        (AppMeasurementDynamiteService) this.target, (zzdb) this.payload);
                return;
            }
            // Worker-thread startup of a MeasurementHost from an InitConfig, running component
            // setup, logging, consent, DMA, TCF, first-open, app id and trigger URI steps in this
            // order and marking completion at the end.
            case 5: {
                MeasurementHost host = (MeasurementHost) this.payload;
                InitConfig initConfig = (InitConfig) this.target;
                Scheduler scheduler = host.scheduler;
                // Both checks must pass before anything is built; host.scheduler must be started
                // and the caller must be on its worker thread.
                MeasurementHost.verifyStarted(scheduler);
                scheduler.checkOnWorkerThread();
                MeasurementConfig config = host.config;
                DeviceTracker deviceTracker = new DeviceTracker(host);
                deviceTracker.prepare();
                host.deviceTracker = deviceTracker;
                zzdh initParams = initConfig.initParams;
                // The metadata's extra value is initParams.zza, or 0 when the config has no init
                // params.
                long initValue = initParams == null ? 0L : initParams.zza;
                AppMetadata appMetadata = new AppMetadata(host, initConfig.clientInfo, initValue);
                appMetadata.initialize();
                host.appMetadata = appMetadata;
                UploadMonitor uploadMonitor = new UploadMonitor(host);
                uploadMonitor.initialize();
                host.uploadMonitor = uploadMonitor;
                ServiceClient serviceClient = new ServiceClient(host);
                serviceClient.initialize();
                host.serviceClient = serviceClient;
                MeasurementUtils utils = host.utils;
                // utils, preferences, stored metadata and the upload scheduler are each guarded by
                // their initialized flag, so a second run for the same host throws
                // IllegalStateException at the first guard already set.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.setUp();
                ((MeasurementHost) utils.host).initializedComponents.incrementAndGet();
                utils.initialized = true;
                MeasurementPreferences preferences = host.preferences;
                if (preferences.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                preferences.load();
                ((MeasurementHost) preferences.host).initializedComponents.incrementAndGet();
                preferences.initialized = true;
                // This is the AppMetadata instance attached at the step above, now getting its
                // onInitialize pass.
                AppMetadata storedMetadata = host.appMetadata;
                if (storedMetadata.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                storedMetadata.onInitialize();
                ((MeasurementHost) storedMetadata.host).initializedComponents.incrementAndGet();
                storedMetadata.initialized = true;
                ClientUploadScheduler uploadScheduler = new ClientUploadScheduler(host);
                uploadScheduler.initialize();
                host.uploadScheduler = uploadScheduler;
                if (uploadScheduler.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                uploadScheduler.onInitialize();
                ((MeasurementHost) uploadScheduler.host).initializedComponents.incrementAndGet();
                uploadScheduler.initialized = true;
                MeasurementLog log = host.log;
                MeasurementHost.verifyStarted(log);
                config.ensureLoaded();
                LogChannel info = log.info;
                // The number 119002 is logged as the measurement version together with the
                // message.
                info.log(Long.valueOf(119002L), "App measurement initialized, version");
                MeasurementHost.verifyStarted(log);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appId = appMetadata.getAppId();
                // The debug-mode hints are logged only when the host has no custom app id; which
                // one depends on whether utils reports fast debug for this app id and the debug
                // property.
                if (TextUtils.isEmpty(host.customAppId)) {
                    boolean fastDebug = utils.isFastDebugMode(appId, config.debugAppProperty);
                    MeasurementHost.verifyStarted(log);
                    info.log(fastDebug
                            ? "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none."
                            : "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                    .concat(String.valueOf(appId)));
                }
                MeasurementHost.verifyStarted(log);
                log.debug.log("Debug-level message logging enabled");
                // A count mismatch is only logged as an error; startup goes on and
                // host.initialized is still set to true.
                int expectedComponents = host.expectedComponents;
                AtomicInteger initializedComponents = host.initializedComponents;
                if (expectedComponents != initializedComponents.get()) {
                    MeasurementHost.verifyStarted(log);
                    log.error.log("Not all components initialized", Integer.valueOf(host.expectedComponents),
                            Integer.valueOf(initializedComponents.get()));
                }
                host.initialized = true;
                Scheduler workerScheduler = host.scheduler;
                MeasurementHost.verifyStarted(workerScheduler);
                workerScheduler.checkOnWorkerThread();
                Flag clientUploadFlag = Flags.CLIENT_UPLOAD;
                boolean uploadEligible;
                // Upload eligibility needs both the CLIENT_UPLOAD flag and the scheduler reporting
                // zzih.CLIENT_UPLOAD_ELIGIBLE; with the flag off it is false without asking the
                // scheduler.
                if (config.isEnabled(null, clientUploadFlag)) {
                    MeasurementHost.verifyPresent(host.uploadScheduler);
                    uploadEligible = host.uploadScheduler.getUploadEligibility() == zzih.CLIENT_UPLOAD_ELIGIBLE;
                } else {
                    uploadEligible = false;
                }
                zzqr.zzb();
                boolean triggersAvailable = false;
                // Trigger availability needs the TRIGGER_URIS flag and an ad services version of
                // exactly 1.
                if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
                    utils.checkOnWorkerThread();
                    triggersAvailable = utils.getAdServicesVersion() == 1L;
                }
                // The receiver is registered when either condition holds; TRIGGERS_AVAILABLE is
                // always in the filter, BATCHES_AVAILABLE only when the utils host config has
                // CLIENT_UPLOAD on, and 2 is passed as the flags argument.
                if (triggersAvailable || uploadEligible) {
                    utils.checkOnWorkerThread();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    MeasurementHost utilsHost = (MeasurementHost) utils.host;
                    if (utilsHost.config.isEnabled(null, clientUploadFlag)) {
                        filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    }
                    AppReceiver receiver = new AppReceiver((MeasurementHost) utils.host);
                    ReceiverCompat.registerReceiver(utilsHost.context, receiver, filter, 2);
                    MeasurementLog utilsLog = utilsHost.log;
                    MeasurementHost.verifyStarted(utilsLog);
                    utilsLog.debug.log("Registered app receiver");
                    // The upload is scheduled with the CLIENT_UPLOAD_DELAY flag value only on the
                    // eligible path, not when only triggers are available.
                    if (uploadEligible) {
                        MeasurementHost.verifyPresent(host.uploadScheduler);
                        host.uploadScheduler.scheduleUpload((Long) Flags.CLIENT_UPLOAD_DELAY.get(null));
                    }
                }
                // Starts as the stored consent and is replaced below only when an override consent
                // is chosen.
                ConsentState consent = preferences.getConsent();
                ConsentStatus adStorageDefault = config.getManifestConsent("google_analytics_default_allow_ad_storage", false);
                ConsentStatus analyticsStorageDefault = config.getManifestConsent("google_analytics_default_allow_analytics_storage", false);
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                zzdh launchParams = initConfig.initParams;
                AnalyticsFrontend frontend = host.frontend;
                ConsentState overrideConsent;
                // Picks overrideConsent: manifest defaults win when at least one of the two is set
                // and source -10 may override the stored consent_source, read as 100 when absent;
                // otherwise the launch bundle may supply one, and in every other case it is null.
                resolveOverride: {
                    if (adStorageDefault == uninitialized && analyticsStorageDefault == uninitialized
                            || !ConsentState.canOverride(-10, preferences.getPreferences().getInt("consent_source", 100))) {
                        noOverride: {
                            // With a GMP app id and a stored source of 0, 10, 30 or 40, a bare
                            // ConsentState(-10) is set with false as the flag and no override
                            // follows.
                            if (!TextUtils.isEmpty(host.getAppMetadata().getGmpAppId())) {
                                int source = consent.source;
                                if (source == 0 || source == 10 || source == 30 || source == 40) {
                                    MeasurementHost.verifyActive(frontend);
                                    frontend.setConsent(new ConsentState(-10), false);
                                    break noOverride;
                                }
                            }
                            // Without a GMP app id, and unless GMP_APP_ID_ONLY is on, consent from
                            // the launch bundle zzg is tried at source 30 when 30 may override the
                            // stored source.
                            if (!config.isEnabled(null, Flags.GMP_APP_ID_ONLY)
                                    && TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) && launchParams != null) {
                                Bundle extras = launchParams.zzg;
                                if (extras != null && ConsentState.canOverride(30, preferences.getPreferences().getInt("consent_source", 100))) {
                                    overrideConsent = ConsentState.fromBundle(30, extras);
                                    Iterator iterator = overrideConsent.statuses.values().iterator();
                                    // Only use the bundle when it sets at least one status.
                                    do {
                                        if (!iterator.hasNext()) {
                                            break noOverride;
                                        }
                                    } while ((ConsentStatus) iterator.next() == ConsentStatus.UNINITIALIZED);
                                    // Reached once any bundle status is not UNINITIALIZED, keeping
                                    // the bundle consent; a bundle whose statuses are all
                                    // UNINITIALIZED exhausts the iterator and ends with
                                    // overrideConsent set to null.
                                    break resolveOverride;
                                }
                            }
                        }
                        overrideConsent = null;
                    } else {
                        // Both manifest entries go into the map even if one of them is
                        // UNINITIALIZED; for example, ad storage set and analytics storage unset
                        // gives a two-entry map with one UNINITIALIZED value.
                        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
                        statuses.put(ConsentType.AD_STORAGE, adStorageDefault);
                        statuses.put(analyticsStorage, analyticsStorageDefault);
                        overrideConsent = new ConsentState(statuses, -10);
                    }
                }
                // A chosen override is set with true and also becomes the consent applied just
                // below; without one the stored consent is applied as it is.
                if (overrideConsent != null) {
                    MeasurementHost.verifyActive(frontend);
                    frontend.setConsent(overrideConsent, true);
                    consent = overrideConsent;
                }
                MeasurementHost.verifyActive(frontend);
                frontend.applyConsent(consent);
                preferences.checkOnWorkerThread();
                // Source of the stored DMA settings, parsed from the dma_consent_settings string
                // or from null when that key is missing.
                int dmaSource = DmaConsent.parse(preferences.getPreferences().getString("dma_consent_settings", null)).source;
                ConsentStatus adPersonalizationDefault = config.getManifestConsent("google_analytics_default_allow_ad_personalization_signals", true);
                // The ad personalization default from the manifest is only logged here; it does
                // not change consent in this case.
                if (adPersonalizationDefault != uninitialized) {
                    MeasurementHost.verifyStarted(log);
                    log.verbose.log(adPersonalizationDefault, "Default ad personalization consent from Manifest");
                }
                ConsentStatus adUserDataDefault = config.getManifestConsent("google_analytics_default_allow_ad_user_data", true);
                // A manifest ad user data default is set as DMA consent at source -10 when -10 may
                // override the stored DMA source.
                if (adUserDataDefault != uninitialized && ConsentState.canOverride(-10, dmaSource)) {
                    MeasurementHost.verifyActive(frontend);
                    EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
                    statuses.put(ConsentType.AD_USER_DATA, adUserDataDefault);
                    frontend.setDmaConsent(new DmaConsent(statuses, -10, null, null), true);
                } else if (TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) || dmaSource != 0 && dmaSource != 30) {
                    applyBundleDma: {
                        if (TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) && launchParams != null) {
                            Bundle extras = launchParams.zzg;
                            // The bundle DMA consent, at source 30, is applied only when 30 may
                            // override the stored source and at least one of its statuses is not
                            // UNINITIALIZED.
                            if (extras != null && ConsentState.canOverride(30, dmaSource)) {
                                DmaConsent bundleConsent = DmaConsent.fromBundle(30, extras);
                                Iterator iterator = bundleConsent.statuses.values().iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break applyBundleDma;
                                    }
                                } while ((ConsentStatus) iterator.next() == ConsentStatus.UNINITIALIZED);
                                MeasurementHost.verifyActive(frontend);
                                frontend.setDmaConsent(bundleConsent, true);
                            }
                        }
                    }
                    if (TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) && launchParams != null) {
                        Bundle extras = launchParams.zzg;
                        // allow_personalized_ads is set from the bundle only when preferences hold
                        // no ad personalization value and the bundle yields a non-null boolean;
                        // launchParams.zze is passed as the property's first argument.
                        if (extras != null && preferences.adPersonalization.get() == null) {
                            Boolean allowAds = DmaConsent.getAdPersonalization(extras);
                            if (allowAds != null) {
                                MeasurementHost.verifyActive(frontend);
                                frontend.setUserProperty(launchParams.zze, "allow_personalized_ads", allowAds.toString(), false);
                            }
                        }
                    }
                } else {
                    MeasurementHost.verifyActive(frontend);
                    frontend.setDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), true);
                }
                Boolean tcfEnabled = config.getManifestBoolean("google_analytics_tcf_data_enabled");
                // TCF is on when the manifest flag is absent or true; the listener and its
                // DelayedTask, of kind 2, are created once and reused, then registered on the
                // default preferences before the data is refreshed.
                if (tcfEnabled == null || tcfEnabled) {
                    MeasurementHost.verifyStarted(log);
                    log.debug.log("TCF client enabled.");
                    MeasurementHost.verifyActive(frontend);
                    frontend.checkOnWorkerThread();
                    MeasurementHost frontendHost = (MeasurementHost) frontend.host;
                    MeasurementLog frontendLog = frontendHost.log;
                    MeasurementHost.verifyStarted(frontendLog);
                    frontendLog.debug.log("Register tcfPrefChangeListener.");
                    if (frontend.tcfPrefListener == null) {
                        MeasurementHost listenerHost = (MeasurementHost) frontend.host;
                        frontend.tcfTask = new DelayedTask(frontend, listenerHost, 2);
                        frontend.tcfPrefListener = new TcfPreferenceListener(frontend);
                    }
                    MeasurementPreferences hostPreferences = frontendHost.preferences;
                    MeasurementHost.verifyComponent(hostPreferences);
                    hostPreferences.getDefaultPreferences().registerOnSharedPreferenceChangeListener(frontend.tcfPrefListener);
                    MeasurementHost.verifyActive(frontend);
                    frontend.refreshTcfData();
                }
                LongPreference firstOpenTime = preferences.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long startTime = host.startTime;
                // First open time is written only while the stored value is 0, so later starts
                // keep the first recorded host.startTime.
                if (storedFirstOpen == 0L) {
                    MeasurementHost.verifyStarted(log);
                    log.verbose.log(Long.valueOf(startTime), "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                MeasurementHost.verifyActive(frontend);
                ConsentDiagnostics diagnostics = frontend.consentDiagnostics;
                // The saved consent signal is cleared only when diagnostics are both active and
                // stale.
                if (diagnostics.isActive() && diagnostics.isStale()) {
                    MeasurementPreferences diagnosticsPreferences = diagnostics.host.preferences;
                    MeasurementHost.verifyComponent(diagnosticsPreferences);
                    diagnosticsPreferences.lastConsentSignal.set(null);
                }
                // When uploading is impossible, the missing permissions and components are logged
                // only if measurement is enabled; a disabled host logs nothing here.
                if (!host.canUpload()) {
                    if (host.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementHost.verifyStarted(log);
                            log.error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementHost.verifyStarted(log);
                            log.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context context = host.context;
                        // The receiver and service checks are skipped for instant apps and when
                        // the config skips component checks.
                        if (!PackageWrappers.forContext(context).isInstantApp() && !config.skipsComponentChecks()) {
                            if (!MeasurementUtils.isReceiverEnabled(context)) {
                                MeasurementHost.verifyStarted(log);
                                log.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(context)) {
                                MeasurementHost.verifyStarted(log);
                                log.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementHost.verifyStarted(log);
                        log.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean noGmpAppId = TextUtils.isEmpty(host.getAppMetadata().getGmpAppId());
                    StringPreference appInstanceId = preferences.appInstanceId;
                    // App id bookkeeping runs when a GMP app id exists, or when GMP_APP_ID_ONLY is
                    // off and an AdMob app id exists.
                    if (!noGmpAppId || !config.isEnabled(null, Flags.GMP_APP_ID_ONLY)
                            && !TextUtils.isEmpty(host.getAppMetadata().getAdMobAppId())) {
                        Flag gmpAppIdOnly = Flags.GMP_APP_ID_ONLY;
                        checkAppIdChange: {
                            // With GMP_APP_ID_ONLY on, a change means both the current and the
                            // stored GMP app ids are present and differ; if either is missing no
                            // reset happens.
                            if (config.isEnabled(null, gmpAppIdOnly)) {
                                String currentGmpAppId = host.getAppMetadata().getGmpAppId();
                                preferences.checkOnWorkerThread();
                                String storedGmpAppId = preferences.getPreferences().getString("gmp_app_id", null);
                                boolean currentMissing = TextUtils.isEmpty(currentGmpAppId);
                                boolean storedMissing = TextUtils.isEmpty(storedGmpAppId);
                                if (currentMissing || storedMissing) {
                                    break checkAppIdChange;
                                }
                                Objects.requireNonNull(currentGmpAppId);
                                if (currentGmpAppId.equals(storedGmpAppId)) {
                                    break checkAppIdChange;
                                }
                            } else {
                                // With the flag off, utils decides whether an id changed,
                                // comparing the current and stored GMP and AdMob app ids.
                                String currentGmpAppId = host.getAppMetadata().getGmpAppId();
                                preferences.checkOnWorkerThread();
                                String storedGmpAppId = preferences.getPreferences().getString("gmp_app_id", null);
                                String currentAdMobAppId = host.getAppMetadata().getAdMobAppId();
                                preferences.checkOnWorkerThread();
                                if (!utils.hasAppIdChanged(currentGmpAppId, storedGmpAppId, currentAdMobAppId,
                                        preferences.getPreferences().getString("admob_app_id", null))) {
                                    break checkAppIdChange;
                                }
                            }
                            // Reset on app id change: all preferences are cleared except
                            // measurement_enabled, the local store is cleared, the service client
                            // is disconnected and re-initialized, first open is reset to startTime
                            // and the instance id is dropped.
                            MeasurementHost.verifyStarted(log);
                            log.info.log("Rechecking which service to use due to a GMP App Id change");
                            preferences.checkOnWorkerThread();
                            Boolean measurementEnabled;
                            // contains is checked first because getBoolean defaults to true, which
                            // would otherwise turn a missing setting into an explicit true after
                            // the reset.
                            if (preferences.getPreferences().contains("measurement_enabled")) {
                                measurementEnabled = preferences.getPreferences().getBoolean("measurement_enabled", true);
                            } else {
                                measurementEnabled = null;
                            }
                            SharedPreferences.Editor edit = preferences.getPreferences().edit();
                            edit.clear();
                            edit.apply();
                            // Keep the measurement switch across the reset.
                            if (measurementEnabled != null) {
                                preferences.checkOnWorkerThread();
                                SharedPreferences.Editor restore = preferences.getPreferences().edit();
                                restore.putBoolean("measurement_enabled", measurementEnabled);
                                restore.apply();
                            }
                            host.getLocalStore().clear();
                            host.serviceClient.disconnect();
                            host.serviceClient.onInitialize();
                            firstOpenTime.set(startTime);
                            appInstanceId.set(null);
                        }
                        // The current ids are stored so the next startup compares against them;
                        // under GMP_APP_ID_ONLY the stored AdMob id is null.
                        String gmpAppId = host.getAppMetadata().getGmpAppId();
                        preferences.checkOnWorkerThread();
                        SharedPreferences.Editor edit = preferences.getPreferences().edit();
                        edit.putString("gmp_app_id", gmpAppId);
                        edit.apply();
                        String adMobAppId = !config.isEnabled(null, gmpAppIdOnly) ? host.getAppMetadata().getAdMobAppId() : null;
                        preferences.checkOnWorkerThread();
                        SharedPreferences.Editor edit2 = preferences.getPreferences().edit();
                        edit2.putString("admob_app_id", adMobAppId);
                        edit2.apply();
                    }
                    // Without analytics storage consent the stored instance id is wiped before it
                    // is copied, so the frontend then caches null.
                    if (!preferences.getConsent().isGranted(analyticsStorage)) {
                        appInstanceId.set(null);
                    }
                    MeasurementHost.verifyActive(frontend);
                    String instanceId = appInstanceId.get();
                    frontend.cachedAppInstanceId.set(instanceId);
                    // The class lookup only checks whether remote config is on the class path; if
                    // it is missing, any stored feature rollouts are logged as a warning and
                    // cleared.
                    try {
                        ((MeasurementHost) utils.host).context.getClassLoader()
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException unused) {
                        StringPreference featureRollouts = preferences.featureRollouts;
                        if (!TextUtils.isEmpty(featureRollouts.get())) {
                            MeasurementHost.verifyStarted(log);
                            log.warning.log("Remote config removed with active feature rollouts");
                            featureRollouts.set(null);
                        }
                    }
                    // Same app id condition as above, checked again after any reset.
                    if (!TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) || !config.isEnabled(null, Flags.GMP_APP_ID_ONLY)
                            && !TextUtils.isEmpty(host.getAppMetadata().getAdMobAppId())) {
                        boolean enabled = host.isEnabled();
                        SharedPreferences sharedPreferences = preferences.sharedPreferences;
                        // deferred_analytics_collection is written only when neither preferences
                        // nor config already set it, with the inverse of the enabled state.
                        if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection"))
                                && !config.isDeferredCollectionConfigured()) {
                            preferences.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            MeasurementHost.verifyActive(frontend);
                            frontend.onCollectionEnabled();
                        }
                        SessionTracker sessionTracker = host.sessionTracker;
                        MeasurementHost.verifyActive(sessionTracker);
                        // After the engagement restart, the service client is asked for the app
                        // instance id through a fresh AtomicReference and is sent the stored
                        // default parameters.
                        sessionTracker.engagement.restart();
                        host.getServiceClient().requestAppInstanceId(new AtomicReference<>());
                        host.getServiceClient().sendDefaultParameters(preferences.defaultParameters.read());
                    }
                }
                zzqr.zzb();
                if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
                    utils.checkOnWorkerThread();
                    if (utils.getAdServicesVersion() == 1L) {
                        // The delay is the flag in seconds times 1000 plus 0 to 4999 ms of jitter
                        // minus uptime, floored at 500; a flag of 30 with 2000 jitter at 10000 ms
                        // uptime gives 22000 ms, and a long uptime gives 500.
                        long bootDelaySeconds = ((Integer) Flags.TRIGGER_URI_BOOT_DELAY.get(null)).intValue();
                        int jitter = new Random().nextInt(5000);
                        long delay = Math.max(500L, bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            MeasurementHost.verifyStarted(log);
                            log.verbose.log(Long.valueOf(delay), "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        MeasurementHost.verifyActive(frontend);
                        frontend.checkOnWorkerThread();
                        // The trigger URI task, of kind 0, is created once on the frontend and
                        // rescheduled with the new delay on later starts.
                        if (frontend.triggerUriTask == null) {
                            MeasurementHost taskHost = (MeasurementHost) frontend.host;
                            frontend.triggerUriTask = new DelayedTask(frontend, taskHost, 0);
                        }
                        frontend.triggerUriTask.schedule(delay);
                    }
                }
                // Marked only at the end, so any exception above leaves startupCompleted unset.
                preferences.startupCompleted.set(true);
                return;
            }
            case 6: {
                // Sets or clears a conditional property for its app: a null user property value
                // means clear, anything else means set.
                ControllerBinder binder = (ControllerBinder) this.payload;
                binder.controller.ensureInitialized();
                ConditionalProperty property = (ConditionalProperty) this.target;
                Object value = property.userProperty.getValue();
                UploadController controller = binder.controller;
                if (value == null) {
                    String clearAppId = property.appId;
                    // A null appId throws NullPointerException; an app id with no AppInfo makes
                    // both paths return without doing anything.
                    Objects.requireNonNull(clearAppId);
                    AppInfo appInfo = controller.getAppInfo(clearAppId);
                    if (appInfo != null) {
                        controller.clearConditionalProperty(property, appInfo);
                        return;
                    }
                    return;
                }
                String setAppId = property.appId;
                Objects.requireNonNull(setAppId);
                AppInfo appInfo2 = controller.getAppInfo(setAppId);
                if (appInfo2 != null) {
                    controller.setConditionalProperty(property, appInfo2);
                    return;
                }
                return;
            }
            case 7: {
                // Stores the external id from payload on the host's app metadata.
                MeasurementHost host = (MeasurementHost) ((AnalyticsFrontend) this.target).host;
                AppMetadata metadata = host.getAppMetadata();
                String value = (String) this.payload;
                String previous = metadata.externalId;
                // The change hook runs only when an earlier non-null id differs; setting the first
                // id over null, or the same id again, does not trigger it.
                boolean changed = previous != null && !previous.equals(value);
                metadata.externalId = value;
                if (changed) {
                    host.getAppMetadata().onExternalIdChanged();
                    return;
                }
                return;
            }
            case 8: {
                // Queues trigger URIs newer than the stored per-source timestamps and processes
                // them; below Android R the case returns after the thread check.
                AnalyticsFrontend frontend = (AnalyticsFrontend) this.target;
                frontend.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List list = (List) this.payload;
                    MeasurementPreferences preferences = ((MeasurementHost) frontend.host).preferences;
                    MeasurementHost.verifyComponent(preferences);
                    SparseArray timestamps = preferences.getTriggerUriTimestamps();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        TriggerUri triggerUri = (TriggerUri) it.next();
                        int source = triggerUri.source;
                        // A URI is kept when its source has no stored timestamp or the stored one
                        // is strictly older; an equal timestamp is skipped, so a source stored at
                        // 5000 drops a URI timestamped 5000 and keeps one at 5001.
                        if (!timestamps.contains(source) || ((Long) timestamps.get(source)).longValue() < triggerUri.timestamp) {
                            frontend.getPendingTriggerUris().add(triggerUri);
                        }
                    }
                    frontend.processTriggerUris();
                    return;
                }
                return;
            }
            case 9: {
                // Answers a session id request through the zzcy in target, giving the id or null.
                AnalyticsFrontend frontend = (AnalyticsFrontend) this.payload;
                SessionTracker tracker = ((MeasurementHost) frontend.host).sessionTracker;
                MeasurementHost.verifyActive(tracker);
                MeasurementHost trackerHost = (MeasurementHost) tracker.host;
                MeasurementPreferences preferences = trackerHost.preferences;
                MeasurementHost.verifyComponent(preferences);
                Long sessionId;
                // No id is returned when analytics storage consent is denied, when the session has
                // expired at the current time, or when the stored id is 0.
                if (!preferences.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    MeasurementLog log = trackerHost.log;
                    MeasurementHost.verifyStarted(log);
                    log.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    MeasurementPreferences sessionPreferences = trackerHost.preferences;
                    MeasurementHost.verifyComponent(sessionPreferences);
                    if (!sessionPreferences.isSessionExpired(System.currentTimeMillis()) && sessionPreferences.sessionId.get() != 0L) {
                        sessionId = sessionPreferences.sessionId.get();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    MeasurementHost frontendHost = (MeasurementHost) frontend.host;
                    zzcy result = (zzcy) this.target;
                    MeasurementUtils utils = frontendHost.utils;
                    MeasurementHost.verifyComponent(utils);
                    // A valid id goes back through utils.returnLong; all other cases send
                    // zze(null), and a RemoteException from that call is only logged.
                    utils.returnLong(result, sessionId);
                    return;
                }
                try {
                    ((zzcy) this.target).zze(null);
                    return;
                } catch (RemoteException e) {
                    MeasurementLog log = ((MeasurementHost) frontend.host).log;
                    MeasurementHost.verifyStarted(log);
                    log.error.log(e, "getSessionId failed with exception");
                    return;
                }
            }
            case 10: {
                ((AnalyticsFrontend) this.payload).setCollectionEnabled((Boolean) this.target, true);
                return;
            }
            case 11: {
                // Stores a proposed DMA consent only when its source may override the stored
                // source, then tells the service; lower-precedence proposals are only logged.
                AnalyticsFrontend frontend = (AnalyticsFrontend) this.payload;
                MeasurementHost host = (MeasurementHost) frontend.host;
                MeasurementPreferences preferences = host.preferences;
                MeasurementHost.verifyComponent(preferences);
                preferences.checkOnWorkerThread();
                DmaConsent stored = DmaConsent.parse(preferences.getPreferences().getString("dma_consent_settings", null));
                DmaConsent proposed = (DmaConsent) this.target;
                boolean canOverride = ConsentState.canOverride(proposed.source, stored.source);
                MeasurementLog log = host.log;
                if (canOverride) {
                    SharedPreferences.Editor edit = preferences.getPreferences().edit();
                    edit.putString("dma_consent_settings", proposed.serialized);
                    edit.apply();
                    MeasurementHost.verifyStarted(log);
                    log.verbose.log(proposed, "Setting DMA consent(FE)");
                    MeasurementHost frontendHost = (MeasurementHost) frontend.host;
                    // A service that supports consent updates gets a ServiceClientTask of kind 1;
                    // otherwise, if a connection is possible, it gets an AppInfoServiceTask of
                    // kind 4 with createAppInfo(false); if neither holds, only the preference is
                    // written.
                    boolean supportsUpdate = frontendHost.getServiceClient().supportsConsentUpdate();
                    ServiceClient client = frontendHost.getServiceClient();
                    if (supportsUpdate) {
                        client.checkOnWorkerThread();
                        client.checkInitialized();
                        client.runWhenConnected(new ServiceClientTask(client, 1));
                        return;
                    }
                    client.checkOnWorkerThread();
                    client.checkInitialized();
                    if (client.canConnect()) {
                        AppInfo appInfo = client.createAppInfo(false);
                        client.runWhenConnected(new AppInfoServiceTask(client, appInfo, 4));
                        return;
                    }
                    return;
                }
                MeasurementHost.verifyStarted(log);
                log.info.log(Integer.valueOf(proposed.source), "Lower precedence consent source ignored, proposed source");
                return;
            }
            case 12: {
                AnalyticsFrontend frontend = ((AppMeasurementDynamiteService) this.payload).host.frontend;
                MeasurementHost.verifyActive(frontend);
                // Sets the frontend's event interceptor from target on the worker thread after the
                // initialized check.
                MeasurementCallback interceptor = (MeasurementCallback) this.target;
                frontend.checkOnWorkerThread();
                frontend.checkInitialized();
                // A null interceptor skips the check and simply clears the field; a non-null one
                // different from the current value goes through the check, which is given current
                // == null.
                if (interceptor != null) {
                    EventInterceptor current = frontend.eventInterceptor;
                    if (interceptor != current) {
                        androidx.lifecycle.P_2.j("EventInterceptor already set.", current == null);
                    }
                }
                frontend.eventInterceptor = interceptor;
                return;
            }
            case 13: {
                // Sends the current screen to the bound service; a null service is only logged as
                // an error.
                ServiceClient client = (ServiceClient) this.payload;
                MeasurementService service = client.service;
                if (service == null) {
                    MeasurementLog log = ((MeasurementHost) client.host).log;
                    MeasurementHost.verifyStarted(log);
                    log.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo) this.target;
                    // A null ScreenInfo sends screen id 0 with null name and class; the package
                    // name is sent in both cases.
                    if (screen == null) {
                        service.setCurrentScreen(0L, null, null, ((MeasurementHost) client.host).context.getPackageName());
                    } else {
                        service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass,
                                ((MeasurementHost) client.host).context.getPackageName());
                    }
                    // Reached only after a successful call; a RemoteException is logged and skips
                    // it.
                    client.onServiceCallCompleted();
                    return;
                } catch (RemoteException e) {
                    MeasurementLog log = ((MeasurementHost) client.host).log;
                    MeasurementHost.verifyStarted(log);
                    log.error.log(e, "Failed to send current screen to the service");
                    return;
                }
            }
            case 14: {
                // Forwards the disconnected component name to the static handler on the connection
                // handler's client.
                ServiceClient.onServiceDisconnected(((ServiceConnectionHandler) this.payload).client, (ComponentName) this.target);
                return;
            }
            case 15: {
                // Handles a failed connection; the service reference is dropped first, so calls
                // made before the retry or the disconnect handling see no service.
                ServiceClient client = ((ServiceConnectionHandler) this.payload).client;
                client.service = null;
                // With RECONNECT_AFTER_ERROR on and error code 7777, a TaggedRunnable of kind 11
                // wrapping this task is scheduled after RECONNECT_DELAY ms instead of handling the
                // disconnect; any other outcome goes to handleDisconnect.
                if (((MeasurementHost) client.host).config.isEnabled(null, Flags.RECONNECT_AFTER_ERROR)
                        && ((ConnectionOutcome) this.target).errorCode == 7777) {
                    // The single-thread retry pool is created on first use and reused for later
                    // retries.
                    if (client.retryExecutor == null) {
                        client.retryExecutor = Executors.newScheduledThreadPool(1);
                    }
                    client.retryExecutor.schedule(new TaggedRunnable(this, 11), ((Long) Flags.RECONNECT_DELAY.get(null)).longValue(), TimeUnit.MILLISECONDS);
                    return;
                }
                client.handleDisconnect();
                return;
            }
            case 16: {
                JobCallback callback = (JobCallback) this.target;
                JobParameters jobParameters = (JobParameters) this.payload;
                // Logs that the last upload request finished before reporting the job done to the
                // job service.
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobServiceHelper) callback.service).onJobFinished(jobParameters);
                return;
            }
            case 17: {
                // Runs after the controller is initialized and the worker-thread check; the list
                // is created lazily and each queued runnable waits there until processPendingTasks
                // handles it.
                UploadController controller = (UploadController) this.target;
                controller.ensureInitialized();
                Runnable runnable = (Runnable) this.payload;
                controller.getScheduler().checkOnWorkerThread();
                if (controller.pendingTasks == null) {
                    controller.pendingTasks = new ArrayList<>();
                }
                controller.pendingTasks.add(runnable);
                controller.processPendingTasks();
                return;
            }
            case 18: {
                // Builds the upload controller's components in order on its worker thread, marks
                // it ready, prunes stored data, records the install time if unset and starts it
                // last.
                UploadController controller = (UploadController) this.payload;
                controller.getScheduler().checkOnWorkerThread();
                controller.pendingTracker = new PendingUploadTracker(controller);
                LocalDatabase localDatabase = new LocalDatabase(controller);
                localDatabase.initialize();
                controller.database = localDatabase;
                MeasurementConfig config = controller.getConfig();
                ConfigProvider provider = controller.configProvider;
                // The config provider is required here; a null provider throws before config or
                // later components are touched.
                Objects.requireNonNull(provider);
                config.configProvider = provider;
                UploadPreferences uploadPreferences = new UploadPreferences(controller);
                uploadPreferences.initialize();
                controller.preferences = uploadPreferences;
                EventFilters eventFilters = new EventFilters(controller);
                eventFilters.initialize();
                controller.eventFilters = eventFilters;
                SessionStore sessionStore = new SessionStore(controller);
                sessionStore.initialize();
                controller.sessions = sessionStore;
                UploadAuditor auditor = new UploadAuditor(controller);
                auditor.initialize();
                controller.auditor = auditor;
                controller.network = new NetworkClient(controller);
                // A count mismatch is only logged; ready is still set to true afterwards.
                if (controller.expectedComponents != controller.initializedComponents) {
                    controller.getLogger().error.log("Not all upload components initialized",
                            Integer.valueOf(controller.expectedComponents), Integer.valueOf(controller.initializedComponents));
                }
                controller.ready.set(true);
                controller.getLogger().verbose.log("UploadController is now fully initialized");
                controller.getScheduler().checkOnWorkerThread();
                LocalDatabase database = controller.database;
                UploadController.verifyComponent(database);
                database.pruneStale();
                LocalDatabase triggerDatabase = controller.database;
                UploadController.verifyComponent(triggerDatabase);
                triggerDatabase.checkOnWorkerThread();
                triggerDatabase.checkInitialized();
                if (triggerDatabase.isAvailable()) {
                    Flag maxAge = Flags.TRIGGER_URI_MAX_AGE;
                    // A TRIGGER_URI_MAX_AGE of 0 turns pruning off; otherwise rows whose time is
                    // further than max age from now in either direction are deleted, so with
                    // 86400000 a row 90000000 ms old goes and so does one 90000000 ms in the
                    // future.
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase sqlite = triggerDatabase.getWritableDatabase();
                        MeasurementHost host = (MeasurementHost) triggerDatabase.host;
                        int deleted = sqlite.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            MeasurementLog log = host.log;
                            MeasurementHost.verifyStarted(log);
                            log.verbose.log(Integer.valueOf(deleted), "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // The install time is set once, when the stored value is still 0.
                if (controller.preferences.installTime.get() == 0L) {
                    LongPreference installTime = controller.preferences.installTime;
                    installTime.set(System.currentTimeMillis());
                }
                controller.start();
                return;
            }
            case 19: {
                // Reports the outcome of a trigger URI registration future to the callback in
                // payload.
                Future future = (Future) this.target;
                MeasurementCallback callback = (MeasurementCallback) this.payload;
                try {
                    Helpers.getDone(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (RuntimeException | Error e) {
                    callback.onFailure(e);
                    return;
                }
                AnalyticsFrontend frontend = (AnalyticsFrontend) callback.owner;
                frontend.checkOnWorkerThread();
                // On success, registration state is reset, the backoff returns to 1, the URI is
                // logged and the next queued trigger URI is processed.
                callback.complete();
                frontend.registeringTriggerUri = false;
                frontend.triggerBackoff = 1;
                MeasurementLog log = ((MeasurementHost) frontend.host).log;
                MeasurementHost.verifyStarted(log);
                String uri = ((TriggerUri) callback.triggerUri).uri;
                log.debug.log(uri, "Successfully registered trigger URI");
                frontend.processTriggerUris();
                return;
            }
            case 20: {
                StorageRequest request = (StorageRequest) this.target;
                StorageTask storageTask = (StorageTask) this.payload;
                // Tokens come from the task's auth and app check providers before the app is
                // checked and the request runs with the app context.
                String authToken = Helpers.authTokenOf(storageTask.authProvider);
                String checkToken = Helpers.checkTokenOf(storageTask.appCheckProvider);
                AppHandle app = storageTask.reference.storage.app;
                app.ensureNotDeleted();
                request.perform(app.context, authToken, checkToken);
                return;
            }
            case 21: {
                ((ConnectivityWatcher) this.payload).connectivityManager.unregisterNetworkCallback((NetworkStateCallback) this.target);
                return;
            }
            case 22: {
                ((ConnectivityWatcher) this.payload).context.unregisterReceiver((NetworkStateReceiver) this.target);
                return;
            }
            case 23: {
                LimitIncrease increase = (LimitIncrease) this.target;
                long current = increase.current;
                // Math.max keeps current when current * 2 overflows to a negative value, so near
                // Long.MAX_VALUE the limit stays put; a current of 0 also yields 0.
                long doubled = Math.max(current * 2, current);
                AdaptiveLimit limit = increase.limit;
                // The swap only succeeds while the limit still holds current; if another thread
                // changed it first, this run does nothing and logs nothing.
                if (limit.value.compareAndSet(current, doubled)) {
                    AdaptiveLimit.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(doubled)});
                    return;
                }
                return;
            }
            case 24: {
                ((StreamHandler) this.payload).handle((StreamEvent) this.target);
                return;
            }
            case 25: {
                ((StreamHandler) this.target).handle((Frame) this.payload);
                return;
            }
            default: {
                // Runs tasks for a BoundedDispatcher on one worker, starting with target and
                // pulling each next task from the dispatcher until its queue is empty.
                BoundedDispatcher dispatcher;
                int runCount = 0;
                // After 16 tasks, hand the worker back when the dispatcher needs the thread.
                do {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable th) {
                        // Each task's failure goes to the exception handlers, so one throwing task
                        // does not stop the loop.
                        ExceptionHandlers.handle(EmptyContext.INSTANCE, th);
                    }
                    dispatcher = (BoundedDispatcher) this.payload;
                    Runnable next = dispatcher.nextTask();
                    if (next == null) {
                        return;
                    }
                    // The next task is stored before the loop test, so a re-dispatch resumes with
                    // it rather than repeating the task just run.
                    this.target = next;
                } while (++runCount < 16 || !dispatcher.delegate.isDispatchNeeded());
                // Hands this runnable back to the delegate, which ends this run; the remaining
                // tasks continue when the delegate runs it again.
                dispatcher.delegate.dispatch(dispatcher, this);
                return;
            }
        }
    }

    @Override
    public final String toString() {
        // Only kind 19 gives a custom text; every other kind uses Object.toString.
        switch (this.kind) {
            case 19: {
                ToStringBuilder builder = Helpers.toStringBuilder(this);
                MeasurementCallback callback = (MeasurementCallback) this.payload;
                // The callback is appended as an unnamed entry to the builder's linked list,
                // moving its tail to the new entry.
                ToStringEntry entry = new ToStringEntry();
                builder.tail.next = entry;
                builder.tail = entry;
                entry.value = callback;
                return builder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
