/*
 * Stand-in for the phone's SMS service, which MicroEmulator 2.0.4 lacks ("sms://" gives
 * ConnectionNotFoundException there). MicroEmulator's Connector looks up
 * org.microemu.cldc.<scheme>.Connection, so with this class on the class path
 * Connector.open("sms://<number>") returns a connection whose output stream, when closed, records
 * the message: one line "SMS to <number>: <text>" on standard output, and an entry in SENT.
 */
package org.microemu.cldc.sms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, StreamConnection {

    /** The messages sent so far, as {number, text}, oldest first. */
    public static final List<String[]> SENT = new Vector<>();

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.number = name.substring(name.indexOf("://") + 3);
        return c;
    }

    /** The message text is the UTF-8 bytes written before close(). */
    public OutputStream openOutputStream() {
        return new ByteArrayOutputStream() {
            private boolean sent;

            @Override
            public void close() {
                if (!sent) {
                    sent = true;
                    String text = new String(toByteArray(), StandardCharsets.UTF_8);
                    SENT.add(new String[] {number, text});
                    System.out.println("SMS to " + number + ": " + text);
                }
            }
        };
    }

    public DataOutputStream openDataOutputStream() {
        return new DataOutputStream(openOutputStream());
    }

    public InputStream openInputStream() throws IOException {
        throw new IOException("sms: sending only");
    }

    public DataInputStream openDataInputStream() throws IOException {
        throw new IOException("sms: sending only");
    }

    public void close() {
    }
}
