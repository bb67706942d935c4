package com.calvivio.yiwan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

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
 * Run with: mvn -q test -Dtest=LaunchScreen
 */
@RunWith(YiwanTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    private int shot;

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
            for (int screen = 0; screen < 4 && intent != null; screen++) {
                Activity activity = start(intent);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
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
        return activity;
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
