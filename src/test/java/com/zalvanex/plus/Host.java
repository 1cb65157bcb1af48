package com.zalvanex.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * The app's host here, shared by the start (Start) and the tests: it installs the app with the
 * project's signing certificate, points the JVM's HTTP at the catalogue stand-in, launches
 * MainActivity as a phone would, does the system's part for the services the app starts, and
 * idles the main looper while their threads work.
 */
public class Host {

    public static CatalogueServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private final Map<String, ServiceController<? extends Service>> live = new LinkedHashMap<>();
    private int startId;

    /** Starts the catalogue stand-in once per JVM and sends every plain-http request to it. */
    public static CatalogueServer startServer() throws Exception {
        if (server == null) {
            server = CatalogueServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /**
     * Installs the app signed with signing/release-cert.der, as a signed build carries it, on storage
     * laid out as a device's: the public Download folder lies in external storage's root.
     */
    public Host install() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        PackageInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{
                new Signature(Files.readAllBytes(new File("signing/release-cert.der").toPath()))};
        return this;
    }

    /** Launches MainActivity (create, start, resume, visible) and runs until the app settles. */
    public Host launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return this;
    }

    /** Finishes the activity and destroys its services, as the end of the app's process does. */
    public void stop() {
        controller.pause().stop().destroy();
        for (ServiceController<? extends Service> service : live.values()) {
            service.destroy();
        }
        live.clear();
        pump(200, () -> false);
    }

    /** Runs until no started service is left working and the main looper has been quiet a while. */
    public void settle() {
        final long[] quietSince = {System.currentTimeMillis()};
        pump(60000, () -> {
            if (busy()) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1500;
        });
    }

    /** Runs until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(long millis, BooleanSupplier condition) {
        return pump(millis, condition);
    }

    private boolean pump(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
            reapServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** A service counts as working while it has neither stopped itself nor left its thread idle. */
    private boolean busy() {
        if (shadowOf(app).peekNextStartedService() != null) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] stack = thread.getStackTrace();
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith("com.zalvanex.plus.")
                        && thread != Thread.currentThread()) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            ServiceController<? extends Service> service = live.get(component.getClassName());
            try {
                if (service == null) {
                    Class<? extends Service> type = (Class<? extends Service>)
                            Class.forName(component.getClassName(), true, app.getClassLoader());
                    service = Robolectric.buildService(type, intent).create();
                    live.put(component.getClassName(), service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void reapServices() {
        for (String name : new ArrayList<>(live.keySet())) {
            ServiceController<? extends Service> service = live.get(name);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                live.remove(name);
                service.destroy();
            }
        }
    }

    /** The text a person sees: the activity's visible views, then any dialog shown, then toasts. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            texts.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG (real pixels under @GraphicsMode(NATIVE)). */
    public void screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Home's tab at the position, as a tap on it. */
    public void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.home_page_tab)).getTabAt(position).select();
        settle();
    }

    /** Signs in on the My Account tab: its button starts the picker, answered with this account. */
    public void signIn(String email, String name) {
        tab(3);
        activity.findViewById(R.id.btn_sign_in).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name));
        settle();
    }

    /** Taps the row a strip (horizontal_recycler_view) shows with this title, as a person does. */
    public void tapRow(Fragment strip, String title) {
        RecyclerView rows = (RecyclerView) strip.getView().findViewById(R.id.horizontal_recycler_horizontal_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.anime_list_item_anime_name)).getText().toString())) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("No row " + title + " on screen");
    }

    /** Taps the row at the position in the Home strip with this tag, scrolled to as a person does. */
    public void tapRow(String tag, int position) {
        RecyclerView rows = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.horizontal_recycler_horizontal_view);
        rows.scrollToPosition(position);
        settle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** The screen in content_frame. */
    public Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
