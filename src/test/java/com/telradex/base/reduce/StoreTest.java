package com.telradex.base.reduce;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;

/** The redux Store all screens dispatch through. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    static final List<String> seen = new ArrayList<>();

    public static class Named extends State {
        public final String name;
        Named(String name) { this.name = name; }
    }

    public static class First implements Reduce {
        final String label;
        First(String label) { this.label = label; }
        public void handleAction(Action action, Function1<? super State, Unit> call) {
            seen.add(label + ":" + action.getType());
            call.invoke(new Named(label));
        }
    }

    public static class Second implements Reduce {
        public void handleAction(Action action, Function1<? super State, Unit> call) {
            seen.add("second:" + action.getType());
        }
    }

    public static class Listener {
        public void onEvent(State state) { seen.add("bus:" + ((Named) state).name); }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        seen.clear();
        if (BusProvider.INSTANCE.getInstance().isRegistered(listener)) BusProvider.INSTANCE.getInstance().unregister(listener);
    }

    @Test
    public void secondReducerOfAClassIsIgnored() {
        Store store = new Store();
        store.addReduce(new First("x"));
        store.addReduce(new Second());
        store.addReduce(new First("y"));
        assertEquals(2, store.getReduceSize());
        store.dispatch(new Action("a", null));
        assertEquals("[x:a, second:a]", seen.toString());
    }

    @Test
    public void removeTakesOutTheClassWhicheverInstance() {
        Store store = new Store();
        store.addReduce(new First("x"));
        store.addReduce(new Second());
        store.removeReduce(new First("y"));
        store.dispatch(new Action("b", null));
        assertEquals("[second:b]", seen.toString());
    }

    @Test
    public void statesReachTheBusAndCreatorsUseTheSharedStore() {
        BusProvider.INSTANCE.getInstance().register(listener);
        Store shared = Store.Companion.getInstance();
        Store.Companion.setInstance(new Store());
        Store.Companion.getInstance().addReduce(new First("x"));
        new ActionCreator().dispatch(new Action("c", null));
        Store.Companion.setInstance(shared);
        assertEquals("[x:c, bus:x]", seen.toString());
    }
}
