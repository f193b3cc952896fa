/*
 * Keeps UI handlers in a singly linked chain of holders and passes each state and position
 * callback to every handler in the order they were added. An empty head holder stands for an empty
 * chain. Add fills that empty head first and otherwise appends at the tail. Remove returns the
 * head that the caller must keep using from then on.
 */
package com.talvetra.pelrovel.gui.common.view.xptr;

class XptrUIHandlerHolder implements IXptrUIHandler {

    /**
     * Matches by reference identity, not equals, so two distinct but equal handlers each get their
     * own node.
     */
    private boolean contains(IXptrUIHandler handler) {
        return uiHandler != null && uiHandler == handler;
    }

    private IXptrUIHandler uiHandler;
    private XptrUIHandlerHolder next;

    private XptrUIHandlerHolder() {
    }

    public boolean hasHandler() {
        return uiHandler != null;
    }

    private IXptrUIHandler getUiHandler() {
        return this.uiHandler;
    }

    /**
     * Does nothing for a null handler or a null head. A handler already anywhere in the chain is
     * not added again, so adding A to A→B leaves the chain unchanged.
     */
    public static void add(XptrUIHandlerHolder head, IXptrUIHandler handler) {
        if (handler == null) {
            return;
        }
        if (head == null) {
            return;
        }
        if (head.uiHandler == null) {
            head.uiHandler = handler;
            return;
        }

        // append only if the handler is not in the chain yet
        XptrUIHandlerHolder current = head;
        while (!current.contains(handler)) {
            if (current.next == null) {
                XptrUIHandlerHolder newHead = new XptrUIHandlerHolder();
                newHead.uiHandler = handler;
                current.next = newHead;
                break;
            }
            current = current.next;
        }
    }

    public static XptrUIHandlerHolder create() {
        return new XptrUIHandlerHolder();
    }

    /**
     * Unlinks every node that holds the handler and returns the head to store in place of the old
     * one. Removing A from A→B returns B's holder. Removing the last handler returns a fresh empty
     * holder rather than null, so the chain can still take handlers.
     */
    public static XptrUIHandlerHolder remove(XptrUIHandlerHolder head, IXptrUIHandler handler) {
        if (head == null || handler == null) {
            return head;
        }
        if (head.uiHandler == null) {
            return head;
        }
        XptrUIHandlerHolder current = head;
        XptrUIHandlerHolder pre = null;
        XptrUIHandlerHolder newHead = head;
        while (current != null) {
            XptrUIHandlerHolder nextTmp = current.next;
            if (current.contains(handler)) {
                if (pre == null) {
                    // it is head
                    newHead = current.next;
                    current.next = null;
                    current = newHead;
                } else {
                    pre.next = current.next;
                    current.next = null;
                    current = pre.next;
                }
            } else {
                pre = current;
                current = nextTmp;
            }
        }
        if (newHead == null) {
            newHead = new XptrUIHandlerHolder();
        }
        return newHead;
    }

    @Override
    public void onStateChanged(final XptrFrameLayout frame, final XptrFrameLayout.PtrState oldState, final XptrFrameLayout.PtrState newState) {
        // Walks from this holder to the tail and skips an empty head, so callbacks reach handlers
        // in insertion order.
        XptrUIHandlerHolder holder = this;
        while (true) {
            IXptrUIHandler handler = holder.getUiHandler();
            if (handler != null) {
                handler.onStateChanged(frame, oldState, newState);
            }
            if (holder.next == null) {
                break;
            }
            holder = holder.next;
        }
    }

    @Override
    public void onPositionChanged(final XptrFrameLayout frame, final int moveY) {
        XptrUIHandlerHolder holder = this;
        while (true) {
            IXptrUIHandler handler = holder.getUiHandler();
            if (handler != null) {
                handler.onPositionChanged(frame, moveY);
            }
            if (holder.next == null) {
                break;
            }
            holder = holder.next;
        }
    }
}
