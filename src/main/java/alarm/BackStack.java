/*
 * Keeps a last-in, first-out history of navigation items, each keyed by a string, where location
 * entries also carry a location id. push ignores an item equal to the current top. pop drops the
 * top, then dispatches a BackStackPopEvent through stackEvents naming the new top so listeners can
 * navigate to it. clear, push and pop assert they run on the main thread; peek, isEmpty and
 * removeBottom do not.
 */
package alarm;

import rs.lib.mp.event.EventDispatcher;

import java.util.LinkedList;
import java.util.List;

import core.Log;

import rs.lib.mp.event.Event;

import threading.MainThreadAssert;

import validation.Preconditions;

public class BackStack {
    /**
     * The end of the list is the top of the stack and index 0 is the bottom, the oldest entry.
     */
    private List<Item> items = new LinkedList<>();

    /**
     * Listeners here hear only about successful pops; push, clear and removeBottom dispatch
     * nothing.
     */
    public EventDispatcher stackEvents = new EventDispatcher();

    public BackStack() {
    }

    // Dispatched after a pop; carries the item that is now on top, or null when the stack is empty.
    public static class BackStackPopEvent extends Event {
        public Item item;

        public BackStackPopEvent(Item item) {
            super(Event.Companion.getDefaultType());
            this.item = item;
        }
    }

    public void clear() {
        MainThreadAssert.check();
        Log.info("YoBackStack", "clear");
        this.items.clear();
    }

    public Item peek() {
        if (this.items.isEmpty()) {
            return null;
        }
        return this.items.get(this.items.size() - 1);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Returns false and dispatches nothing on an empty stack. The event goes out after the
     * removal, so [A, B] pops B and dispatches A, and [A] pops A and dispatches null.
     */
    public boolean pop() {
        MainThreadAssert.check();
        Log.debug("YoBackStack", "popItem: count=%d", this.items.size());
        if (this.items.isEmpty()) {
            return false;
        }
        this.items.remove(this.items.size() - 1);
        Item item = this.items.isEmpty() ? null : this.items.get(this.items.size() - 1);
        BackStackPopEvent event = new BackStackPopEvent(item);
        this.stackEvents.dispatch(event);
        return true;
    }

    public void push(Item item) {
        MainThreadAssert.check();
        int count = this.items.size();
        Log.debug("YoBackStack", "putItem: %s", item);
        // Collapses repeats at the top only: X onto [.., X] changes nothing, while X onto [X, Y]
        // still adds it.
        if (!this.items.isEmpty() && this.items.get(this.items.size() - 1).equals(item)) {
            return;
        }
        this.items.add(item);
        Log.debug("YoBackStack", "putItem: items before %d, after %d", count, this.items.size());
    }

    /**
     * The stack must be non-empty, since LinkedList.remove(0) throws IndexOutOfBoundsException on
     * an empty list.
     */
    public void removeBottom() {
        Log.info("YoBackStack", "removeBottomItem");
        this.items.remove(0);
    }

    public abstract static class Item {
        public String key;

        public Item(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            if (this == other) {
                return true;
            }
            Item that = (Item) other;
            return this.key.equals(that.key);
        }

        @Override
        public String toString() {
            return this.key;
        }
    }

    public static class LocationItem extends Item {
        public String locationId;

        public LocationItem(String locationId) {
            super("location");
            Preconditions.checkNotNull(locationId, "locationId can't be null");
            this.locationId = locationId;
        }

        /**
         * Needs equal keys from the base check and then the same location id, so entries for two
         * places stay distinct.
         */
        @Override
        public boolean equals(Object other) {
            if (!super.equals(other)) {
                return false;
            }
            if (!(other instanceof LocationItem)) {
                return false;
            }
            LocationItem that = (LocationItem) other;
            return this.locationId.equals(that.locationId);
        }

        @Override
        public String toString() {
            return super.toString() + String.format(", location=%s", this.locationId);
        }
    }
}
