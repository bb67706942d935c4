package com.calvivio.yiwan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

/**
 * Starts the program as a person would: the stand-in server first, then the launcher activity from the
 * manifest's MAIN/LAUNCHER intent, agreeing to the first-start agreement and granting the permissions the
 * app asks for, then every screen it opens next. Each screen (and each dialog on it) is printed as a view
 * tree with its texts and controls, and saved as target/screens/NN-Name.png.
 * Then the taps of the system property yiwan.taps, separated by ';', as a person's keys: "text" taps the visible
 * view on the top screen or dialog that shows that text, "id/name" the one with that resource id, "id/name=text"
 * types the text into that field, "back" presses the back key. After each, the screen it started (or the top one)
 * is printed and saved the same way; an entry that matches nothing stops the run.
 * Run with: mvn -q test -Dtest=LaunchScreen [-Dyiwan.taps="排行;id/main_user_center_header;立即登录"]
 */
@RunWith(YiwanTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    private int shot;
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Server server = Server.start(Integer.getInteger("yiwan.server.port", 18080));
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppTestBase.grantStartPermissions();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no launcher activity in the manifest", ri);
            intent.setClassName(app.getPackageName(), ri.activityInfo.name);
            follow(intent);
            for (String entry : System.getProperty("yiwan.taps", "").split(";")) {
                if (!entry.trim().isEmpty()) {
                    tap(entry.trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the screen of the intent and each screen it starts in turn, as the start does. */
    private void follow(Intent intent) throws Exception {
        for (int screen = 0; screen < 4 && intent != null; screen++) {
            if (intent.getComponent() == null) { // for another app (the package installer, a browser)
                System.out.println("=== asks the host: " + intent);
                return;
            }
            Activity activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** One entry of yiwan.taps on the top screen, or on its top dialog where one shows. */
    private void tap(String entry) throws Exception {
        System.out.println(">>> " + entry);
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            screens.pop();
        }
        Activity top = screens.peek();
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activityOf(d.getContext()) == top) {
                dialog = d;
            }
        }
        if (entry.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else {
            View root = (dialog != null ? dialog.getWindow() : top.getWindow()).getDecorView();
            int eq = entry.indexOf('=');
            View target = !entry.startsWith("id/") ? withText(root, entry)
                    : root.findViewById(top.getResources().getIdentifier(
                            entry.substring(3, eq > 0 ? eq : entry.length()), "id", top.getPackageName()));
            if (target == null || !target.isShown()) {
                throw new AssertionError("nothing on " + top.getClass().getSimpleName()
                        + (dialog != null ? "-" + dialog.getClass().getSimpleName() : "") + " matches \"" + entry + "\"");
            }
            if (entry.startsWith("id/") && eq > 0) {
                ((TextView) target).setText(entry.substring(eq + 1));
            } else {
                click(target);
            }
        }
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            follow(next);
            return;
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            screens.pop();
        }
        showScreen(screens.peek());
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first visible view that shows the text (or has it as its description). */
    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())
                || text.equals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the view lands on it or on the row or control around it that takes the tap. */
    private static void click(View target) {
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        target.performClick();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        screens.push(activity);
        settle();
        showScreen(activity);
        return activity;
    }

    /** Prints and saves the screen and each dialog that shows on it, agreeing to the first-start agreement. */
    private void showScreen(Activity activity) throws Exception {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || activityOf(dialog.getContext()) != activity) {
                continue;
            }
            View root = dialog.getWindow().getDecorView();
            show(activity.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName(), root);
            View agree = root.findViewById(R.id.btn_open_server_protocol_agree);
            if (agree != null) {
                System.out.println(">>> agreeing to the first-start agreement");
                agree.performClick();
                settle();
            }
        }
    }

    /** Lets the main looper and the stand-in server answer what the screen asked for. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(String name, View root) throws Exception {
        shot++;
        System.out.println("=== screen " + shot + ": " + name);
        System.out.print(ViewTree.dump(root));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + String.format("%02d-%s.png", shot, name));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + file + ")");
        }
    }
}
