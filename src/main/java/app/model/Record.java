/*
 * Immutable value object pairing a title, a content string and a time string, all set once in the
 * constructor and exposed through getters; equals, hashCode and toString each cover the three
 * fields in the order title, content, time.
 */
package app.model;

import text.TextBuilder;

import com.google.android.gms.internal.play_billing.g2_2;

import util.Equality;

public final class Record {
    private final String content;
    private final String time;
    private final String title;

    public Record(String title, String content, String time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Record)) {
            return false;
        }
        Record record = (Record) obj;
        if (!Equality.areEqual(this.title, record.title) || !Equality.areEqual(this.content, record.content) || !Equality.areEqual(this.time, record.time)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from title.hashCode() times 31, folds content in through g2_2.i with multiplier
        // 31, then adds time.hashCode(). title and time are dereferenced directly, so hashing a
        // Record with either one null throws NullPointerException.
        return this.time.hashCode() + g2_2.i(this.content, this.title.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("Record(title=");
        sb2.append(this.title);
        sb2.append(", content=");
        sb2.append(this.content);
        sb2.append(", time=");
        return TextBuilder.appendAndBuild(sb2, this.time, ')');
    }
}
