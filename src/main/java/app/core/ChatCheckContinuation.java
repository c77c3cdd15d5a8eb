/*
 * Resumes ChatCheckWorker.a: o stores the resumed value in result, sets the sign bit of
 * resultState, then calls worker.a with itself and returns its value.
 */
package app.core;

import org.galmevex.android.client.util.ChatCheckWorker;

public final class ChatCheckContinuation extends md.c_2 {
    public final ChatCheckWorker worker;
    public Object result;
    public int resultState;

    public ChatCheckContinuation(ChatCheckWorker chatCheckWorker, md.c_2 continuation) {
        super(continuation);
        this.worker = chatCheckWorker;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return this.worker.a(this);
    }
}
