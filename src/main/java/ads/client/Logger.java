/*
 * Holds one message string whose source depends on the constructor, recorded in kind: 0 is a
 * mute-reason title, 2 is a plain message, 3 is a message prefixed with UID and PID, and 4 is a
 * value read from b90.q. That message is then used as the prefix for PlayCore log lines, as the
 * base URI for buildUrl, or as the input passed to readPng's loader.
 */
package ads.client;

import android.net.Uri;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.ads.b90;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import arrays.ByteUtils;
import errors.ResultUtils;
import app.net.LambdaFunction;
import iter.IntRangeIterator;
import log.ClientLog;
import math.MathUtils;
import text.JsonStrings;

public final class Logger {
    public final int kind;
    public String message;
    public static Logger instance;

    /**
     * If fetching the title fails remotely, the exception is logged and message stays null.
     */
    public Logger(MuteThisAdReason reason) {
        kind = 0;
        String title = null;
        try {
            title = reason.getTitle();
        } catch (RemoteException e) {
            ClientLog.logException("", e);
        }
        this.message = title;
    }

    /**
     * Parses message as a URI and appends each map entry as an encoded query parameter, in the
     * map's iteration order, keeping any parameters already present. For example, a message ending
     * in ?a=1 with the map {b=2} yields the same URI ending in ?a=1&b=2.
     */
    public String buildUrl(Map < String, String > queryParams) {
		Uri.Builder builder = Uri.parse(this.message).buildUpon();
		Set < Map.Entry<String, String> > entries = queryParams.entrySet();
		for (Map.Entry < String, String > entry: entries) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

    public Logger(String message) {
        kind = 3;
        // Prefixes the given text with this process's UID and PID; for example, UID 10123 and PID
        // 456 give "UID: [10123]  PID: [456] " followed by the text.
        message = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat(message);
        this.message = message;
    }

    // Reads four bytes starting at begin as a big-endian unsigned value.
    public static final long readUint32(byte[] array, int begin) {
        Iterator it = MathUtils.range(begin, begin + 4).iterator();
        long num = 0L;
        while (((IntRangeIterator) it).hasNext) {
            // Each step shifts the total left by one byte and adds the next byte masked to 0..255,
            // so negative Java bytes count as unsigned. Bytes 00 00 01 02 give 258, and begin+4
            // must not exceed the array length.
            num = num * 256 + (((long) array[((IntRangeIterator) it).nextInt()]) & 0xffL);
        }
        return num;
    }

    // Loads the bytes for the stored URL and accepts only a PNG of at most 2048x2048 and 4194304 pixels.
    public byte[] readPng(LambdaFunction lambdaFunction) {
        byte[] originalMessage = null;
        try {
            // The loader receives message. Any exception it throws ends in ResultUtils.fail() and
            // a throw, and so does every other rejection below.
            originalMessage = (byte[]) lambdaFunction.invoke(message);
        } catch (final Exception e) {
            ResultUtils.fail();
            throw null;
        }
        // Accepts 33 to 262144 bytes. 33 is the 8-byte signature plus the 4-byte chunk length,
        // 4-byte type, 13-byte IHDR body and 4-byte CRC, so every offset read below, up to byte
        // 23, exists.
        if (!(33 <= originalMessage.length && originalMessage.length < 0x40001)) {
            ResultUtils.fail();
            throw null;
        }
        List < Byte > list;
        // Copies at most the first 8 bytes into messageBytes for comparison with the signature;
        // given the size check above, the first branch always runs.
        if (8 < originalMessage.length) {
            List < Byte > byteList = new ArrayList < Byte > (8);
            int index = 0;
            for (Byte b: originalMessage) {
                byteList.add(Byte.valueOf(b));
                index++;
                if (index == 8) {
                    break;
                }
            }
            list = byteList;
        } else {
            list = ByteUtils.toList(originalMessage);
        }
        byte[] messageBytes = new byte[list.size()];
        int index = 0;
        for (Number n: list) {
            messageBytes[index] = n.byteValue();
            index++;
        }
        byte[] pngSignature = {
            (byte) 0x89,
            (byte) 0x50,
            (byte) 0x4E,
            (byte) 0x47,
            (byte) 0x0D,
            (byte) 0x0A,
            (byte) 0x1A,
            (byte) 0x0A
        };
        if (!Arrays.equals(messageBytes, pngSignature)) {
            ResultUtils.fail();
			throw null;
		}
        // Bytes 12 to 15 hold the first chunk's type, bytes 8 to 11 its length (which must be 13
        // for IHDR), and bytes 16 to 23 the width and then the height.
        String ihdr = new String(originalMessage, 12, 4, sg.a_2.b);
        if (ihdr.equals("IHDR")) {
            long width = readUint32(originalMessage, 16);
            long height = readUint32(originalMessage, 20);
            long len = readUint32(originalMessage, 8);
            // Each side must be 1 to 2048 and the area at most 4194304. For example, 2048x2048
            // gives exactly 4194304 and passes, while 2049x1 fails on width.
            if (len == 13 && 1 <= width && width < 2049 && 1 <= height && height < 2049 && width * height <= 4194304) {
                return originalMessage;
            }
        }
        ResultUtils.fail();
		throw null;
    }

    public void debug(String format, Object... args) {
        // Level 3 is Log.DEBUG, so nothing is formatted unless the PlayCore tag is loggable at
        // debug.
        if (Log.isLoggable("PlayCore", 3)) {
            String message = formatMessage(this.message, format, args);
            Log.d("PlayCore", message);
        }
    }

    public static String formatMessage(String tag, String format, Object... args) {
        String log = format;
        // With no args the format is used as it stands, so a literal % causes no error. With args,
        // a bad format falls back to the raw format plus the joined args; for example, "%d items"
        // with "x" becomes "%d items [x]".
        if (args.length > 0) {
            try {
                log = String.format(Locale.US, format, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format " + format, e);
                log = format + " [" + TextUtils.join(", ", args) + "]";
            }
        }
        return JsonStrings.concat(tag, " : ", log);
    }

    public void error(RemoteException e, String format, Object... args) {
        // Level 6 is Log.ERROR, and the exception is attached to the log entry.
        if (Log.isLoggable("PlayCore", 6)) {
            String message = formatMessage(this.message, format, args);
            Log.e("PlayCore", message, e);
        }
    }

    public void info(String format, Object... args) {
        // Level 4 is Log.INFO.
        if (Log.isLoggable("PlayCore", 4)) {
            String message = formatMessage(this.message, format, args);
            Log.i("PlayCore", message);
        }
    }

    public Logger(String tag, String message) {
        this.kind = 2;
        this.message = message;
    }

    /**
     * Only kind 4 sets message, from b90.q.r(); any other kind leaves it null.
     */
    public Logger(int kind) {
        this.kind = kind;
        switch (kind) {
        case 4:
            this.message = (String) b90.q.r();
            return;
        default:
            return;
        }
    }

    @Override
    public String toString() {
        // Only kind 0 returns the stored title; every other kind falls back to Object.toString.
        switch (this.kind) {
        case 0: {
            return this.message;
        }
        }
        return super.toString();
    }
}
