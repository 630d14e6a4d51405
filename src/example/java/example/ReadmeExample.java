/*
 * Runs the measurement host under Robolectric. A session is started on the host's scheduler and
 * the test waits for it, then prints the stored preferences and logged events. Last, it writes a
 * double through a dispatcher into a protobuf stream and reads it back.
 */
package example;

import android.os.Bundle;

import androidx.datastore.preferences.protobuf.CodedOutputStream;

import com.google.protobuf.CodedInputStream;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dispatch.MultiModeDispatcher;
import measurement.InitConfig;
import measurement.MeasurementHost;

// Runs a few jobs on the test app's context and prints what came back: mvn -B test -Dtest=ReadmeExample
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() throws Exception {
        MeasurementHost host = new MeasurementHost(RuntimeEnvironment.getApplication(), new InitConfig(null, null, null));
        MultiModeDispatcher sessions = new MultiModeDispatcher((Object) host.sessionTracker, 0);
        // The FutureTask has a null result and wraps startSession, so get() below can wait until
        // the scheduler has run it.
        FutureTask<Void> session = new FutureTask<>(() -> sessions.startSession(System.currentTimeMillis()), null);
        host.scheduler.post(session);
        // Blocks until the session has run, so the preferences and events printed below include
        // its effects.
        session.get();
        System.out.println("measurement started: " + host.initialized + ", first open " + host.preferences.firstOpenTime.get());
        System.out.println("session id: " + host.preferences.sessionId.get());
        for (Bundle event : host.getLocalStore().events) {
            System.out.println("event: " + event.getString("_o") + "/" + event.getString("_n"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = new CodedOutputStream(bytes);
        new MultiModeDispatcher(output).writeDouble(1, 2.5);
        output.flush();
        CodedInputStream input = CodedInputStream.newInstance(bytes.toByteArray());
        // A tag keeps the field number above its three wire-type bits, so shifting right by 3
        // prints field 1 here.
        System.out.println("protobuf field " + (input.readTag() >>> 3) + " read back: " + input.readDouble());
    }
}
