/*
 * Runnable that asks the observer to send its contacts for the codes "P", "S" and "C", in that
 * order.
 */
package com.zenrivio.btfwservices;

class StatusRequestRunnable implements Runnable {

    final AppServiceContentObserver observer;

    StatusRequestRunnable(AppServiceContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.sendContacts("P");
        observer.sendContacts("S");
        observer.sendContacts("C");

    }
}
