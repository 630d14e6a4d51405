/*
 * Tests MultiModeDispatcher in several roles, each chosen by the constructor used: protobuf
 * writer, binder call, font provider query wrapper, profile install result listener, window layout
 * listener registrar, and a fragment host's update dispatcher. The writer tests read the bytes
 * back with CodedInputStream and check each tag, which is the field number times 8 plus the wire
 * type. Robolectric supplies the Android classes, the registered content provider and the captured
 * log.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.util.Log;
import androidx.datastore.preferences.protobuf.*;
import androidx.profileinstaller.ProfileInstallReceiver;
import com.google.android.gms.common.internal.w_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.protobuf.CodedInputStream;
import fonts.FontEntry;
import fragment.HostCallbacks;
import java.io.*;
import java.util.*;
import java.util.function.Consumer;
import kotlin.jvm.internal.ClassReference;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import remote.RemoteClient;

@RunWith(RobolectricTestRunner.class)
public class WriterAndRolesTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final CodedOutputStream out = new CodedOutputStream(bytes);
    /**
     * Shared by the writer tests. JUnit makes a fresh test instance for each test, so each test
     * starts with empty bytes.
     */
    private final MultiModeDispatcher w = new MultiModeDispatcher(out);

    @Test
    public void mendedWritersReadBack() throws Exception {
        w.writeDouble(1, -2.5);
        // writeFloat takes the value before the field number, unlike the other writers used here.
        w.writeFloat(1.25f, 2);
        w.writeSInt64(3, -3L);
        out.flush();
        var in = CodedInputStream.newInstance(bytes.toByteArray());
        // Tag 9 is 1*8+1, meaning field 1 with the 64-bit wire type.
        assertEquals(9, in.readTag());
        assertEquals(-2.5, in.readDouble(), 0);
        // Tag 21 is 2*8+5, so the float was written as a 32-bit value on field 2.
        assertEquals(21, in.readTag());
        assertEquals(1.25f, in.readFloat(), 0);
        // Tag 24 is 3*8+0, a varint, and -3 reads back through zigzag decoding.
        assertEquals(24, in.readTag());
        assertEquals(-3L, in.readSInt64());
    }

    @Test
    public void groupAndMessageFrameFields() throws Exception {
        // The schema writes field 1 as sint32 -7 through the writer it is handed, so the group and
        // the message carry the same inner field.
        Schema schema = (m, writer) -> ((MultiModeDispatcher) writer).writeSInt32(1, -7);
        MessageLite msg = new MessageLite() {};
        w.writeGroup(2, schema, msg);
        w.writeMessage(3, schema, msg);
        out.flush();
        var in = CodedInputStream.newInstance(bytes.toByteArray());
        // Tag 19 is 2*8+3, the group start for field 2; the inner field follows inline with no
        // length prefix.
        assertEquals(19, in.readTag()); // start group
        assertEquals(8, in.readTag());
        assertEquals(-7, in.readSInt32());
        // Tag 20 is 2*8+4, the group end for the same field number.
        assertEquals(20, in.readTag()); // end group
        // Tag 26 is 3*8+2, a length-delimited field. Its payload is tag 8 (field 1, varint)
        // followed by 13, the zigzag encoding of -7 (2*7-1).
        assertEquals(26, in.readTag());
        assertArrayEquals(new byte[] {8, 13}, in.readByteArray());
    }

    @Test
    public void remoteCallSendsThenCompletes() throws Exception {
        List<String> got = new ArrayList<>();
        // The service checks the interface token and records the code, the int and the string. It
        // throws on every call after the first.
        Binder binder = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("svc");
                got.add(code + ":" + data.readInt() + data.readString());
                if (got.size() > 1) throw new RemoteException();
                return true;
            }
        };
        var client = new RemoteClient(binder, "svc");
        // Built with the request "hi"; the binder records it after the int, which gives "1:1hi".
        var call = new MultiModeDispatcher((Object) new w_2("hi"), 0);
        var done = new TaskCompletionSource<>();
        var open = new TaskCompletionSource<>();
        call.accept(client, done);
        // The second call makes the binder throw. The test expects that RemoteException to come
        // out of accept and leave open incomplete.
        assertThrows(RemoteException.class, () -> call.accept(client, open));
        assertTrue(done.isComplete() && !open.isComplete());
        assertEquals("1:1hi", got.get(0));
    }

    /**
     * Echoes the selection followed by the first argument as the only column name, so the test can
     * see exactly what the query wrapper sent.
     */
    public static class Fonts extends ContentProvider {
        public Cursor query(Uri u, String[] p, String sel, String[] args, String o) {
            return new MatrixCursor(new String[] {sel + args[0]});
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void fontQueryCloseAndStyle() {
        // Registered under the authority "fonts"; the authority "x" used below has no provider.
        Robolectric.setupContentProvider(Fonts.class, "fonts");
        Uri uri = Uri.parse("content://fonts/f"), missing = Uri.parse("content://x/f");
        var ctx = RuntimeEnvironment.getApplication();
        var fonts = new MultiModeDispatcher(ctx, uri);
        var none = new MultiModeDispatcher(ctx, missing);
        var c = fonts.query(uri, null, new String[] {"Sans"});
        // The wrapper sent the selection "query = ?" with the argument "Sans", and the provider
        // joined them into the column name.
        assertEquals("query = ?Sans", c.getColumnName(0));
        c.close();
        fonts.close();
        // With no provider for the URI, query returns null instead of throwing, and close still
        // succeeds afterwards.
        assertNull(none.query(missing, null, null));
        none.close();
        var bold = new FontEntry(700, true);
        // A FontEntry made with 700 and true must read back through the dispatcher as weight 700
        // and italic.
        assertTrue(fonts.getWeight(bold) == 700 && fonts.isItalic(bold));
    }

    @Test
    public void installResultLoggedAndPassedOn() {
        var r = new ProfileInstallReceiver();
        // ordered broadcast
        r.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0));
        var d = new MultiModeDispatcher((Object) r, 0);
        var e = new IOException();
        // Code 7 with an IOException must set the receiver's result code and also log an error
        // carrying that exception.
        d.onResultReceived(7, e);
        d.onProfileCompressed();
        assertEquals(7, r.getResultCode());
        var logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertTrue(logs.get(0).type == Log.ERROR && logs.get(0).throwable == e);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(0).msg);
        // The captured logs keep call order, so the compression diagnostic comes second.
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(1).msg);
    }

    /**
     * Keeps registered listeners in a list the test can feed values to and check after
     * unsubscribing.
     */
    public static class Component {
        public final List<Consumer<Object>> listeners = new ArrayList<>();
        public void addWindowLayoutInfoListener(Activity a, Consumer<Object> c) { listeners.add(c); }
        public void removeWindowLayoutInfoListener(Consumer<Object> c) { listeners.remove(c); }
    }

    @Test
    public void layoutListenerFiltersAndUnsubscribes() throws Exception {
        var comp = new Component();
        List<Object> seen = new ArrayList<>();
        // The ClassReference limits delivery to String values.
        var sub = new MultiModeDispatcher(getClass().getClassLoader()).registerLayoutListener(
                comp, new ClassReference(String.class), new Activity(), seen::add);
        comp.listeners.get(0).accept("wide");
        // An Integer does not match, so only "wide" reaches seen.
        comp.listeners.get(0).accept(3);
        assertEquals(List.of("wide"), seen);
        // Unsubscribing must remove the same listener that was added, leaving the list empty.
        sub.unsubscribe();
        assertTrue(comp.listeners.isEmpty());
    }

    @Test
    public void hostUpdateRunsQueuedActions() {
        var host = new HostCallbacks();
        var d = new MultiModeDispatcher((Object) host, 0);
        List<String> ran = new ArrayList<>();
        // This action queues a second action on the host's manager. The single dispatchUpdate
        // below must run that nested action as well, which gives ["b"].
        d.getManager().enqueue(() -> host.manager.enqueue(() -> ran.add("b")));
        assertTrue(d.dispatchUpdate());
        assertEquals(List.of("b"), ran);
        // With nothing left queued, dispatchUpdate returns false.
        assertFalse(d.dispatchUpdate());
    }
}
