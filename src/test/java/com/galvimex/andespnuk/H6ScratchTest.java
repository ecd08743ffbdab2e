package com.galvimex.andespnuk;

import android.app.Activity;
import com.galvimex.andespnuk.phone.HomeActivity;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H6ScratchTest {
    @Test
    public void scratch() {
        final PrintStream err = System.err;
        final int[] count = {0};
        System.setErr(new PrintStream(new OutputStream() {
            StringBuilder sb = new StringBuilder();
            public void write(int b) {
                err.write(b);
                if (b == '\n') {
                    if (sb.toString().contains("Invalid ID")) {
                        StringBuilder sig = new StringBuilder();
                        for (StackTraceElement e : new Throwable().getStackTrace()) {
                            String c = e.getClassName();
                            if (c.startsWith("org.robolectric.shadows.ShadowResources") || c.startsWith("com.galvimex") && !c.contains("Scratch") || c.startsWith("android.graphics.drawable") || c.startsWith("android.content.res.Resources") && e.getMethodName().startsWith("get")|| c.startsWith("android.widget") || c.startsWith("android.view.View") ) sig.append(c.substring(c.lastIndexOf('.')+1)).append('.').append(e.getMethodName()).append(':').append(e.getLineNumber()).append(" < ");
                        }
                        err.println("SIG " + sig);
                    }
                    sb.setLength(0);
                } else sb.append((char) b);
            }
        }, true));
        AppHost.startServer();
        Activity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.runServices();
        System.out.println(AppHost.screenText(a));
    }
}
