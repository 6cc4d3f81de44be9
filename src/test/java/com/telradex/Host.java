package com.telradex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, with Robolectric as the device: the stand-in backend runs on 127.0.0.1 and the app
 * is pointed at it (telradex.host); activities the app starts are created, texts on screen are read.
 * Used as the JUnit runner of the start and of the tests that run the app's jobs.
 */
public class Host extends RobolectricTestRunner {

    /** One server for the whole run, outside Robolectric's sandboxes (package "backend" is not re-loaded). */
    public static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.shared();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("telradex.host", SERVER.url());
    }

    public Host(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend").doNotAcquirePackage("com.netease.nimlib.server").build();
    }

    /** After each test its screens are closed, in the test's own sandbox. */
    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) {
        try {
            return new HelperTestRunner(bootstrappedTestClass) {
                @Override
                protected Statement withAfters(FrameworkMethod method, Object target, Statement statement) {
                    Statement test = super.withAfters(method, target, statement);
                    return new Statement() {
                        @Override
                        public void evaluate() throws Throwable {
                            try {
                                test.evaluate();
                            } finally {
                                bootstrappedTestClass.getClassLoader().loadClass(Host.class.getName()).getMethod("closeAll").invoke(null);
                            }
                        }
                    };
                }
            };
        } catch (InitializationError e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread's queue for ms (background work included), its clock going on as time passes. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            tick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        tick();
    }

    /** The device's clock goes on: delayed work on the main thread comes due. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main thread's queue until done() holds or ms pass; tells whether it holds. */
    public static boolean await(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(20);
        }
        return true;
    }

    /** An account on the stand-in server, made as the app makes one: a verification code, then the register call. */
    public static void register(String phone, String password) throws IOException {
        call("GET", "/vcode/101/" + phone, null);
        call("POST", "/register", "phone=" + phone + "&password=" + password + "&vcode=" + SERVER.lastVerificationCode(phone));
    }

    private static void call(String method, String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
        http.setRequestMethod(method);
        if (form != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        if (!answer.contains("\"msgId\":\"200\"")) throw new IOException(path + ": " + answer);
    }

    /** The activities created so far, closed when the app is launched again and after each test. */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    public static void closeAll() {
        if (!OPEN.isEmpty()) settle(300);   // answers on their way reach the open screens: EventBus's main-thread poster stops for good if its message is dropped
        if (!OPEN.isEmpty() && await(() -> com.telradex.module.tools.HttpClient.INSTANCE.getClient().dispatcher().runningCallsCount() == 0, 5000)) {
            settle(100);   // and requests still running (the login screen's version check) answer first
        }
        for (int i = OPEN.size() - 1; i >= 0; i--) OPEN.remove(i).close();
    }

    /** Waits up to ms for the app to start an activity, and creates it as the system would; null if none. */
    public static Activity next(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            tick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
                    OPEN.add(screen);
                    return screen.get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * The manifest's LAUNCHER activity, created as the launcher would; the person grants what the app asks for.
     * Screens of an earlier run are closed first, as when the app was left.
     */
    public static Activity launch() throws PackageManager.NameNotFoundException {
        closeAll();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        RuntimeEnvironment.getApplication().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return next(0);
    }

    /** The screen below comes to the front again when the one on top is closed, as the system does: paused, then resumed. */
    public static void returnTo(Activity below) {
        for (ActivityController<? extends Activity> screen : OPEN) if (screen.get() == below) screen.pause().resume();
    }

    /** The result a finished screen set, handed to the screen that started it for a result, as the system does. */
    public static void result(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The texts a person sees: those of the activity's window, then of the dialog and toast on top. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.add(ShadowToast.getTextOfLatestToast());
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
