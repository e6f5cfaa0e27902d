/*
 * Runnable that calls requestMemberId on the given fetcher away from the thread that built it; any
 * exception it throws is swallowed, so the thread simply ends.
 */
package com.cydalin.dfnlibrary.b;

class FetchMemberIdTask implements Runnable {

    final MemberIdFetcher owner;

    FetchMemberIdTask(MemberIdFetcher owner) {
        this.owner=owner;
    }

    public void run() {
        try {
            owner.requestMemberId();
        } catch (Exception ee) {
        }
    }
}
