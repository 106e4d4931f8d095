/*
 * A LinkedList whose add always puts the item at the front, moving an existing equal item there
 * instead of duplicating it, and drops the last item once more than fifteen are held.
 */
package com.dorvano.tablet.types;

import java.util.LinkedList;

public class UniqueQueue<E> extends LinkedList<E> {

    private static final int MAX_ITEM_COUNT = 15;

    @Override
    public boolean add(E element) {
        if(super.contains(element)){
            super.remove(element);
        }
        super.add(0, element);
        if(super.size() > MAX_ITEM_COUNT ){
            super.removeLast();
        }
        return true;
    }
}
