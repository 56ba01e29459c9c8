/*
 * Buffers event-channel events until a delegate sink exists, then replays them in arrival order.
 * Each of success, error and endOfStream adds its event to the one shared queue and flushes at
 * once, so while a delegate is set the queue empties on every call. setDelegate flushes whatever
 * built up before it. Errors and the end of the stream become marker objects, so the flush loop
 * can route each entry back to the matching delegate method.
 */
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * An EventSink that holds the events sent while Dart is not listening and hands them on, in
 * order, once a delegate sink is set.
 */
final class QueuingEventSink implements EventChannel.EventSink {
    private EventChannel.EventSink delegate;
    private final List<Object> queue = new ArrayList<>();
    private boolean done = false;

    public void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        flush();
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(new ErrorEvent(code, message, details));
        flush();
    }

    @Override
    public void endOfStream() {
        enqueue(new EndOfStreamEvent());
        flush();
        // done is set only after the flush, so the end marker itself still enters the queue; every
        // later event is then dropped by enqueue.
        done = true;
    }

    private void enqueue(Object event) {
        // Nothing is sent after the end of the stream.
        if (done) {
            return;
        }
        queue.add(event);
    }

    private void flush() {
        if (delegate == null) {
            return;
        }
        for (Object event : queue) {
            if (event instanceof EndOfStreamEvent) {
                delegate.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent error = (ErrorEvent) event;
                delegate.error(error.code, error.message, error.details);
            } else {
                delegate.success(event);
            }
        }
        queue.clear();
    }

    private static final class EndOfStreamEvent {
    }

    private static final class ErrorEvent {
        final String code;
        final String message;
        final Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
