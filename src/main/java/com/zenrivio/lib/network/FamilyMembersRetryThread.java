package com.zenrivio.lib.network;

/**
 * Re-issues a postDataWithCallback request after 3 s, with the retries left.
 */
class FamilyMembersRetryThread extends Thread {

    final FamilyMembersCallback callback;

    FamilyMembersRetryThread(FamilyMembersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.owner.postDataWithCallback(callback.url, callback.post, callback.c, callback.callback, callback.owner.postRetryCount, callback.key);
    }

}
