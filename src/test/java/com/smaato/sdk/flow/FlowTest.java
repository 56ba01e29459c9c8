/*
 * Tests the Flow sources and FlowMap with a Recorder subscriber that logs each signal as text and
 * requests a fixed amount on subscribe. The run helper subscribes with unbounded demand and
 * returns the log, so most tests compare whole signal sequences. Other tests change demand inside
 * callbacks to check several rules: sources honour requests, keep demand added during onNext, emit
 * a single value once, and do nothing after cancel. Errors are logged by message, so tests also
 * pin the exact message a source reports.
 */
package com.smaato.sdk.flow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FlowTest {

    /** Records every signal as text; requests the given amount on subscribe. */
    static class Recorder<T> implements Subscriber<T> {
        final List<String> events = new ArrayList<>();
        final long initialRequest;
        /**
         * Kept so a test's overrides can request more or cancel from inside the callbacks.
         */
        Subscription subscription;

        Recorder(long initialRequest) {
            this.initialRequest = initialRequest;
        }

        @Override
        public void onSubscribe(Subscription s) {
            subscription = s;
            // Demand is asked for at once, and these sources emit synchronously within request, so
            // events are already logged when subscribe returns.
            s.request(initialRequest);
        }

        @Override
        public void onNext(T item) {
            events.add("next " + item);
        }

        @Override
        public void onError(Throwable throwable) {
            events.add("error " + throwable.getMessage());
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    private static <T> List<String> run(Flow<T> flow) {
        // Long.MAX_VALUE asks for everything, so the source runs to completion or error before
        // subscribe returns.
        Recorder<T> recorder = new Recorder<>(Long.MAX_VALUE);
        flow.subscribe(recorder);
        return recorder.events;
    }

    @Test
    public void mappedArrayDeliversOnDemandThenCompletes() {
        // Each value n maps to "#" + n * 10, so 3 becomes "#30".
        Flow<String> flow = new FlowMap<>(new FlowFromArray<>(new Integer[] {1, 2, 3}), n -> "#" + n * 10);
        Recorder<String> recorder = new Recorder<>(2);
        flow.subscribe(recorder);
        // A demand of 2 stops delivery after two items, with no completion yet.
        assertEquals(Arrays.asList("next #10", "next #20"), recorder.events);
        // Asking for 5 with one item left delivers that item and then completes, and the rest of
        // the demand goes unused.
        recorder.subscription.request(5);
        assertEquals(Arrays.asList("next #10", "next #20", "next #30", "complete"), recorder.events);
    }

    @Test
    public void throwingMapperEndsWithErrorOnly() {
        Function1<Integer, Integer> mapper = n -> {
            if (n == 2) {
                // Throwing on 2 means 1 is delivered and then the flow ends in an error, so 3 is
                // never mapped and no complete follows.
                throw new IllegalStateException("bad " + n);
            }
            return n;
        };
        assertEquals(Arrays.asList("next 1", "error bad 2"), run(new FlowMap<>(new FlowFromArray<>(new Integer[] {1, 2, 3}), mapper)));
        // A callable that yields 2 makes the mapper throw on the only value, so only the error
        // arrives.
        assertEquals(Collections.singletonList("error bad 2"), run(new FlowMap<>(new FlowFromCallable<>(() -> 2), mapper)));
    }

    @Test
    public void iterableSource() {
        assertEquals(Arrays.asList("next a", "next b", "complete"), run(new FlowFromIterable<>(Arrays.asList("a", "b"))));
        // An empty iterable completes without any items.
        assertEquals(Collections.singletonList("complete"), run(new FlowFromIterable<>(Collections.<String>emptyList())));
        // Here the iterator call itself throws, and the exception arrives through onError instead
        // of escaping subscribe.
        Iterable<String> broken = () -> {
            throw new IllegalStateException("no iterator");
        };
        assertEquals(Collections.singletonList("error no iterator"), run(new FlowFromIterable<>(broken)));
    }

    @Test
    public void callableSources() {
        assertEquals(Arrays.asList("next 7", "complete"), run(new FlowFromCallable<>(() -> 7)));
        // A null from FlowFromCallable is an error with this message, while
        // FlowFromNullableCallable below treats null as empty and just completes.
        assertEquals(Collections.singletonList("error The value from producer is null"), run(new FlowFromCallable<>(() -> null)));
        assertEquals(Collections.singletonList("error down"), run(new FlowFromCallable<>(() -> {
            throw new Exception("down");
        })));

        assertEquals(Arrays.asList("next 7", "complete"), run(new FlowFromNullableCallable<>(() -> 7)));
        assertEquals(Collections.singletonList("complete"), run(new FlowFromNullableCallable<>(() -> null)));
        assertEquals(Collections.singletonList("error down"), run(new FlowFromNullableCallable<>(() -> {
            throw new Exception("down");
        })));
    }

    @Test
    public void singleValueSourceEmitsOnceWhenRequestedAgain() {
        // This recorder requests one more from inside onNext; the callable source must still emit
        // its value only once and then complete.
        Recorder<Integer> recorder = new Recorder<Integer>(1) {
            @Override
            public void onNext(Integer item) {
                super.onNext(item);
                subscription.request(1);
            }
        };
        new FlowFromCallable<>(() -> 7).subscribe(recorder);
        assertEquals(Arrays.asList("next 7", "complete"), recorder.events);
    }

    @Test
    public void actionSourceRunsOnRequest() {
        List<String> ran = new ArrayList<>();
        // The action emits no item, so subscribing runs it and the flow just completes.
        Flow<Object> flow = new FlowFromAction<>(() -> ran.add("ran"));
        Recorder<Object> recorder = new Recorder<>(1);
        // Nothing runs until subscribe, even though the flow already exists.
        assertEquals(Collections.emptyList(), ran);
        flow.subscribe(recorder);
        assertEquals(Collections.singletonList("ran"), ran);
        assertEquals(Collections.singletonList("complete"), recorder.events);

        assertEquals(Collections.singletonList("error failed"), run(new FlowFromAction<>(() -> {
            throw new IllegalStateException("failed");
        })));
    }

    @Test
    public void demandAddedFromOnNextIsKept() {
        // Both sources must keep demand added reentrantly: the initial 1 plus 3 added in onNext
        // delivers all four items and then completes.
        for (Flow<Integer> flow : Arrays.<Flow<Integer>>asList(new FlowFromArray<>(new Integer[] {1, 2, 3, 4}),
                new FlowFromIterable<>(Arrays.asList(1, 2, 3, 4)))) {
            Recorder<Integer> recorder = new Recorder<Integer>(1) {
                @Override
                public void onNext(Integer item) {
                    super.onNext(item);
                    if (item == 1) {
                        subscription.request(3);
                    }
                }
            };
            flow.subscribe(recorder);
            assertEquals(Arrays.asList("next 1", "next 2", "next 3", "next 4", "complete"), recorder.events);
        }
    }

    @Test
    public void singleValueSourceRunsNothingAfterCancel() {
        Recorder<Integer> recorder = new Recorder<Integer>(1) {
            @Override
            public void onSubscribe(Subscription s) {
                // Cancelling before the first request means the request made by super.onSubscribe
                // must not run the callable or send any signal.
                s.cancel();
                super.onSubscribe(s);
            }
        };
        new FlowFromCallable<>(() -> 7).subscribe(recorder);
        assertEquals(Collections.emptyList(), recorder.events);
    }
}
