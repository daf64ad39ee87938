// The host stand-in that launches the app under Robolectric against the backend stand-in,
// prints what its two tabs show and draws them to target/home.png and target/me.png.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.synerel.housekeeper.jy.AppTestCase;
import com.synerel.housekeeper.jy.MainActivity;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private BackendServer server;

    @Test
    public void run() throws Exception {
        // A past login's card but no ssid: the first answers are 97 and the app logs in again.
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "cardno", BackendServer.CARDNO);
        PreferencesUtils.putString(app, "cardpwd", BackendServer.CARDPWD);
        server = BackendServer.start(MyApplication.BASE_URL);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(main, "home", R.id.recycleview_pri, R.id.recycleview_movice);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            main.findViewById(R.id.me_tab).performClick();
            show(main, "me", R.id.text_nickname, R.id.text_gold, R.id.ad_nums_tv);
            // The notice is not asked again after the login, so it shows at the next start.
            show(Robolectric.buildActivity(MainActivity.class).setup().get(), null);
            System.out.println("requests: " + server.getLog());
        } finally {
            server.stop();
        }
    }

    /** Settles, prints the texts under the views and the notice, and draws the screen. */
    private void show(Activity activity, String name, int... ids) throws Exception {
        View decor = activity.getWindow().getDecorView();
        AppTestCase.settle();
        for (int id : ids) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + texts(decor.findViewById(id)));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("notice: " + texts(dialog.getWindow().getDecorView()));
            dialog.dismiss();
        }
        if (name != null) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // The first draw starts the pictures' fade-in; a second later they are in.
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
