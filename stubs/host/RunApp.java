/*
 * The README's start: Robolectric stands in for the Android device. It starts the stand-in site on
 * a loopback port, points the app's site setting at it, creates the launcher activity through the
 * real ClientApplication, signs in on the form with the sample account, prints the timeline rows
 * the list shows and writes target/screenshot.png.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.MainActivity;
import com.mellalor.android.ui.card.CardHolder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1900dp")
public class RunApp {

    @Test
    public void start() throws Exception {
        StandInSite site = StandInSite.start(0);
        System.out.println("Stand-in site at " + site.url());
        ClientApplication.getInstance().getServer().setSite(site.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((TextView) activity.findViewById(R.id.login_email)).setText(StandInSite.SAMPLE_EMAIL);
        ((TextView) activity.findViewById(R.id.login_password)).setText(StandInSite.SAMPLE_PASSWORD);
        activity.findViewById(R.id.login_btn).performClick();
        ListView list = (ListView) activity.findViewById(R.id.timeline_lv);
        for (int i = 0; i < 500 && list.getChildCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Time for the images to arrive: the clock moves, so Picasso's batched answers come; one
        // frame is drawn each step.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }

        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof CardHolder) {
                CardHolder holder = (CardHolder) tag;
                TimeLineInfo info = (TimeLineInfo) list.getItemAtPosition(i);
                System.out.println("row " + i + ": type " + info.getType() + " | " + holder.nicknameTV.getText()
                        + " | " + holder.timeTV.getText() + " | " + holder.likeCommentTV.getText()
                        + " | " + info.getContent());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        site.stop();
    }
}
